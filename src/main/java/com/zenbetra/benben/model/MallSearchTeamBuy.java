/*
 * Wraps any kind of search result as a typed list item, so the list can pick a row layout from the
 * item's view type.
 */
package com.zenbetra.benben.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MallSearchTeamBuy implements MultiItemEntity {

    private int viewType;
    public Object target;

    /**
     * These are the values a caller can pass as viewType. getItemType returns the constructor's
     * value unchanged.
     */
    public static final int TeamBuy = 1;
    public static final int PointGoods = 2;
    public static final int Goods = 3;
    public static final int Group = 4;

    public MallSearchTeamBuy(int viewType,Object data){
        this.viewType = viewType;
        this.target = data;
    }

    @Override
    public int getItemType() {
        return viewType;
    }
}
