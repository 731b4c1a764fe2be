/*
 * Lists the goods of an order, priced either in currency or, in points mode, in points. For
 * sub-package goods it can show a radio group of mark options whose selected label is written back
 * into the item's describe field, so the list data itself records the user's choice. Delivery
 * state text and color come from GroupBuyGoodsDeliveryState, and taps on a product image go to an
 * optional image listener. Both setters only change flags read during binding, so changes take
 * effect when rows are next bound.
 */
package com.zenbetra.benben.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.group.GroupBuyingGoodsType;
import com.zenbetra.benben.network.model.resp.order.GroupBuyGoodsDeliveryState;
import com.zenbetra.benben.network.model.resp.order.OrderDetailResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 兑换商品
 */

public class CashAdapter extends BaseQuickAutoLayoutAdapter<OrderDetailResult.DataBean.ListBean> {
    private boolean showMarkOptions;
    /**
     * Maps each mark radio button id to the label stored in describe; the labels are distinct, so
     * at most one button matches an item.
     */
    private Map<Integer, String> markLabels = new HashMap<>();

    public boolean pointsMode;

    public void setShowMarkOptions(boolean showMarkOptions) {
        this.showMarkOptions = showMarkOptions;
    }

    public void setPointsMode(boolean pointsMode) {
        this.pointsMode = pointsMode;
    }

    public CashAdapter() {
        super(R.layout.adapter_cash_goods);
        markLabels.put(R.id.rb_mark_1, "标");
        markLabels.put(R.id.rb_mark_2, "轴");
        markLabels.put(R.id.rb_mark_3, "标/轴");
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailResult.DataBean.ListBean item) {

        bindGoods(helper, item);
    }

    protected void bindGoods(final BaseViewHolder helper, final OrderDetailResult.DataBean.ListBean item) {
        ImageView iv_photo = helper.getView(R.id.iv_photo);
        String imageUrl= StrUtil.buildThumborUrl(item.commodityImg,120,120);
        GlideUtil.loadBigImage(mContext, imageUrl, iv_photo
        );

        // Sub-package goods are counted in "m" outside points mode; everything else, including
        // sub-packages in points mode, uses "件".
        String name = GroupBuyingGoodsType.SUB_PACKAGE.name().equals(item.commodityType) && !pointsMode ? "m" : "件";
        String price = pointsMode ? (StrUtil.toPlainString2(item.commodityPrice) + "积分") : ("¥" + StrUtil.formatTwoDecimals(item.commodityPrice));

        helper.setText(R.id.tv_content, item.commodityName);
        helper.setText(R.id.tv_number, "x" + item.buyNum + name);

        // The price view is shown only when commodityAmount is above zero, while its text comes
        // from commodityPrice.
        helper.setGone(R.id.tv_price,item.commodityAmount>0);
        helper.setText(R.id.tv_price, price);

        GroupBuyGoodsDeliveryState deliveryState = GroupBuyGoodsDeliveryState.getGroupBuyGoodsDeliveryState(item.deliveryState);
        int deliveryStateColor = GroupBuyGoodsDeliveryState.getGroupBuyGoodsDeliveryStateColor(item.deliveryState);

        // Hidden for goods in the UN_ENTER_STOREHOME state and shown for every other state.
        helper.setGone(R.id.tv_deliveryState, !GroupBuyGoodsDeliveryState.UN_ENTER_STOREHOME.equals(deliveryState));
        helper.setText(R.id.tv_deliveryState, deliveryState.getDeliveryStateValue());
        helper.setTextColor(R.id.tv_deliveryState, mContext.getResources().getColor(deliveryStateColor));


        RadioGroup rg_market_goods = helper.getView(R.id.rg_market_goods);
        rg_market_goods.setVisibility(!showMarkOptions||!GroupBuyingGoodsType.SUB_PACKAGE.name().equals(item.commodityType) ? View.GONE : View.VISIBLE);
        // The listener is removed before clearing and restoring the check, since clearCheck would
        // otherwise report id -1 and overwrite item.describe with null when a row is rebound.
        rg_market_goods.setOnCheckedChangeListener(null);
        rg_market_goods.clearCheck();
        for (Map.Entry<Integer, String> entry : markLabels.entrySet()) {
            if (entry.getValue().equals(item.describe)) {
                rg_market_goods.check(entry.getKey());
            }
        }
        // Attached only after the saved label is restored, so this listener sees only the user's
        // own changes.
        rg_market_goods.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                item.describe = markLabels.get(checkedId);
            }
        });



        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imageClickListener != null) {
                    imageClickListener.onImageClick(item);
                }
            }
        });
    }


    private OnImageClickListener imageClickListener;

    public interface OnImageClickListener {
        void onImageClick(OrderDetailResult.DataBean.ListBean goods);
    }

    public void setImageClickListener(OnImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

}
