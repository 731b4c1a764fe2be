/*
 * Wraps a prize record of one of two kinds as a typed list item, storing the payload in target and
 * reporting the constructor's type from getItemType.
 */
package com.zenbetra.benben.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MyPrizeRecord implements MultiItemEntity {
    private int viewType;
    public Object target;

    public static final int CARD_POINTS = 1;
    public static final int REPAIRCARD_TYPE = 2;

    public MyPrizeRecord(Object data,int type){
        this.target = data;
        this.viewType = type;
    }

    @Override
    public int getItemType() {
        return viewType;
    }
}
