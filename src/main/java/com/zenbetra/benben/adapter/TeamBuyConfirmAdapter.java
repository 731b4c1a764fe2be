/*
 * Binds the confirmation list of a team-buy order. Each row shows the goods' 180x180 image, name,
 * a price formatted with two decimals after "¥" and the bought quantity with its unit.
 */
package com.zenbetra.benben.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.model.TeamBuyConfirm;
import com.zenbetra.benben.network.model.resp.group.GroupBuyingGoodsType;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

public class TeamBuyConfirmAdapter extends BaseQuickAutoLayoutAdapter<TeamBuyConfirm> {

    public TeamBuyConfirmAdapter() {
        super(R.layout.adapter_teambuy_confirm);
    }

    @Override
    protected void convert(BaseViewHolder holder, TeamBuyConfirm item) {
        ImageView imageView = holder.getView(R.id.iv_photo);
        String imgUrl = StrUtil.buildThumborUrl(item.bean.image, 180, 180);
        GlideUtil.loadBigImage(mContext, imgUrl, imageView);
        holder.setText(R.id.tv_content, item.bean.name);
        holder.setText(R.id.tv_price, "¥" + StrUtil.formatTwoDecimals(item.bean.price));
        // SUB_PACKAGE goods use the unit "m" and all others "件"; for example, buyNum 3 of a
        // SUB_PACKAGE item shows "x3m".
        String unit = GroupBuyingGoodsType.SUB_PACKAGE.name().equals(item.bean.type) ? "m" : "件";
        holder.setText(R.id.tv_number, "x" + item.buyNum + unit);
    }
}
