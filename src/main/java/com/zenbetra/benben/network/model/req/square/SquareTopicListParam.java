/*
 * Bundles string paging values, a topic string and a mac string into one request payload; the
 * constructor stores all four as given, with no check on the topic.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SquareTopicListParam extends BaseParam {
    public String pageNo;
    public String pageSize;
    public String topic; //话题
    public String mac;

    public SquareTopicListParam(String pageNo, String pageSize, String topic, String mac) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.topic = topic;
        this.mac = mac;

    }
}
