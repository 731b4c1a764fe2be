/*
 * Two-tab switcher for content and user search: tapping a tab resets both, marks the chosen one
 * with a bottom indicator and bold text, and reports its index. The user tab is reachable only
 * when UserCache reports a login; otherwise the listener gets onLoginRequired and the selection
 * stays put. selectTab goes through performClick, so programmatic selection obeys the same rules.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.cache.UserCache;
import com.zhy.autolayout.utils.AutoUtils;

/**
 * 全局搜索顶部的内容/用户切换栏
 */
public class TopGobalSearchView extends RelativeLayout implements View.OnClickListener{
    private TextView selectedText;
    private TextView contentText;
    private TextView userText;
    /**
     * 0 for content and 1 for user; starts at 0 with the content tab treated as selected.
     */
    private int checkedItem;
    private OnItemCheckListener listener;
    private TextView[] tabs;

    public void setOnItemCheckListener(OnItemCheckListener listener) {
        this.listener = listener;
    }

    public TopGobalSearchView(Context context) {
        this(context, null);
    }

    public TopGobalSearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopGobalSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_top_gobal_search_view, null);
        AutoUtils.auto(rootView);
        addView(rootView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentText = (TextView) rootView.findViewById(R.id.tv_content);
        userText = (TextView) rootView.findViewById(R.id.tv_user);
        // Array order defines the indices used by selectTab, switchTab and the listener.
        tabs = new TextView[]{contentText, userText};
        contentText.setOnClickListener(this);
        userText.setOnClickListener(this);
        // Content counts as selected from the start, so tapping it first does nothing, and the
        // indicator appears only after a switch.
        selectedText = contentText;
    }

    public void selectTab(int index) {
        // An index past the end is ignored; a valid one still passes the login and
        // already-selected checks.
        if (tabs.length > index) {
            tabs[index].performClick();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(contentText)) {
            // Tapping the selected tab again neither restyles nor notifies.
            if (v.equals(selectedText)) {
                return;
            }
            switchTab(0);
        } else if (v.equals(userText)) {
            if (v.equals(selectedText)) {
                return;
            }
            if (!UserCache.isLogin()) {
                if (listener != null) {
                    listener.onLoginRequired();
                }
                return;
            }
            switchTab(1);
        }
    }

    private void switchTab(int position) {
        checkedItem = position;
        selectedText = tabs[position];
        // Both tabs are reset to the plain style before the selected one is highlighted, so only
        // one indicator shows.
        contentText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        contentText.setTextColor(getResources().getColor(R.color.color_79827f));
        contentText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        userText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        userText.setTextColor(getResources().getColor(R.color.color_79827f));
        userText.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        Drawable drawable = getResources().getDrawable(R.drawable.img_tag);
        selectedText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
        selectedText.setTextColor(getResources().getColor(R.color.color_232624));
        selectedText.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        // Notifies after styling, so the listener sees the new style applied and getCheckItem
        // already updated.
        if (listener != null) {
            listener.onItemChecked(position);
        }
    }

    public int getCheckItem() {
        return checkedItem;
    }

    public interface OnItemCheckListener {
        void onItemChecked(int position);
        void onLoginRequired();
    }
}
