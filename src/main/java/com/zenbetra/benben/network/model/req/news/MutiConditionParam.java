/*
 * Sorted list request: a sort key, such as a name returned by MutiCondition.mutiCondition, plus
 * the sort direction and optional paging.
 */
package com.zenbetra.benben.network.model.req.news;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 排序列表参数
 */

public class MutiConditionParam extends BaseParam {

    public MutiConditionParam(int pageNo, int pageSize, String searchCondition, boolean isDesc) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.searchCondition = searchCondition;
        this.desc = isDesc;
    }

    /**
     * Leaves pageNo and pageSize at the int default of 0.
     */
    public MutiConditionParam(String searchCondition, boolean isDesc) {
        this.searchCondition = searchCondition;
        this.desc = isDesc;
    }

    public int pageNo;
    public int pageSize;
    public String searchCondition;
    public boolean desc; // true：降序  false：升序

}
