/*
 * Carries one userId, set by the constructor, on top of the fields of BaseParam.
 */
package com.zenbetra.benben.network.model.req.group;

import com.zenbetra.benben.network.model.base.BaseParam;

public class GetOtherGroupsParam extends BaseParam {

    /**
     * 用户ID
     */
    public String userId;

    public GetOtherGroupsParam(String userId) {
        this.userId = userId;
    }
}
