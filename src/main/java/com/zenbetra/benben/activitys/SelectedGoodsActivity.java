/*
 * Mall home screen: it loads the goods groups and then the shopping-cart count in one chained
 * request. On success it shows the content, sets the cart badge and hands the groups to the pager
 * adapter behind the tab indicator. On failure it shows an error layout whose retry runs both
 * requests again. Selecting a page asks its fragment to refresh, and certain bus events reload
 * only the cart count. The cart icon opens the cart when the user is logged in, otherwise the
 * login screen.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.adapter.GoodsPagerAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.callback.Refreshable;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.NeedStatistic;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.resp.mall.GoodsGroupResult;
import com.zenbetra.benben.network.model.resp.mall.ShopCarCountResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.MallServices;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.view.EmptyLayout;
import com.zenbetra.benben.view.ViewPagerSlide;
import com.viewpagerindicator.TabPageIndicator;

import in.srain.cube.views.ptr.PtrFrameLayout;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@NeedStatistic(module="商城", page = "“更多”按钮点击次数/商城一级页")
public class SelectedGoodsActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /* widget */
    private ImageButton backButton;
    private TextView titleView;
    private TextView unreadCountView;
    private TabPageIndicator tabIndicator;
    private ViewPagerSlide viewPager;

    private RelativeLayout shopCarLayout;

    private PtrFrameLayout refreshLayout;
    private GoodsPagerAdapter pagerAdapter;
    private EmptyLayout emptyLayout;

    /**
     * Set inside flatMap when the groups arrive, then read in onResult, so the adapter gets the
     * groups only after the cart count request has also succeeded.
     */
    private GoodsGroupResult goodsGroupResult;

    @Override
    protected void onDefaultEvent(Events<?> messageEvent) {
        if (messageEvent.data instanceof DefaultEvent) {
            DefaultEvent defaultEvent = (DefaultEvent) messageEvent.data;
            // Any of these four event codes triggers a reload of the cart badge only; the goods
            // pages are left untouched.
            if (defaultEvent.event == 4137 || defaultEvent.event == 4144
                    || defaultEvent.event == 4098
                    || defaultEvent.event == 4105)
                refreshShopCarCount();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_goods);

        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        unreadCountView = (TextView) findViewById(R.id.tv_unReadCount);

        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("BenBen商城");

        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPagerSlide) findViewById(R.id.viewPager);

        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        shopCarLayout = (RelativeLayout)findViewById(R.id.rl_shop_car);
        // refreshLayout is registered as the content view, so showError and showContent toggle it
        // against the error state.
        emptyLayout.setContentViews(new View[]{refreshLayout});

        shopCarLayout.setOnClickListener(this);

        // The listener is set on the indicator because TabPageIndicator takes over the pager's
        // page-change listener in setViewPager and forwards the events to it.
        tabIndicator.setOnPageChangeListener(this);
        pagerAdapter = new GoodsPagerAdapter(this, tabIndicator);
        viewPager.setAdapter(pagerAdapter);
        tabIndicator.setViewPager(viewPager);

        // The dialog is dismissed in both the success and the error callback of loadGoodsGroups.
        showProgressDialog("加载中..");

        loadGoodsGroups();
    }

    private void loadGoodsGroups() {
        // A failure of either request ends in onHttpError, and retry from the error layout
        // restarts the whole chain, groups included.
        ServiceGenerator.getInstance().createService(MallServices.class).getGoodsGroup(new BaseParam().getHeaders())
                .flatMap(new Func1<GoodsGroupResult, Observable<ShopCarCountResult>>() {
                    @Override
                    public Observable<ShopCarCountResult> call(GoodsGroupResult goodsGroupResult) {
                        SelectedGoodsActivity.this.goodsGroupResult = goodsGroupResult;
                        return ServiceGenerator.getInstance().createService(MallServices.class).getShoppingTrolleyCount(new BaseParam().getHeaders());
                    }
                })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        onResult((ShopCarCountResult) object);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadGoodsGroups();
                            }
                        });
                    }

                    public void onResult(ShopCarCountResult result) {
                        dismissProgressDialog();
                        emptyLayout.showContent();
                        // String concatenation makes setText receive text, so the count is shown
                        // as a value and not looked up as a resource id.
                        unreadCountView.setText("" + result.data);
                        pagerAdapter.setGoodsGroups(goodsGroupResult);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.rl_shop_car:
                // The cart needs a logged-in user; otherwise login is opened instead.
                if(UserCache.isLogin()){
                    openActivity(ShopCarActivity.class);
                }else{
                    openActivity(LoginActivity.class);
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        // Each fragment the adapter returns is cast to Refreshable, so every goods page fragment
        // must implement it.
        if (i <= pagerAdapter.getFragments().size()) {
            ((Refreshable) pagerAdapter.getFragments().get(i)).refresh();
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Reloads only the badge. Errors are just logged, so the badge keeps its last value.
     */
    private void refreshShopCarCount() {
        ServiceGenerator.getInstance().createService(MallServices.class).getShoppingTrolleyCount(new BaseParam().getHeaders()).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        onResult((ShopCarCountResult) object);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        LogUtil.e(AppContext.appTag, e.getMessage());
                    }

                    public void onResult(ShopCarCountResult result) {
                        unreadCountView.setText("" + result.data);
                    }
                });
    }

}
