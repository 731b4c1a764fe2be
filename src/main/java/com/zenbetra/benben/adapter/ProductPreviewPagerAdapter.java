/*
 * Pages through full-screen, zoomable product images. Each page shows the locally cached file when
 * BigImageUtil finds one; otherwise it shows a progress bar while Glide downloads the URL, then
 * displays the file through a region decoder. setPrimaryItem records the visible page so callers
 * can reach its image view, destroyItem recycles that view, and every image tap goes to one
 * OnPhotoClick listener.
 */
package com.zenbetra.benben.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lzy.ninegrid.utils.BigImageUtil;
import com.zenbetra.benben.R;
import com.zenbetra.benben.model.ProductPreview;

import java.io.File;
import java.util.ArrayList;

public class ProductPreviewPagerAdapter extends PagerAdapter implements View.OnClickListener {

    /**
     * This is the caller's list, held by reference from the constructor.
     */
    private ArrayList<ProductPreview> previews;
    private Context context;

    public void setPhotoClickListener(OnPhotoClick photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    private OnPhotoClick photoClickListener;
    private View currentView;

    public ProductPreviewPagerAdapter(Context context, ArrayList<ProductPreview> previews) {
        this.previews = previews;
        this.context = context;
    }

    public ProductPreview getPreview(int position){
        // A position past the end returns null instead of throwing.
        if (position >= previews.size()){
            return null;
        }
        return previews.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The object is the item view returned by instantiateItem, since isViewFromObject compares
        // by identity.
        currentView = (View) object;
    }

    public View getCurrentView() {
        return currentView;
    }

    public SubsamplingScaleImageView getCurrentImageView() {
        // Precondition: setPrimaryItem must have run at least once, because currentView starts out
        // null.
        return (SubsamplingScaleImageView) currentView.findViewById(R.id.iv_pager);
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_product_preview_item_pager, view, false);
        final SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) itemView.findViewById(R.id.iv_pager);
        // The adapter itself handles taps; onClick routes them by view id.
        imageView.setOnClickListener(this);
        // Zoom is limited to the range 0.8x to 3x.
        imageView.setMinScale(0.8f);
        imageView.setMaxScale(3f);
        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(R.id.pb);
        final ProductPreview preview = previews.get(position);
        File file = BigImageUtil.getLocalFile(context, preview.url);
        // A cached file skips the download and the progress bar entirely.
        if (file != null && file.isFile() && file.exists()) {
            float initialSubsamplingScale = BigImageUtil.getSubsamplingScale(context, file);
            // Starts at the computed subsampling scale, centered on the origin with no rotation.
            ImageViewState state = new ImageViewState(initialSubsamplingScale, new PointF(0, 0), 0);
            imageView.setImage(ImageSource.uri(Uri.fromFile(file)), state);
            progressBar.setVisibility(View.GONE);
        }else {
            progressBar.setVisibility(View.VISIBLE);
            // downloadOnly delivers a File rather than a bitmap. The raw SimpleTarget hands it
            // over as an Object, so onResourceReady casts it.
            Glide.with(context)
                    .load(preview.url)
                    .downloadOnly(new SimpleTarget() {

                        @Override
                        public void onResourceReady(Object o, GlideAnimation glideAnimation) {
                            showDownloadedImage((File)o,glideAnimation);
                        }

                        public void showDownloadedImage(File resource, GlideAnimation<? super File> glideAnimation) {
                            // The image is shown from the file returned by BigImageUtil for region
                            // decoding, not from the downloaded file directly, and the scale is
                            // computed from that same file.
                            File region = BigImageUtil.getBitmapRegionDecoderFile(resource.getAbsolutePath());
                            float initialSubsamplingScale = BigImageUtil.getSubsamplingScale(context, region);
                            ImageViewState state = new ImageViewState(initialSubsamplingScale, new PointF(0, 0), 0);
                            imageView.setImage(ImageSource.uri(Uri.fromFile(region)), state);
                            progressBar.setVisibility(View.GONE);
                        }
                    });
        }

        // The view must be added to the container before it is returned, or the pager shows
        // nothing for this page.
        view.addView(itemView);
        return itemView;
    }

    @Override
    public int getCount() {
        return previews.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        SubsamplingScaleImageView imageView = (SubsamplingScaleImageView) view.findViewById(R.id.iv_pager);
        // Releases the image view's decoded tiles before the page is removed.
        imageView.recycle();
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes every page be rebuilt on notifyDataSetChanged instead of being kept.
        return POSITION_NONE;
    }

    @Override
    public void onClick(View v) {
        // Only taps on the pager image reach the listener; any other id is ignored.
        switch (v.getId()) {
            case R.id.iv_pager: {
                if (photoClickListener != null) {
                    photoClickListener.onPhotoClick();
                }
                break;
            }
        }
    }

    public interface OnPhotoClick{
        void onPhotoClick();
    }
}
