/*
 * Transaction record query; the constructor stores firstDate in order and range in type,
 * unchanged.
 */
package com.zenbetra.benben.network.model.req.order;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 交易记录参数
 */

public class StatisticOrderParam extends BaseParam {


    public StatisticOrderParam(String firstDate, int range) {
        this.order = firstDate;
        this.type = range;
    }

    public String order; // 查询条件
    public int type; // 查询范围

}
