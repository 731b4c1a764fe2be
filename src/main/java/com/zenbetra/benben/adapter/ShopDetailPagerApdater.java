/*
 * Feeds a ViewPager with one pre-inflated image page per bitmap. setBitmaps copies the bitmaps,
 * rebuilds the page views and only then notifies, so getCount and the page list stay the same
 * length. Pages are attached and detached as the pager asks, and a tap on a page reports its
 * index. The page the pager marks as primary is kept for getCurrentView and getCurrentImageView.
 */
package com.zenbetra.benben.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbetra.benben.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopDetailPagerApdater extends PagerAdapter {

    private final Context context;
    private final List<Bitmap> bitmaps;
    private List<ImageView> imageViews;
    private List<View> pageViews;

    /**
     * Null until the pager first calls setPrimaryItem, and getCurrentImageView needs it to be set.
     */
    private View currentView;

    public void setPageItemClickListener(OnPageItemClickListener pageItemClickListener) {
        this.pageItemClickListener = pageItemClickListener;
    }

    public interface OnPageItemClickListener {
        void onPageItemClick(int position);
    }


    private OnPageItemClickListener pageItemClickListener;

    public ShopDetailPagerApdater(Context context) {
        this.context = context;

        bitmaps = new ArrayList<>();
        imageViews = new ArrayList<>();
        pageViews = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Reuses the view built in createPageViews instead of inflating a new one, and sets the
        // click listener again so it reports this position.
        View pageView = pageViews.get(position);
        pageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pageItemClickListener != null) {
                    pageItemClickListener.onPageItemClick(position);
                }
            }
        });
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns each page as its own key, so comparing identity is enough.
        return view == object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentView = (View) object;
    }

    public View getCurrentView() {
        return currentView;
    }

    public ImageView getCurrentImageView() {
        return (ImageView) currentView.findViewById(R.id.imageView);
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps.clear();
        // Copied into the adapter's own list, so later changes to the caller's list do not change
        // the page count.
        this.bitmaps.addAll(bitmaps);

        createPageViews();

        notifyDataSetChanged();
    }

    private void createPageViews() {
        imageViews.clear();
        pageViews.clear();

        for (int i = 0; i < bitmaps.size(); i++) {
            // Inflated without a parent, then scaled by AutoUtils; each page shows the bitmap at
            // the same index.
            View pageView = LayoutInflater.from(this.context).inflate(R.layout.adapter_shop_goods_image, null);
            AutoUtils.auto(pageView);
            ImageView imageView = (ImageView) pageView.findViewById(R.id.imageView);
            imageView.setImageBitmap(bitmaps.get(i));
            imageViews.add(imageView);
            pageViews.add(pageView);
        }
    }
}
