/*
 * Wraps a coupon of one of three kinds for a multi-type list: viewType decides the row layout and
 * t carries the coupon object.
 */
package com.zenbetra.benben.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MyCouponEntity implements MultiItemEntity {

    /**
     * These are the values for viewType. Both fields are public, so they can change after
     * construction.
     */
    public static final int MALL_TYPE = 1;
    public static final int GROUP_BUY_TYPE = 2;
    public static final int EXCHANGE_TYPE = 3;

    public Object t;
    public int viewType;

    public MyCouponEntity(int type,Object t){
        this.t = t;
        viewType = type;
    }

    @Override
    public int getItemType() {
        return viewType;
    }
}
