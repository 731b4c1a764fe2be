/*
 * Base for the single-layout list adapters in this package: it passes the row layout to the
 * library adapter and runs AutoUtils.auto on each newly created holder's root view, so the
 * layout's dimensions are scaled by the AutoLayout library before any convert call binds data to
 * it.
 */
package com.zenbetra.benben.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * 支持自动布局的RecyclerView基础Adapter
 */

public abstract class BaseQuickAutoLayoutAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {
    public BaseQuickAutoLayoutAdapter(@LayoutRes int layoutResId) {
        super(layoutResId, null);
    }

    public BaseQuickAutoLayoutAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        AutoUtils.auto(viewHolder.itemView);
        return viewHolder;
    }
}
