/*
 * Supplies one HomeRecommandTabFragment per label in a fragment-state pager, with each page titled
 * by its label text. setLabels rebuilds the labels and the fragments together, so the same index
 * refers to the same label in both. setPrimaryItem records the fragment being shown and calls
 * onHiddenChanged(false) on it.
 */
package com.zenbetra.benben.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.zenbetra.benben.base.BaseFragment;
import com.zenbetra.benben.frgts.HomeRecommandTabFragment;
import com.zenbetra.benben.network.model.resp.square.LabelListResult;

import java.util.ArrayList;
import java.util.List;

public class RecommandPageAdapter extends FragmentStatePagerAdapter {

    private HomeRecommandTabFragment currentFragment;
    private List<HomeRecommandTabFragment> fragments = new ArrayList<>();
    private List<LabelListResult.DataBean> labels = new ArrayList<>();

    public RecommandPageAdapter(BaseFragment fragment) {
        // Uses the host fragment's child fragment manager, so the pages belong to that fragment.
        super(fragment.getChildFragmentManager());
    }

    public void setLabels(List<LabelListResult.DataBean> labels) {
        // A null list is ignored and the existing pages remain.
        if (labels == null) {
            return;
        }
        this.labels.clear();
        this.labels.addAll(labels);
        fragments.clear();
        for (int i = 0; i < labels.size(); i++) {
            LabelListResult.DataBean label = labels.get(i);
            // Each fragment is created with its index and its label.
            fragments.add(HomeRecommandTabFragment.newInstance(i, label));
        }
        notifyDataSetChanged();
    }

    public HomeRecommandTabFragment getCurrentFragment() {
        return currentFragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The labels list and the fragments list stay the same size after setLabels, so any valid
        // page index is valid here.
        return labels.get(position).label;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        currentFragment = (HomeRecommandTabFragment) object;
        // The pager may call this several times for the same page, so the fragment must handle
        // repeated visibility notices.
        currentFragment.onHiddenChanged(false);
    }

    /**
     * Because super is never called, FragmentStatePagerAdapter neither removes a page fragment nor
     * saves its state once it has been added.
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Pages are kept; nothing is removed here.
    }
}
