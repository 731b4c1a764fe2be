/*
 * Declares one public id field and no explicit constructor, so callers set id directly.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SquareIsPraiseParam extends BaseParam {
    public String  id;
}
