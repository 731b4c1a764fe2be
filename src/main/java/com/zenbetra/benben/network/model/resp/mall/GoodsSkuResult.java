/*
 * List of SKU entries. Each DataBean mirrors the server fields and adds client-side isChecked and
 * selelctNum, which the copy constructor carries over.
 */
package com.zenbetra.benben.network.model.resp.mall;

import java.util.List;

public class GoodsSkuResult {


    public List<DataBean> data;

    public static class DataBean {
        /**
         * id : null
         * goodsId : null
         * goodsPrice : 10
         * repertory : 10
         * goodsAttribute : s尺码
         * goodsUrl : /主子星/商品详情/窗户.jpg
         * createTime : null
         */

        public String id;
        public String goodsId;
        public double goodsPrice;
        public int repertory;
        public String goodsAttribute;
        public String goodsUrl;
        public String createTime;

        //以上是后台返回的字段
        public boolean isChecked;
        /**
         * selelctNum has no key in the sample and stays 0 unless it is set directly or through the
         * copy constructor.
         */
        public int selelctNum;


        public DataBean(){}

        /**
         * Copies every field of sku, including isChecked, but takes num in place of
         * sku.selelctNum. For example, copying a sku whose selelctNum is 2 with num 5 gives
         * selelctNum 5. sku must be non-null, or reading sku.id throws a NullPointerException.
         */
        public DataBean(DataBean sku, int num) {
            this.id = sku.id;
            this.goodsId = sku.goodsId;
            this.goodsPrice = sku.goodsPrice;
            this.repertory = sku.repertory;
            this.goodsAttribute = sku.goodsAttribute;
            this.goodsUrl = sku.goodsUrl;
            this.createTime = sku.createTime;
            this.isChecked = sku.isChecked;
            this.selelctNum = num;
        }

    }
}
