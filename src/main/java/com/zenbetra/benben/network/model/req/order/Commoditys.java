/*
 * One line of a submitted order: commodity id and quantity, plus an optional describe text that
 * the two-argument constructor leaves null.
 */
package com.zenbetra.benben.network.model.req.order;

/**
 * 用户提交订单参数（详情）
 */

public class Commoditys {
    public Commoditys(String commodityId, int number) {
        this.commodityId = commodityId;
        this.number = number;
    }

    public Commoditys(String commodityId, int number, String describe) {
        this.commodityId = commodityId;
        this.number = number;
        this.describe = describe;
    }

    public String commodityId;
    public int number;
    public String describe;
}
