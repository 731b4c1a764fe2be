/*
 * Binds one mall order per row, showing the order number, item count and paid price. It passes
 * pay, delete and content taps to a listener as the row's current index. A MallOrderStatus derived
 * from tradeStatus and sendStatus decides whether the pay and delete buttons show and what the
 * status label says. removeOrderById deletes the first row whose id matches.
 */
package com.zenbetra.benben.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.req.mall.MallOrderStatus;
import com.zenbetra.benben.network.model.resp.mall.MallOrderListResult;
import com.zenbetra.benben.utils.StrUtil;

public class MyOrderB2CAdapter extends BaseQuickAutoLayoutAdapter<MallOrderListResult.DataBean.ListBean> {

    private OnOrderItemClickListener listener;

    public MyOrderB2CAdapter() {
        super(R.layout.adapter_order_b2c);
    }

    @Override
    protected void convert(BaseViewHolder holder, MallOrderListResult.DataBean.ListBean bean) {
        bindOrder(holder, bean);
    }


    protected void bindOrder(BaseViewHolder holder, final MallOrderListResult.DataBean.ListBean bean) {
        TextView tvPayTime = holder.getView(R.id.tv_done_cancle);
        TextView tvPay = holder.getView(R.id.tv_goto_pay);
        TextView tvDelete = holder.getView(R.id.tv_delete);

        // Handlers look up the row with mData.indexOf at tap time, so they follow later removals
        // and report -1 for a bean no longer listed. They are reattached on every bind, so a
        // recycled view always reports its current bean.
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onPayClick(mData.indexOf(bean));
            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onDeleteClick(mData.indexOf(bean));
            }
        });
        holder.getView(R.id.ll_order_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onContentClick(mData.indexOf(bean));
            }
        });

        // Only TO_PAY shows the pay button and gets the #D85800 status colour; every other status
        // uses #B4B4B4.
        MallOrderStatus mallOrderStatus = MallOrderStatus.getOrderStateus(bean.tradeStatus, bean.sendStatus);
        tvPay.setVisibility(mallOrderStatus.equals(MallOrderStatus.TO_PAY) ? View.VISIBLE : View.GONE);

        tvPayTime.setTextColor( mallOrderStatus.equals(MallOrderStatus.TO_PAY) ?Color.parseColor("#D85800"):Color.parseColor("#B4B4B4") );

        // The tv_done_cancle view holds the status text from getPayStatus.
        tvPayTime.setText(mallOrderStatus.getPayStatus());

        tvDelete.setVisibility(mallOrderStatus.isDeleteOrder() ? View.VISIBLE : View.GONE);

        holder.setText(R.id.tv_order_no,bean.orderNo);
        holder.setText(R.id.tv_join_number,bean.goodsCount+"件");
        holder.setText(R.id.tv_order_price, StrUtil.formatTwoDecimals(bean.orderPracticalPrice));

    }

    public void setListener(OnOrderItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnOrderItemClickListener {
        void onContentClick(int position);

        void onPayClick(int position);

        void onDeleteClick(int position);
    }

    /**
     * Matches on the id field, where two nulls count as equal, and removes only the first matching
     * row; an unknown id changes nothing.
     */
    public void removeOrderById(String orderId) {
        int deletePosition = -1;

        for (MallOrderListResult.DataBean.ListBean listBean :
                mData) {
            if (TextUtils.equals(orderId, listBean.id)) {
                deletePosition = mData.indexOf(listBean);
                break;
            }
        }
        if (deletePosition != -1) {
            remove(deletePosition);
        }
    }
}
