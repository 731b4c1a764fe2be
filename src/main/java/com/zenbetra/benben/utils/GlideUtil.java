/*
 * Loads images into ImageViews with Glide, and every method builds the same request. Each decodes
 * as a Bitmap, shows a thumbnail at 0.1 of the target size first, keeps the source data in the
 * disk cache, and uses one drawable as both placeholder and error image. The methods differ only
 * in whether the source is a String or a Uri and in which drawable is used. Each result goes to an
 * anonymous ImageViewTarget whose setResource hands the bitmap to showBitmap, which sets it on the
 * wrapped view. Glide.with(context) ties each request to that context's lifecycle.
 */
package com.zenbetra.benben.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.zenbetra.benben.R;

public class GlideUtil {

    private GlideUtil() {
    }

    /**
     * For large images, default_image_big shows while loading and when the load fails.
     */
    public static void loadBigImage(Context context, String path,
                                    ImageView target) {
        // thumbnail(0.1f) requests a copy at a tenth of the target size, e.g. 100x80 for a
        // 1000x800 view, shown until the full bitmap arrives. SOURCE caching keeps the original
        // data rather than resized results.
        Glide
                .with(context)
                .load(path)
                .asBitmap()
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_image_big)
                .error(R.drawable.default_image_big)
                .into(new ImageViewTarget<Bitmap>(target) {

                    // Glide calls this once a bitmap, thumbnail or full, is ready for this view.
                    @Override
                    protected void setResource(Bitmap resource) {
                        showBitmap(resource);
                    }

                    // getView returns the ImageView given to the ImageViewTarget constructor; the
                    // cast restores its concrete type.
                    @SuppressWarnings("rawtypes")
                    protected void showBitmap(Bitmap resource) {
                        ((ImageView) getView()).setImageBitmap(resource);
                    }

                });
    }

    /**
     * Same request as loadBigImage, but the source is a Uri, such as a content or file Uri.
     */
    public static void loadBigImageFromUri(Context context, Uri uri,
                                           ImageView target) {
        Glide
                .with(context)
                .load(uri)
                .asBitmap()
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_image_big)
                .error(R.drawable.default_image_big)
                .into(new ImageViewTarget<Bitmap>(target) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        showBitmap(resource);
                    }

                    @SuppressWarnings("rawtypes")
                    protected void showBitmap(Bitmap resource) {
                        ((ImageView) getView()).setImageBitmap(resource);
                    }
                });
    }

    /**
     * Same chain with default_image_small as placeholder and error image, for smaller views.
     */
    public static void loadSmallImage(Context context, String path,
                                      ImageView target) {
        Glide
                .with(context)
                .load(path)
                .asBitmap()
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.default_image_small)
                .error(R.drawable.default_image_small)
                .into(new ImageViewTarget<Bitmap>(target) {

                    @Override
                    protected void setResource(Bitmap resource) {
                        showBitmap(resource);
                    }

                    @SuppressWarnings("rawtypes")
                    protected void showBitmap(Bitmap resource) {
                        ((ImageView) getView()).setImageBitmap(resource);
                    }

                });
    }

    /**
     * The caller's drawable serves as both the placeholder and the error image.
     */
    public static void loadImageWithPlaceholder(Context context, String imgUrl,
                                                ImageView imgTo, @DrawableRes int placeHolderResId) {
        Glide.with(context)
                .load(imgUrl)
                .asBitmap()
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeHolderResId)
                .error(placeHolderResId)
                .into(new ImageViewTarget<Bitmap>(imgTo) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        showBitmap(resource);
                    }

                    @SuppressWarnings("rawtypes")
                    protected void showBitmap(Bitmap resource) {
                        ((ImageView) getView()).setImageBitmap(resource);
                    }
                });
    }

    /**
     * For user avatars, img_user_avatar stands in while loading and on failure.
     */
    public static void loadAvatar(Context context, String path,
                                  ImageView target) {
        Glide
                .with(context)
                .load(path)
                .asBitmap()
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.img_user_avatar)
                .error(R.drawable.img_user_avatar)
                .into(new ImageViewTarget<Bitmap>(target) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        showBitmap(resource);
                    }

                    @SuppressWarnings("rawtypes")
                    protected void showBitmap(Bitmap resource) {
                        ((ImageView) getView()).setImageBitmap(resource);
                    }
                });
    }

    /**
     * Same request as loadImageWithPlaceholder; the given drawable covers both loading and
     * failure.
     */
    public static void loadImageWithFallback(Context context,
                                             String requestUrl,
                                             ImageView imageTarget, @DrawableRes int fallbackDrawableId) {
        Glide
                .with(context)
                .load(requestUrl)
                .asBitmap()
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(fallbackDrawableId)
                .error(fallbackDrawableId)
                .into(new ImageViewTarget<Bitmap>(imageTarget) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        showBitmap(resource);
                    }

                    protected void showBitmap(Bitmap resource) {
                        ((ImageView) getView()).setImageBitmap(resource);
                    }
                });
    }

    /**
     * Uri counterpart of loadImageWithPlaceholder, with the caller's drawable for loading and
     * failure.
     */
    public static void loadUriWithPlaceholder(Context context,
                                              Uri requestUri,
                                              ImageView imageTarget, @DrawableRes int placeholderDrawableId) {
        Glide
                .with(context)
                .load(requestUri)
                .asBitmap()
                .thumbnail(0.1f)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholderDrawableId)
                .error(placeholderDrawableId)
                .into(new ImageViewTarget<Bitmap>(imageTarget) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        showBitmap(resource);
                    }

                    protected void showBitmap(Bitmap resource) {
                        ((ImageView) getView()).setImageBitmap(resource);
                    }
                });
    }
}
