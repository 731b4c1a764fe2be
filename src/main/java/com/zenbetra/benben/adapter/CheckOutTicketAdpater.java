/*
 * Shows verified electronic tickets, one row each with the holder's mobile number, the electronic
 * code, the ticket's SKU name and the verification time formatted as "yyyy.MM.dd HH:mm". Rows are
 * display-only: no click listeners are attached.
 */
package com.zenbetra.benben.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.ticket.ValidetionTicketListResult;
import com.zenbetra.benben.utils.DateUtil;

/**
 * 集市管理电子码验票
 */

public class CheckOutTicketAdpater extends BaseQuickAutoLayoutAdapter<ValidetionTicketListResult.DataBean.ListBean> {

    public CheckOutTicketAdpater() {
        super(R.layout.adapter_checkout_ticket);
    }

    @Override
    protected void convert(BaseViewHolder helper, ValidetionTicketListResult.DataBean.ListBean item) {
        bindTicket(helper, item);
    }

    protected void bindTicket(final BaseViewHolder helper, final ValidetionTicketListResult.DataBean.ListBean item) {
        helper.setText(R.id.tv_mobile,item.mobile);
        // The code is shown after the fixed "电子码：" label, so a code of 1234 reads "电子码：1234".
        helper.setText(R.id.tv_electronic_code,"电子码："+item.code);

        helper.setText(R.id.tv_ticket_type,item.skuName);

        String time = DateUtil.formatDate(item.verifyTime, "yyyy.MM.dd HH:mm") ;
        helper.setText(R.id.tv_ticket_time, "验证时间：" + time);
    }
}
