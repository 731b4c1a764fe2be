/*
 * Filter and paging values for the order list, all kept as strings; each constructor sets a
 * different subset of the status filters and leaves the others null.
 */
package com.zenbetra.benben.network.model.req.order;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * 用户订单列表获取参数
 */

public class OrderListParam extends BaseParam {
    /**
     * Filters by payState only; state and deliveryState stay null.
     */
    public OrderListParam(String pageNo, String pageSize, String payState, String groupBuyingName) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.payState = payState;
        this.groupBuyingName = groupBuyingName;
    }

    /**
     * Narrows by payment, order and stock state, as PayState.getOrderListParam does for the
     * stocking tabs.
     */
    public OrderListParam(String pageNo, String pageSize, String payState, String state, String deliveryState, String groupBuyingName) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.payState = payState;
        this.state = state;
        this.deliveryState = deliveryState;
        this.groupBuyingName = groupBuyingName;
    }

    /**
     * With five strings the order is payState then state; since every argument is a string,
     * swapping them compiles and silently swaps the filters.
     */
    public OrderListParam(String pageNo, String pageSize, String payState, String state, String groupBuyingName) {
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.payState = payState;
        this.state = state;
        this.groupBuyingName = groupBuyingName;
    }

    public String pageNo;
    public String pageSize;
    public String payState; // ALL：全部订单、DID_NO_PAY：订单未支付、PAY_SUCCESS：订单支付成功、PAY_FAIL：订单支付失败  CANCEL_ORDER：订单已取消
    public String state; // 订单状态，如 ING：正在进行中、SUCCESS
    public String deliveryState; // 囤货：DOING：订单处理中、YES：囤货成功、NO：待囤货
    public String groupBuyingName;
}
