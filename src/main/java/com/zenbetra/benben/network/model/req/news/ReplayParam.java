/*
 * Holds a reply: its text, the information item id, the parent comment id and the id of the
 * comment being answered, taken in constructor order.
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 回复参数
 */

public class ReplayParam extends BaseParam {
    public ReplayParam(String content, String informationId, String parentCommentId, String replyCommentId) {
        this.content = content;
        this.informationId = informationId;
        this.parentCommentId = parentCommentId;
        this.replyCommentId = replyCommentId;
    }

    public String content;
    public String informationId;
    public String parentCommentId; // 父評論id
    public String replyCommentId;//  回復的某個評論的id
}
