/*
 * Binds one group in the group-buy discovery list: logo, name, comma-separated labels shown as
 * tags, and a line that combines the city with a real-name verification mark.
 */
package com.zenbetra.benben.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import co.hkm.soltag.TagContainerLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.group.GetGroupListResult;
import com.zenbetra.benben.utils.GlideUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 发现团购适配器
 */

public class SearchTeamBuyAdapter extends BaseQuickAutoLayoutAdapter<GetGroupListResult.DataBean.ListBean> {
    public SearchTeamBuyAdapter(){
        super(R.layout.adapter_search_teambuy);
    }
    @Override
    protected void convert(BaseViewHolder helper, GetGroupListResult.DataBean.ListBean item) {
        bindTeam(helper,item);
    }
    protected void bindTeam(BaseViewHolder holder, GetGroupListResult.DataBean.ListBean bean){
        //头像icon
        ImageView iv_headIcon = holder.getView(R.id.iv_heanIcon);
        GlideUtil.loadBigImage(mContext,bean.logo,iv_headIcon);
        TagContainerLayout containerLayout = holder.getView(R.id.teamLayout);
        // Tags are cleared first because the row view is reused. Without this, a group with an
        // empty label would keep the previous group's tags.
        containerLayout.removeAllTags();
        if (!TextUtils.isEmpty(bean.label)){
            List<String> tagLabels = new ArrayList<>();
            // A label like a,b becomes two tags, while a label without a comma becomes a single
            // tag.
            if (bean.label.contains(",")){
                tagLabels.addAll(Arrays.asList(bean.label.split(",")));
            } else {
                tagLabels.add(bean.label);
            }
            containerLayout.setTags(tagLabels);
        }

        // verificationState 1 adds the verification mark. City X and verified gives X  |  实名认证, no
        // city and verified gives 实名认证 alone, and an unverified group shows only its city, or
        // nothing if there is none.
        holder.setText(R.id.address_rz,
                TextUtils.isEmpty(bean.city)?(bean.verificationState==1?"实名认证":""):
                        (bean.verificationState==1?bean.city+"  |  实名认证":bean.city));
        holder.setText(R.id.tv_name,bean.name);

    }
}
