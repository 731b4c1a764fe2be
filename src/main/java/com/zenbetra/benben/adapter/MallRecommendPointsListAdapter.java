/*
 * Binds points-shop entries into a row that carries both a grid and a list variant, with gridMode
 * picking the shown container and the set of view ids that receive the data. Each entry is either
 * a physical item with a picture or a coupon, whose type and spending threshold are shown as text
 * in place of the picture. toggleGridMode flips the mode and notifies the callback without
 * rebinding, leaving the refresh to the owner.
 */
package com.zenbetra.benben.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.point.PointConversionCoreResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

public class MallRecommendPointsListAdapter extends BaseQuickAutoLayoutAdapter {

    private boolean gridMode = true;
    private OnMallRecommendCallback callback;

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindItem(holder, (PointConversionCoreResult.DataBean.ListBean) o);
    }

    public MallRecommendPointsListAdapter() {
        super(R.layout.adapter_mall_recommend_points);
    }

    public boolean isGridMode() { return gridMode; }
    public void setCallback(OnMallRecommendCallback callback) { this.callback = callback; }

    protected void bindItem(BaseViewHolder holder, PointConversionCoreResult.DataBean.ListBean item) {
        // setGone makes the view visible when the flag is true, so only the container matching the
        // current mode is displayed.
        holder.setGone(R.id.ll_item_grid, gridMode);
        holder.setGone(R.id.ll_item_list, !gridMode);

        // views
        LinearLayout coupon_type_ll = holder.getView(gridMode ? R.id.ll_grid_coupon_type : R.id.ll_list_coupon_type);
        ImageView commodity_iv = holder.getView(gridMode ? R.id.iv_grid_image : R.id.iv_list_image);
        TextView name_tv = holder.getView(gridMode ? R.id.tv_grid_name : R.id.tv_list_name);
        TextView points_tv = holder.getView(gridMode ? R.id.tv_grid_points : R.id.tv_list_points);
        TextView stock_tv = holder.getView(gridMode ? R.id.tv_grid_stock : R.id.tv_list_stock);
        TextView coupon_content_tv = holder.getView(gridMode ? R.id.tv_grid_coupon_content : R.id.tv_list_coupon_content);
        TextView coupon_type_tv = holder.getView(gridMode ? R.id.tv_grid_coupon_type : R.id.tv_list_coupon_type);
        coupon_type_ll.setVisibility(View.VISIBLE);
        commodity_iv.setVisibility(View.GONE);
        // data
        String name = item.pointCommodityName;
        String imageUrl = StrUtil.buildThumborUrl(item.pointCommodityImage, 320, 320);
        // pointCommodityType 1 is a physical item. Any other value is treated as a coupon, which
        // hides the picture and shows the coupon block instead.
        boolean isCommodity = item.pointCommodityType == 1;
        commodity_iv.setVisibility(isCommodity ? View.VISIBLE : View.GONE);
        coupon_type_ll.setVisibility(isCommodity ? View.GONE : View.VISIBLE);
        name_tv.setText(name);
        points_tv.setText(item.pointCommodityPrice + "积分");
        stock_tv.setText("库存" + item.pointCommodityStock + "件");
        // Coupon type 1 is labelled a full-reduction coupon and 2 a discount coupon; every other
        // value falls back to the free-shipping label.
        coupon_type_tv.setText(item.pointCouponType == 1?"满减券":item.pointCouponType == 2?"折扣券":"免邮券");
        String money = StrUtil.toPlainString2(item.pointCouponLimitMoney);
        // Only type 1 uses the "spend X, get money off" wording, and all other types read "usable
        // from X". For a limit whose plain string is 100, type 1 gives 满100元立减 and type 2 gives
        // 满100元可用.
        String coupon_content = item.pointCouponType == 1?"满" + money +"元立减":"满" + money +"元可用";
        coupon_content_tv.setText(coupon_content);
        // Loads the thumbnail whether or not the picture is visible for this entry.
        GlideUtil.loadBigImage(mContext, imageUrl, commodity_iv);
    }

    public void toggleGridMode() {
        gridMode = !gridMode;
        if (null != callback) callback.onLayoutChanged();
    }

    public interface OnMallRecommendCallback {
        void onLayoutChanged();
    }
	
}
