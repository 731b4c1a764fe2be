/*
 * Holds the push notification extra: a type that picks article, video or system handling, and the
 * id it refers to.
 */
package com.zenbetra.benben.model;

/**
 * 极光推送通知的附加数据(EXTRA_EXTRA的json): messageType 消息类型, refId 文章/视频等的id
 */
public class PushMessage {

    public enum PushMessageType {
        ARTICLE, VIDEO, SYSTEM
    }

    private PushMessageType messageType;
    private String refId;

    public PushMessageType getMessageType() {
        return messageType;
    }

    public String getRefId() {
        return refId;
    }
}
