/*
 * Holds page number and page size as strings for a paged list request; the constructor stores both
 * unchanged.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 关注帖子列表
 */
public class SquareConcernListParam extends BaseParam {
    public String pageNo;
    public String pageSize;

    public SquareConcernListParam(String pageNo, String pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
