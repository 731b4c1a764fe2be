/*
 * Paging parameters for the brand list; the int arguments are stored as decimal strings, so pageNo
 * 3 becomes "3".
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 品牌列表参数
 */

public class BrandListParam extends BaseParam {
    public String pageNo;
    public String pageSize;

    public BrandListParam(int pageNo, int pageSize) {
        this.pageNo = String.valueOf(pageNo);
        this.pageSize = String.valueOf(pageSize);
    }

}
