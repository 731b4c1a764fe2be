/*
 * Shows the viewer's total points and a paged, month-grouped list of point records, with buttons
 * that open a goods redemption list and a points explanation page. Setup binds the views, puts the
 * content under an EmptyLayout in its loading state and requests page 1 through loadPointData. Its
 * handler updates the total, replaces or appends months, and switches EmptyLayout to content. The
 * load-more listener and the handlers share one Paging object for the current page and page count.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.MyPointAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.point.MyPointParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.resp.point.MyPointResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.PointServices;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.EmptyLayout;
import com.zenbetra.benben.model.NeedStatistic;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 积分
 */
@NeedStatistic(module = "个人中心", page = "我的积分页")
public class MyPointActivity extends BaseActivity implements View.OnClickListener {

    private TextView totalPointView;

    private TextView getGoodsButton;

    private MyPointAdapter adapter;

    private ImageButton backButton;

    private TextView titleView;

    private LinearLayout contentLayout;

    /**
     * Switches contentLayout between loading, error-with-retry and content states; it covers the
     * whole page, not just the list.
     */
    private EmptyLayout emptyLayout;

    private TextView otherButton;

    private RecyclerView recyclerView;

    private Paging paging;

    /**
     * The adapter's empty view, used only when page 1 returns no month list or an empty one.
     */
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_point);
        refreshTokenIfNeeded();
    }

    /**
     * Binds the views and listeners, sets up the adapter and paging, and starts the first load.
     * paging exists before loadPointData runs because the request reads curPage and pageSize, and
     * showLoading comes first so the handler can later replace it with the content or error state.
     */
    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        otherButton = (TextView) findViewById(R.id.tv_other);
        contentLayout = (LinearLayout) findViewById(R.id.ll_contentView);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        totalPointView = (TextView) findViewById(R.id.tv_total_point);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);

        backButton.setVisibility(View.VISIBLE);

        otherButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        getGoodsButton = (TextView) findViewById(R.id.tv_getGoods);
        getGoodsButton.setOnClickListener(this);
        otherButton.setOnClickListener(this);

        // Registers contentLayout as the view that EmptyLayout hides while it shows loading or
        // error.
        emptyLayout.setContentViews(new View[]{contentLayout});

        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有相关积分记录", R.drawable.content_no);

        paging = new Paging();

        otherButton.setBackgroundResource(R.drawable.btn_question);

        titleView.setText("我的积分");
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        adapter = new MyPointAdapter();
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Same limit as the list paging: with curPage 2 and pageCount 2, 3 > 2, so loading
                // ends with no request; with pageCount 3 it moves to page 3 and fetches.
                if (paging.curPage + 1 > paging.pageCount) {
                    adapter.loadMoreEnd();
                    return;
                }
                paging.curPage++;
                loadPointData();
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);

        emptyLayout.showLoading();
        showProgressDialog("加载中...");
        loadPointData();
    }

    private void loadPointData() {
        MyPointParam param = new MyPointParam(paging.curPage, paging.pageSize);
        // Each response is held for one second before it reaches the handler, so the loading state
        // stays visible at least that long after the server answers. The chain is bound to the
        // lifecycle, runs on io and returns to the main thread.
        ServiceGenerator.getInstance().createService(PointServices.class).getMyPoint(param.getHeaders(), param.getBodyParams())
                .delay(1L, TimeUnit.SECONDS)
                .compose(this.<MyPointResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<MyPointResult>() {
                    @Override
                    public void onNext(MyPointResult o) {
                        handlePointResult(o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // On failure, page 1 replaces the whole page with EmptyLayout's error
                        // view; its retry reloads the same curPage. Later pages keep their records
                        // and show a toast.
                        dismissProgressDialog();
                        adapter.loadMoreFail();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        if (paging.curPage == 1) {
                            emptyLayout.showError(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadPointData();
                                }
                            });

                        } else {
                            ToastUtil.show(MyPointActivity.this, e.getMessage());
                        }
                        paging.error();
                    }

                    public void handlePointResult(MyPointResult o) {
                        // A response always leaves the loading state and shows the redemption
                        // button, even if it carries no data.
                        dismissProgressDialog();
                        adapter.loadMoreComplete();
                        emptyLayout.showContent();
                        adapter.isUseEmpty(false);
                        getGoodsButton.setVisibility(View.VISIBLE);
                        if (o != null && o.data != null) {
                            // The total falls back to 0 when the response has no userPointData.
                            int sumPoint = 0;
                            if (o.data.userPointData != null) {
                                sumPoint = o.data.userPointData.sumPoint;
                            }
                            totalPointView.setText(sumPoint + "");
                            // The paging total comes from recordCnt, which is read before and
                            // separately from the month list.
                            paging.success(o.data.recordCnt);
                            if (o.data.userPointData != null) {
                                // Page 1 replaces the months already shown; a null or empty month
                                // list on page 1 shows the empty view instead.
                                if (paging.curPage == 1) {
                                    adapter.getData().clear();
                                    if (o.data.userPointData.myPointFlowMonthList == null || o.data.userPointData.myPointFlowMonthList.size() == 0) {
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyView);
                                    }
                                }
                                // Later pages are appended month by month through the adapter's
                                // own method rather than addData.
                                adapter.addMonths(o.data.userPointData.myPointFlowMonthList);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_getGoods:
                // A statistic entry is recorded before the redemption list opens, so each tap
                // counts once.
                StatisticCache.recordStatistic(new StatisticParam("个人中心", "我的积分-积分换好物"));
                openActivity(MallPointGoodsListActivity.class);
                break;
            case R.id.tv_other:
                openActivity(PointExplainActivity.class);
                break;
        }
    }
}
