/*
 * Declares public id and mac strings and no constructor, so callers fill both fields after
 * creation.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SquarePraiseParam extends BaseParam {
    public String  id;
    public String mac;
}
