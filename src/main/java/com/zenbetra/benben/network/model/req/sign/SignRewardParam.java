/*
 * Holds a single integer type code, stored as given, for a request payload.
 */
package com.zenbetra.benben.network.model.req.sign;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SignRewardParam extends BaseParam {
    public int type;

    public SignRewardParam(int type) {
        this.type = type;
    }
}
