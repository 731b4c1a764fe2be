/*
 * Wraps one comment id string for a request payload and stores it without checks.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SquareCommentDeleteParam extends BaseParam {
    public String  id;

    public SquareCommentDeleteParam(String id) {
        this.id = id;
    }
}
