/*
 * Inbox message kinds; getSystemMessageType returns the constant name "SYSTEM".
 */
package com.zenbetra.benben.network.model.req.inmail;

/**
 * 站内信类型: 系统消息, 评论, @我
 */
public enum InMailType {
    SYSTEM, COMMENTS, AT;

    public static String getSystemMessageType() {
        return SYSTEM.name();
    }
}
