/*
 * Lists markets for ticket check-out. Each row shows a status label and background chosen from
 * marketStatus by MarketState, the market name, and its time span. The row body and the check-out
 * button call different methods of one listener, onTicketClick and onCheckOut, each receiving the
 * bound item.
 */
package com.zenbetra.benben.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.news.MarketState;
import com.zenbetra.benben.network.model.resp.ticket.ManagementTicketsResult;
import com.zenbetra.benben.utils.DateUtil;

/**
 * 集市管理
 */

public class CheckOutListTicketAdpater extends BaseQuickAutoLayoutAdapter<ManagementTicketsResult.DataBean.ListBean> {

    public CheckOutListTicketAdpater() {
        super(R.layout.adapter_checkout_list_ticket);
    }

    @Override
    protected void convert(BaseViewHolder helper, ManagementTicketsResult.DataBean.ListBean item) {
        bindTicket(helper, item);
    }

    protected void bindTicket(final BaseViewHolder helper, final ManagementTicketsResult.DataBean.ListBean item) {
        helper.setText(R.id.tv_checkout_state, MarketState.getCheckOut(item.marketStatus));
        helper.setBackgroundRes(R.id.tv_checkout_state, MarketState.getCheckOutBg(item.marketStatus));

        helper.setText(R.id.tv_checkout_name, item.marketName);

        // Dates are formatted as "yyyy.MM.dd", while the start and end times are appended as
        // stored, giving text of the form 集市时间：<start date> <start time> - <end date> <end time>.
        String startDate = DateUtil.formatDate(item.startDate, "yyyy.MM.dd") + " " + item.startTime;
        String endDate = DateUtil.formatDate(item.endDate, "yyyy.MM.dd") + " " + item.endTime;
        helper.setText(R.id.tv_checkout_time, "集市时间：" + startDate + " - " + endDate);

        // The listener is read at click time, so registering it after binding still works; with
        // none set, taps on the row or the button do nothing.
        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkOutClickListener != null) {
                    checkOutClickListener.onTicketClick(item);
                }
            }
        });
        // The check-out button is a separate click target inside the row, so tapping it calls
        // onCheckOut rather than onTicketClick.
        helper.getView(R.id.tv_checkout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkOutClickListener != null) {
                    checkOutClickListener.onCheckOut(item);
                }
            }
        });


    }


    private OnItemCheckOutClickListener checkOutClickListener;

    public interface OnItemCheckOutClickListener {
        void onCheckOut(ManagementTicketsResult.DataBean.ListBean item);

        void onTicketClick(ManagementTicketsResult.DataBean.ListBean item);
    }

    public void setCheckOutClickListener(OnItemCheckOutClickListener checkOutClickListener) {
        this.checkOutClickListener = checkOutClickListener;
    }
}
