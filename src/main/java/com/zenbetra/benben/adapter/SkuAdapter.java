/*
 * Shows product variants as tappable labels and keeps a single one selected. A tap, or new data
 * with at least one item, goes through selectSku, which clears every flag, marks the chosen item,
 * remembers it, redraws the rows and tells OnCheckItemListener.
 */
package com.zenbetra.benben.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.mall.GoodsSkuResult;

import java.util.List;

public class SkuAdapter extends BaseQuickAutoLayoutAdapter<GoodsSkuResult.DataBean> {

    private OnCheckItemListener checkItemListener;
    /**
     * Null until selectSku runs, and cleared again whenever new data arrives.
     */
    private GoodsSkuResult.DataBean checkedSku;

    @Override
    protected void convert(BaseViewHolder helper, GoodsSkuResult.DataBean item) {
        convertSku(helper, item);
    }

    public GoodsSkuResult.DataBean getCheckedSku() {
        // When nothing has been chosen, the first item is returned as the default.
        if (checkedSku == null) {
            return getItem(0);
        }
        return checkedSku;
    }

    public SkuAdapter() {
        super(R.layout.adapter_sku);
    }

    public void setCheckItemListener(OnCheckItemListener checkItemListener) {
        this.checkItemListener = checkItemListener;
    }


    protected void convertSku(BaseViewHolder helper, final GoodsSkuResult.DataBean data) {
        // A selected variant gets the 4d7060 background with white text, and the others get the
        // f4f4f4 background with dark grey text.
        int checked = data.isChecked ? R.drawable.bg_box_25_4d7060 : R.drawable.bg_box_25_f4f4f4;
        int color = data.isChecked ? Color.WHITE : Color.parseColor("#333333");
        TextView tvName = helper.getView(R.id.tv_name);
        tvName.setText(data.goodsAttribute);
        tvName.setBackgroundResource(checked);
        tvName.setTextColor(color);
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectSku(data);
            }
        });
    }


    private void selectSku(final GoodsSkuResult.DataBean data) {
        for (GoodsSkuResult.DataBean item : mData) {
            item.isChecked = false;
        }
        data.isChecked = true;
        checkedSku = data;
        notifyDataSetChanged();

        if (checkItemListener != null) {
            checkItemListener.onSkuChecked(data);
        }
    }

    public interface OnCheckItemListener {
        void onSkuChecked(GoodsSkuResult.DataBean skuItem);
    }

    @Override
    public void setNewData(@Nullable List<GoodsSkuResult.DataBean> data) {
        // Cleared before the base adapter takes the data. The first item, if there is one, is then
        // selected, which also fires the listener; with empty data nothing is selected.
        checkedSku = null;
        super.setNewData(data);
        if (mData.size() > 0) {
            selectSku(mData.get(0));
        }

    }
}
