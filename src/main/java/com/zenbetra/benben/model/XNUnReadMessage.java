/*
 * Unread-message summary: template id and name, kefu id, name and icon, latest message text and
 * time, and a message count.
 */
package com.zenbetra.benben.model;

public class XNUnReadMessage {

    /**
     * The first six arguments are all Strings, so swapping two compiles silently; keep each call's
     * order in step with this signature.
     */
    public XNUnReadMessage(String templateId, String templatename, String kefuid, String kefuname, String kefuicon, String msgContent, long msgTime, int messageCount) {
        this.templateId = templateId;
        this.templatename = templatename;
        this.kefuid = kefuid;
        this.kefuname = kefuname;
        this.kefuicon = kefuicon;
        this.msgContent = msgContent;
        this.msgTime = msgTime;
        this.messageCount = messageCount;
    }

    public String templateId;
    public String templatename;
    public String kefuid;
    public String kefuname;
    public String kefuicon;
    public String msgContent;
    public long msgTime;
    public int messageCount;
}
