/*
 * A bottom navigation bar with four tabs and a publish button. All clicks go through onClick. The
 * publish button only notifies the listener. A tab click is ignored when it repeats lastView.
 * Otherwise updateTab resets every icon and label to the unselected look, highlights the chosen
 * tab, notifies the listener and plays a scale bounce. MainTab ordinals index the parallel icons,
 * labels, tabs and tabIcons arrays in the order home, team, message, mine. msgCount decides
 * between the plain and the "new" message drawables in both setMsgIcon and updateTab. The message
 * tab is only selected when UserCache.isLogin() is true.
 */
package com.zenbetra.benben.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.zenbetra.benben.R;
import com.zenbetra.benben.cache.UserCache;
import com.zhy.autolayout.utils.AutoUtils;

public class MainBottomView extends RelativeLayout implements View.OnClickListener {

    /**
     * Ordinals 0 to 3 are the indices used by every tab array and are passed to onItemChecked.
     */
    public static enum MainTab {
        HOME, TEAM, MESSAGE, MINE
    }

    /**
     * The tab view last accepted by onClick. It starts null, so the first click on any tab, home
     * included, runs updateTab.
     */
    private View lastView;

    private ImageView homeIcon;
    private TextView homeText;
    private ImageView publishButton;

    private ImageView teamIcon;
    private TextView teamText;

    private ImageView messageIcon;
    private TextView messageText;

    private ImageView mineIcon;
    private TextView mineText;

    /**
     * Only whether the count is above zero matters; that picks the "new" variant of the message
     * icon.
     */
    private int msgCount;

    private LinearLayout homeTab;
    private LinearLayout teamTab;
    private LinearLayout mineTab;
    private LinearLayout messageTab;

    private ImageView[] icons;
    private TextView[] labels;
    private LinearLayout[] tabs;

    /**
     * The focused drawable for each tab index. For the message tab, updateTab replaces this entry
     * with a drawable chosen by msgCount.
     */
    private int[] tabIcons;
    /**
     * Holds the MainTab ordinal of the selected tab. It starts at 0, the HOME ordinal, before any
     * tab has been clicked.
     */
    private int currentTab;

    private OnItemCheckListener checkListener;

    public void setOnItemCheckListener(OnItemCheckListener listener){
        this.checkListener = listener;
    }

    public MainBottomView(Context context) {
        this(context, null);
    }

    public MainBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent, scaled by AutoUtils, then added full width with
        // its content height.
        View view = inflater.inflate(R.layout.layout_bottom_view, null);
        AutoUtils.auto(view);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(view, params);

        homeIcon = (ImageView) view.findViewById(R.id.iv_home);
        publishButton = (ImageView) view.findViewById(R.id.iv_add_publish);
        homeText = (TextView) view.findViewById(R.id.tv_home);
        homeTab = (LinearLayout) view.findViewById(R.id.ll_home);
        teamIcon = (ImageView) view.findViewById(R.id.iv_team);
        teamText = (TextView) view.findViewById(R.id.tv_team);
        teamTab = (LinearLayout) view.findViewById(R.id.ll_team);
        messageIcon = (ImageView) view.findViewById(R.id.iv_message);
        messageText = (TextView) view.findViewById(R.id.tv_message);
        messageTab = (LinearLayout) view.findViewById(R.id.ll_message);
        mineIcon = (ImageView) view.findViewById(R.id.iv_mine);
        mineText = (TextView) view.findViewById(R.id.tv_mine);
        mineTab = (LinearLayout) view.findViewById(R.id.ll_mine);

        tabIcons = new int[]{
                R.drawable.nav_home_focused, R.drawable.nav_mall_focused, R.drawable.nav_msg_focused, R.drawable.nav_user_focused
        };

        icons = new ImageView[]{homeIcon, teamIcon, messageIcon, mineIcon};
        labels = new TextView[]{homeText, teamText, messageText, mineText};
        tabs = new LinearLayout[]{homeTab, teamTab, messageTab, mineTab};

