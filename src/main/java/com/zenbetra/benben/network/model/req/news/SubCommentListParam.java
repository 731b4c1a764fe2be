/*
 * Query for one page of replies under a comment; commentId becomes parentCommentId and macAddress
 * becomes mac, and there is no page size field.
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 子评论列表参数
 */

public class SubCommentListParam extends BaseParam {

    public SubCommentListParam(String pageNo, String commentId, String macAddress) {
        this.pageNo = pageNo;
        this.parentCommentId = commentId;
        this.mac = macAddress;
    }

    public String pageNo;
    public String parentCommentId;
    public String mac;

}
