/*
 * Holds page number and page size as strings for a paged user list; both are stored unchanged.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SquareUserListParam extends BaseParam {
    public String pageNo;
    public String pageSize;

    public SquareUserListParam(String pageNo, String pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
