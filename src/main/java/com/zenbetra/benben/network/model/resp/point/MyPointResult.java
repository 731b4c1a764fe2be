/*
 * Holds a user's coin ledger: the current total plus a history grouped by month, each month
 * listing its flow records with reward and use subtotals. Paging counters sit beside the ledger in
 * the data bean. Month groups compare equal by their month string alone, so list methods such as
 * contains and indexOf treat two groups for the same month as one.
 */
package com.zenbetra.benben.network.model.resp.point;

import android.text.TextUtils;

import java.util.List;

public class MyPointResult {

    public DataBean data;

    public static class DataBean {
        /**
         * userPointData
         */
        public UserPointDataBean userPointData;
        /**
         * 分页大小
         */
        public int pageSize;
        /**
         * 记录总数
         */
        public int recordCnt;

        public static class UserPointDataBean {
            /**
             * 当前用户金币总数
             */
            public int sumPoint;

            public List<MyPointFlowMonthListBean> myPointFlowMonthList;

            public static class MyPointFlowMonthListBean {
                /**
                 * detailsList
                 */
                public List<MyPointFlowMonthDetailsListBean> myPointFlowMonthDetailsList;
                /**
                 * 获取金币总数
                 */
                public int myPointReward;
                /**
                 * 月份
                 */
                public String myPointFlowMonth;
                /**
                 * 使用金币总数
                 */
                public int myPointUse;


                @Override
                public boolean equals(Object o) {
                    // Two groups are equal when their month strings match even if their totals
                    // differ; TextUtils.equals also treats two null months as equal.
                    if (o instanceof MyPointFlowMonthListBean) {
                        MyPointFlowMonthListBean bean = (MyPointFlowMonthListBean) o;
                        return TextUtils.equals(myPointFlowMonth, bean.myPointFlowMonth);
                    } else {
                        // Anything that is not a month group falls back to Object identity
                        // comparison.
                        return super.equals(o);
                    }
                }

                /**
                 * One coin flow record; flowMoney is an int, so amounts are whole coins.
                 */
                public static class MyPointFlowMonthDetailsListBean {
                    /**
                     * 金币流水名称
                     */
                    public String names;
                    /**
                     * 流水金额
                     */
                    public int flowMoney;
                    /**
                     * 流水生成时间
                     */
                    public String createTime;
                    /**
                     * 流水描述
                     */
                    public String flowDescribe;
                    /**
                     * 0:乱七八糟，1:系统赠送，2:充值，-1:使用
                     */
                    public int type;
                    public String id;
                    /**
                     * 当前月份
                     */
                    public String myPointFlowMonth;
                    /**
                     * 用户ID
                     */
                    public String userId;
                }
            }
        }
    }
}
