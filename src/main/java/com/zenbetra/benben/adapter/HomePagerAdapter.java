/*
 * Backs the home page's two-tab pager with fragments created once when the adapter is built:
 * recommend at index 0 and follow at index 1, titled from arr_home_top. getItem hands back these
 * same instances, and destroyItem does nothing, so each page keeps its one instance.
 * setPrimaryItem tracks the visible page in currentFragment and tells it, through
 * onHiddenChanged(false), that it is shown.
 */
package com.zenbetra.benben.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseFragment;
import com.zenbetra.benben.frgts.BaseLoadingFragment;
import com.zenbetra.benben.frgts.HomeFollowFragment;
import com.zenbetra.benben.frgts.HomeRecommandFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 首页导航适配器
 */
public class HomePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Declared before fragments because that array's initializer reads this field; field
     * initializers run in source order.
     */
    private BaseLoadingFragment currentFragment = HomeRecommandFragment.newInstance();
    private final String[] titles;
    private final BaseLoadingFragment[] fragments = {currentFragment, HomeFollowFragment.newInstance()};

    public HomePagerAdapter(BaseFragment fragment) {
        super(fragment.getChildFragmentManager());
        titles = fragment.getResources().getStringArray(R.array.arr_home_top);
        // Marks the first page as shown at construction, before the pager has picked any primary
        // item.
        currentFragment.onHiddenChanged(false);
    }

    //获取fragment数组
    public ArrayList<BaseLoadingFragment> getFragments() {
        // Copies the array into a new list, so changing the list leaves the adapter's pages
        // unchanged.
        return new ArrayList<>(Arrays.asList(fragments));
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        // The pager may call this again for the same page, so onHiddenChanged(false) can fire more
        // than once per page.
        currentFragment = (BaseLoadingFragment) object;
        currentFragment.onHiddenChanged(false);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    //得到标题
    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // arr_home_top needs at least as many entries as fragments, two here.
        return titles[position];
    }

    public String[] getTitles() {
        return titles;
    }

    public BaseLoadingFragment getFragment(int i) {
        return fragments[i];
    }

    //得到CurrentFragment
    public BaseLoadingFragment getCurrentFragment() {
        return currentFragment;
    }

    //得到首页推荐
    public HomeRecommandFragment getRecommandFragment() {
        // The cast holds because index 0 is always the recommend fragment created in the field
        // initializer.
        return (HomeRecommandFragment) fragments[0];
    }

}
