/*
 * Builds the group-buy mall home page as a pull-to-refresh list. Three parallel start-up requests
 * supply its sections, and its tail pages in more group buys. Each refresh resets loadingStatus
 * and paging, then fires the banner, today-deadline and recommend requests; the first refresh
 * starts automatically after initView. Every request records success or failure in loadingStatus
 * and calls updateList, which waits until all three have reported. It then shows a retry view if
 * all three failed, or builds the sections and loads the first group-buy page. onResume also
 * refreshes the shopping-cart badge.
 */
package com.zenbetra.benben.frgts;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle.android.FragmentEvent;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.GroupListActivity;
import com.zenbetra.benben.activitys.HotGroupBuyActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.activitys.MallPointGoodsListActivity;
import com.zenbetra.benben.activitys.MallRecommendActivity;
import com.zenbetra.benben.activitys.MallTeamBuySearchActivity;
import com.zenbetra.benben.activitys.ShopCarActivity;
import com.zenbetra.benben.adapter.MallTeamBuyHomeAdapter;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.model.MallHomeSelection;
import com.zenbetra.benben.model.MallLoadingStatus;
import com.zenbetra.benben.model.MallRecommend;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.news.MutiCondition;
import com.zenbetra.benben.network.model.req.news.MutiConditionParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.resp.group.MoreHotGroupBuyResult;
import com.zenbetra.benben.network.model.resp.news.HotGroupBuyResult;
import com.zenbetra.benben.network.model.resp.news.SxgBannerResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.GroupServices;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.network.services.ShoppingCartServices;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RecyclerViewUtil;
import com.zenbetra.benben.view.CustomAnimationHeader;
import com.zenbetra.benben.view.TopSaveWorryView;
import com.zenbetra.benben.model.NeedStatistic;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NeedStatistic(module = "省心购", page = "省心购首页")
public class MallTeamBuyFragment extends BaseLoadingFragment implements View.OnClickListener, MallTeamBuyHomeAdapter.OnMallHomeCallback {


