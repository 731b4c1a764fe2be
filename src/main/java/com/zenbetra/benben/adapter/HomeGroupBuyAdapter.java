/*
 * Binds home-page group-buy entries into rows of adapter_home_groupbuy, each showing a thumbnail
 * loaded through Glide, a type label and a title. convert only forwards to bindItem, which is
 * protected, so a subclass can replace the binding while convert stays the entry point.
 */
package com.zenbetra.benben.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.group.GetJoinGroupResult;
import com.zenbetra.benben.network.model.resp.group.GroupBuyingType;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

import java.util.List;

public class HomeGroupBuyAdapter extends BaseQuickAutoLayoutAdapter<GetJoinGroupResult.DataBean.GroupsBean.GroupBuyingBTOsBean> {
    public HomeGroupBuyAdapter(List<GetJoinGroupResult.DataBean.GroupsBean.GroupBuyingBTOsBean> data) {
        super(R.layout.adapter_home_groupbuy, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GetJoinGroupResult.DataBean.GroupsBean.GroupBuyingBTOsBean item) {
        bindItem(helper, item);
    }

    /**
     * 首页团购数据绑定设置item
     */
    protected void bindItem(BaseViewHolder helper, GetJoinGroupResult.DataBean.GroupsBean.GroupBuyingBTOsBean item) {
        ImageView imageView = (ImageView) helper.getView(R.id.iv_image);
        // Asks for a 320 by 320 thumbnail built from the item's image path, so a small image is
        // fetched for the row.
        String imageUrl = StrUtil.buildThumborUrl(item.image, 320, 320);
        GlideUtil.loadBigImage(mContext,imageUrl,imageView);

        // The numeric or coded type is turned into display text by GroupBuyingType.getType before
        // being shown.
        helper.setText(R.id.tv_image_type, GroupBuyingType.getType(item.groupBuyingType));
        helper.setText(R.id.tv_name, item.title);
    }
}
