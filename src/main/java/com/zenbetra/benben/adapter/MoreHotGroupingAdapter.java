/*
 * Lists the groups taking part in a hot group buy. Each row shows the group logo, its labels as
 * tags, a city and verification line, the name and a readable group-buying type. convert casts
 * each row to a GroupsBean and passes it to bindGrouping.
 */
package com.zenbetra.benben.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import co.hkm.soltag.TagContainerLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.group.GroupBuyingType;
import com.zenbetra.benben.network.model.resp.group.MoreHotGroupBuyDetailsResult;
import com.zenbetra.benben.utils.GlideUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MoreHotGroupingAdapter extends BaseQuickAutoLayoutAdapter {
    public MoreHotGroupingAdapter() {
        super(R.layout.adapter_more_hot_teambuy_grouping);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        MoreHotGroupBuyDetailsResult.DataBean.GroupsBean item = (MoreHotGroupBuyDetailsResult.DataBean.GroupsBean) o;
        bindGrouping(baseViewHolder, item);
    }

    protected void bindGrouping(BaseViewHolder holder, MoreHotGroupBuyDetailsResult.DataBean.GroupsBean item) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_heanIcon);
        GlideUtil.loadBigImage(mContext, item.logo, imageView);
        TagContainerLayout tagContainerLayout = (TagContainerLayout) holder.getView(R.id.teamLayout);
        // Tags are cleared first because the view may be recycled. A row with an empty or null
        // label then shows no tags instead of the previous row's tags.
        tagContainerLayout.removeAllTags();
        if (!TextUtils.isEmpty(item.label)) {
            List<String> labels = new ArrayList<>();
            // A comma-separated label becomes one tag per part: "a,b" gives two tags. String.split
            // drops trailing empty parts, so "a,b," still gives two, but a leading comma yields an
            // empty first tag. A label without commas is a single tag.
            if (item.label.contains(",")) {
                String[] split = item.label.split(",");
                labels.addAll(Arrays.asList(split));
            } else {
                labels.add(item.label);
            }
            tagContainerLayout.setTags(labels);
        }
        // There are four cases. With no city, state 1 shows only the verified text and any other
        // state shows nothing. With a city, state 1 shows the city, a bar and the verified text,
        // and any other state shows only the city.
        String city = TextUtils.isEmpty(item.city) ? item.verificationState == 1 ? "实名认证" : "" : item.verificationState == 1 ? item.city + "  |  实名认证" : item.city;
        holder.setText(R.id.address_rz, city);
        holder.setText(R.id.tv_name, item.name);
        // The numeric group-buying type is turned into display text by GroupBuyingType.getType.
        holder.setText(R.id.tv_type, GroupBuyingType.getType(item.groupBuyingType));
    }

}
