/*
 * Holds a list of storehouses. Each entry has owner and group ids, a creation date, a clean record
 * and per-commodity quantity lines. Every level implements Serializable. StorehouseDetailResult
 * reuses the clean-record and detail-line types, so edits here reach both responses.
 */
package com.zenbetra.benben.network.model.resp.storehouse;

import java.io.Serializable;
import java.util.List;

public class StorehouselistResult implements Serializable {


    public List<DataBean> data;

    public static class DataBean implements Serializable {
        /**
         * id : 1
         * num : 10
         * userId : 3
         * groupId : 1
         * createtime : 2018-01-07
         * storeHouseDetails : [{"number":7,"commodityType":"1"},{"number":3,"commodityType":"2"}]
         * groupName : 美容美发
         * storehouseCleanRecordBTO : {"clean_time":"2018-01-07","fee":"10.00"}
         */

        public String id;
        public String num;
        public String userId;
        public String groupId;
        public String createtime;
        public String groupName;
        public StorehouseCleanRecordBTOBean storehouseCleanRecordBTO;
        public List<StoreHouseDetailsBean> storeHouseDetails;
        /**
         * Held as a plain int, not as a CleanState value.
         */
        public int cleanState;

        /**
         * Clean record attached to a storehouse. The detail response reuses this type as well.
         */
        public static class StorehouseCleanRecordBTOBean implements Serializable {
            /**
             * cleanTime : 2018-01-07
             * fee : 10.00
             */

            public String cleanTime;
            /**
             * Parsed as a double, so a fee sent as 10.00 becomes 10.0 and loses its trailing zero.
             */
            public double fee;
            public String groupId;
            public String userId;

        }

        /**
         * One commodity line. Its type codes are kept as Strings, per the comment below.
         */
        public static class StoreHouseDetailsBean implements Serializable {
            /**
             * groupBuyingType:1:团购奖品2:现金奖品
             * commodityType: 商品类1、二级商品2
             * imageUrl: 图片地址
             * name:名称
             */

            public String groupBuyingType;
            public String name;
            public String imageUrl;
            public String commodityType;
            /**
             * Count for this commodity. In the sample, lines of 7 and 3 sit under a storehouse num
             * of 10.
             */
            public int number;

        }
    }
}
