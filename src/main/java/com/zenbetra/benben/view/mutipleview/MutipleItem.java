package com.zenbetra.benben.view.mutipleview;

/**
 * Holds one selectable option: an id, the name shown in the list, and a code.
 */
public class MutipleItem {
	public String id;
	public String name;
	public String code;
}
