/*
 * Query for one page of comments on an information item; the constructor maps newsId to
 * informationId and macAddress to mac, and keeps every value as a string.
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

public class CommentListParam extends BaseParam {

    public CommentListParam(String pageNo, String pageSize, String newsId, String macAddress) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.informationId = newsId;
        this.mac = macAddress;
    }

    public String pageNo;
    public String pageSize;
    public String informationId;
    public String mac;

}
