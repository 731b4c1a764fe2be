/*
 * Maps an order's pay, refund, group-buy and delivery states to one display status. Each status
 * carries a list title, a detail title, a detail description, and flags for which times, prices
 * and actions the order screen shows. getOrderPayStatus checks the pay state first, then whether
 * the order has a group, then the team-buy, delivery and refund states. The description is a
 * mutable field on the shared constant.
 */
package com.zenbetra.benben.model;

import android.text.TextUtils;

import com.zenbetra.benben.network.model.req.order.PayState;
import com.zenbetra.benben.network.model.resp.group.TeamBuyType;
import com.zenbetra.benben.utils.DateUtil;

public enum OrderPayStatus {


    /**
     * The constructor takes, in order, the list title, detail title and detail description, then
     * isCancelOrder, isShowPayTime, isShowRefuseTime, isDeleteOrder, isShowRefusePrice and
     * isEnterStore.
     */
    SGCOrderPayStatusDidNoPay("待支付","订单待支付","",true,false,false,false,false,false),

    /**
     * These three cancel states hold identical values and differ only in which branch selects
     * them.
     */
    SGCOrderPayStatusCancel("订单已取消","订单已取消","",false,false,false,true,false,false),
    SGCOrderPayStatusCancelTimeOut("订单已取消","订单已取消","",false,false,false,true,false,false),
    SGCOrderPayStatusCancelManual("订单已取消","订单已取消","",false,false,false,true,false,false),


    /**
     * The refund cancel variants switch on pay time, refund time, refund price and delete, and
     * keep cancel off.
     */
    SGCOrderPayStatusCancelRefund("订单已取消(有退款)","订单已取消(有退款)","",false,true,true,true,true,false),
    SGCOrderPayStatusCancelLostGroup("订单已取消(有退款)","流团取消，已退款","非常抱歉，团购流团了，所支付金额会原路退回您的支付账户",false,true,true,true,true,false),
    SGCOrderPayStatusCancelAfterPay("订单已取消(有退款)","订单已取消(有退款)","",false,true,true,true,true,false),



    SGCOrderPayStatusGroupBuyFail("订单已取消(有退款)","订单已取消(有退款)","非常抱歉，团购流团了，所支付金额会原路退回您的支付账户",false,true,true,true,true,false),



    /**
     * Apart from DidNoPay, PaySuccess is the only constant with isCancelOrder true. GroupBuyEnd
     * shares its titles but cannot be cancelled.
     */
    SGCOrderPayStatusPaySuccess("已付款","订单已付款","由于您购买的商品是团购商品，请耐心等待团长确认成团",true,true,false,false,false,false),
    SGCOrderPayStatusGroupBuyEnd("已付款","订单已付款","由于您购买的商品是团购商品，请耐心等待团长确认成团",false,true,false,false,false,false),

    SGCOrderPayStatusGroupBuySuccess("备货中","订单备货中…","团购已成团，请耐心等待团长备货",false,true,false,false,false,false),
    /**
     * In each pair of CutMeter constants, the Group one allows delete and the GroupBuy one does
     * not. getOrderPayStatus picks the Group one when canSendCoupon is true.
     */
    SGCOrderPayStatusGroupSuccessCutMeter("备货中(有退款)","有砍米，已退款","团购已成团，请耐心等待团长备货",false,true,true,true,true,false),
    SGCOrderPayStatusGroupBuySuccessCutMeter("备货中(有退款)","订单备货中(有退款)","团购已成团，请耐心等待团长备货",false,true,true,false,true,false),

    SGCOrderPayStatusGroupBuyDoingSuccess("备货已完成","已入库","所购商品，团长已经备货完成",false,true,false,false,false,false),
    SGCOrderPayStatusGroupSuccessDoingCutMeter("备货已完成(有退款)","已入库(有退款)","所购商品，团长已经备货完成",false,true,true,true ,true,false),
    SGCOrderPayStatusGroupBuySuccessDoingCutMeter("备货已完成(有退款)","已入库(有退款)","所购商品，团长已经备货完成",false,true,true,false ,true,false),

    /**
     * The clean-store and arrival states are the only ones with isEnterStore set.
     */
    SGCOrderPayStatusGroupBuyDoingCleanStoreSuccess("备货已完成，部分可清货","可清货","部分商品可以清货了",false,true,false,false,false,true),

    SGCOrderPayStatusGroupSuccessDoingCleanStoreCutMeter("备货已完成，部分可清货(有退款)","可清货(有退款)","部分商品可以清货了",false,true,true,true ,true,true),
    SGCOrderPayStatusGroupBuySuccessDoingCleanStoreCutMeter("备货已完成，部分可清货(有退款)","可清货(有退款)","部分商品可以清货了",false,true,true,false ,true,true),


