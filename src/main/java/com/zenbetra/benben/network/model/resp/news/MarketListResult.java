/*
 * Paged list of activity entries. Each ListBean keeps state as a raw String, which
 * MarketState.getDesc can turn into display text.
 */
package com.zenbetra.benben.network.model.resp.news;

import java.util.List;

public class MarketListResult {


    public DataBean data;

    public static class DataBean {

        public int recordCnt;
        public int pageSize;
        public int pageNo;
        public List<ListBean> list;

        public static class ListBean {

            /**INITIAL:即将开始(预热中);START:进行中;END:结束;*/
            public String state;

            public int id;
            public String address;
            /**
             * ticketRates is a double; activityTime and activityDate are separate unparsed
             * Strings.
             */
            public double ticketRates;
            public int weight;
            public String activityTime;
            public String city;
            public String image;
            public String content;
            public String activityDate;
        }
    }
}
