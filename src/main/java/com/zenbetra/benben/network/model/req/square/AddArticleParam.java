/*
 * Declares two public string fields and only the implicit no-argument constructor, so callers
 * assign the fields directly.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

public class AddArticleParam extends BaseParam {
    public String articleTitle;  //资讯标题
    public String articleContent;//资讯内容
}
