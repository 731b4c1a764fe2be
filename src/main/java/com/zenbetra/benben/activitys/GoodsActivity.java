/*
 * Shows the details of one group-buy item, choosing which of two fragments displays it from the
 * server response. The group-buy id comes from the launching intent: a "benben" scheme link
 * supplies it as a query parameter, and any other start supplies it as a string extra. The id is
 * stored in groupBuyId, recorded as a statistic event, and used to request details on an IO
 * thread, with results handled on the main thread. The response's isSaveWorry flag decides which
 * fragment replaces the container. The hosted fragment then receives forwarded activity results
 * and clicks on the header's right-hand text.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.base.BaseFragment;
import com.zenbetra.benben.frgts.SaveWorryGoodsFragment;
import com.zenbetra.benben.frgts.TeamBuyGoodsFragment;
import com.zenbetra.benben.model.statistic.StatisticGroupBuyGoods;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.group.GroupBuyCommodityParam;
import com.zenbetra.benben.network.model.resp.group.GroupBuyCommodityResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.GroupServices;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.view.EmptyLayout;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoodsActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView otherView;
    private FrameLayout fragmentContainer;
    /**
     * The fragment last placed in the container by onGroupBuyLoaded. It stays null until the first
     * successful load, which is why onActivityResult and onClick tolerate that case.
     */
    private BaseFragment currentFragment;
    /**
     * Set by handleIntent before each load. loadGoods reads it at call time, so an error-view
     * retry and a later intent both use the latest value.
     */
    private String groupBuyId;
    private ImageButton backButton;

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getOtherView() {
        return otherView;
    }

    private EmptyLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods);
        initView();
    }

    private void initView() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        otherView = (TextView) findViewById(R.id.tv_other);
        otherView.setOnClickListener(this);
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Hands the fragment container to emptyLayout, so the showContent and showError calls in
        // the load callbacks switch this area.
        emptyLayout.setContentViews(fragmentContainer);
        backButton.setVisibility(View.VISIBLE);
        otherView.setTextColor(getResources().getColor(R.color.color_00c49f));
        otherView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // Runs only after every view above is bound, since the load it starts uses emptyLayout and
        // the header views.
        handleIntent(getIntent());

    }

    public String getGroupBuyId() {
        return groupBuyId;
    }

    /**
     * When an existing instance receives a new intent, the id is replaced and the details are
     * fetched again. This also records another statistic event.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String uri = "";
        // Deep links carry the id as a query parameter, other starts as an extra
        if (intent.getScheme() != null && intent.getScheme().equals("benben")) {
            uri = intent.getData().getQueryParameter("groupBuyId");
        } else {
            uri = intent.getExtras().getString("BUNDLE_STR_KEY");
        }
        groupBuyId = uri;
        // The statistic event is logged on every handleIntent call, before the request is made.
        onEvent(new StatisticGroupBuyGoods(groupBuyId).getBehavior());
        showProgressDialog("加载中...");
        loadGoods();
    }

    private void loadGoods() {
        GroupBuyCommodityParam getGoodsParam = new GroupBuyCommodityParam(groupBuyId);
        // bindToLifecycle ties the subscription to this activity's lifecycle. The request runs on
        // the IO scheduler and its results are observed on the main thread, so the callbacks below
        // may touch views. Retrying on network errors is left to RetryWhenNetworkException.
        ServiceGenerator.getInstance().createService(GroupServices.class)
                .getGroupBuyDetails(getGoodsParam.getHeaders(),
                        getGoodsParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<GroupBuyCommodityResult>() {

                    @Override
                    public void onNext(GroupBuyCommodityResult groupBuyCommodityResult) {
                        onGroupBuyLoaded(groupBuyCommodityResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // The error view's click calls loadGoods again with the same groupBuyId.
                        // The progress dialog is not shown again for that retry.
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadGoods();
                            }
                        });
                    }

                    public void onGroupBuyLoaded(GroupBuyCommodityResult groupBuyCommodityResult) {
                        emptyLayout.showContent();
                        // A null result or null data counts as not save-worry. For example, a
                        // response whose data is missing selects TeamBuyGoodsFragment and the
                        // non-save-worry event and page names.
                        boolean isSaveworry = groupBuyCommodityResult != null && groupBuyCommodityResult.data != null && groupBuyCommodityResult.data.isSaveWorry;
                        String event = isSaveworry ? "省心购" : "团";
                        String page = isSaveworry ? "省心团购页" : "团购详情页";
                        String fragmentTag = isSaveworry ? "SaveWorryGoodsFragment" : "TeamBuyGoodsFragment";
                        currentFragment = isSaveworry ? SaveWorryGoodsFragment.newInstance() : TeamBuyGoodsFragment.newInstance();
                        // replace removes whatever fragment was in the container, so only one is
                        // hosted at a time. commitAllowingStateLoss lets the commit go through
                        // even if the response arrives after the activity's state has been saved.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.fragment, currentFragment, fragmentTag)
                                .commitAllowingStateLoss();
                        recordEvent(event, page);
                    }

                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the hosted fragment, whichever type it is. Results are dropped when
        // nothing has loaded yet.
        if (currentFragment != null)
            currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(backButton)) {
            finish();
        } else if (view.equals(otherView)) {
            // Only the save-worry fragment reacts to the header text. With the team-buy fragment,
            // or none, the click does nothing.
            if (currentFragment instanceof SaveWorryGoodsFragment)
                ((SaveWorryGoodsFragment) currentFragment).onShareOrInviteClick();
        }
    }
}
