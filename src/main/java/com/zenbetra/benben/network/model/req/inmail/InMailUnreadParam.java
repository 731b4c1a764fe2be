/*
 * Carries one type string, set by the constructor, on top of BaseParam.
 */
package com.zenbetra.benben.network.model.req.inmail;

import com.zenbetra.benben.network.model.base.BaseParam;

public class InMailUnreadParam extends BaseParam {


    public String type;

    public InMailUnreadParam(String type) {
        this.type = type;
    }
}
