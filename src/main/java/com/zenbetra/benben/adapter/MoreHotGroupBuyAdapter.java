/*
 * Shows hot group-buy deals in the adapter_mall_recommend_grid layout. convert casts each row to
 * MoreHotGroupBuyResult list entries and passes it to bindGroupBuy. bindGroupBuy sets a 320x320
 * thumbnail, the name, a begin-end time range and the two-decimal lowest price.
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

public class MoreHotGroupBuyAdapter extends BaseQuickAutoLayoutAdapter {

    public MoreHotGroupBuyAdapter() {
        super(R.layout.adapter_mall_recommend_grid);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        MoreHotGroupBuyResult.DataBean.ListBean item = (MoreHotGroupBuyResult.DataBean.ListBean) o;
        bindGroupBuy(baseViewHolder, item);
    }

    protected void bindGroupBuy(BaseViewHolder holder, MoreHotGroupBuyResult.DataBean.ListBean item) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_grid_image);

        String thumborUrl = StrUtil.buildThumborUrl(item.image, 320, 320);
        GlideUtil.loadBigImage(mContext, thumborUrl, imageView);

        holder.setText(R.id.tv_grid_name, item.name);

        String start = DateUtil.formatDate(item.beginTime, "MM.dd HH:mm");
        String end = DateUtil.formatDate(item.endTime, "MM.dd HH:mm");
        // Unlike the recommendation rows, the two MM.dd HH:mm ends here are joined with spaces
        // around the hyphen.
        holder.setText(R.id.tv_grid_prepare_time, start + " - " + end);

        TextView priceSymbolTV = (TextView) holder.getView(R.id.tv_grid_price_symbol);
        // The lowest price goes through formatTwoDecimals and is written to tv_grid_price_symbol.
        String price = StrUtil.formatTwoDecimals(item.lowestPrice);
        priceSymbolTV.setText(price);
    }
}
