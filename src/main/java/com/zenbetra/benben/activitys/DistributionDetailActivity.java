/*
 * Shows delivery details for an address passed in through the Intent: a header with group, courier
 * name and tracking number, plus two tabs hosted as fragments. Fragments are set up before the
 * layout is inflated, and the logistics fragment is the first one shown. loadAddressInfo fetches
 * the details, fills the header, stores the response, and then asks the current fragment to load
 * its data. Tab changes swap fragments through switchFragment, which also makes the newly shown
 * fragment reload. The fragments can read the stored response through getAddressInfo.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.frgts.BaseLoadingFragment;
import com.zenbetra.benben.frgts.GoodsDetailFragment;
import com.zenbetra.benben.frgts.LogisticsDetailFragment;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.user.CleanAddressInfoParam;
import com.zenbetra.benben.network.model.resp.user.CleanAddressInfoResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.view.EmptyLayout;
import com.zenbetra.benben.view.TopIndicator;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DistributionDetailActivity extends BaseActivity implements View.OnClickListener,
    TopIndicator.OnTopIndicatorListener {

    private ImageButton backButton;

    private TextView titleView;

    private TopIndicator topIndicator;

    private LogisticsDetailFragment logisticsFragment;

    private GoodsDetailFragment goodsFragment;

    /**
     * Tracks which fragment is visible; switchFragment uses it to decide what to hide and which
     * fragment to reload.
     */
    private BaseLoadingFragment currentFragment;

    /**
     * Null until a request succeeds; it is replaced by each successful response, even when that
     * response is null.
     */
    private CleanAddressInfoResult addressInfo;

    private TextView groupNameView;

    private TextView distributionNameView;

    private TextView trackingNumberView;

    private LinearLayout contentView;

    private EmptyLayout emptyLayout;

    /**
     * Returns the last stored response, so callers must handle null before the first load
     * finishes.
     */
    public CleanAddressInfoResult getAddressInfo() {
        return addressInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragments(savedInstanceState);
        setContentView(R.layout.activity_disribution_detail);
        refreshTokenIfNeeded();
    }

    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        topIndicator = (TopIndicator) findViewById(R.id.topIndicator);
        groupNameView = (TextView) findViewById(R.id.tv_group_name);
        distributionNameView = (TextView) findViewById(R.id.tv_distibution_name);
        trackingNumberView = (TextView) findViewById(R.id.tv_distibution_number);
        contentView = (LinearLayout) findViewById(R.id.ll_contentView);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Registers the content view with the EmptyLayout, so its loading, error and content
        // states can switch the header area on and off.
        emptyLayout.setContentViews(new View[] {
            contentView
        });

        topIndicator.setOnTopIndicatorListener(this);

        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("配送详情");

        loadAddressInfo();
    }

    private void loadAddressInfo(){
        showProgressDialog("加载中...");
        emptyLayout.showLoading();

        // The address comes from the BUNDLE_STR_KEY extra, and is read again on every retry.
        String address = getIntent().getExtras().getString("BUNDLE_STR_KEY");

        CleanAddressInfoParam param = new CleanAddressInfoParam(address);

        ServiceGenerator.getInstance().createService(UserServices.class).getCleanAddressInfo(param.getHeaders(),
            param.getBodyParams()).compose(bindToLifecycle()).subscribeOn(Schedulers.newThread()).unsubscribeOn(Schedulers
            .newThread()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException())
            .subscribe(new NetWorkSubscriber() {
                @Override
                public void onNext(Object data) {
                    onAddressLoaded((CleanAddressInfoResult) data);
                }

                @Override
                protected void onHttpError(HttpTimeException ex) {
                    LogUtil.e(AppContext.appTag, ex.getMessage());
                    dismissProgressDialog();
                    // On error, the EmptyLayout shows a retry action, which calls loadAddressInfo
                    // again with the same address.
                    emptyLayout.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadAddressInfo();
                        }
                    });
                }

                public void onAddressLoaded(CleanAddressInfoResult response) {
                    dismissProgressDialog();
                    emptyLayout.showContent();
                    // The header views are filled only when the response and its data are
                    // non-null; otherwise they keep their previous text.
                    if(response != null && response.data != null) {
                        groupNameView.setText(response.data.group);
                        trackingNumberView.setText(response.data.trackingNo);
                        distributionNameView.setText(response.data.expressName);
                    }
                    // The response is stored before the fragment is told to load, so that a
                    // fragment reading getAddressInfo during loadData sees the new value.
                    addressInfo = response;
                    currentFragment.loadData();
                }
            });
    }

    /**
     * Adds only the logistics fragment, under the tag "LogisticsDetailFragment", and makes it
     * current. The goods fragment is created here but is added only on its first selection.
     */
    private void initFragments(Bundle savedInstanceState) {
        removeAllFragments();

        // This transaction targets the fragment container in the layout; it is built before
        // setContentView.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        logisticsFragment = LogisticsDetailFragment.newInstance();
        goodsFragment = GoodsDetailFragment.newInstance();

        fragmentTransaction.add(R.id.fragment, logisticsFragment,
            "LogisticsDetailFragment").show(logisticsFragment)
            .commitAllowingStateLoss();

        currentFragment = logisticsFragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }

    @Override
    public void onTabSelected(int pos) {
        // Position 0 selects the logistics tab, and any other position selects the goods tab.
        if (pos == 0) {
            switchFragment(logisticsFragment, "LogisticsDetailFragment");
        } else {
            switchFragment(goodsFragment, "GoodsDetailFragment");
        }
    }

    public void switchFragment(BaseLoadingFragment fragment, String tag) {
        // Selecting the tab that is already current does nothing, so it neither reloads nor adds a
        // duplicate fragment.
        if (fragment != null && !TextUtils.isEmpty(tag) && !fragment.equals(currentFragment)) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) fragmentTransaction.hide(currentFragment);
            // A fragment is added with its tag the first time it is chosen, and only shown after
            // that. For example, the first switch to goods hides logistics and adds goods as
            // "GoodsDetailFragment"; switching back only shows logistics again.
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.fragment, fragment, tag).commitAllowingStateLoss();
            } else {
                fragmentTransaction.show(fragment).commitAllowingStateLoss();
            }
            currentFragment = fragment;

            //每次切换时数据都刷新
            currentFragment.loadData();
        }
    }
}
