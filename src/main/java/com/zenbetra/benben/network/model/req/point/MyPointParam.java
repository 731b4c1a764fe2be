/*
 * Holds only a page number and page size for a paged request; the constructor stores both values
 * as given, with no range checks.
 */
package com.zenbetra.benben.network.model.req.point;

import com.zenbetra.benben.network.model.base.BaseParam;

public class MyPointParam extends BaseParam {
    public int pageNum;
    public int pageSize;

    public MyPointParam(int pageNum, int pageSize) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
