/*
 * Binds a group search result row: logo, name, label tags split on commas, and a location line
 * that adds a verification label when verificationState is 1.
 */
package com.zenbetra.benben.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import co.hkm.soltag.TagContainerLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.group.GetJoinGroupResult;
import com.zenbetra.benben.utils.GlideUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JoinTeamAdapter extends BaseQuickAutoLayoutAdapter {

    public JoinTeamAdapter() {
        super(R.layout.adapter_search_teambuy);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindTeam(helper, (GetJoinGroupResult.DataBean.GroupsBean) item);
    }

    protected void bindTeam(BaseViewHolder helper, GetJoinGroupResult.DataBean.GroupsBean item) {
        ImageView iv_heanIcon = (ImageView) helper.getView(R.id.iv_heanIcon);
        GlideUtil.loadBigImage(mContext, item.logo, iv_heanIcon);

        TagContainerLayout teamLayout = (TagContainerLayout) helper.getView(R.id.teamLayout);
        // Tags are cleared first because the holder is recycled and would otherwise keep the
        // previous group's tags; an empty label leaves the container empty.
        teamLayout.removeAllTags();
        if (!TextUtils.isEmpty(item.label)) {
            List<String> labelList = new ArrayList<>();
            // "a,b" becomes the two tags a and b; a label without a comma becomes a single tag.
            if(item.label.contains(",")) {
                String[] tagArr = item.label.split(",");
                labelList.addAll(Arrays.asList(tagArr));
            }else{
                labelList.add(item.label);
            }
            teamLayout.setTags(labelList);
        }

        // With city "X", verified gives "X  |  实名认证" and unverified gives "X"; with no city,
        // verified gives only the label and unverified an empty string.
        String addressStr = "";
        if(TextUtils.isEmpty(item.city)){
            addressStr = item.verificationState == 1 ? "实名认证" : "";
        }else {
            addressStr = item.verificationState==1? item.city+"  |  实名认证":item.city;
        }
        helper.setText(R.id.address_rz, addressStr);
        helper.setText(R.id.tv_name, item.name);
    }
}
