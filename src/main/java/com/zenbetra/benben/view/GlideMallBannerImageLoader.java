package com.zenbetra.benben.view;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;
import com.zenbetra.benben.utils.GlideUtil;

/**
 * Banner loader for the mall pages: each banner path (an image url) is loaded through Glide with
 * the big default image as placeholder.
 */
public class GlideMallBannerImageLoader extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        GlideUtil.loadBigImage(context, path == null ? null : path.toString(), imageView);
    }
}
