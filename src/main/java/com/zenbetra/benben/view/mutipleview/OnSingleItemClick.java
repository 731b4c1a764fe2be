/*
 * Reports a chosen item together with the TabItem of the level it was picked on.
 */
package com.zenbetra.benben.view.mutipleview;

public interface OnSingleItemClick {
	void onItemClick(MutipleItem item,TabItem model);
}
