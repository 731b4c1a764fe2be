/*
 * Pairs a search result object with CONTENT or USER so that a multi-type adapter can choose its
 * row layout. The type is private and cannot change after construction.
 */
package com.zenbetra.benben.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class GlobalSearch implements MultiItemEntity {

    public static final int CONTENT = 1;
    public static final int USER = 2;

    private int viewType;
    public Object target;

    public GlobalSearch(int viewType, Object target) {
        this.viewType = viewType;
        this.target = target;
    }

    @Override
    public int getItemType() {
        return viewType;
    }

}
