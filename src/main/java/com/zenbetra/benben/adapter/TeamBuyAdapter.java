/*
 * Binds the groups a user has joined. Each row shows the group's comma-separated labels as tags,
 * its name, a city and verification line, a 154x154 logo and a nested two-column grid of its
 * group-buying items. Taps on the head area and on grid items go to an optional listener. Each tap
 * reports the row's current index in mData, and grid taps also give the sub-item position.
 */
package com.zenbetra.benben.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import co.hkm.soltag.TagContainerLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.group.GetJoinGroupResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TeamBuyAdapter extends BaseQuickAutoLayoutAdapter<GetJoinGroupResult.DataBean.GroupsBean> {


    public interface OnTeamBuyItemClickListener {
        void onHeadClick(int index);

        void onSubItemClick(int index, int subIndex);
    }

    private OnTeamBuyItemClickListener itemClickListener;

    public void setItemClickListener(OnTeamBuyItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public TeamBuyAdapter() {
        super(R.layout.adapter_teambuy);
    }

    @Override
    protected void convert(BaseViewHolder holder, final GetJoinGroupResult.DataBean.GroupsBean item) {
        TagContainerLayout teamLayout = holder.getView(R.id.teamLayout);
        // Rows are recycled, so tags from the previously bound group must be cleared before new
        // ones are added.
        teamLayout.removeAllTags();
        if (!TextUtils.isEmpty(item.label)) {
            List<String> tags = new ArrayList<>();
            // A label without a comma becomes a single tag; split drops trailing empty strings, so
            // "a,b," yields two tags.
            if (item.label.contains(",")) {
                tags.addAll(Arrays.asList(item.label.split(",")));
            } else {
                tags.add(item.label);
            }
            teamLayout.setTags(tags);
        }
        holder.setText(R.id.tv_name, item.name);

        // City "X" with state 1 gives "X| 实名认证", city "X" with another state gives "X", an empty
        // city with state 1 gives "实名认证", and otherwise the line is empty.
        String cityVerify = TextUtils.isEmpty(item.city) ?
                item.verificationState == 1 ? "实名认证" : ""
                : item.verificationState == 1 ? item.city + "| 实名认证" : item.city;
        holder.setText(R.id.address_rz, cityVerify);
        ImageView ivLogo = holder.getView(R.id.iv_heanIcon);
        String logoUrl = StrUtil.buildThumborUrl(item.logo, 154, 154);
        GlideUtil.loadBigImage(mContext, logoUrl, ivLogo);
        holder.getView(R.id.ll_team_head).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The index is looked up at tap time, so it reflects the item's current place
                    // in mData.
                    itemClickListener.onHeadClick(mData.indexOf(item));
                }
            }
        });

        // The section is shown only when the group has items; groupBuyingBTOs must be non-null
        // since size() is called on it.
        holder.setGone(R.id.ll_teaming, item.groupBuyingBTOs.size() > 0);
        RecyclerView recyclerView = holder.getView(R.id.groupbuy_recyclerview);
        // A new layout manager and adapter are created on every bind, so the nested grid is
        // rebuilt whenever the row is reused.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
        HomeGroupBuyAdapter adapter = new HomeGroupBuyAdapter(item.groupBuyingBTOs);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onSubItemClick(mData.indexOf(item), position);
                }
            }
        });
    }
}
