/*
 * A top tab strip with four text tabs. The selected tab is drawn in black, fake bold, with the
 * img_tag drawable below it; the other tabs are gray and plain with no drawable. initView styles
 * the recommend tab as selected directly, without notifying anyone. After that, clicks reach
 * onClick. onClick ignores a click on the tab already selected and otherwise calls updateTab.
 * updateTab records checkItem and selectedView, restyles all four tabs and calls the listener.
 * PageType ordinals index the tabs array.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zhy.autolayout.utils.AutoUtils;

public class MainHomeTopView extends RelativeLayout implements View.OnClickListener {

    /**
     * Ordinals 0 to 3 follow the tabs array order: recommend, follow, square, activitys.
     */
    public static enum PageType {
        RECOMMAND, FOLLOW, SQUARE, ACTIVITYS;
    }

    /**
     * The highlighted tab. The is*Selected checks and the repeat-click guard in onClick compare
     * against it.
     */
    private TextView selectedView;

    private TextView recommendTab;
    private TextView followTab;
    private TextView squareTab;
    private TextView activitysTab;

    private OnItemCheckListener checkListener;

    private TextView[] tabs;

    /**
     * The PageType ordinal last set by updateTab. It starts at 0, which matches the recommend tab
     * selected in initView.
     */
    private int checkItem;


    public int getCheckItem() {
        return checkItem;
    }

    public void setOnItemCheckListener(OnItemCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public MainHomeTopView(Context context) {
        this(context, null);
    }

    public MainHomeTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainHomeTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_home_title_top, null);
        AutoUtils.auto(view);
        // The inflated layout is added with its content width and the full height of this view.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(view, params);

        recommendTab = (TextView) view.findViewById(R.id.tv_recommand);
        followTab = (TextView) view.findViewById(R.id.tv_follow);
        squareTab = (TextView) view.findViewById(R.id.tv_square);
        activitysTab = (TextView) view.findViewById(R.id.tv_activitys);

        tabs = new TextView[]{
                recommendTab, followTab, squareTab,activitysTab
        };

        recommendTab.setOnClickListener(this);
        followTab.setOnClickListener(this);
        squareTab.setOnClickListener(this);
        activitysTab.setOnClickListener(this);
        // The initial selection is styled here rather than through updateTab, so no onItemChecked
        // call happens during construction.
        selectedView = recommendTab;
        Drawable drawable = getResources().getDrawable(R.drawable.img_tag);
        selectedView.setTextColor(getResources().getColor(R.color.color_333));
        selectedView.getPaint().setFakeBoldText(true);
        selectedView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
    }

    /**
     * Goes through onClick. Right after construction, selectTab(0) does nothing because the
     * recommend tab is already selectedView. Only indices from 4 up are filtered out.
     */
    public void selectTab(int index) {
        if (tabs.length > index) {
            tabs[index].performClick();
        }
    }

    @Override
    public void onClick(View v) {
        // A click on the current tab returns with no restyle and no callback.
        if (v.equals(selectedView)) {
            return;
        } else {
            if (v.equals(recommendTab)) {
                updateTab(PageType.RECOMMAND.ordinal());
            } else if (v.equals(followTab)) {
                updateTab(PageType.FOLLOW.ordinal());
            } else if (v.equals(squareTab)) {
                updateTab(PageType.SQUARE.ordinal());
            } else if (v.equals(activitysTab)){
                updateTab(PageType.ACTIVITYS.ordinal());
            }
        }
    }

    public boolean isFollowSelected() {
        return followTab.equals(selectedView);
    }

    public boolean isSquareSelected() {
        return squareTab.equals(selectedView);
    }

    public boolean isRecommandSelected() {
        return recommendTab.equals(selectedView);
    }

    public boolean isActivitysSelected() {
        return activitysTab.equals(selectedView);
    }

    /**
     * Clears the drawable, bold and color on all four tabs first, then styles the new
     * selectedView. The img_tag drawable is fetched again on each call.
     */
    private void updateTab(int index) {
        checkItem = index;
        selectedView = tabs[index];

        recommendTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        followTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        squareTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        activitysTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        recommendTab.getPaint().setFakeBoldText(false);
        followTab.getPaint().setFakeBoldText(false);
        squareTab.getPaint().setFakeBoldText(false);
        activitysTab.getPaint().setFakeBoldText(false);

        int grayColor = getResources().getColor(R.color.color_79827f);
        int blackColor = getResources().getColor(R.color.color_333);

        recommendTab.setTextColor(grayColor);
        followTab.setTextColor(grayColor);
        squareTab.setTextColor(grayColor);
        activitysTab.setTextColor(grayColor);

        Drawable drawable = getResources().getDrawable(R.drawable.img_tag);
        selectedView.setTextColor(blackColor);
        selectedView.getPaint().setFakeBoldText(true);
        selectedView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable);
        if (checkListener != null) {
            // checkId is the PageType ordinal of the new tab.
            checkListener.onItemChecked(this, index);
        }
    }

    public interface OnItemCheckListener {
        void onItemChecked(View view, int checkId);
    }
}
