/*
 * Lists the goods of one hot group buy from the details response. Each row shows a 320x320
 * thumbnail, the name and a per-piece price. A tap on the image is passed with its item to an
 * optional OnImageItemClick listener.
 */
package com.zenbetra.benben.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.group.MoreHotGroupBuyDetailsResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

public class MoreHotGroupBuyDetailsAdapter extends BaseQuickAutoLayoutAdapter {
    public MoreHotGroupBuyDetailsAdapter() {
        super(R.layout.adapter_hot_group_buy_details);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        MoreHotGroupBuyDetailsResult.DataBean.CommodityListBean item = (MoreHotGroupBuyDetailsResult.DataBean.CommodityListBean) o;
        bindDetails(baseViewHolder, item);
    }

    protected void bindDetails(BaseViewHolder holder, final MoreHotGroupBuyDetailsResult.DataBean.CommodityListBean item) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_image);
        String thumborUrl = StrUtil.buildThumborUrl(item.image, 320, 320);
        GlideUtil.loadBigImage(mContext, thumborUrl, imageView);
        // The listener is replaced on each bind and captures this row's item. A tap does nothing
        // while no listener is set.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onImageClick(item);
                }
            }
        });
        holder.setText(R.id.tv_name, item.name);
        // The price is inserted as is, without two-decimal formatting: a price of 12.5 shows as "¥
        // 12.5/件".
        holder.setText(R.id.tv_price, "¥ " + item.price + "/件");
    }

    /**
     * Optional and set through setListener, it receives image taps only.
     */
    private OnImageItemClick listener;

    public void setListener(OnImageItemClick listener) {
        this.listener = listener;
    }

    /**
     * Callback carrying the commodity whose image was tapped.
     */
    public interface OnImageItemClick {
        void onImageClick(MoreHotGroupBuyDetailsResult.DataBean.CommodityListBean item);

    }
}
