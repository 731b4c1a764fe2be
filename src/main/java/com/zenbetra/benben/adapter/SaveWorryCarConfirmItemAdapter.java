/*
 * Binds one product inside a group-buy order row: its name, its price to two decimals, its bonus
 * points multiplier, a large image, and the quantity with its unit.
 */
package com.zenbetra.benben.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.shoppingcar.MyShoppingCartResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

/**
 * 购物车的商品子适配器
 */

public class SaveWorryCarConfirmItemAdapter extends BaseQuickAutoLayoutAdapter<MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean> {

    public SaveWorryCarConfirmItemAdapter(){
        super(R.layout.adapter_save_worry_car_confirm_item);
    }
    @Override
    protected void convert(BaseViewHolder helper, MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean item) {
        bindCommodity(helper,item);
    }

    protected void bindCommodity(BaseViewHolder holder,MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean bean){
        ImageView iv_commodity = holder.getView(R.id.iv_photo);
        holder.setText(R.id.tv_name,bean.groupBuyingCommodityName);
        holder.setText(R.id.tv_price, StrUtil.formatTwoDecimals(bean.groupBuyingCommodityPrice));
        // The multiplier is embedded in the text, so a returnPointProportion of 2 shows 送2倍积分.
        holder.setText(R.id.tv_point,"送"+bean.returnPointProportion+"倍积分");
        //绑定图片
        GlideUtil.loadBigImage(mContext,bean.groupBuyingCommodityImage,iv_commodity);
        // Type 1 shows metres and any other type shows pieces. A quantity of 2 therefore gives x2m
        // or x2件.
        holder.setText(R.id.tv_unit,bean.groupBuyingCommodityType==1?"x"+bean.groupBuyingCommodityNum+"m":"x"+bean.groupBuyingCommodityNum+"件");
    }
}
