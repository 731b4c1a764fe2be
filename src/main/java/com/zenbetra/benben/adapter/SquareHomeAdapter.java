/*
 * Binds each featured post in the square home list: nickname, text, like count, the first post
 * image as a 320x320 thumbnail and a 50x50 avatar, both loaded through GlideUtil.loadBigImage. It
 * sets no click handlers.
 */
package com.zenbetra.benben.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.news.PiazzastarsResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

public class SquareHomeAdapter extends BaseQuickAutoLayoutAdapter<PiazzastarsResult.DataBean> {

    @Override
    protected void convert(BaseViewHolder baseViewHolder, PiazzastarsResult.DataBean dataBean) {
        bindItem(baseViewHolder,dataBean);
    }

    public SquareHomeAdapter() {
        super(R.layout.adapter_square_home);
    }

    protected void bindItem(BaseViewHolder helper, final PiazzastarsResult.DataBean item) {

        helper.setText(R.id.tv_nickname,item.nickName);
        helper.setText(R.id.tv_content,item.content);
        helper.setText(R.id.tv_zanCount,""+item.praiseNumber);

        ImageView iv_photo = helper.getView(R.id.iv_photo);
        ImageView profile_image = helper.getView(R.id.profile_image);

        // Only the first image is used; with null or empty images the photo url passed to the
        // loader is null instead of a thumbnail url.
        String photoImgUrl = item.images != null && item.images.size()> 0 ? StrUtil.buildThumborUrl(item.images.get(0), 320, 320) : null;
        String headImgUrl = StrUtil.buildThumborUrl(item.headPortrait,50,50);

        GlideUtil.loadBigImage(mContext,photoImgUrl,iv_photo);
        GlideUtil.loadBigImage(mContext,headImgUrl,profile_image);
    }

}
