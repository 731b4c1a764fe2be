/*
 * Holds one integer flag for a request payload; the constructor stores any int and does not limit
 * it to 0 or 1.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

public class LabelListParam extends BaseParam {
    //0 非首页 1为首页
    public int isIndex;

    public LabelListParam(int isIndex) {
        this.isIndex = isIndex;
    }
}
