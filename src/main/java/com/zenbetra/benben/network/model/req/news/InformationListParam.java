/*
 * Paging and filter values for the information list, with each int argument converted to a decimal
 * string by String.valueOf.
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 资讯列表获取参数
 */

public class InformationListParam extends BaseParam {


    /**
     * Without a brand, brandId defaults to "0"; for example (1, 20, 2) yields pageNo "1", pageSize
     * "20", type "2", brandId "0".
     */
    public InformationListParam(int pageNo, int size, int type) {
        this.pageNo = String.valueOf(pageNo);
        this.pageSize = String.valueOf(size);
        this.type = String.valueOf(type);
        this.brandId = "0";
    }

    public InformationListParam(int pageNo, int size, int type, String brandId) {
        this.pageNo = String.valueOf(pageNo);
        this.pageSize = String.valueOf(size);
        this.brandId = brandId;
        this.type = String.valueOf(type);
    }


    public String pageNo;
    public String pageSize;
    public String brandId;
    public String type;
}
