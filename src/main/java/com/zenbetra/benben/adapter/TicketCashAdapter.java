/*
 * Binds ticket cash rows with name, ticket type, time and count, where number 2 shows as "x2张";
 * all other fields are shown as stored.
 */
package com.zenbetra.benben.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.model.TicketCash;

public class TicketCashAdapter extends BaseQuickAutoLayoutAdapter<TicketCash> {

    public TicketCashAdapter() {
        super(R.layout.adapter_ticket_cash);
    }

    @Override
    protected void convert(BaseViewHolder holder, TicketCash item) {
        holder.setText(R.id.tv_name, item.name);
        holder.setText(R.id.tv_ticket_type, item.ticketType);
        holder.setText(R.id.tv_ticket_number, "x" + item.number + "张");
        holder.setText(R.id.tv_ticket_time, item.time);
    }
}
