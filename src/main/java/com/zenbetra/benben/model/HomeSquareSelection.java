/*
 * Tags a square-feed object as ARTICLE or SQUARE for a multi-type adapter. These codes are the
 * reverse of HomeSquareDraftSelection, where SQUARE is 1.
 */
package com.zenbetra.benben.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HomeSquareSelection implements MultiItemEntity {
    public static final int ARTICLE = 1;      //文章
    public static final int SQUARE = 2;                //广场

    public int viewType;
    public Object t;

    @Override
    public int getItemType() {
        return viewType;
    }

    public HomeSquareSelection(Object t, int viewType) {
        this.t = t;
        this.viewType = viewType;
    }
}
