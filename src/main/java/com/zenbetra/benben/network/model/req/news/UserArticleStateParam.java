/*
 * Carries the one article id for the like and favorite state query.
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 用戶是否對該文章點過贊、喜歡過参数
 */

public class UserArticleStateParam  extends BaseParam {
    public String articleId;

    public UserArticleStateParam(String articleId) {
        this.articleId = articleId;
    }

}
