/*
 * Plain data holder for a sign result: a status flag, a point count and two lists of items.
 */
package com.zenbetra.benben.network.model.resp.sign;

import java.util.List;

/**
 * 补签实体
 */
public class PatchSignResult {

    public DataBean data;

    public static class DataBean {

        /**
         * signStatus reads false and point reads 0 when never assigned.
         */
        public boolean signStatus;
        public int point;
        public List<SignLuckyList> signList;
        public List<SignLuckyBagList> signLuckyBagList;

        public static class SignLuckyList {
            public String id;
            public int point;
            public String names;
            public int type;
            public String img;
        }

        /**
         * Has the same fields as LuckyBagInfoResult.DataBean.LuckyBagBean but is a separate type,
         * so the two are not interchangeable.
         */
        public static class SignLuckyBagList {
            public String id;
            public String goodsId;
            public String names;
            public String img;
            public String yearsDays;
            public int conditionDay;
        }
    }
}
