/*
 * Multi-type list item wrapping any object; getItemType reports viewType, which is public and can
 * change after construction, with RECOMMAND (1) and END_TEAM (2) as named types.
 */
package com.zenbetra.benben.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TeamBuyHeadSelection implements MultiItemEntity {

    @Override
    public int getItemType() {
        return viewType;
    }

    public Object t;
    public int viewType;

    public static final int RECOMMAND = 1;
    public static final int END_TEAM = RECOMMAND + 1;

    public TeamBuyHeadSelection(Object t, int viewType) {
        this.t = t;
        this.viewType = viewType;
    }
}
