/*
 * Base for sectioned lists whose header and item layouts are scaled by the AutoLayout library,
 * passing each created holder's root view through AutoUtils.auto. It is constructed with no
 * initial data, so items are supplied later through the adapter's data methods.
 */
package com.zenbetra.benben.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 支持自动布局的RecyclerView基础Adapter
 */

public abstract class BaseAutoSectionQuickAdapter<T extends SectionEntity> extends BaseSectionQuickAdapter<T, BaseViewHolder> {


    public BaseAutoSectionQuickAdapter(int layoutResId, int sectionHeadResId) {
        super(layoutResId, sectionHeadResId,null);
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
        AutoUtils.auto(viewHolder.itemView);
        return viewHolder;
    }

    /**
     * Scales the view before the library wraps it in a holder.
     */
    @Override
    protected BaseViewHolder createBaseViewHolder(View view) {
        AutoUtils.auto(view);
        return super.createBaseViewHolder(view);
    }
}
