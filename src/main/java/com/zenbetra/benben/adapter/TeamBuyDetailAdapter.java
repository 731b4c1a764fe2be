/*
 * Binds a mixed list with two row types. Type 1 rows show a group-buy entry with image, type label
 * and title. Type 2 rows show a commodity with price, unit, stock, type badge and a quantity
 * picker. Each TeamBuyDetail carries its payload in target, which is cast to the bean class that
 * matches its item type, so a mismatched pair throws ClassCastException. Commodity image taps and
 * quantity changes go to the optional OnImageItemClick listener.
 */
package com.zenbetra.benben.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.model.TeamBuyDetail;
import com.zenbetra.benben.network.model.resp.group.GetGroupBuyListResult;
import com.zenbetra.benben.network.model.resp.group.GroupBuyCommodityResult;
import com.zenbetra.benben.network.model.resp.group.GroupBuyingGoodsType;
import com.zenbetra.benben.network.model.resp.group.GroupBuyingType;
import com.zenbetra.benben.network.model.resp.group.SupplyType;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.view.QuantityView;

public class TeamBuyDetailAdapter extends BaseMultiItemAutoLayoutAdapter<TeamBuyDetail> {

    public interface OnImageItemClick {
        void onImageClick(GroupBuyCommodityResult.DataBean.ListBean item);

        void onQuantityChange(GroupBuyCommodityResult.DataBean.ListBean item, int quantity);
    }


    private OnImageItemClick imageClickListener;

    public void setImageClickListener(OnImageItemClick imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public TeamBuyDetailAdapter() {
        // These type numbers must match what TeamBuyDetail.getItemType returns; convert sends
        // every type other than 1 to bindCommodity.
        addItemType(1, R.layout.adapter_teambuy_detail);
        addItemType(2, R.layout.adapter_allowance_goods);
    }


    @Override
    protected void convert(BaseViewHolder holder, TeamBuyDetail item) {
        if (item.getItemType() == 1) {
            bindGroupBuy(holder, item);
        } else {
            bindCommodity(holder, item);
        }
    }

    private void bindGroupBuy(BaseViewHolder holder, TeamBuyDetail item) {
        // The target must hold a group-buy list bean for type 1 rows.
        GetGroupBuyListResult.DataBean.ListBean bean = (GetGroupBuyListResult.DataBean.ListBean) item.target;
        ImageView imageView = holder.getView(R.id.iv_photo);
        String imgUrl = StrUtil.buildThumborUrl(bean.image, 320, 320);
        GlideUtil.loadBigImage(mContext, imgUrl, imageView);
        holder.setText(R.id.tv_type, GroupBuyingType.getType(bean.groupBuyingType));
        holder.setText(R.id.tv_goods_desc, bean.title);
    }


    private void bindCommodity(BaseViewHolder holder, TeamBuyDetail item) {
        final GroupBuyCommodityResult.DataBean.ListBean bean = (GroupBuyCommodityResult.DataBean.ListBean) item.target;

        ImageView imageView = holder.getView(R.id.iv_photo);
        // Uses the first image, or null when the list is null or empty; either value is passed to
        // buildThumborUrl at 320x320.
        String imgUrl = StrUtil.buildThumborUrl(bean.imageList != null && bean.imageList.size() > 0 ? bean.imageList.get(0) : null, 320, 320);
        GlideUtil.loadBigImage(mContext, imgUrl, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (imageClickListener != null) {
                    imageClickListener.onImageClick(bean);
                }
            }
        });
        String unit = GroupBuyingGoodsType.SUB_PACKAGE.name().equals(bean.type) ? "m" : "件";
        holder.setText(R.id.tv_name, bean.name);
        holder.setText(R.id.tv_goods_price, StrUtil.formatTwoDecimals(bean.price));
        holder.setText(R.id.tv_goods_unit, "/" + unit);
        // The stock label and the sale-state icon are visible only for STOCK supply.
        holder.setGone(R.id.tv_max_store, SupplyType.STOCK.name().equals(bean.supplyType));
        // For example, stock 5 of a non-SUB_PACKAGE item reads "（库存5件）".
        holder.setText(R.id.tv_max_store, "（库存" + bean.stock + unit + "）");
        TextView typeView = holder.getView(R.id.tv_group_state);
        typeView.setText(GroupBuyingGoodsType.getType(bean.type));
        typeView.setBackgroundResource(GroupBuyingGoodsType.getBackground(bean.type));
        holder.setGone(R.id.iv_sale_state, SupplyType.STOCK.name().equals(bean.supplyType));
        QuantityView defaultView = holder.getView(R.id.quantityView_default);
        // STOCK supply caps the picker at the stock count; other supply types get
        // Integer.MAX_VALUE as an effectively unlimited cap.
        defaultView.setMaxQuantity(SupplyType.STOCK.name().equals(bean.supplyType) ? bean.stock : Integer.MAX_VALUE);
        // Every bind shows 0, so a reused row does not display the previous item's quantity;
        // chosen amounts are tracked by the listener's owner through onQuantityChange.
        defaultView.setQuantity(0, true);
        defaultView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener() {
            @Override
            public void onQuantityChanged(int oldQuantity, int newQuantity, boolean programmatically) {
                if (imageClickListener != null) {
                    // Reports the new absolute quantity, not the change, for the bean of this row.
                    imageClickListener.onQuantityChange(bean, newQuantity);
                }
            }

            @Override
            public void onLimitReached() {

            }
        });
    }
}
