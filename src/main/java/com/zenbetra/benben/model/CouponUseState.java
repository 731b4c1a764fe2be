/*
 * Maps a coupon's numeric use state to its label and card background. Callers pass the raw int,
 * and the static lookups compare it against the codes held by the constants.
 */
package com.zenbetra.benben.model;

import com.zenbetra.benben.R;

public enum CouponUseState {
    /**
     * UN_USE and UN_SAVE_WORRY_USE share code 1, so a lookup by code cannot tell them apart; the
     * caller picks the coupon kind by choosing which method to call.
     */
    UN_USE(1,"立即使用"),  //未使用 我的卷
    UN_SAVE_WORRY_USE(1,"立即使用"), //未使用 省心券
    USE(2,"已使用"), //已使用
    DEL_USE(3,"已作废"), //已作废
    IN_USE(4,"已失效");//已失效

    int useState;
    String desc;

    CouponUseState(int useState,String desc) {
        this.useState = useState;
        this.desc = desc;
    }

    public int getUseState() {
        return useState;
    }

    /**
     * Code 1 gets coupons_bg_b1; every other code, including unknown ones, gets coupons_bg_b2.
     */
    public static int getBackground(int useState) {
        if (useState == UN_USE.useState) {
            return R.drawable.coupons_bg_b1;
        } else if (useState == USE.useState) {
            return R.drawable.coupons_bg_b2;
        } else if (useState == DEL_USE.useState){
            return R.drawable.coupons_bg_b2;
        }
        return R.drawable.coupons_bg_b2;
    }

    /**
     * Works like getBackground except that code 1 gets coupons_bg_b11.
     */
    public static int getSaveWorryBackground(int useState) {
        if (useState == UN_USE.useState) {
            return R.drawable.coupons_bg_b11;
        } else if (useState == USE.useState) {
            return R.drawable.coupons_bg_b2;
        } else if (useState == DEL_USE.useState){
            return R.drawable.coupons_bg_b2;
        }
        return R.drawable.coupons_bg_b2;
    }

    /**
     * Codes 1, 2 and 3 get their own labels; any other value, such as 4, 0 or 99, falls through to
     * the IN_USE label.
     */
    public static String getWordsDesc(int useState) {
        if (useState==UN_USE.useState) {
            return UN_USE.desc;
        } else if (useState==USE.useState){
            return USE.desc;
        } else if (useState==DEL_USE.useState){
            return DEL_USE.desc;
        } else {
            return IN_USE.desc;
        }
    }

    /**
     * UN_SAVE_WORRY_USE has the same code and label as UN_USE, so this returns the same strings as
     * getWordsDesc.
     */
    public static String getSaveWorryWordsDesc(int useState) {
        if (useState==UN_SAVE_WORRY_USE.useState) {
            return UN_SAVE_WORRY_USE.desc;
        } else if (useState==USE.useState){
            return USE.desc;
        } else if (useState==DEL_USE.useState){
            return DEL_USE.desc;
        } else {
            return IN_USE.desc;
        }
    }

    /**
     * Without a coupon the card is coupons_bg_b2. An unused coupon gets coupons_bg_b1 when
     * totalPrice reaches reductionMoney and coupons_bg_b3 otherwise, so a total of 80 against a
     * reduction of 100 gives b3. Every other state gets b2.
     */
    public static int getBackground(int useState, double totalPrice, double reductionMoney , boolean hasCoupon) {
        if (!hasCoupon) return R.drawable.coupons_bg_b2;
        if (useState==UN_USE.useState) {
            return (totalPrice>=reductionMoney) ? R.drawable.coupons_bg_b1 : R.drawable.coupons_bg_b3;
        } else if (useState==USE.useState){
            return R.drawable.coupons_bg_b2;
        } else if (useState==DEL_USE.useState){
            return R.drawable.coupons_bg_b2;
        } else {
            return R.drawable.coupons_bg_b2;
        }
    }

}
