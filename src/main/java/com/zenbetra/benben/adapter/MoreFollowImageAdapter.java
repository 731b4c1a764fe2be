/*
 * Fills the small image grid inside a blogger row. Each URL is turned into a 193x193 thumbnail.
 * Each distinct ImageView bound is kept so the owning row can read the views' sizes and screen
 * positions for an image preview.
 */
package com.zenbetra.benben.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

import java.util.ArrayList;
import java.util.List;

public class MoreFollowImageAdapter extends BaseQuickAutoLayoutAdapter<String> {
    /**
     * Filled only in bindImage and never cleared. The contains check keeps a recycled view from
     * being added twice, so the list holds each view once, in order of first binding.
     */
    private List<ImageView> imageViews = new ArrayList<>();

    public MoreFollowImageAdapter() {
        super(R.layout.adapter_more_follow_image);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String o) {
        String item = (String) o;
        bindImage(baseViewHolder, item);
    }

    public List<ImageView> getImageViews() {
        return imageViews;
    }

    /**
     * Builds the thumbnail URLs with the same 193x193 size as bindImage, so the preview's
     * thumbnails match what the grid shows.
     */
    public List<String> getImageUrls() {
        List<String> sourceData = new ArrayList<>();
        for(String url:mData){
            String thumborUrl = StrUtil.buildThumborUrl(url,
                    193, 193);
            sourceData.add(thumborUrl);
        }
        return sourceData;
    }
    protected void bindImage(BaseViewHolder holder, String item) {
        ImageView imageView = (ImageView) holder.getView(R.id.iv_image);

        String thumborUrl = StrUtil.buildThumborUrl(item,
                193, 193);
        item = thumborUrl;

        GlideUtil.loadSmallImage(mContext, item, imageView);
        if(!imageViews.contains(imageView)){
            imageViews.add(imageView);
        }
    }
}
