/*
 * Builds a row of equal-width text tabs from a styled text array, with a thin line under it that
 * slides to the chosen tab. init inflates one item per text into a horizontal row, then stacks
 * that row and the line view vertically inside this layout. A tap on an item, or a call to
 * setTabsDisplay or setTabsDisplayUnAnimation, recolours and checks the tabs, moves the line with
 * a TranslateAnimation and then tells the listener. currentIndex and lineOffset together record
 * which tab is chosen and where the line sits, and every move starts from lineOffset.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.zenbetra.benben.R;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class TopIndicator extends AutoLinearLayout {
    /**
     * Checkable labels in tab order; the tag set on each holds its own index, which the selection
     * methods compare against.
     */
    private final List<CheckedTextView> tabViews = new ArrayList<>();
    private final List<View> itemViews = new ArrayList<>();
    private CharSequence[] texts = new CharSequence[0];
    /**
     * lineOffset is the line's current x shift in pixels, always a multiple of itemWidth;
     * currentIndex starts at 0, matching the tab that init checks first.
     */
    private int lineOffset = 0, itemWidth, currentIndex = 0;
    private View lineView;
    private Context context;
    private int screenWidth;
    private int normalColor, selectedColor;
    private Drawable lineDrawable;
    private int lineHeight;
    private OnTopIndicatorListener listener;

    public TopIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Text, colours, line drawable and line height come from the view's XML attributes; the
        // colours fall back to app colour resources and the height to 4 when absent.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.topIndicator, 0, 0);
        texts = a.getTextArray(3);
        normalColor = a.getColor(4, getResources().getColor(R.color.color_333));
        selectedColor = a.getColor(2, getResources().getColor(R.color.color_476656));
        lineDrawable = a.getDrawable(0);
        lineHeight = a.getInt(1, 4);
        a.recycle();
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        // Each tab gets an equal share of the full screen width, not of this view's measured
        // width; for example 1080 pixels and three texts give 360 each, which is also the line's
        // width.
        itemWidth = screenWidth / texts.length;
        lineView = new View(this.context);
        // A drawable given in XML wins; otherwise the default line resource is used.
        lineDrawable = lineDrawable == null ? getResources().getDrawable(R.drawable.tabline_nurse) : lineDrawable;
        lineView.setBackground(lineDrawable);
        AutoLinearLayout.LayoutParams lvLayoutParams = new LayoutParams(itemWidth, lineHeight);
        LinearLayout ll = new LinearLayout(this.context);
        LayoutParams llLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater mInflater = LayoutInflater.from(this.context);
        // One shared params object with weight 1 and MATCH_PARENT width splits the row evenly
        // among the items.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        int len = texts.length;
        for (int i = 0; i < len; i++) {
            // Inflated without a parent, so the params passed to addView below decide its size.
            View view = mInflater.inflate(R.layout.top_indicator_item, null);
            AutoUtils.auto(view);
            CheckedTextView tv = (CheckedTextView) view.findViewById(R.id.item_name);
            tv.setText(texts[i]);
            tv.setGravity(Gravity.CENTER);
            ll.addView(view, params);
            tv.setTag(i);
            tabViews.add(tv);
            itemViews.add(view);
            final int position = i;
            // The handler is on the whole item view, so a tap anywhere in it selects the captured
            // position.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabsDisplay(position);
                }
            });
            // Only the first tab starts checked and coloured, to agree with currentIndex 0 and
            // lineOffset 0.
            tv.setChecked(i == 0);
            tv.setTextColor(i == 0 ? selectedColor : normalColor);
        }
        addView(ll, llLayoutParams);
        // Added after the row so the line sits below it, left-aligned under tab 0.
        addView(lineView, lvLayoutParams);
    }

    public void setLineBackground(@DrawableRes int resId) {
        // A zero resource id is ignored and the current line background stays.
        if (resId == 0) {
            return;
        }
        lineView.setBackgroundResource(resId);
    }

    public void setTabsDisplay(int index) {
        // Reselecting the current tab does nothing at all, including no listener call.
        if (currentIndex == index) {
            return;
        }
        currentIndex = index;
        int len = tabViews.size();
        for (int i = 0; i < len; i++) {
            CheckedTextView tv = tabViews.get(i);
            tv.setTextColor(normalColor);
            int tag = (int) tv.getTag();
            if (tag == index) {
                tv.setChecked(true);
                tv.setTextColor(selectedColor);
            } else {
                tv.setChecked(false);
                tv.setTextColor(normalColor);
            }
        }
        // The line starts moving before the listener runs, and currentIndex is already updated, so
        // a listener reading getCurrentIndex sees the new index.
        animateLineTo(index);
        if (listener != null) {
            listener.onTabSelected(index);
        }
    }

    public void setTabsDisplayUnAnimation(int index) {
        if (currentIndex == index) {
            return;
        }
        currentIndex = index;
        int len = tabViews.size();
        for (int i = 0; i < len; i++) {
            CheckedTextView tv = tabViews.get(i);
            tv.setTextColor(normalColor);
            int tag = (int) tv.getTag();
            if (tag == index) {
                tv.setChecked(true);
                tv.setTextColor(selectedColor);
            } else {
                tv.setChecked(false);
                tv.setTextColor(normalColor);
            }
        }
        // Same update as setTabsDisplay, but the animation has zero duration so the line jumps at
        // once; fillAfter keeps it at the end position because a TranslateAnimation moves only the
        // drawing, not the view's layout position.
        TranslateAnimation animation = new TranslateAnimation(lineOffset, itemWidth * index, 0, 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(0);
        lineView.startAnimation(animation);
        lineOffset = itemWidth * index;
        if (listener != null) {
            listener.onTabSelected(index);
        }
    }

    private void animateLineTo(int tag) {
        // Animates from wherever the line was left to the chosen tab's x; for example going from
        // tab 0 to tab 2 with itemWidth 360 runs from 0 to 720 over 100 ms, and lineOffset then
        // becomes 720 so the next move starts there.
        TranslateAnimation animation = new TranslateAnimation(lineOffset, itemWidth * tag, 0, 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(100);
        lineView.startAnimation(animation);
        lineOffset = tag * itemWidth;
    }


    public void setOnTopIndicatorListener(OnTopIndicatorListener listener) {
        this.listener = listener;
    }

    public int getCurrentIndex(){
        return  currentIndex;
    }

    public interface OnTopIndicatorListener {
        void onTabSelected(int position);
    }
}
