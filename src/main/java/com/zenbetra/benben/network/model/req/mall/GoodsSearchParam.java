/*
 * Paged goods search on top of BaseParam, filtered by first-level classification and by name.
 */
package com.zenbetra.benben.network.model.req.mall;

import com.zenbetra.benben.network.model.base.BaseParam;

public class GoodsSearchParam extends BaseParam {
    public int pageNo;

    public int pageSize;
    /**
     * 一级商品分类
     */
    public String classificationId;
    /**
     * 商品名称
     */
    public String name;
    /**
     * 价格升序还是降序
     */
    public String priceSortCriteria;
    /**
     * 重量升序还是降序
     */
    public String weightSortCriteria;
    /**
     * 销量升序还是降序
     */
    public String saleVolSortCriteria;

    /**
     * The three sort-criteria fields are not set here and stay null until a caller assigns them
     * directly.
     */
    public GoodsSearchParam(int pageNo, int pageSize, String classificationId, String name) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.classificationId = classificationId;
        this.name = name;
    }

}
