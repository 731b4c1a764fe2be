/*
 * Renders brand search results into the same adapter_brand row used by the brand list, showing
 * each result's feature text, name and logo. Unlike the brand list, the logo URL is loaded as
 * given, without requesting a resized thumbnail, and rows attach no click handling of their own.
 */
package com.zenbetra.benben.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.search.SearchBrandResult;
import com.zenbetra.benben.utils.GlideUtil;

/**
 * 品牌搜索
 */

public class BrandSearchAdapter extends BaseQuickAutoLayoutAdapter<SearchBrandResult.DataBeanX.DataBean> {

    public BrandSearchAdapter() {
        super(R.layout.adapter_brand);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchBrandResult.DataBeanX.DataBean item) {
        bindBrand(helper, item);
    }

    protected void bindBrand(final BaseViewHolder helper, final SearchBrandResult.DataBeanX.DataBean item) {
        helper.setText(R.id.tv_content, item.feature);
        helper.setText(R.id.tv_name, item.name);
        ImageView imgProfile = helper.getView(R.id.profile_image);

        GlideUtil.loadBigImage(mContext, item.logo, imgProfile);
    }


}
