/*
 * Paged list query on top of BaseParam. Each of the three constructors adds at most one filter to
 * the page values.
 */
package com.zenbetra.benben.network.model.req.group;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 热门拼团参数
 */
public class HotGroupBuyListParam extends BaseParam{

    public int pageNo;
    /**
     * 页大小
     */
    public int pageSize;

    public String likeTitle; //拼团标题

    public boolean desc;//false为最新 true为热度

    public HotGroupBuyListParam(int pageNo, int pageSize) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    /**
     * Java tells the String and boolean overloads apart by argument type. This one leaves desc
     * false.
     */
    public HotGroupBuyListParam(int pageNo, int pageSize, String likeTitle) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.likeTitle = likeTitle;
    }

    /**
     * Leaves likeTitle null, so passing false here builds the same values as the two-argument
     * constructor.
     */
    public HotGroupBuyListParam(int pageNo, int pageSize, boolean desc) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.desc = desc;
    }
}
