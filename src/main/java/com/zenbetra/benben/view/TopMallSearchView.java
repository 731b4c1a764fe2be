/*
 * Sort bar with three choices, a direction arrow for price and a separate grid/list toggle icon.
 * onClick turns taps into a position and direction, selectItem underlines the chosen label and
 * notifies the listener, and the get...SortCriteria methods turn the current checkItem and
 * descending flag into request strings. Grid taps are passed straight to the listener; the grid
 * icon itself only changes when setGridLayout is called.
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
import com.zenbetra.benben.network.model.req.mall.PriceSortCriteria;
import com.zhy.autolayout.utils.AutoUtils;

public class TopMallSearchView extends RelativeLayout implements View.OnClickListener {
    private TextView sortSynthesisView, sortVolumeView, sortPriceView, selectedView;
    private ImageView arrowIcon, gridIcon;
    private TextView[] sortViews;
    private boolean descending = false;
    private int checkItem;
    private OnItemCheckListener listener;

    public TopMallSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    public boolean isDescending() {
        return descending;
    }

    public TopMallSearchView(Context context) {
        this(context, null);
    }

    public TopMallSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_top_mall_search_view, null);
        AutoUtils.auto(view);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);
        arrowIcon = (ImageView) view.findViewById(R.id.iv_change);
        gridIcon = (ImageView) view.findViewById(R.id.iv_grid_image);
        sortSynthesisView = (TextView) view.findViewById(R.id.tv_sort_synthetical);
        sortVolumeView = (TextView) view.findViewById(R.id.tv_sort_volume);
        sortPriceView = (TextView) view.findViewById(R.id.tv_sort_price);
        sortViews = new TextView[]{sortSynthesisView, sortVolumeView, sortPriceView};
        sortVolumeView.setOnClickListener(this);
        sortSynthesisView.setOnClickListener(this);
        sortPriceView.setOnClickListener(this);
        arrowIcon.setOnClickListener(this);
        gridIcon.setOnClickListener(this);
        // checkItem also defaults to 0, so before any tap getWeightSortCriteria already returns
        // its value.
        selectedView = sortSynthesisView;
    }

    /**
     * Uses performClick so the onClick rules, including dropping a repeat tap on the current item,
     * still apply; indexes of 3 or more are ignored.
     */
    public void performSortClick(int index) {
        if (sortViews.length > index) {
            sortViews[index].performClick();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(sortSynthesisView)) {
            if (view.equals(selectedView))
                return;
            arrowIcon.setImageResource(R.drawable.ic_mall_arrow);
            descending = false;
            selectItem(0);
        } else if (view.equals(sortVolumeView)) {
            if (view.equals(selectedView))
                return;
            arrowIcon.setImageResource(R.drawable.ic_mall_arrow);
            descending = false;
            selectItem(1);
        } else if (view.equals(sortPriceView) || view.equals(arrowIcon)) {
            // Each price tap flips the order and reselects; starting from false, the first tap
            // makes descending true with the up icon.
            descending = !descending;
            arrowIcon.setImageResource(descending ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
            selectItem(2);
        } else if (view.equals(gridIcon)) {
            // Only notifies; the grid icon keeps its image until the caller answers with
            // setGridLayout.
            listener.onGridToggle();
        }
    }

    /**
     * true shows the block image and false the line image; no listener call is made.
     */
    public void setGridLayout(boolean gridLayout){
        gridIcon.setImageResource(gridLayout ? R.drawable.btn_list_block : R.drawable.btn_list_line);
    }

    private void selectItem(final int position) {
        checkItem = position;
        // selectedView must follow checkItem because onClick drops repeat taps by comparing
        // against it.
        selectedView = sortViews[position];
        sortVolumeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        sortPriceView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        sortSynthesisView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_tab_curr_black);
        selectedView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
        if (listener != null) {
            listener.onItemChecked(position);
        }
    }

    public int getCheckItem() {
        return checkItem;
    }

    /**
     * Exactly one of these three getters returns non-null for positions 0 to 2, so a caller can
     * pass all three and only the active sort is set.
     */
    public String getWeightSortCriteria() {
        return checkItem == 0 ? "WEIGHT_SORT" : null;
    }

    public String getSaleVolSortCriteria() {
        return checkItem == 1 ? "MAX_SALE_VOL" : null;
    }

    public String getPriceSortCriteria() {
        // descending maps to MIN_PRICE and ascending to MAX_PRICE, returned as enum names; for
        // example one price tap sets descending true and yields "MIN_PRICE".
        return checkItem == 2 ? (descending ? PriceSortCriteria.MIN_PRICE : PriceSortCriteria.MAX_PRICE).name() : null;
    }


    public interface OnItemCheckListener {
        void onItemChecked(int position);
        void onGridToggle();
    }
}
