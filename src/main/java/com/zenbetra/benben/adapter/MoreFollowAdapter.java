/*
 * Lists recommended bloggers, one row per BloggerResult list entry. Each row shows an avatar,
 * name, signature and a follow button whose look depends on the follow and fans flags. Each row
 * also holds a nested three-column image grid. Tapping a grid image gathers each grid cell's size
 * and screen position and opens ImagePreviewActivity at the tapped index. Follow and avatar/name
 * taps go to an optional OnFollowClick listener. updateFollow lets the caller flip one blogger's
 * follow flag after a server change and redraw.
 */
package com.zenbetra.benben.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.news.BloggerResult;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MoreFollowAdapter extends BaseQuickAutoLayoutAdapter<BloggerResult.DataBean.ListBean> {

    public MoreFollowAdapter() {
        super(R.layout.adapter_more_follow);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BloggerResult.DataBean.ListBean o) {
        BloggerResult.DataBean.ListBean item = (BloggerResult.DataBean.ListBean) o;
        bindFollow(baseViewHolder, item);
    }

    protected void bindFollow(BaseViewHolder holder, final BloggerResult.DataBean.ListBean item) {
        // A fresh grid adapter is built on every bind, so its list of captured image views belongs
        // to this row's current images only. The image listener below holds that adapter.
        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.item_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        final MoreFollowImageAdapter adapter = new MoreFollowImageAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(item.imgList);
        ImageView imageView = (ImageView) holder.getView(R.id.profile_image);
        String url = StrUtil.buildThumborUrl(item.headPortrait, 70, 70);
        GlideUtil.loadSmallImage(mContext, url, imageView);
        holder.setText(R.id.tv_name, item.nickName);
        holder.setText(R.id.tv_sign, item.signature);

        final TextView followTV = (TextView) holder.getView(R.id.tv_follow);
        // There are three button states: follow with fans gives mutual follow in green, follow
        // alone gives followed in grey, and not following gives a filled follow button. The fans
        // flag matters only when follow is true.
        if (item.follow) {
            if (item.fans) {
                followTV.setText("互相关注");
                followTV.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
                followTV.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
            } else {
                followTV.setText("已关注");
                followTV.setTextColor(mContext.getResources().getColor(R.color.color_afb5b4));
                followTV.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
            }
        } else {
            followTV.setText("关注");
            followTV.setTextColor(mContext.getResources().getColor(R.color.color_white));
            followTV.setBackgroundResource(R.drawable.bg_box_25_00c49f);
        }

        followTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFollowClick(item);
                }
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(item);
                }
            }
        });
        // The name area reports the same avatar callback, so both lead to the same action.
        holder.getView(R.id.ll_nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAvatarClick(item);
                }
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                // The preview is only opened when the context is an Activity, because it calls
                // startActivity and overridePendingTransition on it. Otherwise the tap is ignored.
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    List<ImageView> imageViews = adapter.getImageViews();

                    List<String> thumbnailUrls = adapter.getImageUrls();
                    List<String> imageUrls = adapter.getData();

                    List<ImageInfo> imageInfo = new ArrayList<>();
                    // The loop runs over the captured views and reads thumbnails and full URLs at
                    // the same index. It expects the three lists to line up one to one.
                    for (int i = 0; i < imageViews.size(); i++) {
                        ImageView imageView = imageViews.get(i);
                        ImageInfo info = new ImageInfo();
                        info.thumbnailUrl = thumbnailUrls.get(i);
                        info.bigImageUrl = imageUrls.get(i);
                        info.imageViewWidth = imageView.getWidth();
                        info.imageViewHeight = imageView.getHeight();
                        int[] points = new int[2];
                        imageView.getLocationOnScreen(points);
                        info.imageViewX = points[0];
                        // The screen Y is reduced by the status bar height, so the preview gets a
                        // position measured below the status bar.
                        info.imageViewY = points[1] - AppUtil.getStatusBarHeight(mContext);
                        imageInfo.add(info);
                    }
                    Intent intent = new Intent(mContext, ImagePreviewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
                    // The tapped grid position selects the first image the preview shows.
                    bundle.putInt("CURRENT_ITEM", position);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                    // Passing 0 for both animations turns off the default window transition when
                    // the preview opens.
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
    }

    private OnFollowClick listener;

    public void setListener(OnFollowClick listener) {
        this.listener = listener;
    }
    /**
     * Sets follow on the first entry whose id equals userId; TextUtils.equals also matches when
     * both ids are null. The whole list is then redrawn. The fans flag is not touched, so a
     * refollowed blogger who still has fans set shows mutual follow again. If no id matches,
     * nothing changes.
     */
    public void updateFollow(String userId, boolean isFollow){
        BloggerResult.DataBean.ListBean bean = null;
        for(BloggerResult.DataBean.ListBean listBean:mData){
            if(TextUtils.equals(listBean.id, userId)){
                bean = listBean;
                break;
            }
        }
        if(bean != null){
            bean.follow = isFollow;
            notifyDataSetChanged();
        }
    }
    public interface OnFollowClick {
        void onFollowClick(BloggerResult.DataBean.ListBean item);
        void onAvatarClick(BloggerResult.DataBean.ListBean item);

    }

}
