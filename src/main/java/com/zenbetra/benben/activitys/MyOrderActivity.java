/*
 * Hosts a tabbed ViewPager of order pages under a title bar that can switch to a search bar.
 * Selecting a tab, submitting a search, cancelling a search and receiving DefaultEvent 4104 all
 * end in onTabSelect, which gets the fragment at a position from the pager adapter and calls its
 * refresh. Public getters expose the search text, the current page index and the selected tab's
 * view to other code.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.MyOrderPagerAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.frgts.MyOrderFragment;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.KeyBoardUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AutoSlidingTabLayout;
import com.zenbetra.benben.view.ClearEditText;
import com.zenbetra.benben.model.NeedStatistic;

/**
 * 我的团订单
 */
@NeedStatistic(page = "团订单")
public class MyOrderActivity extends BaseActivity implements View.OnClickListener, OnTabSelectListener {

    private ImageButton backButton;

    private TextView titleView;

    private TextView goToPayButton;

    private ViewPager viewPager;

    private AutoSlidingTabLayout tabLayout;

    private MyOrderPagerAdapter pagerAdapter;

    private TextView otherButton;

    private ImageView searchButton;

    private RelativeLayout titleLayout;

    private ImageButton cancelSearchButton;

    private TextView searchTextView;

    private ClearEditText searchEditText;

    private LinearLayout searchLayout;

    public String getSearchText() {
        // After a search is cancelled the text is cleared, so this returns an empty string rather
        // than the old query.
        return searchEditText.getText().toString();
    }

    public int getCurrentPageIndex() {
        return viewPager.getCurrentItem();
    }

    public View getCurrentTabView() {
        // Uses the tab layout's selected index, which can differ from the pager's index during a
        // swipe.
        int currentTab = tabLayout.getCurrentTab();
        return tabLayout.getTabView(currentTab);
    }

    @Override
    protected void onDefaultEvent(Events<?> bus) {
        // Only DefaultEvent 4104 is handled: if tab 0 is already selected its fragment is
        // refreshed directly; otherwise the tab layout is switched to tab 0.
        if (bus.data instanceof DefaultEvent && ((DefaultEvent) bus.data).event == 4104) {
            if (tabLayout.getCurrentTab() == 0) {
                onTabSelect(0);
            } else {
                tabLayout.setCurrentTab(0);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initViews();
    }



    /**
     * Binds the views and sets their listeners. The adapter is attached to the ViewPager before
     * setViewPager, so the tab layout has pages to build its tabs from.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        otherButton = (TextView) findViewById(R.id.tv_other);
        otherButton.setOnClickListener(this);
        searchButton = (ImageView) findViewById(R.id.iv_right_search);
        searchButton.setOnClickListener(this);

        titleLayout = (RelativeLayout) findViewById(R.id.rl_titleView);
        cancelSearchButton = (ImageButton) findViewById(R.id.imgbtn_back_cancel);
        cancelSearchButton.setOnClickListener(this);
        searchEditText = (ClearEditText) findViewById(R.id.et_search);
        searchTextView = (TextView) findViewById(R.id.tv_search);
        searchTextView.setOnClickListener(this);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);

        tabLayout = (AutoSlidingTabLayout) findViewById(R.id.indicator);

        pagerAdapter = new MyOrderPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager);
        tabLayout.setOnTabSelectListener(this);

        goToPayButton = (TextView) findViewById(R.id.tv_goto_pay);
        goToPayButton.setOnClickListener(this);

        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("团订单");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.iv_right_search:
                // Search mode hides the title bar and shows the search bar; the same layout slot
                // is shared, so only one is visible at a time.
                searchLayout.setVisibility(View.VISIBLE);
                titleLayout.setVisibility(View.GONE);
                break;
            case R.id.imgbtn_back_cancel:
                // Cancelling clears the query before the refresh below, so fragments that read
                // getSearchText see an empty string. It then restores the title bar and returns to
                // tab 0, refreshing that tab directly if it is already selected.
                searchEditText.setText(null);
                KeyBoardUtil.hideKeyboard(searchEditText, this);
                searchLayout.setVisibility(View.GONE);
                titleLayout.setVisibility(View.VISIBLE);
                if (tabLayout.getCurrentTab() == 0) {
                    onTabSelect(0);
                } else {
                    tabLayout.setCurrentTab(0);
                }
                break;
            case R.id.tv_search:
                // An empty query is rejected with a toast before any refresh happens.
                if (TextUtils.isEmpty(getSearchText())) {
                    ToastUtil.show(this, "请输入搜索内容");
                    return;
                }
                KeyBoardUtil.hideKeyboard(searchEditText, MyOrderActivity.this);
                // Refreshes only the page currently shown, using the query typed so far.
                onTabSelect(viewPager.getCurrentItem());
                break;
            case R.id.tv_other:
                openActivity(AllowanceOrderActivity.class);
                break;
            default:
                break;
        }
    }


    @Override
    public void onTabSelect(int position) {
        MyOrderFragment fragment = pagerAdapter.getFragment(viewPager, position);
        // A null fragment for the position is skipped and nothing is refreshed.
        if (fragment == null) return;
        fragment.refresh();
    }

    @Override
    public void onTabReselect(int position) {

    }
}