        publishButton.setOnClickListener(this);
        homeTab.setOnClickListener(this);
        teamTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);
    }

    public boolean isMessageSelected() {
        return MainTab.MESSAGE.ordinal() == currentTab;
    }

    /**
     * Stores the count so that later calls to updateTab keep the badge, then picks one of four
     * drawables. With MESSAGE selected and a count of 3, it picks nav_msg_focused_new; with HOME
     * selected and a count of 0, it picks nav_msg_normal.
     */
    public void setMsgIcon(int msgCount) {
        this.msgCount = msgCount;
        int resId = 0;
        if (currentTab == MainTab.MESSAGE.ordinal()) {
            resId = this.msgCount > 0 ? R.drawable.nav_msg_focused_new : R.drawable.nav_msg_focused;
        } else {
            resId = this.msgCount > 0 ? R.drawable.nav_msg_normal_new : R.drawable.nav_msg_normal;
        }
        messageIcon.setImageResource(resId);
    }
    /**
     * Goes through onClick, so it does nothing if home is already lastView.
     */
    public void selectHomeTab() {
        homeTab.performClick();
    }

    /**
     * The index follows MainTab order, and only indices from 4 up are filtered out. Selecting an
     * already selected tab causes no callback.
     */
    public void selectTab(int index) {
        if (tabs.length > index) {
            tabs[index].performClick();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(publishButton)) {
            if (null != checkListener) {
                checkListener.onPublishClick();
            }
        } else {
            // A repeated click on the selected tab returns without a callback or animation.
            if (v.equals(lastView)) {
                return;
            } else {
                if (v.equals(homeTab)) {
                    updateTab(MainTab.HOME.ordinal());
                } else if (v.equals(teamTab)) {
                    updateTab(MainTab.TEAM.ordinal());
                } else if (v.equals(messageTab)) {
                    // When UserCache.isLogin() is false, the message tab is not selected and lastView
                    // stays unchanged. onLoginRequired is called instead, so a later click is
                    // tried again.
                    if (!UserCache.isLogin()) {
                        if (null != checkListener) {
                            checkListener.onLoginRequired();
                        }
                        return;
                    }
                    updateTab(MainTab.MESSAGE.ordinal());
                } else if (v.equals(mineTab)) {
                    updateTab(MainTab.MINE.ordinal());
                }

                // Set only after a tab switch goes through, so a click refused for login leaves
                // lastView unchanged.
                lastView = v;
            }
        }
    }

    /**
     * Resets all four tabs before highlighting the chosen one, so one tab at most looks selected.
     * The listener is notified before the animation starts.
     */
    private void updateTab(int iconIndex) {
        currentTab = iconIndex;
        homeIcon.setImageResource(R.drawable.nav_home_normal_gray);
        teamIcon.setImageResource(R.drawable.nav_mall_normal_gray);
        // The unselected message icon still shows the "new" variant while msgCount is above zero.
        messageIcon.setImageResource(msgCount > 0 ? R.drawable.nav_msg_normal_new : R.drawable.nav_msg_normal);
        mineIcon.setImageResource(R.drawable.nav_user_normal_gray);

        int grayColor = getResources().getColor(R.color.color_79827f);
        int blackColor = getResources().getColor(R.color.color_333);
        homeText.setTextColor(grayColor);
        teamText.setTextColor(grayColor);
        messageText.setTextColor(grayColor);
        mineText.setTextColor(grayColor);

        Integer resId = tabIcons[iconIndex];
        if (currentTab == MainTab.MESSAGE.ordinal()) {
            resId = msgCount > 0 ? R.drawable.nav_msg_focused_new : R.drawable.nav_msg_focused;
        }

        ImageView iconView = icons[iconIndex];
        TextView textView = labels[iconIndex];
        iconView.setImageResource(resId);
        textView.setTextColor(blackColor);
        if (checkListener != null) {
            checkListener.onItemChecked(this, iconIndex);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        // The icon scales 0.8, 1.0, 0.8, 1.0 on both axes together over 200ms, giving a double
        // bounce.
        float[] scale = new float[]{0.8f, 1.0f, 0.8f, 1.0f};

        ObjectAnimator animatorX = ObjectAnimator.ofFloat(iconView, "scaleX", scale);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(iconView, "scaleY", scale);
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    }

    /**
     * checkId is the MainTab ordinal. onLoginRequired fires when the message tab is clicked while
     * not logged in.
     */
    public interface OnItemCheckListener{
        void onItemChecked(View view,int checkId);

        void onPublishClick();

        void onLoginRequired();
    }
}
