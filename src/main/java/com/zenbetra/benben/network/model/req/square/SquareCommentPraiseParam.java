/*
 * Wraps one comment id string for a request payload and assigns it as given.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SquareCommentPraiseParam extends BaseParam {
    public String id;

    public SquareCommentPraiseParam(String id) {
        this.id = id;
    }
}