    SGCOrderPayStatusGroupBuyArrival("可清货","可清货","所购商品可以清货了",false,true,false,false,false,true),
    SGCOrderPayStatusGroupBuyArrivalCutMeter("可清货(有退款)","可清货(有退款)","所购商品可以清货了",false,true,true,false ,true,true);


    OrderPayStatus(String name, String value, String desc, boolean cancelOrder, boolean showPayTime, boolean showRefuseTime, boolean showDeleteOrder, boolean showRefusePrice, boolean enterStore) {
        this.name = name;
        this.value = value;
        this.desc = desc;
        isCancelOrder = cancelOrder;
        isShowPayTime = showPayTime;
        isShowRefuseTime = showRefuseTime;
        isDeleteOrder = showDeleteOrder;
        isShowRefusePrice = showRefusePrice;
        isEnterStore = enterStore;
    }

    /**
     * name is the list title, value the detail title and desc the detail description. Only desc
     * can change after construction.
     */
    String name,value,desc;



    boolean isCancelOrder;
    //是不是显示支付时间
    boolean isShowPayTime;
    //是不是显示截单时间
    boolean isShowRefuseTime;
    //是不是可以删除订单
    boolean isDeleteOrder;
    boolean isShowRefusePrice;
    boolean isEnterStore;

    public boolean isDeleteOrder() {
        return isDeleteOrder;
    }


    public boolean isShowPayTime() {
        return isShowPayTime;
    }

    public boolean isShowRefuseTime() {
        return isShowRefuseTime;
    }

    /**
     * Writes to the constant itself, so every later getOrderDetailDesc on that constant returns
     * this text until it is set again.
     */
    public void setOrderDetailDesc(String msg){
        desc = msg;
    }

    public String getOrderListName(){
        return name;
    }

    public String getOrderDetailName(){
        return value;
    }


    public String getOrderDetailDesc(){

        return desc;
    }

    public boolean isCancelOrder(){
        return isCancelOrder;
    }

    public boolean isShowRefusePrice() {
        return isShowRefusePrice;
    }

    public boolean isEnterStore() {
        return isEnterStore;
    }

