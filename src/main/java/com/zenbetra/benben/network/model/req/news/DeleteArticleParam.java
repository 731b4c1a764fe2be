/*
 * Carries one article id for deletion; the constructor's id argument lands in articleId.
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 删除文章参数
 */

public class DeleteArticleParam extends BaseParam {

    public String articleId;

    public DeleteArticleParam(String id) {
        this.articleId = id;
    }

}
