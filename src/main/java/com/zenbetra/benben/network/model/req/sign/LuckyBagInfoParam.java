/*
 * Holds a single integer day count for a request payload; the constructor stores it without range
 * checks.
 */
package com.zenbetra.benben.network.model.req.sign;

import com.zenbetra.benben.network.model.base.BaseParam;

public class LuckyBagInfoParam extends BaseParam {
    public int continueDay;

    public LuckyBagInfoParam(int continueDay) {
        this.continueDay = continueDay;
    }
}
