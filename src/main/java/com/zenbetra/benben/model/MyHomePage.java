/*
 * Wraps a home page entry, either a square post or an article, as a typed list item whose item
 * type is the one given at construction.
 */
package com.zenbetra.benben.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MyHomePage implements MultiItemEntity {

    private int viewType;
    public Object target;

    public static final int SQUARE_TYPE = 1;
    public static final int ARTICE_TYPE = 2;

    /**
     * The argument order is data first, then type, the reverse of MallSearchTeamBuy and
     * MyCouponEntity.
     */
    public MyHomePage(Object data,int type){
        this.target = data;
        this.viewType = type;
    }

    @Override
    public int getItemType() {
        return viewType;
    }
}
