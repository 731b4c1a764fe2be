/*
 * Three-tab header that tracks one selected tab, restyles all tabs when the selection changes and
 * reports the change to an optional listener. Every selection, including the programmatic
 * selectTab, goes through onClick. onClick ignores the current tab and allows the follow tab only
 * when UserCache.isLogin() is true, calling onLoginRequired instead when no user is logged in.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.cache.UserCache;
import com.zhy.autolayout.utils.AutoUtils;

public class MainSquareTopView extends RelativeLayout implements View.OnClickListener {

    private TextView selectedTab;
    private TextView newsTab;
    private TextView hotTab;
    private TextView followTab;

    private TextView[] tabs;
    private OnItemCheckListener itemCheckListener;

    public enum PageType {
        NEWS, HOT, FOLLOW
    }

    public void setOnItemCheckListener(OnItemCheckListener itemCheckListener) {
        this.itemCheckListener = itemCheckListener;
    }

    public MainSquareTopView(Context context) {
        this(context, null);
    }

    public MainSquareTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainSquareTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated without a parent and then added with explicit params;
        // AutoUtils.auto scales the inflated view before it is attached.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_square_title_top, null);
        AutoUtils.auto(view);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        newsTab = (TextView) view.findViewById(R.id.tv_square_news);
        hotTab = (TextView) view.findViewById(R.id.tv_square_hot);
        followTab = (TextView) view.findViewById(R.id.tv_square_follow);

        // Array order must match the PageType ordinals (NEWS 0, HOT 1, FOLLOW 2), since switchTab
        // indexes this array with those ordinals.
        tabs = new TextView[]{newsTab, hotTab, followTab};

        newsTab.setOnClickListener(this);
        hotTab.setOnClickListener(this);
        followTab.setOnClickListener(this);

        // The view starts on the news tab without calling switchTab, so no styling is applied and
        // the listener is not told here.
        selectedTab = newsTab;
    }

    public void selectTab(int idx) {
        // Indices at or past the tab count are ignored. performClick runs onClick, so selectTab(2)
        // while logged out fires onLoginRequired instead of switching.
        if (tabs.length > idx) {
            tabs[idx].performClick();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the selected tab again neither restyles it nor notifies the listener.
        if (v.equals(selectedTab)) {
            return;
        }

        if (v.equals(newsTab)) {
            switchTab(PageType.NEWS.ordinal());
        } else if (v.equals(hotTab)) {
            switchTab(PageType.HOT.ordinal());
        } else if (v.equals(followTab)) {
            // the follow tab is only available to logged-in users
            if (UserCache.isLogin()) {
                switchTab(PageType.FOLLOW.ordinal());
            } else {
                if (itemCheckListener != null) {
                    itemCheckListener.onLoginRequired();
                }
            }
        }
    }

    public boolean isFollowTabSelected() {
        return followTab.equals(selectedTab);
    }

    private void switchTab(int idx) {
        // Every tab is reset to the plain look first, then only the new selection gets the
        // highlight background and colour, so at most one tab looks selected.
        selectedTab = tabs[idx];

        hotTab.setBackgroundResource(R.drawable.icon_white);
        newsTab.setBackgroundResource(R.drawable.icon_white);
        followTab.setBackgroundResource(R.drawable.icon_white);

        hotTab.setTextColor(Color.parseColor("#333333"));
        newsTab.setTextColor(Color.parseColor("#333333"));
        followTab.setTextColor(Color.parseColor("#333333"));

        selectedTab.setBackgroundResource(R.drawable.tab_square);
        selectedTab.setTextColor(Color.parseColor("#4D7060"));

        if (itemCheckListener != null) {
            itemCheckListener.onItemChecked(this, idx);
        }
    }

    public interface OnItemCheckListener {
        void onItemChecked(View view, int position);

        void onLoginRequired();
    }
}
