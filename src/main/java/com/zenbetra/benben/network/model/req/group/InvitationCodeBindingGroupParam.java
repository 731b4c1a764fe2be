/*
 * Carries one invitationCode, set by the constructor, on top of the fields of BaseParam.
 */
package com.zenbetra.benben.network.model.req.group;

import com.zenbetra.benben.network.model.base.BaseParam;

public class InvitationCodeBindingGroupParam extends BaseParam {

    /**
     * 邀请码
     */
    public String invitationCode;

    public InvitationCodeBindingGroupParam(String invitationCode) {
        this.invitationCode = invitationCode;
    }
}
