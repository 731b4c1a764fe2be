/*
 * Binds one step of a logistics timeline: the step time formatted as "MM-dd HH:mm", the step text,
 * and an icon and text color chosen by viewType.
 */
package com.zenbetra.benben.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.model.LogisticsDetail;
import com.zenbetra.benben.utils.DateUtil;

public class LogisticsDetailAdapter extends BaseQuickAutoLayoutAdapter {

    public LogisticsDetailAdapter() {
        super(R.layout.adapter_logistics_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindDetail(helper, (LogisticsDetail) item);
    }

    protected void bindDetail(BaseViewHolder helper, LogisticsDetail item) {
        helper.setText(R.id.tv_time, DateUtil.formatDate(item.time, "MM-dd HH:mm"));

        ImageView iconView = (ImageView) helper.getView(R.id.imageView);
        TextView tvDetail = (TextView) helper.getView(R.id.tv_detail);

        tvDetail.setText(item.text);

        // viewType 1 and 2 share the #333333 text color with the begin and middle icons; 4 uses
        // #476656 with the start icon, and every other value, such as 0 or 3, gets #476656 with
        // the finish icon.
        if (item.viewType == 1) {
            tvDetail.setTextColor(Color.parseColor("#333333"));
            iconView.setImageResource(R.drawable.begin);
        } else if (item.viewType == 2) {
            tvDetail.setTextColor(Color.parseColor("#333333"));
            iconView.setImageResource(R.drawable.middle);
        } else {
            if (item.viewType == 4) {
                tvDetail.setTextColor(Color.parseColor("#476656"));
                iconView.setImageResource(R.drawable.start);
            } else {
                tvDetail.setTextColor(Color.parseColor("#476656"));
                iconView.setImageResource(R.drawable.finish);
            }
        }
    }
}
