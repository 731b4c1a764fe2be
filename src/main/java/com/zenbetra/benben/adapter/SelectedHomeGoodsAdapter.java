/*
 * Binds home-page recommended goods (B2cRecommendResult.DataBean) into adapter_home_selected_goods
 * rows, with the same fields as the goods list adapter: a 320x320 image, the name, the price to
 * two decimals, an optional tag and a struck-through original price. These rows get no click
 * handlers here.
 */
package com.zenbetra.benben.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.news.B2cRecommendResult;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.GlideUtil;

public class SelectedHomeGoodsAdapter extends BaseQuickAutoLayoutAdapter {

    public SelectedHomeGoodsAdapter() {
        super(R.layout.adapter_home_selected_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a B2cRecommendResult DataBean, or this cast throws
        // ClassCastException.
        bindHomeGoods(helper, (B2cRecommendResult.DataBean) item);
    }

    protected  void bindHomeGoods(BaseViewHolder holder, final B2cRecommendResult.DataBean bean){
        ImageView view = holder.getView(R.id.iv_photo);
        String imageUrl = StrUtil.buildThumborUrl(bean.img, 320, 320);
        GlideUtil.loadBigImage(mContext, imageUrl, view);
        holder.setText(R.id.tv_name, bean.name);
        holder.setText(R.id.tv_goods_price, StrUtil.formatTwoDecimals(bean.price));
        holder.setText(R.id.tv_label, bean.tag);
        // The tag label is hidden when tag is null or empty.
        holder.setGone(R.id.tv_label, !TextUtils.isEmpty(bean.tag));
        // setFlags below replaces the paint's flags instead of adding to them, so only
        // strike-through and anti-aliasing stay set; rebinding a recycled row sets the same value
        // again.
        TextView view1 = holder.getView(R.id.tv_origin_min);
        // original price is shown struck through
        view1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        view1.setText("￥" + StrUtil.formatTwoDecimals(bean.originalPrice));
    }

}
