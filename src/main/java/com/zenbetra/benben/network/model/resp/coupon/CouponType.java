/*
 * Enum of coupon kinds, each pairing a numeric code with a display label, plus a static lookup
 * from code to label.
 */
package com.zenbetra.benben.network.model.resp.coupon;

public enum CouponType {

    CouponPrice(1, "减免券"),
    CouponDiscount(2, "折扣券"),
    CouponPostage(3, "免邮券"),;

    private int value;
    private String text;

    CouponType(int i, String s) {
        value = i;
        text = s;
    }

    public String getText() {
        return text;
    }

    /**
     * Maps 1, 2 or 3 to the matching label. Any other code, for example 0 or 4, keeps the
     * CouponPrice label that was set as the default.
     */
    public static String getStaticText(int type){
        String text = CouponPrice.text;
        switch (type){
            case 1:
                text = CouponPrice.text;
                break;
            case 2:
                text = CouponDiscount.text;
                break;
            case 3:
                text = CouponPostage.text;
                break;
        }
        return text;
    }
}
