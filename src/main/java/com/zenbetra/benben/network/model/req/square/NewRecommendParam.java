/*
 * Paging and sorting parameters; every int is always sent, while labelId is left out of the body
 * when null.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 社区推荐列表参数, sortType 按最新/最热排序
 */
public class NewRecommendParam extends BaseParam {

    public int pageNumber;
    public int pageSize;
    public String labelId;
    public int sortType;

    public NewRecommendParam(int pageNumber, int pageSize, String labelId, int sortType) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.labelId = labelId;
        this.sortType = sortType;
    }
}
