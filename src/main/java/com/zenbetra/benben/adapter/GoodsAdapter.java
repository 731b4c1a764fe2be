/*
 * Binds one group-buy commodity per row: first image, name, price per unit, a stock-or-sold note,
 * type badge, labels and a QuantityView. Supply type STOCK drives several of these together: the
 * note shows stock, is grey and not clickable, and the counter is capped at stock; any other
 * supply type shows the sold count in a clickable note with no practical cap. Image taps, note
 * taps and quantity changes all go to the single OnImageItemClick listener.
 */
package com.zenbetra.benben.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.group.GroupBuyCommodityResult;
import com.zenbetra.benben.network.model.resp.group.GroupBuyingGoodsType;
import com.zenbetra.benben.network.model.resp.group.SupplyType;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.view.QuantityView;

public class GoodsAdapter extends BaseQuickAutoLayoutAdapter{

	/**
	 * One listener handles image taps, quantity changes and taps on the sold-count note.
	 */
	public interface OnImageItemClick{
		void onImageClick(GroupBuyCommodityResult.DataBean.ListBean item);
		void onQuantityChanged(GroupBuyCommodityResult.DataBean.ListBean item, int quantity);
		void onMaxStoreClick(GroupBuyCommodityResult.DataBean.ListBean item);
	}

	private OnImageItemClick onImageItemClick;

	@Override
	protected void convert(BaseViewHolder helper, Object item) {
		bindGoodsItem(helper, (GroupBuyCommodityResult.DataBean.ListBean)item);
	}

	public void setOnImageItemClick(OnImageItemClick onItemClick){
		this.onImageItemClick = onItemClick;
	}

	public GoodsAdapter(){
		super(R.layout.adapter_goods);
	}

	protected void bindGoodsItem(BaseViewHolder helper, final GroupBuyCommodityResult.DataBean.ListBean item){
		ImageView pic = helper.getView(R.id.iv_photo);
		// A null or empty imageList passes null to buildThumborUrl.
		String imageUrl = (item.imageList != null && item.imageList.size() > 0)? item.imageList.get(0) : null;
		String url = StrUtil.buildThumborUrl(imageUrl, 320, 320);
		GlideUtil.loadBigImage(mContext, url, pic);
		pic.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if(onImageItemClick != null){
					onImageItemClick.onImageClick(item);
				}
			}
		});
		// SUB_PACKAGE goods are counted in m and all other types in 件 (pieces); the unit is reused
		// in the price suffix and in the note.
		final String unit = GroupBuyingGoodsType.SUB_PACKAGE.name().equals(item.type)? "m" : "件";
		helper.setText(R.id.tv_name, item.name);
		helper.setText(R.id.tv_goods_price, StrUtil.formatTwoDecimals(item.price));
		helper.setText(R.id.tv_goods_unit, "/" + unit);
		// For example STOCK with stock 5 gives （库存5件）, while another supply type with saleQuantity
		// 12 gives （已售12件）.
		String maxStore = (SupplyType.STOCK.name().equals(item.supplyType)? "（库存" : "（已售") + (SupplyType.STOCK.name().equals(item.supplyType)? item.stock : item.saleQuantity) + unit + "）";
		int color = SupplyType.STOCK.name().equals(item.supplyType)? mContext.getResources().getColor(R.color.color_b4b4b4) : mContext.getResources().getColor(R.color.color_006699);
		TextView tvMaxStore = helper.getView(R.id.tv_max_store);
		tvMaxStore.setText(maxStore);
		tvMaxStore.setTextColor(color);
		tvMaxStore.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if(onImageItemClick != null){
					onImageItemClick.onMaxStoreClick(item);
				}
			}
		});
		tvMaxStore.setEnabled(!SupplyType.STOCK.name().equals(item.supplyType));
		//-------style
		TextView tvStyle = helper.getView(R.id.tv_group_state);
		tvStyle.setText(GroupBuyingGoodsType.getType(item.type));
		tvStyle.setBackgroundResource(GroupBuyingGoodsType.getBackground(item.type));
		helper.setGone(R.id.iv_sale_state, SupplyType.STOCK.name().equals(item.supplyType));
		helper.setGone(R.id.tv_label_back, item.rebate);
		helper.setText(R.id.tv_label_back, "送" + item.returnPointProportion + "倍积分");
		helper.setGone(R.id.tv_label, item.buy);
		QuantityView quantityView = helper.getView(R.id.quantityView_default);
		// STOCK items cap the counter at their stock; others use Integer.MAX_VALUE as an effective
		// no-limit.
		final int maxQuantity = SupplyType.STOCK.name().equals(item.supplyType)? item.stock : Integer.MAX_VALUE;
		quantityView.setMaxQuantity(maxQuantity);
		// Resets the counter to 0 on every bind, so a recycled row never shows another item's
		// quantity; the listener is attached only after this reset.
		quantityView.setQuantity(0, false);
		quantityView.setOnQuantityChangeListener(new QuantityView.OnQuantityChangeListener(){

			@Override public void onQuantityChanged(int oldQuantity, int newQuantity, boolean programmatically) {
				if(onImageItemClick != null){
					onImageItemClick.onQuantityChanged(item, newQuantity);
				}
			}

			@Override public void onLimitReached() {

			}
		});
	}
}
