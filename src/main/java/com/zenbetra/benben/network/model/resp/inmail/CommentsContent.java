/*
 * Bare data holder of String fields with no logic; any field missing from the source stays null.
 */
package com.zenbetra.benben.network.model.resp.inmail;

public class CommentsContent {
    public String businessId;
    public String img;
    public String receiveComment;
    public String sendComment;
    public String text;
    public String type;
    public String receiveUserName;
}
