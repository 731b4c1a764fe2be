/*
 * Describes a reply inside a comment thread: the record id, the reply text, the parent comment id
 * and the id of the comment being replied to. All four strings are stored as given, so null ids
 * pass through unchanged.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SquareReplayCommentParam extends BaseParam {
    public String  squareRecordId;
    public String content;
    public String parentCommentId;
    public String replyCommentId;
    public SquareReplayCommentParam(String squareRecordId, String content, String parentCommentId, String replyCommentId) {
        this.squareRecordId = squareRecordId;
        this.content = content;
        this.parentCommentId = parentCommentId;
        this.replyCommentId = replyCommentId;
    }
}
