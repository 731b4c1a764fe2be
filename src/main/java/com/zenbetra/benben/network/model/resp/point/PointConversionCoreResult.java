/*
 * Holds one page of coin-redeemable items, each carrying the full field set of the detail bean,
 * content text included. Paging counters pageSize, pageCnt and recordCnt sit beside the list.
 */
package com.zenbetra.benben.network.model.resp.point;

import java.util.List;

public class PointConversionCoreResult {

    public DataBean data;

    public static class DataBean {
        /**
         * 分页大小
         */
        public int pageSize;
        /**
         * 商品列表
         */
        public List<ListBean> list;
        /**
         * 页数
         */
        public int pageCnt;
        /**
         * 记录总数
         */
        public int recordCnt;

        /**
         * Field for field the same as PointConversionCoreDetailResult.DataBean, so a list entry
         * already carries everything the detail bean holds.
         */
        public static class ListBean {
            /**
             * 商品详情
             */
            public String pointCommodityContent;
            /**
             * 立减满多少的条件
             */
            public double pointCouponLimitMoney;
            /**
             * 商家介绍图片
             */
            public String pointCommodityImage;
            /**
             * 立减多少
             */
            public double pointCouponReductionMoney;
            /**
             * 商品id
             */
            public String pointCommodityId;
            /**
             * 折扣券返利
             */
            public double pointCouponDiscount;
            /**
             * 商品库存
             */
            public int pointCommodityStock;
            /**
             * 商品名称
             */
            public String pointCommodityName;
            /**
             * 需要的熊猫币
             */
            public int pointCommodityPrice;
            /**
             * 商品类型 1代表优惠券 2 代表 实物类
             */
            public int pointCommodityType;
            /**
             * 优惠券类型  1 立减券  2折扣券
             */
            public int pointCouponType;
        }
    }
}
