/*
 * Holds a comment's text and the information item id only, with no parent comment field.
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 发表评论的参数
 */

public class CommentParam extends BaseParam {

    public CommentParam(String content, String informationId) {
        this.content = content;
        this.informationId = informationId;
    }

    public String content;
    public String informationId;
}
