/*
 * Binds brand product rows. Each item is cast to a BrandCommodityResult list bean and shown as a
 * thumbnail of its image with its name below.
 */
package com.zenbetra.benben.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.group.BrandCommodityResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

public class ProductAdapter extends BaseQuickAutoLayoutAdapter {
    public ProductAdapter() {
        super(R.layout.adapter_brand_product);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        BrandCommodityResult.DataBean.ListBean t = (BrandCommodityResult.DataBean.ListBean) o;
        bindProduct(baseViewHolder, t);
    }

    protected void bindProduct(BaseViewHolder holder, BrandCommodityResult.DataBean.ListBean bean) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_photo);
        // Requests a 320x320 thumbnail URL built from the product's image field.
        String path = StrUtil.buildThumborUrl(bean.image, 320, 320);
        GlideUtil.loadBigImage(mContext, path, imageView);
        holder.setText(R.id.tv_desc, bean.name);
    }
}
