/*
 * Called whenever a level needs its options. The item is null for the first level and is the
 * chosen parent item after that.
 */
package com.zenbetra.benben.view.mutipleview;

public interface OnMutipleCascadeListener {
	void onSelectionChanged(TabItem tabModel,MutipleItem item,OnCascadeBack cascadeBack);
}
