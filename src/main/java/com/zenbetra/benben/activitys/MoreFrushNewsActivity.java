/*
 * Shows a paged list of information items fetched from NewsServices, with a progress dialog on the
 * first request and further pages pulled in by the adapter's load-more callback. The Paging object
 * is shared state: the load-more listener advances curPage, loadNews copies it into the reused
 * request param, and the success callback overwrites it from the server's reply. A failed first
 * page swaps the list for a retryable state view, while a failed later page only shows a toast. A
 * pull-to-refresh header is installed but never triggers, and tapping an item opens
 * InformationDetailActivity with that item's id.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.InfomaitionAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.NeedStatistic;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.news.InformationListParam;
import com.zenbetra.benben.network.model.resp.news.InformationListResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.utils.DensityUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NeedStatistic(module = "圈内新鲜事儿", page = "“更多”按钮点击次数")
public class MoreFrushNewsActivity extends BaseActivity implements View.OnClickListener,BaseQuickAdapter.OnItemClickListener{

    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private PtrFrameLayout refreshLayout;
    private InfomaitionAdapter adapter;
    /**
     * Read and written by the load-more listener and by both network callbacks; curPage, pageSize
     * and pageCount decide what is requested next and when loading stops.
     */
    private Paging paging;
    private View emptyView;
    /**
     * Built once in initViews; loadNews rewrites its pageNo and pageSize strings before every
     * request instead of building a new param.
     */
    private InformationListParam listParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_detail);
        initViews();
    }
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);


        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("圈内新鲜事");

        paging = new Paging();
        listParam = new InformationListParam(paging.curPage, paging.pageSize,  0);
        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有相关圈内新鲜事", R.drawable.content_no);
        adapter = new InfomaitionAdapter();
        adapter.setEnableLoadMore(true);
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops once the next page would pass pageCount; for example, with pageCount 5 and
                // curPage 5, 6 > 5 so loadMoreEnd is called and no request is made.
                if (paging.curPage + 1 > paging.pageCount) {
                    adapter.loadMoreEnd();
                    return;
                }
                // curPage is advanced before the request, so loadNews asks for the new page.
                paging.curPage++;
                loadNews();
            }
        },recyclerView);
        adapter.setOnItemClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, DensityUtil.dip2px(this, 20.0F), 0, DensityUtil.dip2px(this, 20.0F));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setDurationToCloseHeader(0);
        refreshLayout.disableWhenHorizontalMove(true);
        // pull-to-refresh is disabled
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header1) {
                return false;
            }
        });
        // Only the initial load shows the dialog, but both callbacks dismiss it, so load-more
        // replies also call dismissProgressDialog.
        showProgressDialog("加载中...");
        loadNews();
    }
    private  void loadNews(){
        // Copied from paging on every call so the request always matches the page chosen by the
        // load-more listener or left by the last response.
        listParam.pageNo=String.valueOf(paging.curPage);
        listParam.pageSize=String.valueOf(paging.pageSize);

        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the callbacks can touch the adapter and views; bindToLifecycle ties the subscription to
        // this activity and retryWhen resubscribes on network failures.
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .listInformation(listParam.getHeaders(), listParam.getBodyParams())
                .compose(this.<InformationListResult>bindToLifecycle()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException()).subscribe(new NetWorkSubscriber() {
            @Override
            public void onNext(Object result) {
                onSuccess((InformationListResult) result);
            }

            @Override
            protected void onHttpError(HttpTimeException ex) {
                dismissProgressDialog();
                adapter.loadMoreFail();
                refreshLayout.refreshComplete();
                LogUtil.e(AppContext.appTag, ex.getMessage());
                // On page 1 the list is cleared and replaced by a state view whose click calls
                // loadNews again with the same paging; that retry shows no progress dialog.
                if (paging.curPage == 1) {
                    adapter.setNewData(null);
                    adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadNews();
                        }
                    }));
                } else {
                    ToastUtil.show(MoreFrushNewsActivity.this, ex.getMessage());
                }
                paging.error();
            }

            // Not an override; onNext casts the result and hands it here.
            public void onSuccess(InformationListResult response) {
                dismissProgressDialog();
                adapter.loadMoreComplete();
                // The empty view is switched off first, and only the empty-first-page branch below
                // installs emptyView again.
                adapter.isUseEmpty(false);
                refreshLayout.refreshComplete();
                if (response != null && response.data != null) {
                    paging.success(response.data.recordCnt);
                    // The server's pageNo and pageSize replace the local values, so the next
                    // load-more works from what the server reports.
                    paging.curPage = response.data.pageNo;//当前页
                    paging.pageSize = response.data.pageSize;//分页大小
                    paging.totalNumber = response.data.recordCnt;
                    // pageCount is derived from recordCnt and the server's pageSize, and it is the
                    // bound checked in onLoadMoreRequested.
                    paging.pageCount = StrUtil.divideRoundUp(response.data.recordCnt, response.data.pageSize);
                    paging.mData = response.data.list;
                    if (response.data.list != null) {
                        // Page 1 replaces earlier content; later pages are appended. A null list
                        // adds nothing.
                        if (paging.curPage == 1) {
                            adapter.getData().clear();
                            if (response.data.list.size() == 0) {
                                adapter.setNewData(null);
                                adapter.setEmptyView(emptyView);
                            }
                        }
                        adapter.addData(response.data.list);
                    }

                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back://返回上一页面
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Checks the position is within the adapter and the item is not null before casting; the
        // id is passed as a string under BUNDLE_STR_KEY.
        if (this.adapter.getItemCount() > position && this.adapter.getItem(position) != null) {
            InformationListResult.DataBean.ListBean bean = (InformationListResult.DataBean.ListBean) this.adapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", String.valueOf(bean.id));
            openActivity(InformationDetailActivity.class, bundle);
        }
    }
}
