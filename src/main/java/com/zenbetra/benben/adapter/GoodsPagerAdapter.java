/*
 * Builds one GoodsListFragment per goods group for a ViewPager and keeps each group's name as its
 * tab title. setGoodsGroups replaces both lists together and then notifies the pager and the
 * TabPageIndicator, so the tabs match the pages. fragments and titles share indices.
 */
package com.zenbetra.benben.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.frgts.GoodsListFragment;
import com.zenbetra.benben.network.model.resp.mall.GoodsGroupResult;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城首页: 每个商品分组一页
 */
public class GoodsPagerAdapter extends FragmentPagerAdapter {

    private final TabPageIndicator indicator;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public GoodsPagerAdapter(BaseActivity activity, TabPageIndicator indicator) {
        super(activity.getSupportFragmentManager());
        this.indicator = indicator;
    }

    /**
     * A null result or null data clears every page and leaves zero tabs.
     */
    public void setGoodsGroups(GoodsGroupResult result) {
        fragments.clear();
        titles.clear();
        if (result != null && result.data != null) {
            for (GoodsGroupResult.DataBean group : result.data) {
                fragments.add(GoodsListFragment.newInstance(group.id));
                titles.add(group.groupName);
            }
        }
        // The adapter is notified before the indicator so the indicator reads the new count and
        // titles.
        notifyDataSetChanged();
        indicator.notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changing it changes the pages this adapter reports.
     */
    public List<Fragment> getFragments() {
        return fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
