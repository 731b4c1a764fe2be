/*
 * Maps numeric sign codes to a tag drawable and builds a progress message from streak, distance
 * and points.
 */
package com.zenbetra.benben.network.model.resp.sign;

import com.zenbetra.benben.R;

public enum SignType {
    SUCCESS(1),
    RETROACTIVE(2);
    /**
     * The code that getSignDrawable compares with its argument.
     */
    private int type;

    private SignType(int type) {
        this.type = type;
    }


    /**
     * Codes 1 and 2 both return ic_tag_signed; any other code returns 0, meaning no resource.
     */
    public static int getSignDrawable(int type) {
        if (SUCCESS.type == type) {
            return R.drawable.ic_tag_signed;
        } else if (RETROACTIVE.type == type) {
            return R.drawable.ic_tag_signed;
        } else {
            return 0;
        }
    }

    /**
     * A distance of 0 gives the fixed message, and a distance above 3 reports the streak, so (5,
     * 4, 10) gives the text with 5 days. Distances 1 to 3, and any negative one, give the
     * countdown, so (5, 2, 10) gives 再签到2天可得10积分.
     */
    public static String getSignText(int continueCount, int distance, int point) {
        if (distance == 0) return "下期更精彩，敬请期待！";
        return distance > 3 ? "本月已连续签到" + continueCount + '天' : "再签到" + distance + "天可得" + point + "积分";
    }
}
