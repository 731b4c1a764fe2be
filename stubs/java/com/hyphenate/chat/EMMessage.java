// Stand-in for Hyphenate chat SDK: a chat message typed on this device (no chat account is signed in, so it has no sender id).
package com.hyphenate.chat;

public class EMMessage {

    public enum Type {
        TXT
    }

    private final Type type;
    private final String from;
    private final EMMessageBody body;

    private EMMessage(Type type, String from, EMMessageBody body) {
        this.type = type;
        this.from = from;
        this.body = body;
    }

    public static EMMessage createTxtSendMessage(String content) {
        return new EMMessage(Type.TXT, null, new EMTextMessageBody(content));
    }

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public EMMessageBody getBody() {
        return body;
    }
}
