/*
 * Pairs a target record id with comment text for a request payload; both strings are stored as
 * given, including empty text.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SquareCommentAddParam extends BaseParam {
    public String  squareRecordId;
    public String content;

    public SquareCommentAddParam(String squareRecordId, String content) {
        this.squareRecordId = squareRecordId;
        this.content = content;
    }
}
