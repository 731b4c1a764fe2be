/*
 * Shows a paged list of hand-account market entries with a load-more footer, and opens a detail
 * screen for a tapped row. Setup builds the adapter, a prepared empty-state view and a 10 dp white
 * spacer header, then shows a progress dialog and calls loadData directly for the first page. Each
 * later page comes from the pull-up footer, which advances the shared Paging cursor before calling
 * loadData. The subscriber then closes the dialog and spinner, updates Paging from the response
 * and appends the rows. Pull-down refresh is disabled, so the list is reloaded only from the retry
 * view after a failed first page.
 */
package com.zenbetra.benben.activitys;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.HandAccountMarketAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.news.MarketListParam;
import com.zenbetra.benben.network.model.resp.news.MarketListResult;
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

public class MoreHandAccountMarketActivity extends BaseActivity implements View.OnClickListener,BaseQuickAdapter.OnItemClickListener{

    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private PtrFrameLayout refreshLayout;

    private HandAccountMarketAdapter adapter;
    private Paging paging;
    /**
     * Shown only when the first page comes back with an empty list; a failed first page gets a
     * retry view instead.
     */
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_detail);
        refreshTokenIfNeeded();
    }

    /**
     * Builds the whole screen and issues the first request. It looks up views in the layout, so it
     * has to run after setContentView.
     */
    private void refreshTokenIfNeeded() {

        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);

        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("更多手帐集市");
        emptyView = StateViewUtil.emptyView(this,recyclerView,"没有相关手帐集市", R.drawable.content_no);

        paging = new Paging();
        adapter = new HandAccountMarketAdapter();
        adapter.setOnItemClickListener(this);

        LinearLayoutManager linearLayoutManager = new  LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        final MaterialHeader headerView = new MaterialHeader(this);
        headerView.setPadding(0, DensityUtil.dip2px(this,20),0,DensityUtil.dip2px(this,20));

        // 列表第一个View位置增加占位View
        View placeHolderView = new View(this);
        placeHolderView.setBackgroundColor(Color.WHITE);
        placeHolderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(this,10)));
        // Added as an adapter header, so it scrolls with the rows and counts toward the adapter's
        // item count.
        adapter.addHeaderView(placeHolderView);

        refreshLayout.setHeaderView(headerView);
        refreshLayout.addPtrUIHandler(headerView);

        final CustomFooter footerView = new CustomFooter(this);
        refreshLayout.setFooterView(footerView);
        refreshLayout.addPtrUIHandler(footerView);

        refreshLayout.setDurationToCloseHeader(0);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // When curPage + 1 exceeds pageCount, the footer is marked all-loaded and no
                // request goes out. Otherwise curPage is raised first, so loadData asks for the
                // next page.
                if(paging.curPage + 1 > paging.pageCount){
                    frame.refreshComplete();
                    footerView.setLoadingAllComplete(true);
                }else{
                    paging.curPage++;
                    loadData();
                }
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Blocks load more while the empty view or retry view is showing.
                return RecyclerViewUtil.isAtBottom(recyclerView) && adapter.getEmptyViewCount() == 0;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Dragging down never refreshes and onRefreshBegin is empty. The first page comes
                // from the direct loadData call below instead.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }
        });
        // The dialog is closed in both the success path and the error path of loadData's
        // subscriber.
        showProgressDialog("加载中...");
        loadData();
    }

    private void loadData() {
        // Requests paging.curPage, which onLoadMoreBegin has already advanced for later pages and
        // which the error path steps back on failure.
        MarketListParam param = new MarketListParam(paging.curPage,paging.pageSize);
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .listMarkets(param.getHeaders(),param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<MarketListResult>() {
                    @Override
                    public void onNext(MarketListResult marketListResult) {
                        handleMarketResult(marketListResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // error
                        dismissProgressDialog();
                        refreshLayout.refreshComplete();
                        LogUtil.e(AppContext.appTag,e.getMessage());

                        // A failed first page clears the list and shows a retry state view. A
                        // failed later page keeps the loaded rows, steps curPage back and shows a toast.
                        if(paging.curPage == 1){
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            }));
                        }else{
                            paging.curPage--;
                            ToastUtil.show(MoreHandAccountMarketActivity.this,e.getMessage());
                        }
                    }

                    public void handleMarketResult(MarketListResult marketListResult){
                        // success
                        dismissProgressDialog();
                        refreshLayout.refreshComplete();
                        adapter.isUseEmpty(false);

                        if(marketListResult != null && marketListResult.data != null){
                            // Here the cursor follows the server: curPage is taken from pageNo,
                            // and pageCount is computed from the response's own recordCnt and
                            // pageSize rather than the local pageSize.
                            paging.curPage = marketListResult.data.pageNo;
                            paging.totalNumber = marketListResult.data.recordCnt;
                            paging.pageCount = StrUtil.divideRoundUp(marketListResult.data.recordCnt, marketListResult.data.pageSize);
                            paging.mData = marketListResult.data.list;

                            if(marketListResult.data.list != null){
                                // A first page replaces the old rows. If it is empty, the prepared
                                // emptyView is installed, which also stops load more through
                                // checkCanDoLoadMore. addData then appends the list, which may be
                                // empty.
                                if(paging.curPage == 1){
                                    adapter.getData().clear();
                                    if(marketListResult.data.list.size() == 0){
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyView);
                                    }
                                }
                                adapter.addData(marketListResult.data.list);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Checks the position against the item count and that a row exists there before casting it
        // to the market list type and opening its detail screen with the id as a string.
        if(this.adapter.getItemCount() > position && this.adapter.getItem(position) != null){
            MarketListResult.DataBean.ListBean listBean = (MarketListResult.DataBean.ListBean) this.adapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", String.valueOf(listBean.id));
            openActivityWithExtras(HandAccountMarketDetailActivity.class, bundle);
        }
    }
}
