/*
 * Holds one page of square posts for a topic, reusing the square list entry type and adding the
 * topic text and topicJoinNumber.
 */
package com.zenbetra.benben.network.model.resp.square;

import java.io.Serializable;
import java.util.List;

public class SquareTopicListResult implements Serializable {

    public DataBean data;

    public static class DataBean implements Serializable {
        public int recordCnt;
        public int pageSize;
        public int pageNo;
        public List<SquareListResult.DataBean.ListBean> list;
        public String topic;
        public int topicJoinNumber;
    }
}
