/*
 * Orders coupon list items by reduction amount, largest first.
 */
package com.zenbetra.benben.model;

import com.zenbetra.benben.network.model.resp.coupon.CouponListResult;

import java.util.Comparator;

/**
 * 选择优惠卷的时候,按从高到低规则排列
 */
public class CouponCompartor implements Comparator<CouponListResult.DataBean.ListBean> {

    @Override
    public int compare(CouponListResult.DataBean.ListBean o1, CouponListResult.DataBean.ListBean o2) {

        // The arguments are swapped to get descending order: amounts 5 and 10 compare as 10
        // against 5, so the 10 coupon sorts first. Every item needs a non-null goodsCoupon.
        return Double.valueOf(o2.goodsCoupon.reductionMoney).compareTo(Double.valueOf(o1.goodsCoupon.reductionMoney));
    }
}
