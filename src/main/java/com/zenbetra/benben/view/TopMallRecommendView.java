/*
 * Three sort choices with a single arrow icon that belongs to the price choice, tracking the
 * chosen item and whether the price order is descending. onClick maps a tap to a position, adjusts
 * the arrow and the descending flag, then selectItem moves the underline marker and notifies the
 * listener. descending only changes on price taps and is reset to false whenever one of the other
 * two items is chosen.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zhy.autolayout.utils.AutoUtils;

public class TopMallRecommendView  extends RelativeLayout implements View.OnClickListener {
    private TextView sortSynthesisView, sortVolumeView, sortPriceView, selectedView;
    private ImageView arrowIcon;
    private TextView[] sortViews;
    private boolean descending = false;
    private int checkItem;
    private OnItemCheckListener listener;

    public TopMallRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Encodes the direction as 1 when not descending and 0 when descending; it reads the flag
     * whatever item is chosen, and the flag is false unless price is selected.
     */
    public int getSortRule() {
        return !descending ? 1 : 0;
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    public boolean isDescending() {
        return descending;
    }

    public TopMallRecommendView(Context context) {
        this(context, null);
    }

    public TopMallRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_top_mall_recommend_view, null);
        AutoUtils.auto(view);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);
        arrowIcon = (ImageView) view.findViewById(R.id.iv_change);
        sortVolumeView = (TextView) view.findViewById(R.id.tv_sort_volume);
        sortPriceView = (TextView) view.findViewById(R.id.tv_sort_price);
        sortSynthesisView = (TextView) view.findViewById(R.id.tv_sort_synthetical);
        sortViews = new TextView[]{sortSynthesisView, sortVolumeView, sortPriceView};
        sortVolumeView.setOnClickListener(this);
        sortPriceView.setOnClickListener(this);
        sortSynthesisView.setOnClickListener(this);
        arrowIcon.setOnClickListener(this);
        // Starts on the overall item, so a first tap on it is dropped by the same-item check in
        // onClick.
        selectedView = sortSynthesisView;
    }

    /**
     * Routes through onClick, so the same-item checks and the listener call apply; indexes of 3 or
     * more are ignored.
     */
    public void performSortClick(int index) {
        if(sortViews.length > index){
            sortViews[index].performClick();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(sortSynthesisView)) {
            // Repeat taps on the first two items are dropped, so the listener is not told again.
            if(view.equals(selectedView))
                return;
            arrowIcon.setImageResource(R.drawable.ic_mall_arrow);
            descending = false;
            selectItem(0);
        }else if (view.equals(sortVolumeView)) {
            if(view.equals(selectedView))
                return;
            arrowIcon.setImageResource(R.drawable.ic_mall_arrow);
            descending = false;
            selectItem(1);
        } else if (view.equals(sortPriceView) || view.equals(arrowIcon)) {
            // Price has no same-item check: each tap flips the order and notifies again. From the
            // default, the first price tap sets descending true and shows the up icon, and the
            // second returns it to false with the down icon.
            descending = !descending;
            arrowIcon.setImageResource(descending ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
            selectItem(2);
        }
    }

    private void selectItem(int position) {
        checkItem = position;
        // selectedView must follow the selection here, since onClick compares against it to drop
        // repeat taps.
        selectedView = sortViews[position];
        sortSynthesisView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        sortVolumeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        sortPriceView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_tab_curr_black);
        selectedView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
        if (listener != null) {
            listener.onItemChecked(position);
        }
    }

    public int getCheckItem() {
        return checkItem;
    }

    public interface OnItemCheckListener {
        void onItemChecked(int position);
    }
}
