/*
 * Lists market tickets under two tabs, each with its own paging state, loading them page by page
 * from the ticket service into a pull-to-refresh list. pagingMap keeps a Paging per tab, and
 * currentTab picks which one loadTickets reads and updates. refreshList cancels any request in
 * flight and starts the frame's auto refresh, whose handler resets the current tab's paging and
 * loads it; scrolling to the bottom loads the next page until pageCount is reached. A row opens
 * either the check-out screen, after a permission check, or a detail screen, both given the row's
 * informationMarketId.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.CheckOutListTicketAdpater;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.ticket.MyTicketsParam;
import com.zenbetra.benben.network.model.resp.ticket.ManagementTicketsResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.TicketServices;
import com.zenbetra.benben.utils.DensityUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RecyclerViewUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.CustomFooter;
import com.zenbetra.benben.model.NeedStatistic;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Receives the row callbacks of CheckOutListTicketAdpater as its item listener.
 */
@NeedStatistic(page = "扫码验票")
public class CheckOutListActivity extends BaseActivity implements View.OnClickListener ,
        CheckOutListTicketAdpater.OnItemCheckOutClickListener{
    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private PtrFrameLayout ptrFrameLayout;
    private TextView goingTab, doneTab,  currentTab;
    private CheckOutListTicketAdpater adapter;
    /**
     * Keyed by the tab's TextView and filled once with the going and done tabs; currentTab is only
     * ever one of these, so get(currentTab) always finds an entry.
     */
    private Map<TextView, Paging> pagingMap;
    /**
     * Holds the latest loadTickets request so refreshList can cancel it before a new load.
     */
    private Subscription subscription;
    /**
     * Shown when page 1 comes back empty; failures use a separate state view that offers a retry.
     */
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_list_ticket);
        // Must follow setContentView, since it looks up views in that layout, and it ends by
        // starting the first load.
        refreshTokenIfNeeded();
    }

    private void refreshTokenIfNeeded() {
        backButton = findViewById(R.id.imgbtn_back);
        titleView = findViewById(R.id.tv_title);
        goingTab = findViewById(R.id.tv_going);
        goingTab.setOnClickListener(this);
        doneTab = findViewById(R.id.tv_done);
        doneTab.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        ptrFrameLayout = findViewById(R.id.ptrFrameLayout);
        titleView.setText("我的集市活动");
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        // The going tab is selected at start, so the first load uses its paging.
        currentTab = goingTab;

        pagingMap = new HashMap<>();
        // Separate Paging objects keep page numbers and counts per tab, so switching tabs does not
        // mix them.
        pagingMap.put(goingTab, new Paging<>("1"));
        pagingMap.put(doneTab, new Paging<>("2"));

        adapter = new CheckOutListTicketAdpater();
        adapter.setCheckOutClickListener(this);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有相关门票", R.drawable.order_no);
        final MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setPadding(0, DensityUtil.dip2px(this, 20), 0, DensityUtil.dip2px(this, 20));
        ptrFrameLayout.setHeaderView(materialHeader);
        ptrFrameLayout.addPtrUIHandler(materialHeader);
        final CustomFooter footer = new CustomFooter(this);
        ptrFrameLayout.setFooterView(footer);
        ptrFrameLayout.addPtrUIHandler(footer);
        // The header closes with no animation, and pulls are ignored during horizontal moves.
        ptrFrameLayout.setDurationToCloseHeader(0);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                final Paging paging = pagingMap.get(currentTab);
                // Example: with pageCount 3 and curPage 3, 4 > 3, so no request is made and the
                // footer is marked as all loaded; with curPage 2 the page becomes 3 and is loaded.
                if (paging.curPage + 1 > paging.pageCount) {
                    frame.refreshComplete();
                    footer.setLoadingAllComplete(true);
                } else {
                    paging.curPage++;
                    loadTickets();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                final Paging paging = pagingMap.get(currentTab);
                // Clears the all-loaded footer mark, so load more works again after a refresh.
                footer.setLoadingAllComplete(false);
                paging.reset();
                loadTickets();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load more is allowed only at the bottom of the list and while no empty or error
                // view is showing.
                return RecyclerViewUtil.isAtBottom(recyclerView) && adapter.getEmptyViewCount() == 0;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull gesture never starts a refresh here; refreshes start only from
                // autoRefresh in refreshList.
                return false;
            }
        });
        refreshList();
    }

    /**
     * Cancelling the old request keeps its late response from adding rows to the newly selected
     * tab's list.
     */
    private void refreshList() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // refreshComplete ends any refresh still showing before autoRefresh starts a new one,
        // whose handler resets paging and loads.
        ptrFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.refreshComplete();
                ptrFrameLayout.autoRefresh();
            }
        });
    }

    private void loadTickets() {
        // paging is captured once, so the callbacks update the tab that was current when the
        // request was made, even if the user switches tabs.
        final Paging paging = pagingMap.get(currentTab);
        final MyTicketsParam myTicketsParam = new MyTicketsParam(paging.curPage, paging.pageSize, paging.type);
        subscription = ServiceGenerator.getInstance().createService(TicketServices.class)
                .getManagementTickets(myTicketsParam.getHeaders(), myTicketsParam.getBodyParams())
                .compose(this.<ManagementTicketsResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onManagementTickets((ManagementTicketsResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        ptrFrameLayout.refreshComplete();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // A failed first page replaces the list with a state view whose button
                        // retries the same page. A failed later page keeps the list, steps the page
                        // number back so it is requested again, and shows a toast.
                        if (paging.curPage == 1) {
                            // Clearing the data first leaves the retry state view as the only
                            // thing shown.
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry calls loadTickets again, which reads the paging of
                                    // whichever tab is current then.
                                    loadTickets();
                                }
                            }));
                        } else {
                            paging.curPage--;
                            ToastUtil.show(CheckOutListActivity.this, e.getMessage());
                        }
                    }

                    public void onManagementTickets(ManagementTicketsResult result) {
                        ptrFrameLayout.refreshComplete();
                        // Turns off any empty or error view left from an earlier load before the
                        // new rows go in.
                        adapter.isUseEmpty(false);
                        if (result != null && result.data != null) {
                            paging.totalNumber = result.data.totalCount;
                            // pageCount is what onLoadMoreBegin compares against to stop
                            // requesting further pages.
                            paging.pageCount = StrUtil.divideRoundUp(result.data.totalCount, paging.pageSize);
                            paging.mData = result.data.list;
                            if (result.data.list != null) {
                                // Page 1 replaces the list, showing emptyView when the list is
                                // empty; later pages are appended to the rows already shown.
                                if (paging.curPage == 1) {
                                    adapter.getData().clear();
                                    if (result.data.list.size() == 0) {
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyView);
                                    }
                                }
                                adapter.addData(result.data.list);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_going:
                // Tapping the tab already selected does nothing, so no reload happens.
                if(goingTab.equals(currentTab))
                    break;
                // Restyles both tabs, then switches currentTab before refreshList, so the reload
                // uses the done tab's paging.
                doneTab.setBackgroundColor(0xffffffff);
                doneTab.setTextColor(getResources().getColor(R.color.color_333));
                goingTab.setBackgroundResource(R.drawable.tab_square);
                goingTab.setTextColor(getResources().getColor(R.color.color_476656));
                currentTab = goingTab;
                refreshList();
                break;
            case R.id.tv_done:
                if(doneTab.equals(currentTab))
                    break;
                goingTab.setBackgroundColor(0xffffffff);
                goingTab.setTextColor(getResources().getColor(R.color.color_333));
                doneTab.setBackgroundResource(R.drawable.tab_square);
                doneTab.setTextColor(getResources().getColor(R.color.color_476656));
                currentTab = doneTab;
                refreshList();
                break;
            case R.id.imgbtn_back:
                // Back finishes here directly, with no confirmation.
                finish();
                break;
        }
    }

    @Override
    public void onCheckOut(ManagementTicketsResult.DataBean.ListBean listBean) {
        // CheckOutTicketActivity opens only when hasRequiredPermissions passes; otherwise the
        // permissions are requested and no screen is opened.
        if(hasRequiredPermissions()){
            Bundle extras = new Bundle();
            // Both row actions pass the row's informationMarketId under BUNDLE_STR_KEY.
            extras.putString("BUNDLE_STR_KEY", listBean.informationMarketId);
            openActivityWithExtras(CheckOutTicketActivity.class, extras);
        } else {
            requiredInitPermissions();
        }
    }

    @Override
    public void onTicketClick(ManagementTicketsResult.DataBean.ListBean listBean) {
        Bundle extras = new Bundle();
        extras.putString("BUNDLE_STR_KEY", listBean.informationMarketId);
        openActivityWithExtras(HandAccountMarketDetailActivity.class, extras);
    }
}
