/*
 * Shows a paged intro guide only once. If UserCache records that the guide was already shown, the
 * activity finishes at once without building any views. Otherwise a ViewPager with a circle
 * indicator is set up, and the enter click marks the guide as shown, opens MainActivity and
 * finishes with a custom transition.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.GuideAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;

import me.relex.circleindicator.CircleIndicator;

public class GuideActivity extends BaseActivity implements GuideAdapter.OnEnterClickListener {

    private ViewPager viewPager;
    private CircleIndicator indicator;
    private GuideAdapter guideAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (UserCache.isGuideShown()) {
            finish();
        } else {
            setContentView(R.layout.activity_guide);
            initView();
        }
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viePager);
        indicator = (CircleIndicator) findViewById(R.id.indicator);
        guideAdapter = new GuideAdapter();
        viewPager.setAdapter(guideAdapter);
        indicator.setViewPager(viewPager);
        // Registers the indicator's observer so its dots follow changes to the adapter's data. It
        // is unregistered in onDestroy.
        guideAdapter.registerDataSetObserver(indicator.getDataSetObserver());
        guideAdapter.setOnEnterClickListener(this);
    }


    @Override
    protected void onDestroy() {
        // Both fields are null when the guide had already been shown, because initView never ran
        // in that case.
        if (guideAdapter != null && indicator != null) {
            guideAdapter.unregisterDataSetObserver(indicator.getDataSetObserver());
        }
        super.onDestroy();
    }

    @Override
    public void onEnterClick() {
        UserCache.setGuideShown(true);
        openActivity(MainActivity.class);
        finish();
        overridePendingTransition(R.anim.anim_splash_enter, R.anim.anim_splash_quit);
    }
}
