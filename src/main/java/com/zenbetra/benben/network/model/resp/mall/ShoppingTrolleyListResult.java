/*
 * Cart response whose wrapper, DataBean and ListBean all implement Serializable, so the result or
 * any entry can go through Java serialization. Any field type added to them must be serializable
 * too. Entries hold the server fields plus client-side id, isChecked and repertory.
 */
package com.zenbetra.benben.network.model.resp.mall;

import java.io.Serializable;
import java.util.List;

public class ShoppingTrolleyListResult implements Serializable{


    public DataBean data;

    public static class DataBean implements Serializable{
        /**
         * freeAmount : 20
         */

        public int freeAmount;
        public List<ListBean> list;

        public static class ListBean implements Serializable{
            /**
             * goodId : 6
             * goodName : 将商
             * goodDetailId : 32
             * goodDetailName : s尺码
             * price : 50.5
             * num : 10
             */
            //以上是后台返回字段

            public String goodImage;
            public String goodName;
            public String goodId;
            public String goodDetailId;
            public String goodDetailName;
            public double price;
            public int num;
            public int goodsPutAwayStatus;
            //以下页面定义的字段
            public String id; //自定义id
            public boolean isChecked; //是否被选中
            public int repertory; //库存

            public ListBean(){}

            /**
             * Builds an entry from a SKU: sku.id becomes goodDetailId, goodsAttribute becomes
             * goodDetailName, goodsPrice becomes price, goodsId becomes goodId and goodsUrl
             * becomes goodImage. id, repertory and goodsPutAwayStatus keep their defaults, and num
             * is used instead of sku.selelctNum.
             */
            public ListBean(GoodsSkuResult.DataBean sku,int num,String goodName){
                this.goodDetailId = sku.id;
                this.goodDetailName = sku.goodsAttribute;
                this.price = sku.goodsPrice;
                this.isChecked = sku.isChecked;
                this.goodId = sku.goodsId;
                this.goodImage = sku.goodsUrl;
                this.goodName = goodName;
                this.num =num;
            }
        }
    }
}
