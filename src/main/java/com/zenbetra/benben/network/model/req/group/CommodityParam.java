/*
 * Paged query by brand on top of BaseParam. Unlike some sibling params, pageNo and pageSize are
 * strings here, so callers pass them already formatted.
 */
package com.zenbetra.benben.network.model.req.group;

import com.zenbetra.benben.network.model.base.BaseParam;

public class CommodityParam extends BaseParam {

    public String pageNo;
    /**
     * 页大小
     */
    public String pageSize;
    /**
     * 品牌ID
     */
    public String brandId;

    public CommodityParam(String pageNo, String pageSize, String brandId) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.brandId = brandId;
    }
}
