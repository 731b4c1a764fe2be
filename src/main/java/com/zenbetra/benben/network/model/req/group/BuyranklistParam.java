/*
 * Paged query values on top of BaseParam. The constructor fills all four fields at once: pageNo
 * and pageSize as ints, and the commodity id and orderByType as strings.
 */
package com.zenbetra.benben.network.model.req.group;

import com.zenbetra.benben.network.model.base.BaseParam;

public class BuyranklistParam extends BaseParam {

    public int pageNo;
    /**
     * 页大小
     */
    public int pageSize;
    /**
     * 拼团Commodityid
     */
    public String groupBuyingCommodityid;
    /**
     * 排序类型  1.默认排序  2.先拼先得  3.降序
     */
    public String orderByType;

    public BuyranklistParam(int pageNo, int pageSize, String groupBuyingCommodityid, String orderByType) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.groupBuyingCommodityid = groupBuyingCommodityid;
        this.orderByType = orderByType;
    }
}
