/*
 * Binds one brand per row, showing only its image loaded as a 154x154 thumbnail into iv_photo,
 * with no text or click handling.
 */
package com.zenbetra.benben.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.news.BrandEncyclopediaResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

public class HomeBrandAdapter extends BaseQuickAutoLayoutAdapter{

	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		// The cast assumes every data item is a BrandEncyclopediaResult DataBean; any other type
		// fails with ClassCastException.
		bindBrandItem(helper, (BrandEncyclopediaResult.DataBean)item);
	}

	public HomeBrandAdapter(){
		super(R.layout.adapter_home_brand);
	}

	protected void bindBrandItem(BaseViewHolder helper, BrandEncyclopediaResult.DataBean item){
		ImageView photo = helper.getView(R.id.iv_photo);
		String url = StrUtil.buildThumborUrl(item.image, 154, 154);
		GlideUtil.loadBigImage(mContext, url, photo);
	}
}
