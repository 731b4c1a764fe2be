/*
 * Cart checkout request: the orders list is turned into one string in content when constructed,
 * and couponId is stored as coupon.
 */
package com.zenbetra.benben.network.model.req.order;

import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.utils.GsonUtil;

import java.util.List;

public class ShoppingCarOrderParam extends BaseParam {

    public ShoppingCarOrderParam(List<ShoppingCarOrder> orders, String couponId) {
        this.content = GsonUtil.toJsonString(orders);
        this.coupon = couponId;
    }

    public String content;
    public String coupon;

}
