/*
 * Names the payment states with display labels, and turns a tab state string into an order list
 * query.
 */
package com.zenbetra.benben.network.model.req.order;

/**
 * description: 订单支付状态，并可根据状态生成订单列表获取参数
 */

public enum PayState {
    ALL("ALL", "全部订单"),DID_NO_PAY("DID_NO_PAY", "订单未支付"),PAY_SUCCESS("PAY_SUCCESS", "订单支付成功"),PAY_FAIL("PAY_FAIL", "订单支付失败"),CANCEL_ORDER("CANCEL_ORDER", "订单已取消");

    String name;
    String value;

    /**
     * Returns the display label, not the state code.
     */
    public String getValue() {
        return value;
    }

    PayState(String name, String value) {
        this.name = name;
        this.value = value;
    }


    /**
     * Compares state against fixed strings rather than the constants: PAY_SUCCESS_ING gives
     * payState PAY_SUCCESS with state ING, while STOCKING, STOCK_DOING and STOCKED give
     * PAY_SUCCESS, SUCCESS and delivery state NO, DOING or YES.
     */
    public static OrderListParam getOrderListParam(String pageNo, String pageSize, String state, String groupBuyingName) {
        if ("ALL".equals(state)) {
            return new OrderListParam(pageNo, pageSize, "ALL", groupBuyingName);
        } else if ("DID_NO_PAY".equals(state)){ // 订单未支付
            return new OrderListParam(pageNo, pageSize, "DID_NO_PAY", groupBuyingName);
        } else if ("PAY_SUCCESS_ING".equals(state)) { // 进行中
            return new OrderListParam(pageNo, pageSize, "PAY_SUCCESS", "ING", groupBuyingName);

        } else if ("STOCKING".equals(state)) {  // 待囤货
            return new OrderListParam(pageNo, pageSize, "PAY_SUCCESS", "SUCCESS", "NO", groupBuyingName);
        } else if ("STOCK_DOING".equals(state)) {  // 囤货中
            return new OrderListParam(pageNo, pageSize, "PAY_SUCCESS", "SUCCESS","DOING", groupBuyingName);
        }else if ("STOCKED".equals(state)) {    // 已囤货
            return new OrderListParam(pageNo, pageSize, "PAY_SUCCESS", "SUCCESS","YES", groupBuyingName);
        } else { // 订单已取消
            // Any unmatched state, including null or PAY_FAIL, ends up here as a cancelled-order
            // query.
            return new OrderListParam(pageNo, pageSize, "CANCEL_ORDER", groupBuyingName);
        }
    }
}
