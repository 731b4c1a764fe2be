package com.zenbetra.sortlistview;

/**
 * A list row for the A-Z index: the shown name, its section letter (A-Z or #) and the object it
 * stands for.
 */
public class SortModel {

	private String name;
	private String sortLetters;
	private Object targetObj;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public Object getTargetObj() {
		return targetObj;
	}

	public void setTargetObj(Object targetObj) {
		this.targetObj = targetObj;
	}
}
