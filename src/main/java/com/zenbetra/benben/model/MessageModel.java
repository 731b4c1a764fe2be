/*
 * Holds one conversation row of a message list, with equality and hashing based only on sender id
 * and timestamp.
 */
package com.zenbetra.benben.model;

public class MessageModel {

    public String iconUrl;
    public String name;
    public long time;
    public String content;
    public String fromUserId;
    public String fromUserName;
    public int unReadCount;

    /**
     * Two models are equal when fromUserId matches, counting two nulls as a match, and time is
     * identical. name, content and unReadCount are ignored. Any other argument type falls back to
     * identity comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if(obj instanceof MessageModel){
            MessageModel tmp = (MessageModel) obj;
            return (fromUserId == null ? tmp.fromUserId == null : fromUserId.equals(tmp.fromUserId))
                    && tmp.time == time;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal models hash alike. The time term folds the
        // 64-bit value into 32 bits, the same result Long.hashCode gives.
        int result = fromUserId != null ? fromUserId.hashCode() : 0;
        return 31 * result + (int) (time ^ (time >>> 32));
    }
}
