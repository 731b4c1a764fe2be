/*
 * Lists two kinds of prize record in one list, choosing each row's layout from the MyPrizeRecord
 * item type. Type 1 is a point record and type 2 is a repair-card record. bindRecord then casts
 * the record's target to the matching result bean, so a record's type and its target class must
 * agree or the cast fails.
 */
package com.zenbetra.benben.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.model.MyPrizeRecord;
import com.zenbetra.benben.network.model.resp.sign.AccountFlowRecordResult;
import com.zenbetra.benben.network.model.resp.sign.SupplementRecordResult;

public class MyPrizeRecordAdapter extends BaseMultiItemAutoLayoutAdapter<MyPrizeRecord> {
    public MyPrizeRecordAdapter() {
        super();
        addItemType(1, R.layout.adapter_myprize_points);
        addItemType(2, R.layout.adapter_myprize_repaircard);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyPrizeRecord data) {
        bindRecord(holder,data);
    }


    protected void bindRecord(BaseViewHolder holder,
                              MyPrizeRecord data) {
        // Any type other than 1 is bound as a repair card.
        if (data.getItemType() == 1) {
            bindPointsRecord(holder, data);
        } else {
            bindRepairCardRecord(holder, data);
        }
    }


    private void bindPointsRecord(BaseViewHolder holder,
                                  MyPrizeRecord data) {
        AccountFlowRecordResult.DataBean.ListBean target = (AccountFlowRecordResult.DataBean.ListBean) data.target;
        holder.setText(R.id.tv_desc, target.createTime + "，" + target.names);
    }

    private void bindRepairCardRecord(BaseViewHolder holder,
                                      MyPrizeRecord data){
        SupplementRecordResult.DataBean.ListBean target = (SupplementRecordResult.DataBean.ListBean) data.target;
        holder.setText(R.id.tv_desc, target.createTime + ",分享活动获得");
        // setVisible hides with INVISIBLE, so the icon keeps its space. A useStatus of 0 or below
        // hides it, 1 shows the used image, and any higher value shows the invalid image.
        holder.setVisible(R.id.iv_used, target.useStatus > 0);
        holder.setImageResource(R.id.iv_used, target.useStatus == 1 ? R.drawable.img_used : R.drawable.img_invalid);
    }
}
