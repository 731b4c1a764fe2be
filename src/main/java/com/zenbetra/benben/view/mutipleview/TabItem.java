/*
 * Mutable tab state: the title shown on the indicator and the tab's level index in the cascade.
 */
package com.zenbetra.benben.view.mutipleview;

public class TabItem {
	public String title;
	public int position;
	
	public TabItem(String title,int position){
		this.title=title;
		this.position=position;
	}
}
