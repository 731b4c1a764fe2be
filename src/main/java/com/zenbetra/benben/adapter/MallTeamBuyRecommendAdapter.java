/*
 * Fills the adapter_recommend row layout with group-buy recommendations for a horizontal-style
 * list. convert casts each row object to HotGroupBuyResult.DataBean and passes it to bindTeamBuy.
 * bindTeamBuy sets the edge spacers, the text, the begin-end time range, the two-decimal lowest
 * price and a 300x300 thumbnail.
 */
package com.zenbetra.benben.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.news.HotGroupBuyResult;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

public class MallTeamBuyRecommendAdapter extends BaseQuickAutoLayoutAdapter {

    public MallTeamBuyRecommendAdapter() {
        super(R.layout.adapter_recommend);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        HotGroupBuyResult.DataBean dataBean = (HotGroupBuyResult.DataBean) o;
        bindTeamBuy(baseViewHolder, dataBean);
    }

    protected void bindTeamBuy(BaseViewHolder helper, HotGroupBuyResult.DataBean item) {
        // The position is looked up with indexOf on the backing data, so it is the index of the
        // first equal element. It is used only to decide which edge spacers to show.
        int position = mData.indexOf(item);

        // setGone receives true only for the first row for v_first, and only for the last counted
        // row for v_last.
        helper.setGone(R.id.v_first, position == 0);
        helper.setGone(R.id.v_last, position == getItemCount() - 1);

        String name = item.businessContent;
        String url = StrUtil.buildThumborUrl(item.image,
                300, 300);

        TextView perpareTime = (TextView) helper.getView(R.id.tv_prepare_time);
        TextView businessContent = (TextView) helper.getView(R.id.tv_name);
        TextView price = (TextView) helper.getView(R.id.tv_grid_price_symbol);
        ImageView imageView = (ImageView) helper.getView(R.id.iv_image);

        // 内容
        businessContent.setText(name);
        // 时间
        String begin = DateUtil.formatDate(item.beginTime, "MM.dd HH:mm");
        String end = DateUtil.formatDate(item.endTime, "MM.dd HH:mm");
        // Both ends use the MM.dd HH:mm pattern and are joined by a bare hyphen with no spaces.
        perpareTime.setText(begin + "-" + end);
        // 设置最低价
        price.setText(StrUtil.formatTwoDecimals(item.lowestPrice));
        // 展示图
        GlideUtil.loadBigImage(mContext, url, imageView);
    }
}
