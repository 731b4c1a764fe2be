/*
 * Holds string paging values, a list type and a mac string for one request. SquareType.getType
 * yields one of its three constant names, but this class accepts any string for type.
 */
package com.zenbetra.benben.network.model.req.square;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SquareListParam extends BaseParam {
    public String pageNo;
    public String pageSize;
    public String type; //类型
    public String mac;

    public SquareListParam(String pageNo, String pageSize, String type, String mac) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.type = type;
        this.mac = mac;

    }
}
