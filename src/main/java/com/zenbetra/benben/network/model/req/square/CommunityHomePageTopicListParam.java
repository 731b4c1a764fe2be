/*
 * Combines integer paging values with a topic title string into one request payload; the
 * constructor copies all three and passes a null title through unchanged.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

public class CommunityHomePageTopicListParam extends BaseParam {
    public int pageNumber;
    public int pageSize;
    public String topicTitle;

    public CommunityHomePageTopicListParam(int pageNumber, int pageSize, String topicTitle) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.topicTitle = topicTitle;
    }
}
