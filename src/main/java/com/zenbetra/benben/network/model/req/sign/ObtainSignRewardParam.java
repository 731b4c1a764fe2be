/*
 * Carries one boolean flag; the no-argument constructor leaves it at Java's default of false,
 * while the other constructor sets it explicitly.
 */
package com.zenbetra.benben.network.model.req.sign;

import com.zenbetra.benben.network.model.base.BaseParam;

public class ObtainSignRewardParam extends BaseParam {
    public boolean isContinuous;

    public ObtainSignRewardParam() {
    }

    public ObtainSignRewardParam(boolean isContinuous) {
        this.isContinuous = isContinuous;
    }
}
