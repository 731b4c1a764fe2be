/*
 * Serializable response model for a group buy's commodity page. data holds user flags, a share
 * link, a time difference, the group-buy record and the commodity list. Commodity entries are
 * compared and hashed by id alone, so equal ids collapse in hash sets and match in list lookups.
 * StockCommodityResult reuses the same entry type.
 */
package com.zenbetra.benben.network.model.resp.group;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 团购商品查询
 * <p>
 */
public class GroupBuyCommodityResult implements Serializable{

    public DataBean data;

    public static class DataBean implements Serializable {
        public boolean isWriteCode;     //团购订单是否填过收货地址和快递  true是已经填过了 使用之前邮寄地址信息
        public boolean isSaveWorry;     //团购订单是否已经预冻结库存费用  true是已经冻结费用了
        public boolean isMaster;        //是否是圈主


        public String shareUrl;
        public long timeDifference;//时间差

        public GroupBuying groupBuying;


        public static class GroupBuying implements Serializable {

            public String id;
            public String state;
            public String title;
            public String image;
            public int groupId;
            public String introduce;
            public String groupBuyingType;
            public String abortTime;
            public String deliveryState; //配送状态NO未到货 YES已到货
            public String createTime;
            public String updateTime;
            public int updateNumber;


            public double manualFee;  //手动填写物流费用
            public boolean rebate; //是否参与返点
            public int returnPointProportion; //返点比例
        }

        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String id;
            public String groupBuyingId;
            public String image;
            public List<String>imageList;  //轮播图列表
            /**
             * The price is a double here, unlike the string prices in some other models of this
             * package.
             */
            public double price;  //最新价格
            public String name;
            public String type;  //团购的商品类型
            public String brandId;//品牌标识
            public String supplyType; //供货类型（存货或预售）
            public int stock;//存货
            public int saleQuantity;
            public double manualFee;  //手动填写物流费用
            public boolean rebate; //是否参与返点
            public int returnPointProportion; //返点比例
            public boolean buy;//是否是团购当天已经购买过的商品，已购买商品不能重复购买 true是已购买 false是未购买
            /**
             * Hashes on id alone, which matches equals. id must be non-null, or this throws
             * NullPointerException.
             */
            @Override
            public int hashCode() {
                return id.hashCode();
            }

            @Override
            public boolean equals(Object obj) {
                // Two entries with the same id are equal even when their price, stock or buy flag
                // differ, as with the same item from two responses. Any object that is not a
                // ListBean falls back to Object's identity comparison.
                if (obj instanceof ListBean){
                    ListBean p = (ListBean)obj;
                    return id.equals(p.id);
                }else {
                    return super.equals(obj);
                }
            }
        }
    }
}
