/*
 * Carries one groupId, set by the constructor, on top of the fields of BaseParam.
 */
package com.zenbetra.benben.network.model.req.group;

import com.zenbetra.benben.network.model.base.BaseParam;

public class ExitGroupParam extends BaseParam {

    /**
     * 圈子id
     */
    public String groupId;

    public ExitGroupParam(String groupId) {
        this.groupId = groupId;
    }
}
