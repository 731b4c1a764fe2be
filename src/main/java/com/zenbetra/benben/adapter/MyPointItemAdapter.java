/*
 * Binds a single point entry inside a month row: its formatted time, its source text and its
 * amount, with the amount badge styled by sign.
 */
package com.zenbetra.benben.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.point.MyPointResult;
import com.zenbetra.benben.utils.DateUtil;

public class MyPointItemAdapter extends BaseQuickAutoLayoutAdapter<MyPointResult.DataBean.UserPointDataBean.MyPointFlowMonthListBean.MyPointFlowMonthDetailsListBean> {

    public MyPointItemAdapter() {
        super(R.layout.adapter_my_point);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyPointResult.DataBean.UserPointDataBean.MyPointFlowMonthListBean.MyPointFlowMonthDetailsListBean data) {
        bindDetail(holder,data);
    }


    protected void bindDetail(BaseViewHolder holder,
                            MyPointResult.DataBean.UserPointDataBean.MyPointFlowMonthListBean.MyPointFlowMonthDetailsListBean data) {
        // Shows the bottom view on every entry except the last. indexOf scans the list, so each
        // bind costs time linear in the month's entry count.
        holder.setGone(R.id.v_bottom, mData.indexOf(data) != mData.size() - 1);
        holder.setText(R.id.tv_time, DateUtil.formatDate(data.createTime, "yyyy.MM.dd HH:mm:ss"));
        holder.setText(R.id.tv_get_from, data.names);
        // Only positive amounts get the add background and white text. Zero and negative amounts
        // use the minus background and color_afb5b4.
        holder.setBackgroundRes(R.id.tv_point, data.flowMoney > 0 ? R.drawable.bg_points_add : R.drawable.bg_points_minus);
        holder.setText(R.id.tv_point, data.flowMoney + "");
        holder.setTextColor(R.id.tv_point, mContext.getResources().getColor(data.flowMoney > 0 ? R.color.color_white : R.color.color_afb5b4));
    }
}
