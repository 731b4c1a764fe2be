/*
 * Binds the commodity rows of one cart group: name, price, bonus-point multiple, check icon,
 * image, quantity stepper and an out-of-stock label. Check toggles change the bean in place.
 * Quantity changes, selection changes and image taps go out through
 * OnItemOnQuantityChangeListener, each passing this adapter so the receiver can update or remove
 * rows here. The stepper only reports a change; the stored quantity changes only when
 * updateQuantity is called.
 */
package com.zenbetra.benben.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.shoppingcar.MyShoppingCartResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.view.QuantityView;

public class ShopCarItemAdapter extends BaseQuickAutoLayoutAdapter<MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean> {

    /**
     * Set by the owning group adapter; every use is null-checked.
     */
    private OnItemOnQuantityChangeListener quantityChangeListener;

    @Override
    protected void convert(BaseViewHolder helper, MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean item) {
        convertCommodity(helper, item);
    }


    public void setQuantityChangeListener(OnItemOnQuantityChangeListener quantityChangeListener) {
        this.quantityChangeListener = quantityChangeListener;
    }

    public ShopCarItemAdapter() {
        super(R.layout.adapter_shop_car_cell);
    }


    protected void convertCommodity(BaseViewHolder helper, final MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean data) {
        ImageView photo = helper.getView(R.id.iv_photo);
        ImageView isCheck = helper.getView(R.id.iv_check);
        helper.setText(R.id.tv_name, data.groupBuyingCommodityName);
        helper.setText(R.id.tv_price, StrUtil.formatTwoDecimals(data.groupBuyingCommodityPrice));
        helper.setText(R.id.tv_point, "送" + data.returnPointProportion + "倍积分");
        isCheck.setImageResource(data.isCheck ? R.drawable.icon_photo_s : R.drawable.icon_photo_new_n);
        GlideUtil.loadBigImage(mContext, data.groupBuyingCommodityImage, photo);

        QuantityView quantityView = helper.getView(R.id.quantityView_default);
        quantityView.setQuantity(data.groupBuyingCommodityNum, false);
        // Replaced on every bind so each callback carries this row's bean; the limit callback is
        // ignored.
        quantityView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int oldNum, int newNum, boolean isOutOfStock) {
                if (quantityChangeListener != null) {
                    quantityChangeListener.onQuantityChanged(ShopCarItemAdapter.this, data, oldNum, newNum, isOutOfStock);
                }

            }

            @Override
            public void onLimitReached() {

            }
        });

        isCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag on the shared bean and rebinds all rows to redraw the icon before
                // telling the listener.
                data.isCheck = !data.isCheck;
                ShopCarItemAdapter.this.notifyDataSetChanged();
                if (quantityChangeListener != null) {
                    quantityChangeListener.onSelectionChanged();
                }
            }
        });

        helper.getView(R.id.iv_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quantityChangeListener != null) {
                    quantityChangeListener.onCommodityClick(ShopCarItemAdapter.this, data);
                }
            }
        });

        // Shown only for supply type 1 when the displayed quantity exceeds stock, for example
        // quantity 4 with stock 2; in every other case setGone hides the label.
        boolean outOfStock = data.groupBuyingCommoditySupplyType == 1
                && quantityView.getQuantity() > data.groupBuyingCommodityStock;
        helper.setGone(R.id.tv_noStock, outOfStock);
    }

    public interface OnItemOnQuantityChangeListener {
        void onQuantityChanged(ShopCarItemAdapter adapter, MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean data, int oldNum, int newNum, boolean isOutOfStock);

        void onSelectionChanged();

        void onCommodityClick(ShopCarItemAdapter adapter, MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean goods);
    }

    /**
     * Stores the new count on the bean, rebinds every row so the stepper and out-of-stock label
     * reflect it, then reports a selection change.
     */
    public void updateQuantity(MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean data, int newValue) {
        data.groupBuyingCommodityNum = newValue;
        notifyDataSetChanged();
        if (quantityChangeListener != null) {
            quantityChangeListener.onSelectionChanged();
        }
    }

    @Override
    public void remove(int position) {
        // A removed row leaves the selection, so the listener is told after the base removal.
        super.remove(position);
        if (quantityChangeListener != null) {
            quantityChangeListener.onSelectionChanged();
        }
    }
}
