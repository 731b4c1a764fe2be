/*
 * Binds one purchase record row: the buyer's nickname and small avatar, the purchase time, and the
 * quantity with a unit chosen from the goods type.
 */
package com.zenbetra.benben.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.group.BuyranklistResult;
import com.zenbetra.benben.network.model.resp.group.GroupBuyingGoodsType;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

/**
 * 购买记录详情
 */
public class SellDetailAdapter extends BaseQuickAutoLayoutAdapter<BuyranklistResult.DataBean.ListBean>{

    public SellDetailAdapter(){
        super(R.layout.adapter_sell_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, BuyranklistResult.DataBean.ListBean item) {
        bindBuyRecord(helper,item);
    }

    protected void bindBuyRecord(BaseViewHolder holder, BuyranklistResult.DataBean.ListBean bean){
        holder.setText(R.id.tv_nickname,bean.nickName);
        // commodityType is compared with the name of GroupBuyingGoodsType.SUB_PACKAGE. A match
        // uses metres; anything else, including null, uses pieces, so a number of 3 shows 3m or
        // 3件.
        String typeUnit= GroupBuyingGoodsType.SUB_PACKAGE.name().equals(bean.commodityType)?"m":"件";
        holder.setText(R.id.tv_sell_number,bean.number+typeUnit);
        holder.setText(R.id.tv_time,bean.createTime);
        //绑定图片
        ImageView iv_avatar = holder.getView(R.id.profile_image);
        // Asks for a 90 by 90 thumbnail of the avatar and loads it with the small-image loader.
        String avatarUrl = StrUtil.buildThumborUrl(bean.portrait, 90, 90);
        GlideUtil.loadSmallImage(mContext,avatarUrl,iv_avatar);
    }
}
