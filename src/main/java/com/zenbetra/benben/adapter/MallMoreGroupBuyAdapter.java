/*
 * Binds a group-buy card: the name, a 330 by 330 photo thumbnail, the begin-to-end time range and
 * the lowest price formatted to two decimals.
 */
package com.zenbetra.benben.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.group.MoreHotGroupBuyResult;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

public class MallMoreGroupBuyAdapter extends BaseQuickAutoLayoutAdapter {

    public MallMoreGroupBuyAdapter() {
        super(R.layout.adapter_mall_more_groupbuy);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindGroupBuy(helper, (MoreHotGroupBuyResult.DataBean.ListBean) item);
    }

    protected void bindGroupBuy(BaseViewHolder helper, MoreHotGroupBuyResult.DataBean.ListBean item) {
        String groupName = item.name;
        String image = StrUtil.buildThumborUrl(item.image, 330, 330);

        TextView tvName = (TextView) helper.getView(R.id.tv_name);
        TextView tvPrepareTime = (TextView) helper.getView(R.id.tv_prepare_time);
        ImageView ivPhoto = (ImageView) helper.getView(R.id.iv_photo);

        tvName.setText(groupName);
        // Each end is formatted as month.day hour:minute and the two are joined by a dash, so the
        // row shows one line with the start time on the left and the end time on the right.
        tvPrepareTime.setText(
                DateUtil.formatDate(item.beginTime, "MM.dd HH:mm") + "-" +
                        DateUtil.formatDate(item.endTime, "MM.dd HH:mm"));
        GlideUtil.loadBigImage(mContext, image, ivPhoto);

        TextView tv_grid_price_symbol = (TextView) helper.getView(R.id.tv_grid_price_symbol);
        // lowestPrice is formatted by StrUtil.formatTwoDecimals, and the result is placed in
        // tv_grid_price_symbol.
        tv_grid_price_symbol.setText(StrUtil.formatTwoDecimals(item.lowestPrice));
    }
}
