/*
 * Carries string paging values plus a flag string for one request payload; the constructor copies
 * all three without interpreting or checking the flag.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SquareUserPraiseListParam extends BaseParam {
    public String pageNo;
    public String pageSize;
    public String flag;

    public SquareUserPraiseListParam(String pageNo, String pageSize, String flag) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.flag = flag;
    }
}
