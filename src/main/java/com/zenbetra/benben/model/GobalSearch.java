/*
 * Plain data holder for one row of a global search result, filled in through the single
 * constructor.
 */
package com.zenbetra.benben.model;

/**
 * 全局搜索实体
 */
public class GobalSearch {

    public String image;

    /**
     * 是否显示头像
     */
    public boolean isVisiableImage = true;

    public String name;

    public String content;

    public Object target;

    /**
     * The isVisiableImage argument always replaces the field's default of true.
     */
    public GobalSearch( String image, String name, String content,boolean isVisiableImage,Object target) {
        this.isVisiableImage = isVisiableImage;
        this.image = image;
        this.name = name;
        this.content = content;
        this.target=target;
    }
}
