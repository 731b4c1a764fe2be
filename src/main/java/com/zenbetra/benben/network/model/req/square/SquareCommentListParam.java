/*
 * Holds string-typed paging values, the record whose comments are listed and a mac string for one
 * request payload. The constructor assigns mac before squareRecordId; the order has no effect
 * because the fields are independent.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SquareCommentListParam extends BaseParam {
    public String pageNo;
    public String pageSize;
    public String squareRecordId; //查看评论对应的广场记录主键
    public String mac;

    public SquareCommentListParam(String pageNo, String pageSize, String squareRecordId, String mac) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.mac = mac;
        this.squareRecordId = squareRecordId;
    }
}
