/*
 * Binds brand images, loading each as a 154 by 154 thumbnail and showing the edge spacer views
 * only on the first and last rows.
 */
package com.zenbetra.benben.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.news.BrandEncyclopediaResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

public class MallBrandAdapter extends BaseQuickAutoLayoutAdapter {

    public MallBrandAdapter() {
        super(R.layout.adapter_mall_brand);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindBrand(helper, (BrandEncyclopediaResult.DataBean) item);
    }

    protected void bindBrand(BaseViewHolder helper, BrandEncyclopediaResult.DataBean item) {
        // The position comes from indexOf; with five items and getItemCount() returning 5, row 0
        // shows v_first and row 4 shows v_last.
        int positon = mData.indexOf(item);
        helper.setGone(R.id.v_first, positon == 0);
        helper.setGone(R.id.v_last, positon == getItemCount() - 1);

        ImageView iv_brand = (ImageView) helper.getView(R.id.iv_brand);
        String url = StrUtil.buildThumborUrl(item.image, 154, 154);
        GlideUtil.loadBigImage(mContext, url, iv_brand);
    }
}
