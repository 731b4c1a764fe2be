/*
 * Binds one group-buy commodity row: photo, name, price with unit, stock or sold count, type badge
 * and quantity picker. User actions on the row are reported to one registered listener. convert
 * casts each item to the commodity list bean and hands it to bindGoods. Each click handler
 * captures the goods bound at that moment, so callbacks carry the row's current goods. The
 * listener field is read at click time, so setListener works before or after binding; while it is
 * null, clicks and quantity changes are dropped.
 */
package com.zenbetra.benben.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.group.GroupBuyCommodityResult;
import com.zenbetra.benben.network.model.resp.group.GroupBuyingGoodsType;
import com.zenbetra.benben.network.model.resp.group.SupplyType;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.view.QuantityView;

public class GoodsAdpater extends BaseQuickAutoLayoutAdapter {

    public GoodsAdpater() {
        super(R.layout.adapter_goods);
    }

    /**
     * Single receiver for photo, stock-label and quantity events from every row.
     */
    private OnGoodsActionListener listener;

    public static interface OnGoodsActionListener {
        public void onQuantityChanged(final GroupBuyCommodityResult.DataBean.ListBean goods, int quantity);
        public void onStockClick(final GroupBuyCommodityResult.DataBean.ListBean goods);
        public void onPhotoClick(final GroupBuyCommodityResult.DataBean.ListBean goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The adapter is untyped, so any item that is not this list bean fails here with a
        // ClassCastException.
        GroupBuyCommodityResult.DataBean.ListBean goods = (GroupBuyCommodityResult.DataBean.ListBean) item;
        bindGoods(helper, goods);
    }

    protected void bindGoods( BaseViewHolder helper,final GroupBuyCommodityResult.DataBean.ListBean goods) {
        ImageView imageView = helper.getView(R.id.iv_photo);

        // Only the first image is shown; a null or empty image list passes a null url on to the
        // thumbnail builder.
        String url = (goods.imageList == null || goods.imageList.size() <= 0) ? null : goods.imageList.get(0);

        String imageUrl = StrUtil.buildThumborUrl(url,
                320, 320);
        GlideUtil.loadBigImage(mContext, imageUrl, imageView);


        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPhotoClick(goods);
                }
            }
        });

        String style;

        // The check compares against the enum constant's name, so a null or unknown goods.type
        // falls to the other unit. The chosen unit is reused in the price suffix and the stock
        // text, e.g. a SUB_PACKAGE item under STOCK supply with stock 12 shows "（库存12m）".
        if(GroupBuyingGoodsType.SUB_PACKAGE.name().equals(goods.type))
            style="m";
        else
            style="件";

        helper.setText(R.id.tv_name, goods.name);
        helper.setText(R.id.tv_goods_price, StrUtil.formatTwoDecimals(goods.price));
        helper.setText(R.id.tv_goods_unit, "/" + style);

        String stock;

        // STOCK supply shows remaining stock; any other supplyType, including null, shows
        // saleQuantity instead.
        if(SupplyType.STOCK.name().equals(goods.supplyType)){
            stock ="（库存" + goods.stock + style + "）";
        }else{
            stock= "（已售" + goods.saleQuantity + style + "）";
        }
        final TextView maxStoreView = helper.getView(R.id.tv_max_store);
        maxStoreView.setText(stock);

        maxStoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStockClick(goods);
                }
            }
        });

        // A disabled view gets no clicks, so onStockClick fires only for rows that show a sold
        // count, never for STOCK rows.
        maxStoreView.setEnabled(!SupplyType.STOCK.name().equals(goods.supplyType));

        TextView textView = helper.getView(R.id.tv_group_state);
        textView.setText(GroupBuyingGoodsType.getType(goods.type));

        textView.setBackgroundResource(GroupBuyingGoodsType.getBackground(goods.type));

        // Visibility of the sale-state icon is driven by the same STOCK check as the stock text.
        helper.setGone(R.id.iv_sale_state,SupplyType.STOCK.name().equals(goods.supplyType));

        QuantityView quantityView = (QuantityView) helper.getView(R.id.quantityView_default);

        // STOCK rows cannot pick more than the stock on hand; other rows are effectively
        // unbounded.
        quantityView.setMaxQuantity(SupplyType.STOCK.name().equals(goods.supplyType)?goods.stock:Integer.MAX_VALUE);
        // A recycled row starts at 0, not at the count chosen for the goods it showed before.
        quantityView.setQuantity(0, false);
        // The listener is replaced on each bind so a recycled view reports changes against its new
        // goods; the programChange flag is not consulted.
        quantityView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int oldQuantity, int newQuantity, boolean programChange) {
                if(listener!=null) {
                    listener.onQuantityChanged(goods, newQuantity);
                }
            }

            @Override
            public void onLimitReached() {

            }
        });


    }
    /**
     * May be called at any time; rows already bound pick up the new listener on their next click.
     */
    public void setListener(OnGoodsActionListener listener){
        this.listener = listener;
    }
}
