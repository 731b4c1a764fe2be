/*
 * Four-tab bar that underlines the chosen tab with a marker drawable and reports the tab index to
 * a listener. init collects the tabs in index order, onClick maps each tap to an index, and
 * selectItem updates checkItem, selectedView and the markers before notifying. The first three
 * tabs ignore taps on the already selected tab, while the fourth reselects and notifies on every
 * tap.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zhy.autolayout.utils.AutoUtils;

public class TopMallTeamBuySearchView extends RelativeLayout implements View.OnClickListener {
    private OnItemCheckListener listener;
    private TextView teamBuyView, pointGoodsView, goodsView, teamView, selectedView;
    private TextView[] tabViews;
    private int checkItem;

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    public TopMallTeamBuySearchView(Context context) {
        this(context, null);
    }

    public TopMallTeamBuySearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopMallTeamBuySearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_top_mall_teambuy_search_view, null);
        AutoUtils.auto(view);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(view, layoutParams);
        teamBuyView = (TextView) view.findViewById(R.id.tv_teambuy);
        pointGoodsView = (TextView) view.findViewById(R.id.tv_point_goods);
        goodsView = (TextView) view.findViewById(R.id.tv_goods);
        teamView = (TextView) view.findViewById(R.id.tv_team);
        tabViews = new TextView[]{teamBuyView, pointGoodsView, goodsView,teamView};
        teamBuyView.setOnClickListener(this);
        pointGoodsView.setOnClickListener(this);
        goodsView.setOnClickListener(this);
        teamView.setOnClickListener(this);
        // Starts on tab 0, matching the default checkItem, but no marker is drawn until the first
        // selection.
        selectedView = teamBuyView;
    }

    /**
     * Goes through performClick so the same-tab checks in onClick still apply; indexes of 4 or
     * more are ignored.
     */
    public void performTabClick(int index) {
        if (tabViews.length > index) {
            tabViews[index].performClick();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(teamBuyView)) {
            if (view.equals(selectedView))
                return;
            selectItem(0);
        } else if (view.equals(pointGoodsView)) {
            if (view.equals(selectedView))
                return;
            selectItem(1);
        } else if (view.equals(goodsView)) {
            if (view.equals(selectedView))
                return;
            selectItem(2);
        }else if (view.equals(teamView)) {
            // No same-tab check here, so repeated taps on this tab each call the listener again.
            selectItem(3);
        }
    }

    private void selectItem(int position) {
        checkItem = position;
        selectedView = tabViews[position];
        // All four markers are cleared before the chosen one is set, so exactly one tab is
        // underlined afterwards.
        teamBuyView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        pointGoodsView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        goodsView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        teamView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        Drawable drawable = getResources().getDrawable(R.drawable.img_tag);
        selectedView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
        if (listener != null) {
            listener.onItemChecked(position);
        }
    }

    public int getCheckItem() {
        return checkItem;
    }

    /**
     * True only while tab 0 is selected, including before any tap.
     */
    public boolean isFirstTab(){
        return checkItem == 0;
    }


    public interface OnItemCheckListener {
        void onItemChecked(int position);
    }
}
