/*
 * Search query for information items; the constructor's pageIndex is stored as pageNo, while key
 * and pageSize pass through as strings.
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 资讯搜索参数
 */

public class InformationSearchParam extends BaseParam {

    public InformationSearchParam(String key, String pageIndex, String pageSize) {
        this.pageNo = pageIndex;
        this.pageSize = pageSize;
        this.key = key;
    }

    public String key;
    public String pageNo;
    public String pageSize;
}
