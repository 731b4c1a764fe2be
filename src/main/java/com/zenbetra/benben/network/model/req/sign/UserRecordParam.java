/*
 * Holds page number and page size as strings, not integers, for a paged request; both are stored
 * as given.
 */
package com.zenbetra.benben.network.model.req.sign;

import com.zenbetra.benben.network.model.base.BaseParam;

public class UserRecordParam extends BaseParam {
    public String pageNo;
    public String pageSize;

    public UserRecordParam(String pageNo, String pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
