/*
 * Binds one market entry per row with city, address, price, date and time, state text and a
 * 720x290 banner that falls back to default_banner.
 */
package com.zenbetra.benben.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.news.MarketListResult;
import com.zenbetra.benben.network.model.resp.news.MarketState;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

public class HandAccountMarketAdapter extends BaseQuickAutoLayoutAdapter{

	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		bindMarketItem(helper, (MarketListResult.DataBean.ListBean)item);
	}

	public HandAccountMarketAdapter(){
		super(R.layout.adapter_handaccount_market);
	}

	protected void bindMarketItem(BaseViewHolder helper, MarketListResult.DataBean.ListBean item){
		helper.setText(R.id.tv_city, item.city);
		helper.setText(R.id.tv_address, item.address);
		// A ticketRates of 0 shows 免门票 (free admission); any other value shows ¥ followed by
		// StrUtil.toPlainString2 of the rate.
		String price = item.ticketRates == 0?  "免门票" : "¥" + StrUtil.toPlainString2(item.ticketRates);
		helper.setText(R.id.tv_price, price);
		String time = item.activityDate + " " + item.activityTime;
		helper.setText(R.id.tv_time, time);
		// MarketState.getDesc maps the raw state code to the displayed label.
		helper.setText(R.id.tv_group_state, MarketState.getDesc(item.state));
		ImageView photo = helper.getView(R.id.iv_photo);
		String url = StrUtil.buildThumborUrl(item.image, 720, 290);
		GlideUtil.loadImageWithFallback(mContext, url, photo, R.drawable.default_banner);
	}
}
