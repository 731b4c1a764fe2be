/*
 * Declares the load-more hooks that a child fragment of a pull-to-load screen must supply, on top
 * of loadData.
 */
package com.zenbetra.benben.frgts;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;

public abstract class BaseChildLoadingFragment extends BaseLoadingFragment{

    public abstract void onLoadMoreBegin(PtrFrameLayout frame);

    public abstract boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);
}
