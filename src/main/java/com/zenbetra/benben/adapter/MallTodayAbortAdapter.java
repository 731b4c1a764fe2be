/*
 * Fills the same adapter_recommend row layout as the group-buy recommendation list, with one
 * difference: it hides the time line and passes false to setGone for the label. convert casts each
 * row to HotGroupBuyResult.DataBean and passes it to bindTodayAbort. bindTodayAbort sets the edge
 * spacers, the name, a 300x300 thumbnail and the two-decimal lowest price.
 */
package com.zenbetra.benben.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.news.HotGroupBuyResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

public class MallTodayAbortAdapter extends BaseQuickAutoLayoutAdapter {
    public MallTodayAbortAdapter() {
        super(R.layout.adapter_recommend);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        HotGroupBuyResult.DataBean item = (HotGroupBuyResult.DataBean) o;
        bindTodayAbort(baseViewHolder, item);
    }

    protected void bindTodayAbort(BaseViewHolder helper, HotGroupBuyResult.DataBean item) {
        // The index comes from indexOf on mData and decides the edge spacers: only the first row
        // passes true for v_first, and only the last counted row passes true for v_last.
        int position = mData.indexOf(item);

        helper.setGone(R.id.v_first, position == 0);
        helper.setGone(R.id.v_last, position == getItemCount() - 1);

        String name = item.businessContent;
        String url = StrUtil.buildThumborUrl(item.image, 300, 300);


        // The label view is passed false on every bind, so recycled rows never carry a label over.
        helper.setGone(R.id.tv_label, false);
        TextView businessContent = (TextView) helper.getView(R.id.tv_name);
        TextView perpareTime = (TextView) helper.getView(R.id.tv_prepare_time);
        ImageView imageView = (ImageView) helper.getView(R.id.iv_image);
        TextView price = (TextView) helper.getView(R.id.tv_grid_price_symbol);

        // 内容
        businessContent.setText(name);
        // 时间
        perpareTime.setVisibility(View.GONE);
        // 展示图
        GlideUtil.loadBigImage(mContext, url, imageView);
        // 最低价
        price.setText(StrUtil.formatTwoDecimals(item.lowestPrice));
    }
}
