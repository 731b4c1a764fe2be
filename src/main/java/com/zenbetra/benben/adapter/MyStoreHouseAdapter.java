/*
 * Binds one storehouse group per row: its name, a count of all detail items, a nested CashAdapter
 * list of those items, a clean button and the clean state. Details are converted into
 * OrderDetailResult list beans. Lists of more than two items start collapsed to the first two,
 * with a checkbox to expand them. The checkbox's tag keeps the full list, so expanding can restore
 * every item after a collapse. Clean taps send the whole bean to the listener rather than a
 * position.
 */
package com.zenbetra.benben.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.order.OrderDetailResult;
import com.zenbetra.benben.network.model.resp.storehouse.CleanState;
import com.zenbetra.benben.network.model.resp.storehouse.StorehouselistResult;
import com.zenbetra.benben.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class MyStoreHouseAdapter extends BaseQuickAutoLayoutAdapter<StorehouselistResult.DataBean> {

    private OnCleanStoreClickListener listener;

    public MyStoreHouseAdapter() {
        super(R.layout.adapter_mystore_house);
    }

    @Override
    protected void convert(BaseViewHolder holder, StorehouselistResult.DataBean data) {
        bindStoreHouse(holder,data);
    }


    protected void bindStoreHouse(BaseViewHolder holder,
                              final StorehouselistResult.DataBean bean) {
        // Stays empty when storeHouseDetails is null or empty, which gives a count of 0 and an
        // empty nested list.
        List<OrderDetailResult.DataBean.ListBean> listBeans = new ArrayList<>();
        if (bean.storeHouseDetails != null && bean.storeHouseDetails.size() > 0) {
            for (StorehouselistResult.DataBean.StoreHouseDetailsBean storeHouseBean : bean.storeHouseDetails) {
                OrderDetailResult.DataBean.ListBean listBean = new OrderDetailResult.DataBean.ListBean(storeHouseBean);
                listBeans.add(listBean);
            }
        }

        RecyclerView recyclerView = holder.getView(R.id.clean_recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        // Each bind creates its own nested adapter, and the checkbox listener closes over this
        // instance. The listener therefore always edits the list shown in this bind.
        final CashAdapter adapter = new CashAdapter();

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        holder.setText(R.id.tv_name, bean.groupName);
        holder.setText(R.id.tv_num, listBeans.size()+"");
        final CheckBox checkBox = holder.getView(R.id.cb_more);
        // The tag holds the full list, separate from the nested adapter's data, so collapsing
        // never loses items for a later expand.
        checkBox.setTag(listBeans);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkBox.setText(isChecked ? "收起内容" : "展开更多");
                if (isChecked) {
                    List<OrderDetailResult.DataBean.ListBean> tag = (List<OrderDetailResult.DataBean.ListBean>) buttonView.getTag();
                    adapter.replaceData(tag);
                } else {
                    // Collapsing trims from index 2 until two items remain; for example, five
                    // items lose the last three.
                    if (adapter.getData().size() > 2) {
                        // collapse back to the first two items
                        while (2 < adapter.getData().size()) {
                            adapter.getData().remove(2);
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        holder.getView(R.id.tv_clean).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCleanClick(bean);
            }
        });


        // With three or more items, only the first two go in and the toggle shows. With two or
        // fewer, all items go in and the toggle is hidden.
        if (listBeans.size() > 2) {
            checkBox.setVisibility(View.VISIBLE);
            for (int i = 0; i < 2; i++) {
                adapter.getData().add(listBeans.get(i));
            }
            adapter.notifyDataSetChanged();
        } else {
            checkBox.setVisibility(View.GONE);
            adapter.replaceData(listBeans);
        }
        // Runs after the listener is attached. A recycled checkbox left checked therefore fires
        // the collapse branch and resets its label, while an unchecked box fires nothing.
        checkBox.setChecked(false);
        TextView tvDone = holder.getView(R.id.tv_done);
        TextView tvClean = holder.getView(R.id.tv_clean);
        // cleanState is compared with CleanState ordinals. CLEANING and CLEAN_DONE show their
        // description in place of the clean button, and any other value shows the button.
        if (bean.cleanState == CleanState.CLEANING.ordinal()) {
            tvClean.setVisibility(View.GONE);
            tvDone.setVisibility(View.VISIBLE);
            tvDone.setText(CleanState.CLEANING.getDesc());
        } else if (bean.cleanState == CleanState.CLEAN_DONE.ordinal()) {
            tvClean.setVisibility(View.GONE);
            tvDone.setVisibility(View.VISIBLE);
            tvDone.setText(CleanState.CLEAN_DONE.getDesc());
        }else{
            tvClean.setVisibility(View.VISIBLE);
            tvDone.setVisibility(View.GONE);
        }
        // Postage details show for any state past UNCLEAN, but the time and fee are filled only
        // when storehouseCleanRecordBTO is present.
        holder.setGone(R.id.ll_postage, bean.cleanState > CleanState.UNCLEAN.ordinal());
        if ( bean.cleanState>CleanState.UNCLEAN.ordinal()&&bean.storehouseCleanRecordBTO!=null ){
            holder.setText(R.id.tv_time, bean.storehouseCleanRecordBTO.cleanTime);
            holder.setText(R.id.tv_price,"支付邮费¥" +
                    StrUtil.formatTwoDecimals(bean.storehouseCleanRecordBTO.fee));
        }
    }

    public void setListener(OnCleanStoreClickListener listener) {
        this.listener = listener;
    }

    public interface OnCleanStoreClickListener {
        /**
         * Receives the bound bean itself, captured when the row was bound.
         */
        void onCleanClick(StorehouselistResult.DataBean joinedBean);

    }
}
