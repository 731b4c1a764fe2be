/*
 * Pairs any object with NORMAL or MORE_VIEW so that a multi-type list adapter can choose the row
 * layout from getItemType().
 */
package com.zenbetra.benben.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FollowRecommandSelection implements MultiItemEntity {

    public static final int NORMAL = 1;   //普通类型
    public static final int MORE_VIEW = 2;                //查看更多

    public int viewType;
    public Object t;

    @Override
    public int getItemType() {
        return viewType;
    }

    public FollowRecommandSelection(Object t, int viewType) {
        this.t = t;
        this.viewType = viewType;
    }
}
