/*
 * Callbacks that a level view offers to whoever loads its options: show a list of items, show an
 * error with a retry action, or show loading.
 */
package com.zenbetra.benben.view.mutipleview;

import android.view.View;

import java.util.List;

public interface OnCascadeBack {

	void showItems(List<MutipleItem> items);

	void setRetryListener(View.OnClickListener listener);

	void showLoading();

}
