/*
 * Paged order query on top of BaseParam. tradeStatus is the first constructor argument and is
 * stored as given, null included.
 */
package com.zenbetra.benben.network.model.req.mall;

import com.zenbetra.benben.network.model.base.BaseParam;

public class MallOrderParam extends BaseParam {

    /**
     * 可以传状态,也可以不传
     */
    public String tradeStatus;

    public int pageNo;
    /**
     * 页大小
     */
    public int pageSize;

    public MallOrderParam(String tradeStatus, int pageNo, int pageSize) {
        this.tradeStatus = tradeStatus;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
