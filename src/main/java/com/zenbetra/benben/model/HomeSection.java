/*
 * Tags a home-page section's data with one of six section types so that a multi-type adapter picks
 * its layout from getItemType(). The data is a plain Object that the reader must cast.
 */
package com.zenbetra.benben.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HomeSection implements MultiItemEntity {

    public static final int HOT_TEAMBUY = 1;//热门组团
    public static final int SELECTED_GOODS = 2;//臻选好物
    public static final int SQUARE_STAR = 3;//广场明星面板
    public static final int FRUSH_THINGS = 4;//新鲜事
    public static final int MARKET = 5;//市场行情
    public static final int BRAND = 6;//品牌展示

    public int viewType;
    public Object t;

    @Override
    public int getItemType() {
        return viewType;
    }

    public HomeSection(Object t,int viewType) {
        this.t = t;
        this.viewType = viewType;
    }
}
