/*
 * Bundles a new article's cover url, title, content and label id; the constructor takes them in
 * that order and stores each unchanged.
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 发布文章参数
 */

public class ReleaseArticleParam extends BaseParam {

    public String cover;//封面url
    public String title;//标题
    public String content;//<p></p><img src="" alt="" />
    public String labelId;//标签id

    public ReleaseArticleParam(String cover, String title, String content, String labelId) {
        this.cover = cover;
        this.title = title;
        this.content = content;
        this.labelId = labelId;
    }

}
