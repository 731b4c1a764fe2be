/*
 * Identifies one item by an integer type code and a string id for a request payload; the
 * constructor copies both unchanged.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

public class AddReadNumberParam extends BaseParam {

    public int dynamicType; //动态的类型
    public String dynamicId; //动态的id

    public AddReadNumberParam(int dynamicType, String dynamicId) {
        this.dynamicType = dynamicType;
        this.dynamicId = dynamicId;
    }
}
