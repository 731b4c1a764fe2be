/*
 * Holds string paging values, a parent comment id and a mac string for listing nested comments.
 * The constructor sets mac before parentCommentId; because the fields are independent, that order
 * changes nothing.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SquareSubCommetListParam extends BaseParam {

    public String pageNo;
    public String pageSize;
    public String parentCommentId; ///评论对应的一级评论的id
    public String mac;

    public SquareSubCommetListParam(String pageNo, String pageSize, String parentCommentId, String mac) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.mac = mac;
        this.parentCommentId = parentCommentId;
    }
}
