/*
 * Tags mall-home rows as banner, recommend, today's sale or more for a multi-type adapter. The
 * one-argument constructor leaves target null for rows without data.
 */
package com.zenbetra.benben.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MallHomeSelection implements MultiItemEntity {

    public static final int Banner = 1;//Banner
    public static final int RECOMMEND = 2;//好物推荐
    public static final int TODAY_ABORT = 3;//今日特卖
    public static final int MORE = 4;

    public Object target;

    public MallHomeSelection(int viewType) {
        this.viewType = viewType;
    }

    public MallHomeSelection(int viewType, Object t) {
        this.viewType = viewType;
        this.target = t;
    }

    /**
     * Set only by the constructors, and getItemType() returns it unchanged.
     */
    private int viewType;

    @Override
    public int getItemType() {
        return viewType;
    }
}
