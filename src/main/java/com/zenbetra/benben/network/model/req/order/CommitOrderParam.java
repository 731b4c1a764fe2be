/*
 * Order submission request; the item list is turned into one string by GsonUtil.toJsonString
 * during construction, so later changes to the list are not reflected in commoditys.
 */
package com.zenbetra.benben.network.model.req.order;

import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.utils.GsonUtil;

import java.util.List;

/**
 * 用户提交订单参数
 */

public class CommitOrderParam extends BaseParam {
    public CommitOrderParam(String groupBuyingId, List<Commoditys> commoditys) {
        this.groupBuyingId = groupBuyingId;
        this.commoditys = GsonUtil.toJsonString(commoditys);
    }

    /**
     * Leaves groupBuyingId and couponId null.
     */
    public CommitOrderParam(List<Commoditys> commoditys) {
        this.commoditys = GsonUtil.toJsonString(commoditys);
    }

    /**
     * The only constructor that sets couponId.
     */
    public CommitOrderParam(String groupBuyingId, List<Commoditys> commoditys, String couponId) {
        this.groupBuyingId = groupBuyingId;
        this.commoditys = GsonUtil.toJsonString(commoditys);
        this.couponId = couponId;
    }

    public String groupBuyingId;
    public String commoditys;
    public String couponId; // 优惠券id
}
