/*
 * Shows a paged list of evaluation entries that grows by pulling up at the bottom; pull-down
 * refresh is disabled. initView wires the adapter and the pull frame, then starts the first
 * request. loadData copies the current page from paging into listParam and sends it. The response
 * overwrites paging and either replaces or extends the adapter data. onLoadMoreBegin advances
 * curPage before calling loadData, and the error path steps it back, so paging is shared state
 * that both callbacks keep consistent. Tapping an item opens HandAccountEvaluateDetailActivity
 * with that item's id.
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
import com.zenbetra.benben.utils.DensityUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.RecyclerViewUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.model.req.news.InformationListParam;
import com.zenbetra.benben.network.model.resp.news.InformationListResult;

import in.srain.cube.views.ptr.PtrClassicDefaultFooter;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import rx.schedulers.Schedulers;

/**
 * 手帐评测列表
 */
public class MoreHandAccountEvaluateActivity
        extends BaseActivity
        implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {


    private ImageButton backButton;

    private TextView titleView;
    // 列表
    private RecyclerView recyclerView;
    // 下拉框架
    private PtrFrameLayout ptrFrameLayout;

    private InfomaitionAdapter adapter;

    /**
     * Holds the page counters; every successful response overwrites them with the server's values.
     */
    private Paging paging;
    /**
     * 空白页
     */
    private View emptyView;

    /**
     * Built once; loadData rewrites its page number and page size before each request.
     */
    private InformationListParam listParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_detail);
        initView();
    }

    private void initView() {
        backButton = findViewById(R.id.imgbtn_back);
        titleView = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recyclerView);
        ptrFrameLayout = findViewById(R.id.ptrFrameLayout);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("更多手帐评测");
        paging = new Paging();
        // Attached to the adapter only when page 1 comes back with an empty list.
        emptyView = StateViewUtil.emptyView(this, recyclerView,
                "没有相关资讯", R.drawable.content_no);

        listParam = new InformationListParam(paging.curPage,paging.pageSize,1);
        adapter = new InfomaitionAdapter();
        adapter.setOnItemClickListener(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        final MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, DensityUtil.dip2px(this,20.0F), 0, DensityUtil.dip2px(this,20.0F));
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);

        PtrClassicDefaultFooter footer = new PtrClassicDefaultFooter(this);
        ptrFrameLayout.setFooterView(footer);
        ptrFrameLayout.addPtrUIHandler(footer);

        // 0 closes the header and footer at once, with no closing animation.
        ptrFrameLayout.setDurationToCloseHeader(0);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false means pull-down refresh never starts, which is why
                // onRefreshBegin does nothing.
                return false;
            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // With pageCount 3 and curPage 3, 4 > 3, so no request is sent. refreshComplete
                // still has to be called to close the footer.
                if (paging.curPage + 1 > paging.pageCount) {
                    frame.refreshComplete();
                    ToastUtil.show(MoreHandAccountEvaluateActivity.this, "没有更多数据了");
                } else {
                    paging.curPage++;
                    loadData();
                }
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {

                // Load-more is offered only at the bottom and when at least one full page is
                // shown; with pageSize 10 and 7 items it stays off.
                return RecyclerViewUtil.isAtBottom((recyclerView))
                        &&
                        adapter.getData().size()>= paging.pageSize;
            }
        });
        // The dialog is dismissed in both the success and the error callbacks.
        showProgressDialog("加载中...");
        loadData();
    }

    private void loadData(){
        // Copied on every call because curPage and pageSize change between requests.
        listParam.pageNo = String.valueOf(paging.curPage);
        listParam.pageSize = String.valueOf(paging.pageSize);
        ServiceGenerator.getInstance()
                .createService(NewsServices.class)
                .listInformation(listParam.getHeaders(), listParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object dailyListResult) {
                        onSuccess((InformationListResult) dailyListResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException ex) {
                        MoreHandAccountEvaluateActivity.this.dismissProgressDialog();
                        ptrFrameLayout.refreshComplete();
                        if (!adapter.getData().isEmpty()) {
                            // Rolls back the increment from onLoadMoreBegin, e.g. 2→3 fails → 2,
                            // so the next pull requests page 3 again. With an empty list (failed
                            // first load) curPage is left alone.
                            paging.curPage--;
                        }
                        LogUtil.e(AppContext.appTag, ex.getMessage());
                    }

                    public void onSuccess(InformationListResult res) {
                        MoreHandAccountEvaluateActivity.this.dismissProgressDialog();
                        ptrFrameLayout.refreshComplete();
                        // The dialog and footer are already closed, so a missing body leaves the
                        // list and paging unchanged but the UI idle.
                        if (res == null || res.data == null) {
                            return;
                        }
                        paging.curPage = res.data.pageNo;
                        paging.pageSize = res.data.pageSize;
                        paging.totalNumber = res.data.recordCnt;
                        // pageCount is derived from recordCnt and pageSize, and it is the bound
                        // that onLoadMoreBegin checks.
                        paging.pageCount = StrUtil.divideRoundUp(res.data.recordCnt, res.data.pageSize);
                        paging.mData = res.data.list;

                        if (res.data.list != null){
                            if (paging.curPage == 1){
                                // Page 1 replaces the contents and later pages append. An empty
                                // page 1 shows emptyView, and the following addData adds nothing.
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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Guards the index and a null item before the cast; the id is passed as a string under the
        // key the detail screen reads.
        if (this.adapter.getItemCount() > position && this.adapter.getItem(position) != null) {
            InformationListResult.DataBean.ListBean bean = (InformationListResult.DataBean.ListBean) this.adapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY",String.valueOf(bean.id));
            openActivity(HandAccountEvaluateDetailActivity.class,bundle);
        }
    }

}
