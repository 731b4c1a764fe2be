/*
 * Carries just the id of the comment to like, passed through unchanged.
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 点赞评论参数
 */

public class PraiseCommentParam extends BaseParam{


    public PraiseCommentParam(String id) {
        this.id = id;
    }

    public String id;
}
