package com.zenbetra.benben.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * State container: shows the bound content views, or in their place a loading, empty or error
 * view. It either wraps the content (fragment_twk_web) or lies over it in a FrameLayout; with
 * the content showing, its own views are gone, so touches reach the content below.
 */
public class EmptyLayout extends FrameLayout {

    private View[] contentViews = new View[0];
    private LinearLayout loadingView;
    private LinearLayout messageView;
    private TextView messageText;
    private TextView retryText;
    private OnClickListener retryListener;

    public EmptyLayout(Context context) {
        super(context);
        initView(context);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        loadingView = newStateView(context);
        loadingView.addView(new ProgressBar(context));
        TextView loadingText = newText(context, "加载中...", Color.parseColor("#999999"));
        loadingView.addView(loadingText);

        messageView = newStateView(context);
        messageText = newText(context, "", Color.parseColor("#999999"));
        messageView.addView(messageText);
        retryText = newText(context, "点击重试", Color.parseColor("#00c49f"));
        messageView.addView(retryText);
        messageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the error state is clickable; the empty state has no listener to call.
                if (retryListener != null && retryText.getVisibility() == VISIBLE) {
                    retryListener.onClick(v);
                }
            }
        });
        addView(loadingView, new LayoutParams(-1, -1));
        addView(messageView, new LayoutParams(-1, -1));
    }

    private LinearLayout newStateView(Context context) {
        LinearLayout stateView = new LinearLayout(context);
        stateView.setOrientation(LinearLayout.VERTICAL);
        stateView.setGravity(Gravity.CENTER);
        stateView.setBackgroundColor(Color.WHITE);
        stateView.setVisibility(GONE);
        return stateView;
    }

    private TextView newText(Context context, String text, int color) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 20, 0, 0);
        return textView;
    }

    /**
     * The views hidden while a state shows and shown again by showContent.
     */
    public void setContentViews(View... views) {
        contentViews = views != null ? views : new View[0];
    }

    public void showLoading() {
        showState(loadingView);
    }

    public void showContent() {
        showState(null);
    }

    public void showEmpty(String message) {
        messageText.setText(message);
        retryText.setVisibility(GONE);
        retryListener = null;
        showState(messageView);
    }

    /**
     * Shows the error view; a tap on it calls retry.
     */
    public void showError(OnClickListener retry) {
        messageText.setText("网络不给力，加载失败");
        retryText.setVisibility(VISIBLE);
        retryListener = retry;
        showState(messageView);
    }

    private void showState(View stateView) {
        for (View contentView : contentViews) {
            if (contentView != null) {
                contentView.setVisibility(stateView == null ? VISIBLE : GONE);
            }
        }
        loadingView.setVisibility(stateView == loadingView ? VISIBLE : GONE);
        messageView.setVisibility(stateView == messageView ? VISIBLE : GONE);
        if (stateView != null) {
            stateView.bringToFront();
        }
    }
}
