/*
 * Supplies one MyOrderFragment per order tab. Titles come from R.array.arr_order, and each
 * fragment gets the entry of R.array.arr_order_type at the same index. The tab count comes from
 * the titles array, so the types array must have at least as many entries. The pager's
 * setPrimaryItem callback records the selected fragment for getCurrentFragment.
 */
package com.zenbetra.benben.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.frgts.MyOrderFragment;

public class MyOrderPagerAdapter extends FragmentStatePagerAdapter {

    private final String[] titles;
    private final String[] types;
    /**
     * Null until the pager first calls setPrimaryItem.
     */
    private Fragment currentFragment;

    public MyOrderPagerAdapter(BaseActivity activity) {
        super(activity.getSupportFragmentManager());
        titles = activity.getResources().getStringArray(R.array.arr_order);
        types = activity.getResources().getStringArray(R.array.arr_order_type);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (Fragment) object;
    }

    @Override
    public Fragment getItem(int position) {
        return MyOrderFragment.newInstance(types[position], position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    /**
     * instantiateItem returns the fragment already held for that position, or builds one through
     * getItem if none exists. Callers therefore get the live page rather than a fresh copy.
     */
    public MyOrderFragment getFragment(ViewPager viewPager, int currentPosition) {
        return (MyOrderFragment) instantiateItem(viewPager, currentPosition);
    }
}
