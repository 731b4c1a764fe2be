/*
 * Plain data holder for a reward goods list: a count plus a list of reward entries, each with its
 * goods, money and status fields.
 */
package com.zenbetra.benben.network.model.resp.sign;

import java.util.List;

public class ApplyCleanRewardsListResult {
    public DataBean data;

    public static class DataBean {

        public int count;
        public List<RewardGoodsBean> rewardGoods;

        public static class RewardGoodsBean {
            public String id;

            /**
             * money is a double here, while the money field in UserGoodsRecordResult.ListBean is
             * an int.
             */
            public double money;
            public int goodsType;
            public String userId;
            public String goodsId;
            public String goodsDescribe;
            public String goodsNames;
            public String goodsImg;
            /**
             * sendStatus and goodsType are int codes that read 0 when never assigned.
             */
            public int sendStatus;
            public String createTime;
        }
    }
}
