package com.zenbetra.sortlistview;

import java.util.Comparator;

/**
 * A-Z order of the section letters with "#" last; within a letter, by the pinyin of the name.
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		boolean other1 = "#".equals(o1.getSortLetters());
		boolean other2 = "#".equals(o2.getSortLetters());
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		int byLetter = o1.getSortLetters().compareTo(o2.getSortLetters());
		if (byLetter != 0) {
			return byLetter;
		}
		return Chinese2Spell.getPinYin(o1.getName()).compareToIgnoreCase(Chinese2Spell.getPinYin(o2.getName()));
	}
}
