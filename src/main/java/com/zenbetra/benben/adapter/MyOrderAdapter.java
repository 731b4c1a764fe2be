/*
 * Binds one group-buying or regular order per row in an order list and forwards the row's button
 * taps to a single listener. For each row, bindOrder derives an OrderPayStatus from the order's
 * pay, refund and group-buying fields. That one status decides the status label, its colour, and
 * which of the pay, merge-pay and delete buttons show. Whether groupBuyingId is empty decides the
 * group-only views and the quantity wording, and the point flag switches the price between points
 * and money. Callbacks carry the row's index in the adapter data, and removeOrderById drops a row
 * by order id.
 */
package com.zenbetra.benben.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.model.OrderPayStatus;
import com.zenbetra.benben.network.model.resp.group.TeamBuyType;
import com.zenbetra.benben.network.model.resp.order.OrderListResult;
import com.zenbetra.benben.utils.StrUtil;

public class MyOrderAdapter extends BaseQuickAutoLayoutAdapter<OrderListResult.DataBean.ListBean> {

    /**
     * Receives the taps from every row. It stays null until setListener is called, and each click
     * handler checks for null, so taps before then are ignored.
     */
    private OnOrderItemClickListener listener;

    public MyOrderAdapter() {
        super(R.layout.adapter_order);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderListResult.DataBean.ListBean bean) {
        bindOrder(holder,bean);
    }


    protected void bindOrder(BaseViewHolder holder, final OrderListResult.DataBean.ListBean bean) {
        holder.setText(R.id.tv_group_name, bean.groupName);
        holder.setText(R.id.tv_groupbuy_name, bean.groupBuyingName);
        holder.setText(R.id.tv_group_state,
                TeamBuyType.getDesc(bean.groupBuyingState, bean.groupBuyingDeliveryState));
        holder.setBackgroundRes(R.id.tv_group_state, TeamBuyType.getOrderBackground(bean.groupBuyingState));

        holder.setText(R.id.tv_order_no, bean.orderNo);
        holder.setText(R.id.tv_team_endtime, bean.abortTime);
        final TextView tvUnit = holder.getView(R.id.tv_unit);
        TextView tvCancel = holder.getView(R.id.tv_done_cancle);
        TextView tvCancelOrder=holder.getView(R.id.tv_cancle);
        TextView tvDelete = holder.getView(R.id.tv_delete);
        TextView tvPay = holder.getView(R.id.tv_goto_pay);
        TextView tvMergePay = holder.getView(R.id.tv_merge_pay);

        // A non-empty groupBuyingId marks a group-buying order. It drives the three group views
        // and the product-count wording below.
        boolean isGroupOrder=!TextUtils.isEmpty(bean.groupBuyingId);
        // Every button, label and colour choice below reads this one status value.
        OrderPayStatus orderStateus = OrderPayStatus.getOrderPayStatus(bean.payState,
                bean.refundState,
                bean.groupBuyingState,
                bean.groupBuyingDeliveryState,
                null,
                bean.groupBuyingId,
                false,
                bean.enteringHouseStore
        );

        // tv_done_cancle shows the status name. Only the not-yet-paid status gets color_d85800;
        // every other status gets color_b4b4b4.
        tvCancel.setText(orderStateus.getOrderListName());
        tvCancel.setTextColor(OrderPayStatus.SGCOrderPayStatusDidNoPay.equals(orderStateus) ? mContext.getResources().getColor(R.color.color_d85800) : mContext.getResources().getColor(R.color.color_b4b4b4));
        tvPay.setVisibility(OrderPayStatus.SGCOrderPayStatusDidNoPay.equals(orderStateus) ? View.VISIBLE : View.GONE);
        // Merge pay needs both an unpaid status and a non-empty masterOrderId. An unpaid order
        // without a master order shows only the single pay button.
        tvMergePay.setVisibility((OrderPayStatus.SGCOrderPayStatusDidNoPay.equals(orderStateus))&&
                        !TextUtils.isEmpty(bean.masterOrderId) ?
                View.VISIBLE : View.GONE);
        tvDelete.setVisibility(orderStateus.isDeleteOrder() ? View.VISIBLE : View.GONE);

        // BaseViewHolder.setGone shows the view when its flag is true and sets it to GONE
        // otherwise, so these three views appear only for group orders.
        holder.setGone(R.id.ll_team_endtime,isGroupOrder);
        holder.setGone(R.id.tv_group_state,isGroupOrder);
        holder.setGone(R.id.tv_groupbuy_name,isGroupOrder);
        // Group and points orders show the item count, and other orders show pieces and length.
        // For example, commodityNum 2 gives "2件", while pieces 3 and meters 12.5 give "3件，12.5m".
        holder.setText(R.id.tv_join_team_number,isGroupOrder||bean.point?
                (bean.commodityNum+"件"):(bean.pieces+"件，"+bean.meters+"m"));
        holder.setText(R.id.tv_group_product,isGroupOrder ? "参团产品：" : "商品数量：");

        // The unit label is hidden for points orders, whose amount carries its own "积分" suffix.
        // Money amounts go through formatTwoDecimals instead.
        tvUnit.setVisibility(bean.point?View.GONE:View.VISIBLE);
        holder.setText(R.id.tv_order_price,
                (bean.point?
                        StrUtil.toPlainString2(bean.amount)+"积分"
                :StrUtil.formatTwoDecimals(bean.amount)));

        // Each handler finds the position with mData.indexOf when tapped, not when bound. The
        // index therefore stays correct after earlier rows are removed, and it is -1 if this bean
        // has left the list.
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPayClick(mData.indexOf(bean));
            }
        });
        tvMergePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onMergePayClick(mData.indexOf(bean));
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onDeleteClick(mData.indexOf(bean));
            }
        });
        tvCancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancelClick(mData.indexOf(bean));
            }
        });
        holder.getView(R.id.ll_order_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onContentClick(mData.indexOf(bean));
            }
        });
    }

    public void setListener(OnOrderItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the tapped row's index in the adapter data.
     */
    public interface OnOrderItemClickListener {
        void onContentClick(int position);

        void onCancelClick(int position);

        void onPayClick(int position);

        void onMergePayClick(int position);

        void onDeleteClick(int position);
    }

    /**
     * Scans for the first row whose orderId matches and removes only that row. TextUtils.equals
     * treats two nulls as a match, and an unknown id leaves the list untouched.
     */
    public void removeOrderById(String orderId) {
        int deletePosition = -1;

        for (OrderListResult.DataBean.ListBean listBean :
                mData) {
            if (TextUtils.equals(orderId, listBean.orderId)) {
                deletePosition = mData.indexOf(listBean);
                break;
            }
        }
        if (deletePosition != -1) {
            remove(deletePosition);
        }
    }
}
