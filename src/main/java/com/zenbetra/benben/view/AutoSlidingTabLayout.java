/*
 * Builds a row of text tabs from a ViewPager adapter's page titles inside a horizontal scroll view
 * and keeps the tabs and the pager in step both ways. setViewPager registers this view as the
 * pager's page listener and builds the tabs, and the tabs are rebuilt only when
 * notifyDataSetChanged runs again. A tap sets the pager's item, the pager's onPageSelected then
 * updates currentTab, and updateTabs recolors the titles, scrolls the chosen tab toward the middle
 * and triggers the redraw of the underline painted in onDraw.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * Scrollable tab strip bound to a ViewPager: one tab per page title, the current one colored and
 * underlined. A tap on a tab moves the pager there and tells the OnTabSelectListener.
 */
public class AutoSlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int SELECTED_COLOR = Color.parseColor("#00c49f");
    private static final int NORMAL_COLOR = Color.parseColor("#666666");
    /**
     * Holds one TextView per page in page order, so a child's index equals its page position;
     * getTabView and updateTabs rely on that.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentTab;
    private OnTabSelectListener onTabSelectListener;

    public AutoSlidingTabLayout(Context context) {
        this(context, null);
    }

    public AutoSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Lets the tab container stretch to at least the full width, so weighted tabs with short
        // titles share the width instead of bunching at the left.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Without this the container view skips its own onDraw, and no underline appears.
        setWillNotDraw(false);
        indicatorPaint.setColor(SELECTED_COLOR);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Removing first keeps a single registration when setViewPager is called again with the
        // same pager.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /**
     * Rebuilds the tabs from the pager adapter's page titles.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tabView = new TextView(getContext());
            tabView.setText(title == null ? "" : title);
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(30, 0, 30, 0);
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new position goes through the pager, whose onPageSelected callback
                    // recolors the tabs; a tap on the tab already shown counts as a reselect.
                    if (viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position);
                        if (onTabSelectListener != null) {
                            onTabSelectListener.onTabSelect(position);
                        }
                    } else if (onTabSelectListener != null) {
                        onTabSelectListener.onTabReselect(position);
                    }
                }
            });
            tabsContainer.addView(tabView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the pager's item inside the new tab range, e.g. item 5 with 3 tabs gives 2, and no
        // tabs gives 0.
        currentTab = viewPager == null ? 0 : Math.min(viewPager.getCurrentItem(), Math.max(count - 1, 0));
        updateTabs();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int position) {
        setCurrentTab(position, true);
    }

    public void setCurrentTab(int position, boolean smoothScroll) {
        currentTab = position;
        viewPager.setCurrentItem(position, smoothScroll);
        updateTabs();
    }

    public View getTabView(int position) {
        return tabsContainer.getChildAt(position);
    }

    public void setOnTabSelectListener(OnTabSelectListener onTabSelectListener) {
        this.onTabSelectListener = onTabSelectListener;
    }

    /**
     * Left empty, so the underline jumps on selection and does not follow the finger during a
     * swipe.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabs();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == currentTab ? SELECTED_COLOR : NORMAL_COLOR);
        }
        final View tabView = getTabView(currentTab);
        if (tabView != null) {
            // Posted so the scroll runs after layout has given new tabs their positions and
            // widths.
            post(new Runnable() {
                @Override
                public void run() {
                    // Centers the tab: left 900 and width 100 in a 600-wide strip give 900 - 250 =
                    // 650; the scroll view clamps targets outside its range.
                    smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tabView = getTabView(currentTab);
        // The bar is 6 pixels tall and inset 20 pixels from each side of the tab; with no tabs
        // getTabView returns null and nothing is drawn.
        if (tabView != null) {
            // Underline of the current tab along the bottom edge.
            canvas.drawRect(tabView.getLeft() + 20, getHeight() - 6, tabView.getRight() - 20, getHeight(), indicatorPaint);
        }
    }
}
