/*
 * Holds a single task identifier string for a request payload; the constructor assigns it directly
 * without any check.
 */
package com.zenbetra.benben.network.model.req.point;

import com.zenbetra.benben.network.model.base.BaseParam;

public class UserReceivePointTaskParam extends BaseParam {
    public String userTaskPointId;

    public UserReceivePointTaskParam(String userTaskPointId) {
        this.userTaskPointId = userTaskPointId;
    }
}
