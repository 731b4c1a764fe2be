/*
 * Holds a new comment's text, the information item it belongs to, and the parentCommentId of the
 * comment it sits under, all passed through unchanged.
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 发表评论的参数
 */

public class CommentOtherParam extends BaseParam {

    public CommentOtherParam(String content, String informationId, String parentCommentId) {
        this.content = content;
        this.informationId = informationId;
        this.parentCommentId = parentCommentId;
    }

    public String content;
    public String informationId;
    public String parentCommentId;
}