    private PtrFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private MallTeamBuyHomeAdapter homeAdapter;
    /**
     * Records which of the three start-up requests have reported and whether each succeeded; it is
     * reset on every refresh and retry and read by updateList.
     */
    private MallLoadingStatus loadingStatus;
    /**
     * These three hold the last successful results. A failed request leaves its field unchanged,
     * so updateList sees the previous value, or null before any success.
     */
    private SxgBannerResult bannerResult;
    private HotGroupBuyResult recommendResult;
    private HotGroupBuyResult todayAbortResult;
    /**
     * Shared page state for the group-buy list, used by the load-more listener, loadMoreData and
     * onSortItemChecked. Refresh, retry and sort change reset it before loadMoreData runs.
     */
    private Paging paging;
    public static final String TAG = "MallTeamBuyFragment";
    private LinearLayout searchLayout;
    private TextView unreadCountView;
    private RelativeLayout shopCarLayout;
    private MainActivity mainActivity;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mall_teambuy;
    }

    public static MallTeamBuyFragment newInstance() {
        MallTeamBuyFragment fragment = new MallTeamBuyFragment();
        return fragment;
    }


    @Override
    protected void initView(View view) {
        // Cast of the host, so this fragment must sit in MainActivity; it is also used for the
        // adapter, the progress dialog and layout context.
        mainActivity = (MainActivity) mActivity;
        searchLayout = view.findViewById(R.id.ll_search);
        shopCarLayout = view.findViewById(R.id.rl_shop_car);
        unreadCountView = view.findViewById(R.id.tv_unReadCount);
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.ptrFrameLayout);

        loadingStatus = new MallLoadingStatus();
        searchLayout.setOnClickListener(this);
        shopCarLayout.setOnClickListener(this);

        paging = new Paging();
        homeAdapter = new MallTeamBuyHomeAdapter(mainActivity);
        // BaseQuickAdapter then requests the next page once the list is within four items of its
        // end.
        homeAdapter.setPreLoadNumber(4);
        homeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops when the next page would pass pageCount; otherwise curPage advances before
                // loadMoreData reads it. Example: curPage 3 with pageCount 3 ends loading, while
                // curPage 2 moves to 3 and loads.
                if (paging.curPage + 1 > paging.pageCount) {
                    homeAdapter.loadMoreEnd();
                } else {
                    paging.curPage += 1;
                    loadMoreData();
                }
            }
        }, recyclerView);
        homeAdapter.setCallback(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(homeAdapter);

        CustomAnimationHeader header = new CustomAnimationHeader(mainActivity);
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // The header closes without a delay, and the next setting stops horizontal swipes from
        // starting a pull.
        refreshLayout.setDurationToCloseHeader(0);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadingStatus.reset();
                paging.reset();
                refreshAll();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh while the list is scrolled to its top.
                return RecyclerViewUtil.isAtTop(recyclerView);
            }
        });

        // Posted to the view's queue so autoRefresh runs after initView returns. It triggers
        // onRefreshBegin, the only start of the first load, since loadData is empty.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the badge is read again whenever the fragment returns to the
        // foreground.
        refreshCartCount();
    }

    /**
     * When UserCache.isLogin() is false the badge is set to "0" without a request. A failed request
     * leaves the previous badge text.
     */
    private void refreshCartCount() {
        if (UserCache.isLogin()) {
            BaseParam baseParam = new BaseParam();
            ServiceGenerator.getInstance()
                    .createService(ShoppingCartServices.class)
                    .getShoppingCartNumber(baseParam.getHeaders())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            DataResult result = (DataResult) o;
                            showCartCount(result);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            LogUtil.e(AppContext.appTag, e.getMessage());
                        }

                        public void showCartCount(DataResult result) {
                            unreadCountView.setText(result.data + "");
                        }

                    });

        } else {
            unreadCountView.setText("0");
        }
    }

    private void refreshAll() {
        // mainActivity is assigned in initView; before that none of the three requests is sent.
        if (mainActivity == null) {
            return;
        }
        loadBanner(); //轮播图
        loadTodayAbort(); //今日截止
        loadRecommend(); //爆款推荐
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_search:
                navigateTo(MallTeamBuySearchActivity.class);
                break;
            case R.id.rl_shop_car: {

                // Only a logged-in tap opens the cart and records the cart-entry statistic;
                // everyone else goes to LoginActivity.
                if (UserCache.isLogin()) {
                    navigateTo(ShopCarActivity.class);
                    StatisticCache.recordStatistic(new StatisticParam("省心购","首页-购物车入口"));
                } else {
                    navigateTo(LoginActivity.class);
                }
            }

            break;
        }
    }


    /**
     * 加载banner轮播图
     */
    private void loadBanner() {

        BaseParam baseParam = new BaseParam();
        ServiceGenerator.getInstance()
                .createService(GroupServices.class)
                .getSxgNewBanner(baseParam.getHeaders())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        SxgBannerResult sxgBannerResult = (SxgBannerResult) o;
                        showBanner(sxgBannerResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // A failure still counts as complete, so updateList can build the page
                        // once the other two report.
                        loadingStatus.loadingComplete(MallLoadingStatus.LoadingItem.BANNER, false);
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        updateList();
                    }


                    public void showBanner(SxgBannerResult sxgBannerResult) {
                        // Stored before the item is marked complete, so updateList sees this
                        // banner when it builds the sections.
                        bannerResult = sxgBannerResult;
                        loadingStatus.loadingComplete(MallLoadingStatus.LoadingItem.BANNER, true);
                        updateList();
                    }
                });

    }


    /**
     * 加载加载页面之后的商品
     */
    private void loadMoreData() {

        // Reads curPage, pageSize and the adapter's current sort field and direction, so a new
        // sort takes effect on the next call.
        MutiConditionParam mutiConditionParam = new MutiConditionParam(paging.curPage, paging.pageSize, homeAdapter.getSortCondition(), homeAdapter.isSortDescending());
        // The 500 ms delay holds back delivery of the response before the subscriber sees it.
        ServiceGenerator.getInstance()
                .createService(GroupServices.class)
                .listHotGroupBuysByCondition(mutiConditionParam.getHeaders(), mutiConditionParam.getBodyParams())
                .delay(500L, TimeUnit.MILLISECONDS)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {

                        MoreHotGroupBuyResult moreHotGroupBuyResult = (MoreHotGroupBuyResult) o;
                        showMoreGroupBuys(moreHotGroupBuyResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // The progress dialog from onSortItemChecked is dismissed on both failure
                        // and success; on failure paging.error is called in place of
                        // paging.success.
                        mainActivity.dismissProgressDialog();
                        homeAdapter.loadMoreFail();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        paging.error();
                    }

                    public void showMoreGroupBuys(MoreHotGroupBuyResult moreHotGroupBuyResult) {

                        mainActivity.dismissProgressDialog();
                        homeAdapter.loadMoreComplete();
                        // The record count goes to paging before updateMoreGroupBuys receives the
                        // page number and that page's items.
                        paging.success(moreHotGroupBuyResult.data.recordCnt);
                        homeAdapter.updateMoreGroupBuys(paging.curPage, moreHotGroupBuyResult.data.list);
                    }


                });

    }

    /**
     * 加载今日截至商品的起始请求
     */
    private void loadTodayAbort() {

        // The today-deadline and recommend requests both sort by createTime, with the boolean
        // argument set to true.
        MutiConditionParam mutiConditionParam = new MutiConditionParam(MutiCondition.createTime.name(), true);
        ServiceGenerator.getInstance()
                .createService(GroupServices.class)
                .listTodayAbortGroupsByCondition(mutiConditionParam.getHeaders(), mutiConditionParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        HotGroupBuyResult hotGroupBuyResult = (HotGroupBuyResult) o;
                        showTodayAbort(hotGroupBuyResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        loadingStatus.loadingComplete(MallLoadingStatus.LoadingItem.TODAY_ABORT, false);
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        updateList();
                    }


                    public void showTodayAbort(HotGroupBuyResult hotGroupBuyResult) {
                        // Lists longer than six are cut to their first six: each item whose
                        // indexOf is above 5 is removed through the iterator. Example: nine items
                        // keep positions 0 to 5.
                        if (hotGroupBuyResult != null && hotGroupBuyResult.data != null && hotGroupBuyResult.data.size() > 6) {
                            Iterator<HotGroupBuyResult.DataBean> iterator = hotGroupBuyResult.data.iterator();

                            while (iterator.hasNext()) {
                                HotGroupBuyResult.DataBean next = iterator.next();
                                if (hotGroupBuyResult.data.indexOf(next) > 5) {
                                    iterator.remove();
                                }

                            }
                        }
                        todayAbortResult = hotGroupBuyResult;
                        loadingStatus.loadingComplete(MallLoadingStatus.LoadingItem.TODAY_ABORT, true);
                        updateList();
                    }
                });

    }

    /**
     * 爆款推荐的起始请求
     */
    private void loadRecommend() {

        MutiConditionParam mutiConditionParam = new MutiConditionParam(MutiCondition.createTime.name(), true);
        // Unlike the other requests, this one is bound until the fragment's DESTROY event instead
        // of through bindToLifecycle.
        ServiceGenerator.getInstance()
                .createService(NewsServices.class)
                .getHotGroupBuyModelByCondition(mutiConditionParam.getHeaders(), mutiConditionParam.getBodyParams())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        HotGroupBuyResult hotGroupBuyResult = (HotGroupBuyResult) o;
                        showRecommend(hotGroupBuyResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        loadingStatus.loadingComplete(MallLoadingStatus.LoadingItem.RECOMMEND, false);
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        updateList();
                    }

                    public void showRecommend(HotGroupBuyResult hotGroupBuyResult) {
                        // Same six-item cut as the today-deadline list before the result is
                        // stored.
                        if (hotGroupBuyResult != null && hotGroupBuyResult.data != null && hotGroupBuyResult.data.size() > 6) {
                            Iterator<HotGroupBuyResult.DataBean> iterator = hotGroupBuyResult.data.iterator();

                            while (iterator.hasNext()) {
                                HotGroupBuyResult.DataBean next = iterator.next();
                                if (hotGroupBuyResult.data.indexOf(next) > 5) {
                                    iterator.remove();
                                }

                            }
                        }

                        recommendResult = hotGroupBuyResult;
                        loadingStatus.loadingComplete(MallLoadingStatus.LoadingItem.RECOMMEND, true);
                        updateList();

                    }
                });
    }


    private void updateList() {
        homeAdapter.isUseEmpty(false);
        // Only these three items gate the sections; load-more pages never pass through
        // loadingStatus.
        MallLoadingStatus.LoadingItem[] loadingItems = {MallLoadingStatus.LoadingItem.BANNER, MallLoadingStatus.LoadingItem.RECOMMEND, MallLoadingStatus.LoadingItem.TODAY_ABORT};
        if (loadingStatus.isAllLoadingComplete(loadingItems)) {

            // The refresh header closes only after all three requests have reported.
            refreshLayout.refreshComplete();

            // Only when every request failed is the list cleared for a retry view; a single
            // success is enough to build the sections.
            if (loadingStatus.isAllLoadingFailed()) {
                homeAdapter.setNewData(null);
                homeAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry performs the same loadingStatus.reset and paging.reset as
                        // onRefreshBegin before calling refreshAll.
                        loadingStatus.reset();
                        paging.reset();
                        refreshAll();
                    }
                }));
            } else {
                List<MallHomeSelection> homeSelectionList = new ArrayList<>();

                // The banner section, type 1, always comes first, even when bannerResult is still
                // null after a failed request.
                MallHomeSelection mallHomeSelection0 = new MallHomeSelection(1, bannerResult);
                homeSelectionList.add(mallHomeSelection0);

                // Recommend, type 2, needs only a non-null result, while today-deadline, type 3,
                // also needs at least one item.
                if (recommendResult != null) {

                    MallHomeSelection mallHomeSelection1 = new MallHomeSelection(2, recommendResult);
                    homeSelectionList.add(mallHomeSelection1);
                    homeAdapter.replaceData(homeSelectionList);
                }


                if (todayAbortResult != null && todayAbortResult.data != null && todayAbortResult.data.size() > 0) {
                    MallHomeSelection mallHomeSelection2 = new MallHomeSelection(3, todayAbortResult);
                    homeSelectionList.add(mallHomeSelection2);
                    homeAdapter.replaceData(homeSelectionList);
                }
                // Type 4 is always last and carries no data.
                MallHomeSelection mallHomeSelection3 = new MallHomeSelection(4);
                homeSelectionList.add(mallHomeSelection3);
                // Each replaceData call gets the same growing list, so this last call leaves every
                // section in place.
                homeAdapter.replaceData(homeSelectionList);
                // Loads group-buy pages starting from the paging state that the refresh or retry
                // reset.
                loadMoreData();
            }

        }
    }

    @Override
    public void onMoreClick(MallHomeSelection mallHomeSelection) {

        // Type 3 opens the today-deadline list and type 2 the recommend list; any other type does
        // nothing.
        if (mallHomeSelection.getItemType() == 3) {
            Bundle bundle = new Bundle();
            bundle.putInt("BUNDLE_INT_KEY", MallRecommend.GOODS_TODAYABORT.getRecommendType());
            navigateTo(MallRecommendActivity.class, bundle);
        } else if (mallHomeSelection.getItemType() == 2) {
            Bundle bundle = new Bundle();
            bundle.putInt("BUNDLE_INT_KEY", MallRecommend.GOODS_RECOMMEND.getRecommendType());
            navigateTo(MallRecommendActivity.class, bundle);
        }
    }

    @Override
    public void onRecommendClick() {
        navigateTo(HotGroupBuyActivity.class);
    }

    @Override
    public void onGroupClick() {
        navigateTo(MallPointGoodsListActivity.class);
    }

    @Override
    public void onBrandClick() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_INT_KEY", MallRecommend.GOODS_STOCK.getRecommendType());
        navigateTo(MallRecommendActivity.class, bundle);
    }

    @Override
    public void onSortClick() {
        // When UserCache.isLogin() is false, the user goes to LoginActivity instead.
        if (UserCache.isLogin()) {
            navigateTo(GroupListActivity.class);
        } else {
            navigateTo(LoginActivity.class);
        }

    }

    @Override
    public void onSortItemChecked(TopSaveWorryView topSaveWorryView, int position) {
        // Restarts the group-buy pages under the new sort; loadMoreData dismisses this dialog on
        // both success and failure.
        mainActivity.showProgressDialog("加载中..");
        paging.reset();
        loadMoreData();
    }
}
