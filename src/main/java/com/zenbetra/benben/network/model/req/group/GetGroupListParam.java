/*
 * Name-filtered, paged group query on top of BaseParam. All three fields are strings, and the
 * constructor stores each value as given, including a null name.
 */
package com.zenbetra.benben.network.model.req.group;

import com.zenbetra.benben.network.model.base.BaseParam;

public class GetGroupListParam extends BaseParam {

    /**
     * 圈子名称查询
     */
    public String name;
    /**
     * 第几页
     */
    public String pageNo;
    /**
     * 一页多少条
     */
    public String pageSize;

    public GetGroupListParam(String name, String pageNo, String pageSize) {
        this.name = name;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
