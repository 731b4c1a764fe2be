/*
 * Sort bar of four items: a news item with no arrow and three sort items each with an arrow icon,
 * grouped in layouts that can be hidden one by one. Taps on a label or its icon reach onClick,
 * which maps them to a position; selectItem then updates checkItem and the per-item direction
 * flags, redraws the markers and arrows, and passes itself and the position to the listener.
 * isCurrentDescending reads the flags back so callers can build a sort order.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zhy.autolayout.utils.AutoUtils;

public class TopSaveWorryView extends RelativeLayout implements View.OnClickListener {
    public TextView newsView;
    public TextView sortVolumeView;
    public ImageView volumeIcon;
    public TextView sortPriceView;
    public ImageView priceIcon;
    public TextView sortTimeView;
    public ImageView timeIcon;
    private LinearLayout timeLayout, priceLayout, volumeLayout, newsLayout;
    private TextView selectedView;
    private OnItemCheckListener listener;
    /**
     * One flag per position; at most the selected position is true, and true is drawn as the down
     * arrow.
     */
    private boolean[] arrowStates;
    private TextView[] sortViews;
    private View[] arrowViews;
    private View[] layouts;
    private int checkItem;

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    public TopSaveWorryView(Context context) {
        this(context, null);
    }

    public TopSaveWorryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopSaveWorryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_top_save_worry_view, null);
        AutoUtils.auto(view);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);
        newsLayout = (LinearLayout) view.findViewById(R.id.ll_news);
        volumeLayout = (LinearLayout) view.findViewById(R.id.ll_volume);
        priceLayout = (LinearLayout) view.findViewById(R.id.ll_price);
        timeLayout = (LinearLayout) view.findViewById(R.id.ll_time);
        newsView = (TextView) view.findViewById(R.id.tv_news);
        sortVolumeView = (TextView) view.findViewById(R.id.tv_sort_volume);
        volumeIcon = (ImageView) view.findViewById(R.id.iv_change_volume);
        sortPriceView = (TextView) view.findViewById(R.id.tv_sort_price);
        priceIcon = (ImageView) view.findViewById(R.id.iv_change_price);
        sortTimeView = (TextView) view.findViewById(R.id.tv_sort_time);
        timeIcon = (ImageView) view.findViewById(R.id.iv_change_time);
        layouts = new View[]{newsLayout, volumeLayout, priceLayout, timeLayout};
        sortViews = new TextView[]{newsView, sortVolumeView, sortPriceView, sortTimeView};
        // Slot 0 holds the news label itself, not an icon, so the instanceof check in selectItem
        // skips it and news never shows an arrow.
        arrowViews = new View[]{newsView, volumeIcon, priceIcon, timeIcon};
        arrowStates = new boolean[]{false, false, false, false};
        newsView.setOnClickListener(this);
        sortVolumeView.setOnClickListener(this);
        volumeIcon.setOnClickListener(this);
        sortPriceView.setOnClickListener(this);
        priceIcon.setOnClickListener(this);
        sortTimeView.setOnClickListener(this);
        timeIcon.setOnClickListener(this);
        // Starting on news means a first tap on news is ignored.
        selectedView = newsView;
    }

    /**
     * Applies to all four labels at once, using the default typeface.
     */
    public void setBold(boolean bold) {
        for (TextView tv : sortViews) {
            tv.setTypeface(Typeface.DEFAULT, bold ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /**
     * Uses performClick so onClick's rules, such as ignoring a repeat news tap, still apply;
     * indexes of 4 or more are ignored.
     */
    public void performSortClick(int index) {
        if (sortViews.length > index) {
            sortViews[index].performClick();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(newsView)) {
            if (view.equals(selectedView))
                return;
            selectItem(0);
        } else if (view.equals(sortVolumeView) || view.equals(volumeIcon)) {
            // Sort items have no same-item check, so a repeat tap reselects and flips the
            // direction.
            selectItem(1);
        } else if (view.equals(sortPriceView) || view.equals(priceIcon)) {
            selectItem(2);
        } else if (view.equals(sortTimeView) || view.equals(timeIcon)) {
            selectItem(3);
        }
    }

    private void selectItem(int position) {
        checkItem = position;
        selectedView = sortViews[position];
        for (int i = 0; i < arrowStates.length; i++) {
            // The chosen item's flag flips and all others reset; for example tapping price from
            // news sets it true (down arrow), a second price tap sets it false (up arrow), and
            // switching to time clears price and sets time true.
            arrowStates[i] = checkItem == i && !arrowStates[i];
        }
        newsView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        sortVolumeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        sortPriceView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        sortTimeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        volumeIcon.setImageResource(R.drawable.ic_mall_arrow);
        priceIcon.setImageResource(R.drawable.ic_mall_arrow);
        timeIcon.setImageResource(R.drawable.ic_mall_arrow);
        Drawable drawable = getResources().getDrawable(R.drawable.img_tag);
        selectedView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
        View view = arrowViews[position];
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(arrowStates[position] ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
        }
        if (listener != null) {
            // The view passes itself, so one listener can tell several bars apart.
            listener.onItemChecked(this, position);
        }
    }

    public void setLayoutHidden(int position, boolean hidden) {
        // Positions of 4 or more are ignored; hidden layouts use GONE, so they free their space in
        // the row.
        if (position >= layouts.length) {
            return;
        }
        layouts[position].setVisibility(hidden ? GONE : VISIBLE);
    }

    public int getCheckItem() {
        return checkItem;
    }

    /**
     * News always counts as descending; for sort items this is the flag, which is true right after
     * switching to the item.
     */
    public boolean isCurrentDescending() {
        return checkItem > 0 ? arrowStates[checkItem] : true;
    }

    public interface OnItemCheckListener {
        void onItemChecked(TopSaveWorryView view, int position);
    }
}
