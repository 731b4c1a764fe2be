/*
 * Wraps one date, kept as a string, for a request payload; no format is checked or parsed here.
 */
package com.zenbetra.benben.network.model.req.sign;

import com.zenbetra.benben.network.model.base.BaseParam;

public class PatchSignParam extends BaseParam {
    public String patchSignDate;

    public PatchSignParam(String patchSignDate) {
        this.patchSignDate = patchSignDate;
    }
}
