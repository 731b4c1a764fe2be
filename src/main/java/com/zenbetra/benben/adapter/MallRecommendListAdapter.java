/*
 * Binds group-buy entries (HotGroupBuyResult.DataBean) into one row layout that holds both a grid
 * and a list variant. gridMode decides which container is shown and which view ids receive the
 * data, so text and images always land in the visible variant. toggleGridMode flips the flag and
 * notifies the callback but does not rebind any rows, so the owner has to refresh the list for the
 * change to show.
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

public class MallRecommendListAdapter extends BaseQuickAutoLayoutAdapter {

    /**
     * Starts true, so rows bind in grid form until toggleGridMode is first called.
     */
    private boolean gridMode = true;
    private OnMallRecommendCallback callback;

    @Override
    protected void convert(BaseViewHolder holder, Object o) {
        bindItem(holder, (HotGroupBuyResult.DataBean) o);
    }

    public MallRecommendListAdapter() {
        super(R.layout.adapter_mall_recommend);
    }

    public boolean isGridMode() { return gridMode; }
    public void setCallback(OnMallRecommendCallback callback) { this.callback = callback; }

    protected void bindItem(BaseViewHolder holder, HotGroupBuyResult.DataBean item) {
        // setGone shows the view when the flag is true and removes it otherwise, so exactly one of
        // the two containers is visible per row.
        holder.setGone(R.id.ll_item_grid, gridMode);
        holder.setGone(R.id.ll_item_list, !gridMode);

        String name = item.businessContent;
        String imageUrl = StrUtil.buildThumborUrl(item.image, 320, 320);
        // view
        TextView name_tv = holder.getView(gridMode ? R.id.tv_grid_name : R.id.tv_list_name);
        ImageView image_iv = holder.getView(gridMode ? R.id.iv_grid_image : R.id.iv_list_image);
        TextView prepare_tv = holder.getView(gridMode ? R.id.tv_grid_prepare_time : R.id.tv_list_prepare_time);
        TextView price_tv = holder.getView(gridMode ? R.id.tv_grid_price_symbol : R.id.tv_list_price_symbol);
        // data
        prepare_tv.setText(DateUtil.formatDate(item.beginTime, "MM.dd HH:mm") + " - " + DateUtil.formatDate(item.endTime, "MM.dd HH:mm"));
        price_tv.setText(StrUtil.formatTwoDecimals(item.lowestPrice));
        name_tv.setText(name);
        GlideUtil.loadBigImage(mContext, imageUrl, image_iv);
    }

    public void toggleGridMode() {
        gridMode = !gridMode;
        if (null != callback) callback.onLayoutChanged();
    }

    public interface OnMallRecommendCallback {
        void onLayoutChanged();
    }
	
}
