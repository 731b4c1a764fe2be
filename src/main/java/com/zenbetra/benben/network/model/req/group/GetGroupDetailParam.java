/*
 * Carries one groupId, set by the constructor, on top of the fields of BaseParam.
 */
package com.zenbetra.benben.network.model.req.group;

import com.zenbetra.benben.network.model.base.BaseParam;

public class GetGroupDetailParam extends BaseParam {

    /**
     * 圈子ID
     */
    public String groupId;

    public GetGroupDetailParam(String groupId) {
        this.groupId = groupId;
    }
}
