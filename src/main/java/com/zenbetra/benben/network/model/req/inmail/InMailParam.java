/*
 * Paged message query on top of BaseParam. All four values are strings set together by the
 * constructor, including the page number, the size and the read flag.
 */
package com.zenbetra.benben.network.model.req.inmail;

import com.zenbetra.benben.network.model.base.BaseParam;

public class InMailParam extends BaseParam {


    public String type;
    /**
     * 请求页数
     */
    public String pageNo;

    /**
     * 每页数量
     */
    public String size;

    /**
     * 1已读,0未读
     */
    public String read;

    public InMailParam(String type, String pageNo, String size, String read) {
        this.type = type;
        this.pageNo = pageNo;
        this.size = size;
        this.read = read;
    }
}
