/*
 * Holds the paging values for a blogger list request; the constructor takes pageNo first, then
 * pageSize.
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 博主列表参数
 */

public class BloggerParam extends BaseParam {

    public int pageSize;
    public int pageNo;

    public BloggerParam(int pageNo, int pageSize) {
        this.pageSize = pageSize;
        this.pageNo = pageNo;
    }

}
