/*
 * Multi-type list item holding an arbitrary target object; getItemType returns the viewType fixed
 * at construction, and TEAM_BUYING (1) and ALLOWANCE (2) name the two types.
 */
package com.zenbetra.benben.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TeamBuyDetail implements MultiItemEntity {

    @Override
    public int getItemType() {
        return viewType;
    }

    public Object target;
    private int viewType;

    public TeamBuyDetail(Object target, int viewType) {
        this.target = target;
        this.viewType = viewType;
    }

    public static final int TEAM_BUYING = 1;
    public static final int ALLOWANCE = TEAM_BUYING + 1;
}
