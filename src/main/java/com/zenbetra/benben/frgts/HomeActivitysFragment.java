/*
 * Shows a paged, pull-to-refresh list of market entries as one tab of the home screen, fetched
 * with NewsServices.getMarketList. initView wires the RecyclerView, adapter and Paging state, then
 * starts the first loadData. Paging is the cursor shared by three paths: load-more advances
 * curPage, pull-to-refresh resets it, and responses update it. Results arrive on the main thread,
 * stop the parent's refresh indicator, and either replace the list (page 1) or append to it.
 * Tapping a row opens a detail screen with that entry's id.
 */
package com.zenbetra.benben.frgts;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.HandAccountMarketDetailActivity;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.adapter.HandAccountMarketAdapter;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.news.MarketListParam;
import com.zenbetra.benben.network.model.resp.news.MarketListResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RecyclerViewUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.ToastUtil;

import in.srain.cube.views.ptr.PtrFrameLayout;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/***
 * 首页->线下活动
 *
 *
 */

public class HomeActivitysFragment extends BaseChildLoadingFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Set only in initView; loadData, checkCanDoRefresh and onRefreshBegin do nothing useful while
     * it is still null.
     */
    private MainActivity mainActivity;
    private static final String TAG = "HomeActivitysFragment";
    private RecyclerView recyclerView;
    private View emptyView;
    /**
     * Tracks the current page, page size and page count, and is read and changed by load-more,
     * refresh and both response callbacks.
     */
    private Paging paging;
    private HandAccountMarketAdapter adapter;
    private HomeFragment homeFragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home_activitys;
    }

    @Override
    protected void initView(View view) {
        this.mainActivity = (MainActivity) activity;
        // The cast requires this fragment to be a child of HomeFragment, whose refresh layout is
        // closed after every response.
        this.homeFragment = (HomeFragment) getParentFragment();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        emptyView = StateViewUtil.createEmptyView(mainActivity, recyclerView, "没有相关手帐集市", R.drawable.content_no);

        paging = new Paging();
        adapter = new HandAccountMarketAdapter();
        adapter.setEnableLoadMore(true);
        // Load-more fires when four items remain before the end of the list.
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with pageCount 3 and curPage 3, 4 > 3, so the no-more footer is shown
                // and no request is sent; otherwise curPage is advanced first so the request asks
                // for the next page.
                if (paging.curPage + 1 > paging.pageCount) {
                    adapter.loadMoreEnd();
                } else {
                    paging.curPage++;
                    loadData();
                }
            }
        }, recyclerView);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        loadData();
    }

    @Override
    public String getTitle() {
        return "首页";
    }

    @Override
    public String getSubtitle() {
        return "线下活动";
    }

    @Override
    public String getTabTitle() {
        return "线下活动";
    }


    @Override
    public void loadData() {
        if (mainActivity == null) return;
        // The request always reflects the current paging values, so callers must adjust paging
        // before calling loadData.
        MarketListParam param = new MarketListParam(paging.curPage, paging.pageSize);
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .getMarketList(param.getHeaders(), param.getBodyParams())
                .compose(bindLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    protected void onError(HttpTimeException e) {
                        homeFragment.getRefreshLayout().refreshComplete();
                        adapter.loadMoreFail();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // A failed first page clears the list and shows an error view whose click
                        // retries with the same paging; a failed later page keeps the loaded rows
                        // and only shows a toast.
                        if (paging.curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createErrorView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            }));
                        } else {
                            ToastUtil.show(mainActivity, e.getMessage());
                        }
                        paging.error();
                    }

                    @Override
                    public void onNext(Object value) {
                        onSuccess((MarketListResult) value);
                    }

                    public void onSuccess(MarketListResult res) {
                        homeFragment.getRefreshLayout().refreshComplete();
                        adapter.loadMoreComplete();
                        adapter.isUseEmpty(false);
                        // A null response or null data stops the indicators but leaves paging and
                        // the list unchanged.
                        if (res == null || res.data == null) return;
                        // The server's total record count is passed to paging before the page is
                        // applied, and the load-more check relies on the resulting page count.
                        paging.success(res.data.recordCnt);
                        paging.mData = res.data.list;
                        if (res.data.list != null) {
                            // Page 1 replaces any existing rows (first load or refresh); an empty
                            // first page shows the no-data view, and the following addData then
                            // adds nothing.
                            if (paging.curPage == 1) {
                                adapter.getData().clear();
                                if (res.data.list.size() == 0) {
                                    adapter.setNewData(null);
                                    adapter.setEmptyView(emptyView);
                                }
                            }
                            adapter.addData(res.data.list);
                        }
                    }
                });
    }

    public static HomeActivitysFragment newInstance() {
        HomeActivitysFragment fragment = new HomeActivitysFragment();
        return fragment;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Checks both the bounds and null so a stale position cannot reach the cast.
        if (this.adapter.getItemCount() > position && this.adapter.getItem(position) != null) {
            MarketListResult.DataBean.ListBean info = (MarketListResult.DataBean.ListBean) this.adapter.getItem(position);
            Bundle bundle = new Bundle();
            // The detail screen receives the entry id as a string under this key.
            bundle.putString("BUNDLE_STR_KEY", String.valueOf(info.id));
            openActivity(HandAccountMarketDetailActivity.class, bundle);
        }
    }


    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Before initView has run, the frame is closed and refresh is refused.
        if (mainActivity == null) {
            frame.refreshComplete();
        } else {
            // Refresh is allowed only when the list is scrolled to the top and no empty or error
            // view is shown; while the error view is visible, reloading goes through its click.
            return RecyclerViewUtil.isAtTop(recyclerView) && adapter.getEmptyViewCount() == 0;
        }
        return false;
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        if (mainActivity == null) {
            frame.refreshComplete();
        } else {
            // Paging is reset before loadData so the request starts from the reset page and the
            // response takes the page-1 replace path.
            paging.reset();
            loadData();
        }
    }

}
