/*
 * Lists tickets for check-out confirmation, each with a check box that mirrors the item's own
 * `isChecked` flag. Toggling a box writes the flag back into the data item and redraws the list.
 * `getCheckedTickets` later collects the flagged items from `mData`.
 */
package com.zenbetra.benben.adapter;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.ticket.ValidationTicketViewResult;
import com.zenbetra.benben.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认签出门票选择Adapter
 */

public class ConfrimCheckOutTicketAdapter extends BaseQuickAutoLayoutAdapter<ValidationTicketViewResult.DataBean>{

    /**
     * 选中的checkTickets
     */
    private List<ValidationTicketViewResult.DataBean> checkedTickets;

    public ConfrimCheckOutTicketAdapter() {
        super(R.layout.adapter_confirm_checkout);
        checkedTickets = new ArrayList<>();
    }

    @Override
    protected void convert(BaseViewHolder helper, ValidationTicketViewResult.DataBean o) {
        bindTicket(helper, (ValidationTicketViewResult.DataBean) o);
    }

    /**
     * Rebuilds the same list instance on every call, so a list returned earlier changes when this
     * is called again.
     */
    public List<ValidationTicketViewResult.DataBean> getCheckedTickets(){
        checkedTickets.clear();
        for (ValidationTicketViewResult.DataBean dataBean :mData){
            if (dataBean.isChecked){
                checkedTickets.add(dataBean);
            }
        }
        return checkedTickets;
    }

    protected void bindTicket(BaseViewHolder helper, final ValidationTicketViewResult.DataBean data){
        helper.setText(R.id.tv_name, data.marketName);
        helper.setText(R.id.tv_ticket_type,"门票类型："+data.skuName);
        // Each date is formatted as `yyyy.MM.dd` and joined with its raw time string, giving
        // "start date start time - end date end time".
        String startTime = DateUtil.formatDate(data.startDate,"yyyy.MM.dd")+" "+ data.startTime+" - "+DateUtil.formatDate(data.endDate,"yyyy.MM.dd")+" "+data.endTime;
        helper.setText(R.id.tv_ticket_time,"集市时间："+startTime);
        CheckBox cb_check = helper.getView(R.id.cb_check);

        // The old listener is detached first, because a recycled view still holds the previous
        // row's listener, and `setChecked` would otherwise write this row's state into that other
        // item.
        cb_check.setOnCheckedChangeListener(null);
        cb_check.setChecked(data.isChecked);
        cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                data.isChecked = isChecked;
                // Redraws every row, not just this one.
                notifyDataSetChanged();
            }
        });
    }
}
