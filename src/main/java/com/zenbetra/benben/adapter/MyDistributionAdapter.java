/*
 * Binds each address entry's group, courier name and tracking number into one fixed row layout;
 * rows only display data and handle no clicks.
 */
package com.zenbetra.benben.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.user.CleanAddressListResult;

public class MyDistributionAdapter extends BaseQuickAutoLayoutAdapter<CleanAddressListResult.DataBean> {

    public MyDistributionAdapter() {
        super(R.layout.adapter_mydistribution);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CleanAddressListResult.DataBean dataBean) {
        // Values go to setText as received, with no formatting.
        baseViewHolder.setText(R.id.tv_group_name,dataBean.group);
        baseViewHolder.setText(R.id.tv_distibution_name,dataBean.expressName);
        baseViewHolder.setText(R.id.tv_distibution_number,dataBean.trackingNo);
    }
}
