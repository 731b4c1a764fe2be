/*
 * Tags a recommend-feed object with one of six row types (article, square, information, group,
 * grid square or video) so that a multi-type adapter can pick the layout that getItemType()
 * returns.
 */
package com.zenbetra.benben.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class HomeRecommandSection implements MultiItemEntity {

    public static final int ARTICLE = 1;      //文章
    public static final int SQUARE = 2;                //广场
    public static final int INFORMATION = 3;                //资讯
    public static final int GROUP = 4;                //组团
    public static final int GRID = 5;                //网格广场
    public static final int VIDEO = 6;   //视频


    public int viewType;
    public Object t;

    @Override
    public int getItemType() {
        return viewType;
    }

    public HomeRecommandSection(Object t,int viewType) {
        this.t = t;
        this.viewType = viewType;
    }
}
