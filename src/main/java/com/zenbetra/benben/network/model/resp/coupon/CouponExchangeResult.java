package com.zenbetra.benben.network.model.resp.coupon;

/**
 * Description : 兑换优惠券
 */
public class CouponExchangeResult{

    /**
     * data : true
     * msg : null
     * status : 0
     */

    public boolean data;
}
