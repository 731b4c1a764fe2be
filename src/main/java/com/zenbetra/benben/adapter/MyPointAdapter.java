/*
 * Shows point history grouped by month, and each row holds a nested list of that month's entries.
 * addMonths merges incoming pages into the existing data by month key, so a month split across
 * pages stays one row. bindMonth builds a fresh MyPointItemAdapter for the nested list on each
 * bind.
 */
package com.zenbetra.benben.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.point.MyPointResult;

import java.util.List;

public class MyPointAdapter extends BaseQuickAutoLayoutAdapter<MyPointResult.DataBean.UserPointDataBean.MyPointFlowMonthListBean> {

    public MyPointAdapter() {
        super(R.layout.adapter_point_section);
    }

    @Override
    protected void convert(BaseViewHolder holder, MyPointResult.DataBean.UserPointDataBean.MyPointFlowMonthListBean data) {
        bindMonth(holder,data);
    }

    /**
     * Merges by myPointFlowMonth. If the list has month A with 3 entries and the batch brings A
     * with 2 and B with 4, A ends with 5 entries and B is appended as a new row. A month repeated
     * within one batch merges into the row added earlier in the same call. A null list is ignored
     * despite the annotation.
     */
    public void addMonths(@NonNull List<MyPointResult.DataBean.UserPointDataBean.MyPointFlowMonthListBean> months) {
        if (null == months) return;

        for (MyPointResult.DataBean.UserPointDataBean.MyPointFlowMonthListBean month :
                months) {

            MyPointResult.DataBean.UserPointDataBean.MyPointFlowMonthListBean exist = null;

            for (MyPointResult.DataBean.UserPointDataBean.MyPointFlowMonthListBean mydata :
                    mData) {
                if (TextUtils.equals(mydata.myPointFlowMonth,month.myPointFlowMonth)){
                    exist=mydata;
                    break;
                }
            }
            if (exist!=null){
                exist.myPointFlowMonthDetailsList.addAll(month.myPointFlowMonthDetailsList);
            }else{
                mData.add(month);
            }
        }
        // Refreshes all rows, since a merge can change existing rows as well as add new ones.
        notifyDataSetChanged();
    }
    protected void bindMonth(BaseViewHolder holder,
                           MyPointResult.DataBean.UserPointDataBean.MyPointFlowMonthListBean data) {
        holder.setText(R.id.tv_month, data.myPointFlowMonth);
        holder.setText(R.id.tv_prize, data.myPointReward + "");
        // myPointUse is shown as its absolute value, so a negative total appears without a sign.
        holder.setText(R.id.tv_cost, Math.abs(data.myPointUse) + "");

        RecyclerView recyclerView = holder.getView(R.id.points_recycler_view);
        // A new child adapter and layout manager are created on each bind, so a recycled row never
        // keeps the previous month's entries.
        MyPointItemAdapter adapter = new MyPointItemAdapter();
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(data.myPointFlowMonthDetailsList);
    }
}
