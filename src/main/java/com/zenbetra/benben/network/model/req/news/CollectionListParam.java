/*
 * Paging values for the favorites list, kept as ints; the constructor takes pageNo before
 * pageSize.
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 收藏列表参数
 */

public class CollectionListParam extends BaseParam {
    public CollectionListParam(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public int pageNo;
    public int pageSize;
}
