/*
 * Shows a user's market ticket orders, one row per MyTicketsResult list entry. bindTicket writes
 * the market name, ticket type and a start-to-end time line. It then uses tradeStatus to pick the
 * state text, its colour and which action views to show. Taps on the row body, cancel, ok and
 * view-ticket are forwarded with the row's item to one optional OnMarketTicketClickListener.
 * removeByOrderId lets a caller drop a row once an order is gone.
 */
package com.zenbetra.benben.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.ticket.MyTicketsResult;
import com.zenbetra.benben.utils.DateUtil;

public class MarketTicketAdapter extends BaseQuickAutoLayoutAdapter<MyTicketsResult.DataBean.ListBean> {
    public MarketTicketAdapter() {
        super(R.layout.adapter_market_ticket);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MyTicketsResult.DataBean.ListBean o) {
        MyTicketsResult.DataBean.ListBean item = (MyTicketsResult.DataBean.ListBean) o;
        bindTicket(baseViewHolder, item);
    }

    protected void bindTicket(BaseViewHolder holder, final MyTicketsResult.DataBean.ListBean item) {
        holder.setText(R.id.tv_ticket_title, item.marketName);
        holder.setText(R.id.tv_ticket_name, "门票类型：" + item.skuName);
        String startDate = DateUtil.formatDate(item.startDate, "yyyy.MM.dd");
        String endDate = DateUtil.formatDate(item.endDate, "yyyy.MM.dd");
        // The date and the separate time field are joined per end, e.g. a startDate formatted
        // "yyyy.MM.dd", a space, startTime, then " - " and the same for the end.
        String time = startDate + " " + item.startTime + " - " + endDate + " " + item.endTime;
        holder.setText(R.id.tv_ticket_time, "集市时间：" + time);

        // Status 0 (unpaid) is the only value for which the pay-related views get true, and any
        // positive status gives true to the view-ticket button. A negative status gets false for
        // all three.
        holder.setGone(R.id.tv_look_ticket, item.tradeStatus > 0);
        holder.setGone(R.id.ll_continue_pay, item.tradeStatus == 0);
        holder.setGone(R.id.tv_need_pay, item.tradeStatus == 0);

        String state;
        int textColor;
        // Status 0 and 1 share the accent colour and differ only in text. Every other value,
        // including negative ones, falls through to the ended text in grey.
        if (item.tradeStatus == 0) {
            state = "待支付";
            textColor = mContext.getResources().getColor(R.color.color_d2a475);
        } else if (item.tradeStatus == 1) {
            state = "待参与";
            textColor = mContext.getResources().getColor(R.color.color_d2a475);
        } else {
            state = "已结束";
            textColor = mContext.getResources().getColor(R.color.color_c8c8c8);
        }
        holder.setText(R.id.tv_ticket_state, state);
        holder.setTextColor(R.id.tv_ticket_state, textColor);

        // New listeners are set on each bind, and each captures this row's item, so a recycled
        // view always reports the item it currently shows. Clicks do nothing while no listener is
        // set.
        holder.getView(R.id.ll_contentView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick(item);
                }
            }
        });

        holder.getView(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick(item);
                }
            }
        });

        holder.getView(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOkClick(item);
                }
            }
        });

        holder.getView(R.id.tv_look_ticket).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onLookClick(item);
                }
            }
        });
    }

    private OnMarketTicketClickListener listener;

    public void setListener(OnMarketTicketClickListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the first entry whose ticketsOrderId equals orderId and removes it through the base
     * adapter's remove. Every entry's ticketsOrderId must be non-null, because equals is called on
     * it.
     */
    public void removeByOrderId(String orderId) {
        int index = -1;
        for (MyTicketsResult.DataBean.ListBean bean:mData){
            if (bean.ticketsOrderId.equals(orderId)){
                index = mData.indexOf(bean);
                break;
            }
        }
        // If nothing matched, index stays -1 and the list is left unchanged.
        if(index > -1){
            remove(index);
        }
    }

    /**
     * Callback for the four tappable areas of a ticket row. Each method receives the item bound to
     * the row that was tapped.
     */
    public interface OnMarketTicketClickListener {
        void onContentClick(MyTicketsResult.DataBean.ListBean item);
        void onCancelClick(MyTicketsResult.DataBean.ListBean item);
        void onOkClick(MyTicketsResult.DataBean.ListBean item);
        void onLookClick(MyTicketsResult.DataBean.ListBean item);
    }

}
