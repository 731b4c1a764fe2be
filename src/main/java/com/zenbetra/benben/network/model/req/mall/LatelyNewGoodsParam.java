/*
 * Paged, sortable goods query on top of BaseParam.
 */
package com.zenbetra.benben.network.model.req.mall;

import com.zenbetra.benben.network.model.base.BaseParam;

public class LatelyNewGoodsParam extends BaseParam {

    public int pageNo;
    /**
     * 页大小
     */
    public int pageSize;
    /**
     * 返回值类型    0、默认   1、爆款
     */
    public String type;
    /**
     * 排序类型 1 价格
     */
    public int sortType;
    /**
     * 1升序 2降序
     */
    public int sortRule;

    /**
     * Argument order differs from field order: sortType and then the rule, which is stored in
     * sortRule, come before type. By the field comments, (1, 20, 1, 2, "0") asks for price sorting
     * in descending order.
     */
    public LatelyNewGoodsParam(int pageNo, int pageSize, int sortType, int defaultSortRule, String type) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.sortType = sortType;
        this.sortRule = defaultSortRule;
        this.type = type;
    }
}
