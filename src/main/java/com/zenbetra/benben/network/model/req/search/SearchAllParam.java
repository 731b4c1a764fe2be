/*
 * Bundles a search keyword, a business-type string and string-typed paging values into one request
 * payload. The constructor copies each argument as given, so paging numbers must already be text,
 * and the type field accepts any string rather than a SearchBusinessType value.
 */
package com.zenbetra.benben.network.model.req.search;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SearchAllParam extends BaseParam {
    public String key;        //搜索关键字
    public String searchBusinessType; //搜索业务类型
    public String pageNo; //第几页
    public String pageSize; //每页条数

    public SearchAllParam(String key, String searchBusinessType, String pageNo, String pageSize) {
        this.key = key;
        this.searchBusinessType = searchBusinessType;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
