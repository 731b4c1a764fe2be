/*
 * Carries string paging values, a target user id and a mac string for one request payload; the
 * constructor copies all four without checks.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SquareOtherListParam extends BaseParam {
    public String pageNo;
    public String pageSize;
    public String userId;
    public String mac;

    public SquareOtherListParam(String pageNo, String pageSize, String userId, String mac) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.userId = userId;
        this.mac = mac;
    }
}
