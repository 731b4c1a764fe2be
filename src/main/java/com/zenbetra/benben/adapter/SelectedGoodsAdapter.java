/*
 * Binds goods list items into adapter_selected_goods rows. Each row shows a 320x320 thumbnail, the
 * name, the minimum price to two decimals, an optional tag label, and the original minimum price
 * struck through with a ￥ prefix. A tap on the cart icon passes that row's goods item to the
 * listener set through setListener; with no listener, the tap is ignored.
 */
package com.zenbetra.benben.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.mall.GoodsListResult;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.GlideUtil;

public class SelectedGoodsAdapter extends BaseQuickAutoLayoutAdapter {

    public SelectedGoodsAdapter() {
        super(R.layout.adapter_selected_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a GoodsListResult ListBean, or this cast throws ClassCastException.
        bindGoods(helper, (GoodsListResult.DataBean.ListBean) item);
    }

    protected  void bindGoods(BaseViewHolder holder, final GoodsListResult.DataBean.ListBean bean){
        ImageView view = holder.getView(R.id.iv_photo);
        String imageUrl = StrUtil.buildThumborUrl(bean.goodsImg, 320, 320);
        GlideUtil.loadBigImage(mContext, imageUrl, view);
        holder.setText(R.id.tv_name, bean.goodsName);
        holder.setText(R.id.tv_goods_price, StrUtil.formatTwoDecimals(bean.goodsMinPrice));
        holder.setText(R.id.tv_label, bean.goodTags);
        // The label is hidden when goodTags is null or empty.
        holder.setGone(R.id.tv_label, !TextUtils.isEmpty(bean.goodTags));
        TextView view1 = holder.getView(R.id.tv_origin_min);
        // original price is shown struck through
        view1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Only the original price gets the ￥ prefix; the current price in tv_goods_price is
        // formatted without one.
        view1.setText("￥" + StrUtil.formatTwoDecimals(bean.originalMinPrice));

        holder.getView(R.id.iv_shop_car).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onShopCarClick(bean);
                }
            }
        });
    }

    /**
     * Shared by every row and read at tap time; null means cart taps do nothing.
     */
    private ShopCarClickListener listener;

    public void setListener(ShopCarClickListener listener) {
        this.listener = listener;
    }

    public interface ShopCarClickListener {
        void onShopCarClick(GoodsListResult.DataBean.ListBean bean);
    }
}