    /**
     * States are compared against enum names, so null, unknown or differently cased strings fail
     * every match. An unrecognised payState returns DidNoPay.
     */
    public static OrderPayStatus getOrderPayStatus(String payState ,String refundState,String teamBuyState ,String deliveryState,String deadline, String groupId, boolean canSendCoupon,boolean isCleanPartGoods){

        // An order counts as a group buy whenever groupId is non-empty. Null and empty both mean
        // not a group buy.
        boolean isGroupBuy = !TextUtils.isEmpty(groupId);
        // Starts from DidNoPay and clears its description, so deadline text from an earlier call
        // does not carry into this result. Descriptions on other constants are not cleared here.
        OrderPayStatus orderPayStatus = OrderPayStatus.SGCOrderPayStatusDidNoPay;
        orderPayStatus.setOrderDetailDesc("");

        if (PayState.DID_NO_PAY.name().equals(payState)){
            if(isGroupBuy ){
                // For an unpaid group order, a running team buy gives DidNoPay with the group
                // deadline. Any other team-buy state, such as END or FAIL, shows the order as
                // cancelled.
                if( TeamBuyType.ING.name().equals(teamBuyState) ){
                    orderPayStatus = OrderPayStatus.SGCOrderPayStatusDidNoPay;
                    if (!TextUtils.isEmpty(deadline)) {
                        orderPayStatus.setOrderDetailDesc("请在截团（"+ DateUtil.formatDate(deadline,"MM月dd日 HH:mm")+"）前完成支付");
                    }
                }else {
                    orderPayStatus = OrderPayStatus.SGCOrderPayStatusCancel;
                }
            } else {
                orderPayStatus = OrderPayStatus.SGCOrderPayStatusDidNoPay;
                if (!TextUtils.isEmpty(deadline)) {
                    // The deadline, formatted as month, day, hour and minute, is inserted into the
                    // text. Without a deadline the description stays cleared.
                    orderPayStatus.setOrderDetailDesc("请在（"+ DateUtil.formatDate(deadline,"MM月dd日 HH:mm")+"）前完成支付");
                }
            }

        } else  if (PayState.PAY_FAIL.name().equals(payState)/*支付失败*/){
            // Payment failed: the INIT refund state reads as a timeout cancel, and any other
            // refund state as a plain cancel.
            if (RefundState.INIT_STATE.name().equals(refundState)/*初始状态*/){
                orderPayStatus = OrderPayStatus.SGCOrderPayStatusCancelTimeOut;
            }else {
                orderPayStatus = OrderPayStatus.SGCOrderPayStatusCancel;
            }
        } else if (PayState.CANCEL_ORDER.name().equals(payState)/*取消订单*/){
            // For a cancelled order, no refund started means a manual cancel. Otherwise a group
            // order is checked in this order: failed group, then refunded, then cancelled after
            // pay. A non-group order is cancelled after pay.
            if (RefundState.INIT_STATE.name().equals(refundState)/*初始状态*/){
                orderPayStatus = OrderPayStatus.SGCOrderPayStatusCancelManual;
            }else if(isGroupBuy){
                if( TeamBuyType.FAIL.name().equals(teamBuyState) ){
                    orderPayStatus = OrderPayStatus.SGCOrderPayStatusGroupBuyFail;
                }else if(RefundState.REFUND_SUCCESS_STATE.name().equals(refundState)/*已退款*/ ){
                    orderPayStatus = OrderPayStatus.SGCOrderPayStatusCancelRefund;
                } else {
                    orderPayStatus = OrderPayStatus.SGCOrderPayStatusCancelAfterPay;
                }

            } else {
                orderPayStatus = OrderPayStatus.SGCOrderPayStatusCancelAfterPay;
            }
        } else if (PayState.PAY_SUCCESS.name().equals(payState)) {

            // Paid non-group orders go straight to Arrival. Group orders branch on team-buy state,
            // and an unmatched team-buy state keeps DidNoPay.
            if(isGroupBuy){
                if( TeamBuyType.ING.name().equals(teamBuyState) ){
                    orderPayStatus = OrderPayStatus.SGCOrderPayStatusPaySuccess;

                }else if( TeamBuyType.END.name().equals(teamBuyState) ){
                    orderPayStatus = OrderPayStatus.SGCOrderPayStatusGroupBuyEnd;

                }else if( TeamBuyType.FAIL.name().equals(teamBuyState)  ){

                    if(RefundState.REFUND_SUCCESS_STATE.name().equals(refundState)/*已退款*/ ){
                        orderPayStatus = OrderPayStatus.SGCOrderPayStatusCancelLostGroup;
                    } else {
                        orderPayStatus = OrderPayStatus.SGCOrderPayStatusGroupBuyFail;
                    }

                }else if(TeamBuyType.SUCCESS.name().equals(teamBuyState)  ) {

                    // For a successful group, delivery YES means goods are ready to clear, DOING
                    // means stock is in, and anything else means stocking is still under way. In
                    // each case the INIT refund state gives the no-refund constant.
                    if (TeamBuyType.DeliveryState.YES.name().equals(deliveryState)) {

                        if (RefundState.INIT_STATE.name().equals(refundState)/*初始状态*/){

                            orderPayStatus = OrderPayStatus.SGCOrderPayStatusGroupBuyArrival;

                        } else {
                            // Arrival with any refund ignores canSendCoupon and always uses
                            // ArrivalCutMeter.
                            orderPayStatus = OrderPayStatus.SGCOrderPayStatusGroupBuyArrivalCutMeter;
                        }

                    } else {
                        if (TeamBuyType.DeliveryState.DOING.name().equals(deliveryState)) {


                            // Example: PAY_SUCCESS, a groupId, SUCCESS, DOING, isCleanPartGoods
                            // true, a non-INIT refund and canSendCoupon false give
                            // GroupBuySuccessDoingCleanStoreCutMeter, whose isDeleteOrder is
                            // false.
                            if (isCleanPartGoods ) {

                                if (RefundState.INIT_STATE.name().equals(refundState)/*初始状态*/) {
                                    orderPayStatus = SGCOrderPayStatusGroupBuyDoingCleanStoreSuccess;
                                } else if(canSendCoupon) {
                                    orderPayStatus = SGCOrderPayStatusGroupSuccessDoingCleanStoreCutMeter;
                                } else {
                                    orderPayStatus = SGCOrderPayStatusGroupBuySuccessDoingCleanStoreCutMeter;
                                }

                            } else {

                                if (RefundState.INIT_STATE.name().equals(refundState)/*初始状态*/) {
                                    orderPayStatus = SGCOrderPayStatusGroupBuyDoingSuccess;
                                } else if(canSendCoupon){
                                    orderPayStatus = SGCOrderPayStatusGroupSuccessDoingCutMeter;
                                } else {
                                    orderPayStatus = SGCOrderPayStatusGroupBuySuccessDoingCutMeter;
                                }
                            }
                        } else {
                            if (RefundState.INIT_STATE.name().equals(refundState)/*初始状态*/) {
                                orderPayStatus = SGCOrderPayStatusGroupBuySuccess;
                            } else if(canSendCoupon){
                                orderPayStatus = SGCOrderPayStatusGroupSuccessCutMeter;
                            } else {
                                orderPayStatus = SGCOrderPayStatusGroupBuySuccessCutMeter;
                            }
                        }
                    }
                }

            } else {
                // A paid order without a groupId becomes Arrival whatever its team-buy, delivery
                // or refund state.
                orderPayStatus = SGCOrderPayStatusGroupBuyArrival;
            }
        }

        // Returns a shared enum constant, so a caller reading its description sees whatever was
        // last set on it.
        return orderPayStatus ;

    }
}
