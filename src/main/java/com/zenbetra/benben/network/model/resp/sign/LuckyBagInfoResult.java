/*
 * Plain data holder that pairs one lucky bag description with a list of reward goods; the nested
 * types carry fields only.
 */
package com.zenbetra.benben.network.model.resp.sign;

import java.util.List;

public class LuckyBagInfoResult {

    public DataBean data;

    public static class DataBean {

        public LuckyBagBean luckyBag;
        public List<RewardGoodsBean> rewardGoods;

        public static class LuckyBagBean {

            public String id;
            public String goodsId;
            public String names;
            public String img;
            public String yearsDays;
            /**
             * conditionDay is an int and reads 0 when never assigned.
             */
            public int conditionDay;
        }

        public static class RewardGoodsBean {

            public String id;
            public String names;
            public String img;
        }
    }
}
