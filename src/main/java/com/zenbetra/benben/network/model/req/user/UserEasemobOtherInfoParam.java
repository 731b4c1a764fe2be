/*
 * Request parameter that carries one userIds string, set through the constructor, on top of what
 * BaseParam provides.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

public class UserEasemobOtherInfoParam extends BaseParam {

    /**
     * 用户id
     */
    public String userIds;

    public UserEasemobOtherInfoParam(String ids){
        this.userIds = ids;
    }


}
