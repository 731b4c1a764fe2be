/*
 * Base for lists with several item view types whose layouts are scaled by the AutoLayout library:
 * after the library creates each holder, AutoUtils.auto is applied to its root view. It starts
 * without data, so items are supplied later by callers.
 */
package com.zenbetra.benben.adapter;

import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 支持自动布局的RecyclerView基础Adapter
 */

public abstract class BaseMultiItemAutoLayoutAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    public BaseMultiItemAutoLayoutAdapter() {
        super(null);
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        AutoUtils.auto(viewHolder.itemView);
        return viewHolder;
    }
}
