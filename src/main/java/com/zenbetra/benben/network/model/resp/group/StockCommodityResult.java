/*
 * Response model whose list reuses the group-buy commodity entry, so its entries compare and hash
 * by id.
 */
package com.zenbetra.benben.network.model.resp.group;

import java.util.List;

public class StockCommodityResult{

    public DataBean data;

    public static class DataBean {
       public List<GroupBuyCommodityResult.DataBean.ListBean> list;

    }
}
