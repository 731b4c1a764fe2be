/*
 * Maps an order's numeric status pair to one of four display states. Each state carries a status
 * label, a detail line, a tip and two action flags. getOrderStateus picks the constant, and the
 * getters read its fixed values.
 */
package com.zenbetra.benben.network.model.req.mall;

public enum MallOrderStatus {
    /**
     * Only the first two constants allow cancelling, and only CANCEL_ORDER allows deletion.
     */
    TO_PAY("待支付", "请yyyy-MM-dd HH:mm:ss前完成支付", "订单待支付！", true, false),
    NOT_SEND("待发货", "商城暂不支持仓库，商品准备完成后会自动发货...", "待发货！", true, false),
    IS_SEND("已发货", "订单已发货，去查看配送信息", "已发货！", false, false),
    CANCEL_ORDER("已取消", "订单已取消", "订单已取消！", false, true);


    String payStatus;
    String orderDetailInfo;
    String orderDetailTip;
    boolean isCanCancelOrder;
    boolean isDeleteOrder;



    MallOrderStatus(String payStatus, String orderDetailInfo, String orderDetailTip, boolean isCanCancelOrder, boolean isDeleteOrder) {
        this.payStatus = payStatus;
        this.orderDetailInfo = orderDetailInfo;
        this.orderDetailTip = orderDetailTip;
        this.isCanCancelOrder = isCanCancelOrder;
        this.isDeleteOrder = isDeleteOrder;
    }


    public boolean isDeleteOrder() {
        return isDeleteOrder;
    }

    public boolean isCanCancelOrder() {
        return isCanCancelOrder;
    }

    public String getOrderDetailTip() {
        return orderDetailTip;
    }

    public String getOrderDetailInfo() {
        return orderDetailInfo;
    }

    public String getPayStatus() {
        return payStatus;
    }


    /**
     * Checks orderStatus first and reads sendStatus only when orderStatus is 2. So (1, x) gives
     * TO_PAY, (2, 0) gives NOT_SEND and (2, 1) gives IS_SEND. Any other orderStatus, such as 0 or
     * 3, falls through to CANCEL_ORDER.
     */
    public static MallOrderStatus getOrderStateus(int orderStatus, int sendStatus) {
        return orderStatus == 1 ? TO_PAY :
                orderStatus == 2 ? (sendStatus == 0 ? NOT_SEND : IS_SEND) :
                        CANCEL_ORDER;
    }
}
