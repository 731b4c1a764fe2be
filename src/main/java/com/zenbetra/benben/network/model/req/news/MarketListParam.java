/*
 * Paging values for the market list; both ints are stored as strings, so pageSize 10 becomes "10".
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

public class MarketListParam extends BaseParam {
    public String pageNo;
    public String pageSize;

    public MarketListParam(int pageNo, int pageSize) {
        this.pageNo = String.valueOf(pageNo);
        this.pageSize = String.valueOf(pageSize);
    }
}
