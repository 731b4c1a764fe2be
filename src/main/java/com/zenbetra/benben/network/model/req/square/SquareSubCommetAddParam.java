/*
 * Carries a record id, comment text and a parent comment id for adding a nested comment; unlike
 * SquareReplayCommentParam it has no field for a replied-to comment.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SquareSubCommetAddParam extends BaseParam {
    public String  squareRecordId;
    public String content;
    public String parentCommentId;

    public SquareSubCommetAddParam(String squareRecordId, String content, String parentCommentId) {
        this.squareRecordId = squareRecordId;
        this.content = content;
        this.parentCommentId = parentCommentId;
    }
}
