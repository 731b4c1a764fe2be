/*
 * Carries a paging window and a free-text search string as one request payload; the constructor
 * copies its three arguments into public fields unchanged.
 */
package com.zenbetra.benben.network.model.req.point;

import com.zenbetra.benben.network.model.base.BaseParam;

public class GroupCommoditySearchParam extends BaseParam {
    public int pageNum;
    public int pageSize;
    public String content;

    public GroupCommoditySearchParam(int pageNum, int pageSize, String content) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.content = content;
    }
}
