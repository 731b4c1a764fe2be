/*
 * Shows hot group-buy entries as rows, each with a resized image and a description. The adapter
 * owns its item list: replaceItems copies the given entries into it and redraws, and getItems
 * returns that same list. onCreateViewHolder inflates a row and wraps its views in a holder, and
 * onBindViewHolder fills it. A tap on the row container is reported to the listener by position.
 */
package com.zenbetra.benben.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.news.HotGroupBuyResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class HotTeamBuyAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Created empty in the constructor and never reassigned, so getItems and replaceItems always
     * work on the same list.
     */
    private List<HotGroupBuyResult.DataBean> items;
    private OnHotTeamBuyItemClick itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns holders from createHolder, which
        // always builds a HotTeamBuyViewHolder.
        bindHolder((HotTeamBuyViewHolder) holder,position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return createHolder(parent,viewType);
    }

    public List<HotGroupBuyResult.DataBean> getItems() {
        return items;
    }

    public void setItemClickListener(OnHotTeamBuyItemClick listener) {
        this.itemClickListener = listener;
    }

    public HotTeamBuyAdapter(Context context) {
        this.context = context;
        items = new ArrayList<HotGroupBuyResult.DataBean>();
    }

    public HotTeamBuyViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row layout params from the
        // RecyclerView without adding it; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hot_team_buy, parent, false);
        return new HotTeamBuyViewHolder(view);
    }

    public void bindHolder(HotTeamBuyViewHolder holder, final int position) {
        HotGroupBuyResult.DataBean groupBuy = items.get(position);
        holder.desc.setText(groupBuy.businessContent);
        // The image is requested at 230 by 120.
        final String resizeImage = StrUtil.buildThumborUrl(groupBuy.image,230,120);
        GlideUtil.loadBigImage(context,resizeImage,holder.image);
        // The position captured here is the one reported on a tap; it is set again each time the
        // row is rebound.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the contents, so later changes to dataBenes do not reach the adapter; addAll throws
     * on a null list.
     */
    public void replaceItems(List<HotGroupBuyResult.DataBean> dataBenes) {
        items.clear();
        items.addAll(dataBenes);
        notifyDataSetChanged();
    }

    public static final class HotTeamBuyViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView desc;
        public LinearLayout container;

        public HotTeamBuyViewHolder(View itemView) {
            super(itemView);
            // Applies autolayout scaling to the inflated row before its child views are looked up.
            AutoUtils.auto(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_hotTeamBuy);
            desc = (TextView) itemView.findViewById(R.id.tv_desc);
            container = (LinearLayout) itemView.findViewById(R.id.ll_hotteambuy);
        }
    }

    public interface OnHotTeamBuyItemClick {
        void onItemClick(int position);
    }
}
