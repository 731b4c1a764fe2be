// Stand-in for the nine-grid library: a full-screen pager over the IMAGE_INFO list, opened at CURRENT_ITEM, showing each full image zoomable.
package com.lzy.ninegrid.preview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.utils.BigImageUtil;
import com.lzy.ninegrid.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends Activity implements View.OnClickListener {
    public static final String IMAGE_INFO = "IMAGE_INFO";
    public static final String CURRENT_ITEM = "CURRENT_ITEM";

    private List<ImageInfo> imageInfo;
    private ViewPager viewPager;
    private TextView indexText;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageInfo = (List<ImageInfo>) getIntent().getSerializableExtra(IMAGE_INFO);
        if (imageInfo == null) {
            imageInfo = new ArrayList<>();
        }
        final int current = getIntent().getIntExtra(CURRENT_ITEM, 0);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        viewPager = new ViewPager(this);
        viewPager.setId(View.generateViewId());
        viewPager.setPageTransformer(true, new CustomPageTransformer());
        viewPager.setAdapter(new PreviewAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        root.addView(viewPager, new FrameLayout.LayoutParams(-1, -1));
        indexText = new TextView(this);
        indexText.setTextColor(Color.WHITE);
        indexText.setTextSize(16);
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        params.topMargin = margin;
        root.addView(indexText, params);
        setContentView(root);

        viewPager.setCurrentItem(current, false);
        showIndex(current);
        zoomInFromCell(current);
    }

    private void showIndex(int position) {
        indexText.setText((position + 1) + "/" + imageInfo.size());
    }

    /**
     * Grows the pager out of the tapped cell's bounds, when the opener recorded them.
     */
    private void zoomInFromCell(int position) {
        if (position < 0 || position >= imageInfo.size() || imageInfo.get(position).imageViewWidth <= 0) {
            return;
        }
        final ImageInfo info = imageInfo.get(position);
        viewPager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                viewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                if (viewPager.getWidth() > 0 && viewPager.getHeight() > 0) {
                    viewPager.setPivotX(0);
                    viewPager.setPivotY(0);
                    viewPager.setScaleX((float) info.imageViewWidth / viewPager.getWidth());
                    viewPager.setScaleY((float) info.imageViewHeight / viewPager.getHeight());
                    viewPager.setTranslationX(info.imageViewX);
                    viewPager.setTranslationY(info.imageViewY);
                    viewPager.animate().scaleX(1).scaleY(1).translationX(0).translationY(0).setDuration(200).start();
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void finish() {
        // Closing here only turns off the window transition and does not animate back into the
        // tapped cell, unlike the library's preview, which first animates the image back to the
        // recorded cell bounds and then finishes.
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void showFile(SubsamplingScaleImageView imageView, View thumbView, View progressBar, File file) {
        float scale = BigImageUtil.getSubsamplingScale(this, file);
        imageView.setImage(ImageSource.uri(Uri.fromFile(file)), new ImageViewState(scale, new PointF(0, 0), 0));
        thumbView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageInfo.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            FrameLayout page = new FrameLayout(ImagePreviewActivity.this);
            final ImageView thumbView = new ImageView(ImagePreviewActivity.this);
            thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            page.addView(thumbView, new FrameLayout.LayoutParams(-1, -1));
            final SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(ImagePreviewActivity.this);
            imageView.setMinScale(0.8f);
            imageView.setMaxScale(3f);
            page.addView(imageView, new FrameLayout.LayoutParams(-1, -1));
            final ProgressBar progressBar = new ProgressBar(ImagePreviewActivity.this);
            progressBar.setVisibility(View.GONE);
            page.addView(progressBar, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            page.setOnClickListener(ImagePreviewActivity.this);
            imageView.setOnClickListener(ImagePreviewActivity.this);

            ImageInfo info = imageInfo.get(position);
            // The cached thumbnail stands in until the full image is on disk.
            NineGridView.ImageLoader loader = NineGridView.getImageLoader();
            if (loader != null) {
                Bitmap thumb = loader.getCacheImage(info.thumbnailUrl);
                if (thumb != null) {
                    thumbView.setImageBitmap(thumb);
                }
            }
            File file = BigImageUtil.getLocalFile(ImagePreviewActivity.this, info.bigImageUrl);
            if (file != null) {
                showFile(imageView, thumbView, progressBar, file);
            } else {
                if (loader == null || loader.isNeedProgress()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                Glide.with(ImagePreviewActivity.this).load(info.bigImageUrl).downloadOnly(
                        new WrappingTarget<File>(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                                File region = BigImageUtil.getBitmapRegionDecoderFile(resource.getAbsolutePath());
                                showFile(imageView, thumbView, progressBar, region != null ? region : resource);
                            }
                        }) {
                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                progressBar.setVisibility(View.GONE);
                                ToastUtil.show(ImagePreviewActivity.this, "图片加载失败");
                            }
                        });
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View page = (View) object;
            for (int i = 0; i < ((ViewGroup) page).getChildCount(); i++) {
                View child = ((ViewGroup) page).getChildAt(i);
                if (child instanceof SubsamplingScaleImageView) {
                    ((SubsamplingScaleImageView) child).recycle();
                }
            }
            container.removeView(page);
        }
    }
}
