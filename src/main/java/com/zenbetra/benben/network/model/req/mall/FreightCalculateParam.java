/*
 * Freight query values on top of BaseParam: an address string and an order amount held as a
 * double, both set by the constructor.
 */
package com.zenbetra.benben.network.model.req.mall;

import com.zenbetra.benben.network.model.base.BaseParam;

public class FreightCalculateParam extends BaseParam {

    /**
     * 地址
     */
    public String address;
    /**
     * 商品订单金额
     */
    public double money;

    public FreightCalculateParam(String address, double money) {
        this.address = address;
        this.money = money;
    }
}
