/*
 * Carries one coupon code, set by the constructor, on top of the fields of BaseParam.
 */
package com.zenbetra.benben.network.model.req.coupon;

import com.zenbetra.benben.network.model.base.BaseParam;

public class CouponExchangeParam extends BaseParam {

    /**
     * 优惠券Codeid
     */
    public String code;

    public CouponExchangeParam(String code) {
        this.code = code;
    }
}
