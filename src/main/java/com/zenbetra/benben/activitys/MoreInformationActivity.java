/*
 * Shows a paged list of information items for one column, whose id and title arrive in the intent
 * extras. initView wires the views, a pull-to-load-more frame whose pull-down refresh is disabled,
 * and a shared request parameter, then shows a progress dialog and fetches the first page. Each
 * loadData call copies the current page of the shared Paging into that parameter, runs the request
 * on an IO thread and delivers the result or error on the main thread. There the handler updates
 * Paging from the response and appends rows to the adapter. Pulling up at the bottom advances
 * curPage and calls loadData again until pageCount is reached, and tapping a row opens its detail
 * page.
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
import com.zenbetra.benben.utils.RecyclerViewUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.CustomFooter;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 更多资讯页面
 */

public class MoreInformationActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private PtrFrameLayout refreshLayout;
    private InfomaitionAdapter infoAdapter;
    /**
     * Page state shared by the load-more handler and the response handler: curPage is advanced
     * before a request, overwritten from the response's pageNo, and compared with pageCount to
     * stop loading.
     */
    private Paging paging;
    /**
     * Built once in initView and reused for every request; loadData rewrites its page number and
     * size before each call.
     */
    private InformationListParam listParam;
    /**
     * Created once and shown only when the first page returns an empty list; a failed first page
     * shows a different retry view instead.
     */
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_detail);
        initView();
    }

    private void initView() {
        backButton = (ImageButton)findViewById(R.id.imgbtn_back);
        titleView = (TextView)findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);

        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);


        // Must exist before listParam is built below, which reads its current page and page size.
        paging = new Paging();
        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有相关资讯", R.drawable.content_no);
        infoAdapter = new InfomaitionAdapter();
        infoAdapter.setOnItemClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(infoAdapter);



        // The caller must supply both extras: the column id used in the request and the name shown
        // as the title.
        String columId = getIntent().getExtras().getString("BUNDLE_STR_KEY");
        String columnName = getIntent().getExtras().getString("BUNDLE_STR_NEW_KEY");
        titleView.setText(columnName);

        listParam = new InformationListParam(paging.curPage,paging.pageSize,2,columId);

        final MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, DensityUtil.dip2px(this, 20), 0, DensityUtil.dip2px(this, 20));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        // footer for loading more pages
        final CustomFooter footer = new CustomFooter(this);
        refreshLayout.setFooterView(footer);
        refreshLayout.addPtrUIHandler(footer);

        // A zero duration closes the header at once, and a horizontal swipe does not start a pull;
        // with pull-down refresh disabled below, only the footer is used.
        refreshLayout.setDurationToCloseHeader(0);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Example: with curPage 3 and pageCount 3, 4 > 3, so the footer is marked as all
                // loaded and no request is sent.
                if (paging.curPage + 1 > paging.pageCount) {
                    frame.refreshComplete();
                    footer.setLoadingAllComplete(true);
                    return;
                }
                paging.curPage += 1;
                loadData();
            }


            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load more only starts when the list is scrolled to its end and neither the empty
                // view nor the retry view is showing, so an empty or failed first page cannot
                // trigger a request for page 2.
                return RecyclerViewUtil.isAtBottom(recyclerView)
                        && infoAdapter.getEmptyViewCount()==0;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down refresh is never allowed, which is why onRefreshBegin below does
                // nothing.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
            }
        });

        // The dialog is dismissed in both the success and the error path of loadData.
        showProgressDialog("加载中...");
        loadData();
    }

    private void loadData() {
        // The shared parameter carries whatever page was set in paging beforehand, so callers
        // change curPage first and then call loadData.
        listParam.pageSize = String.valueOf(paging.pageSize);
        listParam.pageNo = String.valueOf(paging.curPage);
        // bindToLifecycle ties the request to the activity's lifecycle. The network call runs on
        // an IO thread, callbacks run on the main thread, and network failures are retried as
        // RetryWhenNetworkException decides before onHttpError sees them.
        ServiceGenerator.getInstance().createService(NewsServices.class).listInformation(listParam.getHeaders(),listParam.getBodyParams())
                .compose(this.<InformationListResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<InformationListResult>() {
                    @Override
                    public void onNext(InformationListResult result) {
                        handleResult(result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        refreshLayout.refreshComplete();

                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // A failed first page replaces the list with a retry view. A failed later
                        // page keeps the rows already loaded, steps the page number back so the
                        // same page is requested again, and shows a toast.
                        if (paging.curPage == 1) {
                            infoAdapter.setNewData(null);
                            infoAdapter.setEmptyView(
                                    createStateView(recyclerView, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The retry view's click reloads the current page,
                                            // which is still 1 here.
                                            loadData();
                                        }
                                    }));
                        } else {
                            paging.curPage -= 1;
                            ToastUtil.show(MoreInformationActivity.this, e.getMessage());
                        }
                    }

                    public void handleResult(InformationListResult result) {
                        dismissProgressDialog();
                        refreshLayout.refreshComplete();
                        // Turns the adapter's empty view off before rows are applied; it is set
                        // again below only for an empty first page.
                        infoAdapter.isUseEmpty(false);

                        if (result != null && result.data != null) {
                            // The server's page number replaces the local one, so the next
                            // load-more adds one to the page that was actually returned.
                            paging.curPage = result.data.pageNo;
                            paging.totalNumber = result.data.recordCnt;
                            // pageCount is derived from the total record count and the page size
                            // the server reports, and it is the limit onLoadMoreBegin checks.
                            paging.pageCount = StrUtil.divideRoundUp(result.data.recordCnt,result.data.pageSize );
                            paging.mData = result.data.list;

                            if (result.data.list!=null) {

                                if (paging.curPage == 1) {
                                    // Page 1 replaces earlier rows rather than adding to them, as
                                    // happens when the retry view reloads the first page.
                                    infoAdapter.getData().clear();
                                    if (result.data.list.size() == 0) {
                                        infoAdapter.setNewData(null);
                                        infoAdapter.setEmptyView(emptyView);
                                    }
                                }
                                // For an empty first page this adds nothing and the empty view
                                // stays; later pages append after the rows already shown.
                                infoAdapter.addData(result.data.list);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only a position inside the adapter's items that holds a non-null row opens the detail
        // page, which gets the row id as a string under BUNDLE_STR_KEY.
        if (infoAdapter.getItemCount() > position &&
                infoAdapter.getItem(position) != null) {
            InformationListResult.DataBean.ListBean data =
                    (InformationListResult.DataBean.ListBean) infoAdapter.getItem(position);

            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", String.valueOf(data.id));
            openActivityWithExtras(InformationDetailActivity.class, bundle);
        }
    }
}
