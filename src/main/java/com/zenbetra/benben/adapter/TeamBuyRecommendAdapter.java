/*
 * Shows recommended team-buy groups as rows with a business name and an image; the image URL is
 * loaded as given, without the thumbnail resizing used by the other team-buy adapters.
 */
package com.zenbetra.benben.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.news.RecommendationGroupResult;
import com.zenbetra.benben.utils.GlideUtil;

public class TeamBuyRecommendAdapter extends BaseQuickAutoLayoutAdapter<RecommendationGroupResult.DataBean> {

    public TeamBuyRecommendAdapter() {
        super(R.layout.adapter_teambuy_recommend);
    }

    @Override
    protected void convert(BaseViewHolder holder, RecommendationGroupResult.DataBean item) {
        holder.setText(R.id.tv_team_name, item.businessName);
        ImageView imageView = holder.getView(R.id.iv_photo);
        GlideUtil.loadBigImage(mContext, item.image, imageView);
    }
}
