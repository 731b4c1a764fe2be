/*
 * Wraps a follow-feed item with SQUARE, ARTICLE or RECOMMAND so that a multi-type adapter can
 * choose its layout; the item is kept as an untyped Object.
 */
package com.zenbetra.benben.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HomeFollowSelection implements MultiItemEntity {
    public Object target;

    public boolean emptyData;//关注数据为空

    public static final int SQUARE = 1;
    public static final int ARTICLE = 2;
    public static final int RECOMMAND = 3;

    public int viewType;

    public HomeFollowSelection(int viewType, Object target) {
        this.viewType = viewType;
        this.target = target;
    }

    /**
     * Only this three-argument form sets emptyData; the two-argument form leaves it false.
     */
    public HomeFollowSelection(int viewType, Object target, boolean emptyData) {
        this.viewType = viewType;
        this.target = target;
        this.emptyData = emptyData;
    }

    @Override
    public int getItemType() {
        return viewType;
    }

}
