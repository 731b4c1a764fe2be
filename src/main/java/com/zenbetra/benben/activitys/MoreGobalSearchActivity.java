/*
 * Shows the full, paged result list for one search category (brand, group or information), picked
 * by a type string passed in the launching intent along with the keyword. Setup builds one adapter
 * per category in a map keyed by SearchBusinessType names, installs the adapter for the chosen
 * type, and posts an automatic refresh that loads the first page. Each later page is requested
 * when the pull-up footer fires at the bottom of the list. loadData routes every request to that
 * category's service call, whose subscriber fills or appends to the adapter and updates the shared
 * Paging state. Tapping a row opens the matching detail screen with the row's id.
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
import com.zenbetra.benben.adapter.BrandSearchAdapter;
import com.zenbetra.benben.adapter.InfomaitionAdapter;
import com.zenbetra.benben.adapter.SearchTeamBuyAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.news.InformationSearchParam;
import com.zenbetra.benben.network.model.req.search.SearchAllParam;
import com.zenbetra.benben.network.model.req.search.SearchBusinessType;
import com.zenbetra.benben.network.model.resp.group.GetGroupListResult;
import com.zenbetra.benben.network.model.resp.news.InformationListResult;
import com.zenbetra.benben.network.model.resp.search.SearchBrandResult;
import com.zenbetra.benben.network.model.resp.search.SearchGroupResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.network.services.SearchServices;
import com.zenbetra.benben.utils.DensityUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RecyclerViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.CustomFooter;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the click listener for the back button and as the item-click listener for all three
 * result adapters, so both callbacks work out which adapter is active from searchType.
 */
public class MoreGobalSearchActivity extends BaseActivity implements View.OnClickListener,BaseQuickAdapter.OnItemClickListener{

    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private PtrFrameLayout refreshLayout;

    /**
     * Shared page cursor for whichever search is active: curPage is raised before a load-more
     * request, lowered again when a later page fails, and compared with pageCount to stop paging.
     */
    private Paging paging;
    /**
     * Holds one adapter per category under its SearchBusinessType name; every callback uses
     * searchType as the key to find the active adapter.
     */
    private Map<String,BaseQuickAdapter> adapterMap;
    /**
     * Both are read from the intent once during setup and reused unchanged for every page request.
     */
    private String keyword,searchType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_search);
        refreshTokenIfNeeded();
    }

    /**
     * Despite its name, builds the whole screen: finds the views, creates the adapters, wires
     * pull-to-refresh paging, reads the intent extras and starts the first load. It looks up views
     * in the layout, so it has to run after setContentView.
     */
    private void refreshTokenIfNeeded() {

        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);

        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        paging = new Paging();
        adapterMap = new HashMap<>();

        BrandSearchAdapter brandAdapter = new BrandSearchAdapter();
        brandAdapter.setOnItemClickListener(this);
        SearchTeamBuyAdapter teamBuyAdapter = new SearchTeamBuyAdapter();
        teamBuyAdapter.setOnItemClickListener(this);
        InfomaitionAdapter informationAdapter = new InfomaitionAdapter();
        informationAdapter.setOnItemClickListener(this);

        // These keys have to match the type string the caller passes in the intent, because that
        // string is what selects the adapter below.
        adapterMap.put(SearchBusinessType.BRAND.name(),brandAdapter);
        adapterMap.put(SearchBusinessType.GROUP.name(),teamBuyAdapter);
        adapterMap.put(SearchBusinessType.INFORMATION.name(),informationAdapter);

        final MaterialHeader headerView = new MaterialHeader(this);
        headerView.setPadding(0, DensityUtil.dip2px(this,20),0,DensityUtil.dip2px(this,20));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.addPtrUIHandler(headerView);

        final CustomFooter footerView = new CustomFooter(this);
        refreshLayout.setFooterView(footerView);
        refreshLayout.addPtrUIHandler(footerView);

        // The header closes at once when a load finishes, and sideways swipes do not start a pull.
        refreshLayout.setDurationToCloseHeader(0);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Stops once the next page would pass the page count. For example, curPage 3 with
                // pageCount 3 gives 4 > 3, so no request is made and the footer switches to its
                // all-loaded state. Otherwise curPage is raised before loadData, so the request
                // asks for the next page.
                if(paging.curPage + 1 > paging.pageCount){
                    frame.refreshComplete();
                    footerView.setLoadingAllComplete(true);
                }else{
                    paging.curPage++;
                    loadData();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clears the footer's all-loaded flag and resets the cursor, so a fresh sequence
                // can page forward again.
                footerView.setLoadingAllComplete(false);
                paging.reset();
                loadData();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load more is allowed only at the bottom of the list and while the active adapter
                // shows no empty or retry view, so a failed first page cannot lead to a request
                // for page 2.
                BaseQuickAdapter baseQuickAdapter = adapterMap.get(searchType);
                return RecyclerViewUtil.isAtBottom(recyclerView) && baseQuickAdapter.getEmptyViewCount() == 0;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Dragging down never refreshes. The first page is started by the posted
                // autoRefresh below, which reaches onRefreshBegin.
                return false;
            }
        });

        LinearLayoutManager linearLayoutManager = new  LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // 从intent取出上一个页面传递的参数
        keyword = getIntent().getExtras().getString("BUNDLE_STR_KEY");
        searchType = getIntent().getExtras().getString("BUNDLE_STR_NEW_KEY");
        // The adapter is chosen by the type string, and the title and loadData branch on the same
        // value, with anything other than brand or group treated as information.
        BaseQuickAdapter baseQuickAdapter = adapterMap.get(searchType);
        recyclerView.setAdapter(baseQuickAdapter);

        if(SearchBusinessType.BRAND.name().equals(searchType)){
            titleView.setText("更多手帐品牌");
        }else if(SearchBusinessType.GROUP.name().equals(searchType)){
            titleView.setText("更多团组织");
        }else{
            titleView.setText("更多资讯内容");
        }

        // Posted to the view's queue so autoRefresh runs after setup has returned. The refresh
        // then goes through onRefreshBegin, which resets paging and loads page one.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });

    }

    /**
     * Sends the request for the current paging.curPage to the service that matches searchType.
     * Each branch's subscriber is responsible for updating the shared paging and the active
     * adapter.
     */
    private void loadData() {
        if(SearchBusinessType.BRAND.name().equals(searchType)){
            requestBrandSearch();
        }else if(SearchBusinessType.GROUP.name().equals(searchType)){
            requestGroupSearch();
        }else{
            requestInformationSearch();
        }

    }

    private void requestBrandSearch() {
        SearchAllParam param = new SearchAllParam(keyword,searchType,
                String.valueOf(paging.curPage),String.valueOf(paging.pageSize));
        // The request runs on the io scheduler and delivers on the main thread, so the subscriber
        // can touch views. bindToLifecycle ties the subscription to the activity's lifecycle, and
        // retryWhen applies RetryWhenNetworkException to failed requests.
        ServiceGenerator.getInstance().createService(SearchServices.class)
                .searchBrand(param.getHeaders(),param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<SearchBrandResult>() {

                    @Override
                    public void onNext(SearchBrandResult searchBrandResult) {
                        handleBrandResult(searchBrandResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        refreshLayout.refreshComplete();
                        LogUtil.e(AppContext.appTag,e.getMessage());
                        // The cast holds because this request is made only from the BRAND branch
                        // of loadData, so the map entry for searchType is the brand adapter.
                        BrandSearchAdapter baseQuickAdapter = (BrandSearchAdapter) adapterMap.get(searchType);

                        // A failed first page empties the list and shows a state view whose click
                        // retries the same page. A failed later page shows a toast and steps curPage
                        // back, so rows already loaded stay visible and the page is requested again.
                        if(paging.curPage == 1){
                            baseQuickAdapter.setNewData(null);
                            baseQuickAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            }));
                        }else{
                            ToastUtil.show(MoreGobalSearchActivity.this,e.getMessage());
                            paging.curPage--;
                        }
                    }

                    // Ends the spinner, then records the total hit count and the derived pageCount
                    // for onLoadMoreBegin, and adds the rows: page 1 replaces the list and later
                    // pages append. A null body or null row list leaves the adapter as it was.
                    public void handleBrandResult(SearchBrandResult searchBrandResult){
                        refreshLayout.refreshComplete();
                        BrandSearchAdapter baseQuickAdapter = (BrandSearchAdapter) adapterMap.get(searchType);
                        // Hides any retry view left by a failed first page, which also lets
                        // checkCanDoLoadMore see zero empty views again.
                        baseQuickAdapter.isUseEmpty(false);

                        if(searchBrandResult != null && searchBrandResult.data != null){
                            paging.totalNumber = searchBrandResult.data.totalHits;
                            // pageCount is derived from the locally requested pageSize, not from a
                            // size in the response.
                            paging.pageCount = StrUtil.divideRoundUp(paging.totalNumber,paging.pageSize);
                            paging.mData = searchBrandResult.data.data;

                            if(searchBrandResult.data.data != null){
                                if(paging.curPage == 1){
                                    baseQuickAdapter.getData().clear();
                                }
                                baseQuickAdapter.getData().addAll(searchBrandResult.data.data);
                                baseQuickAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    private void requestGroupSearch() {
        SearchAllParam param = new SearchAllParam(keyword,searchType,
                String.valueOf(paging.curPage), String.valueOf(paging.pageSize));
        ServiceGenerator.getInstance().createService(SearchServices.class)
                .searchGroup(param.getHeaders(),param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<SearchGroupResult>() {
                    @Override
                    public void onNext(SearchGroupResult searchGroupResult) {
                        handleGroupResult(searchGroupResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        refreshLayout.refreshComplete();
                        LogUtil.e(AppContext.appTag,e.getMessage());
                        SearchTeamBuyAdapter baseQuickAdapter = (SearchTeamBuyAdapter) adapterMap.get(searchType);

                        // Same split as the brand request: a page-1 failure swaps the list for a
                        // retry view, and a later failure keeps the rows and steps curPage back
                        // for the next pull.
                        if(paging.curPage == 1){
                            baseQuickAdapter.setNewData(null);
                            baseQuickAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            }));
                        }else{
                            ToastUtil.show(MoreGobalSearchActivity.this,e.getMessage());
                            paging.curPage--;
                        }
                    }

                    public void handleGroupResult(SearchGroupResult searchGroupResult){
                        refreshLayout.refreshComplete();
                        SearchTeamBuyAdapter baseQuickAdapter = (SearchTeamBuyAdapter) adapterMap.get(searchType);
                        baseQuickAdapter.isUseEmpty(false);

                        if(searchGroupResult != null && searchGroupResult.data != null){
                            paging.totalNumber = searchGroupResult.data.totalHits;
                            paging.pageCount = StrUtil.divideRoundUp(paging.totalNumber,paging.pageSize);
                            paging.mData = searchGroupResult.data.data;

                            if(searchGroupResult.data.data != null){
                                if(paging.curPage == 1){
                                    baseQuickAdapter.getData().clear();
                                }
                                // Group hits are converted into the list-row type that
                                // SearchTeamBuyAdapter displays, which is also the type
                                // onItemClick casts these rows to.
                                for (SearchGroupResult.DataBeanX.DataBean dataBean : searchGroupResult.data.data) {
                                    GetGroupListResult.DataBean.ListBean listBean = new GetGroupListResult.DataBean.ListBean(dataBean);
                                    baseQuickAdapter.getData().add(listBean);
                                }
                                baseQuickAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    /**
     * Information search sends only the keyword and page values; unlike the other two requests, it
     * does not send searchType.
     */
    private void requestInformationSearch() {
        InformationSearchParam param = new InformationSearchParam(keyword,
                String.valueOf(paging.curPage),String.valueOf(paging.pageSize));
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .searchInformation(param.getHeaders(),param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<InformationListResult>() {
                    @Override
                    public void onNext(InformationListResult informationListResult) {
                        handleInformationResult(informationListResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        refreshLayout.refreshComplete();
                        LogUtil.e(AppContext.appTag,e.getMessage());
                        InfomaitionAdapter baseQuickAdapter = (InfomaitionAdapter) adapterMap.get(searchType);

                        if(paging.curPage == 1){
                            baseQuickAdapter.setNewData(null);
                            baseQuickAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            }));
                        }else{
                            ToastUtil.show(MoreGobalSearchActivity.this,e.getMessage());
                            paging.curPage--;
                        }
                    }

                    public void handleInformationResult(InformationListResult informationListResult){
                        refreshLayout.refreshComplete();
                        InfomaitionAdapter baseQuickAdapter = (InfomaitionAdapter) adapterMap.get(searchType);
                        baseQuickAdapter.isUseEmpty(false);

                        if(informationListResult != null && informationListResult.data != null){
                            paging.totalNumber = informationListResult.data.recordCnt;
                            // Unlike the brand and group handlers, this one overwrites curPage
                            // with the server's pageNo, so the page-1 check below and the next
                            // load-more follow the page the server says it returned.
                            paging.curPage = informationListResult.data.pageNo;
                            paging.pageCount = StrUtil.divideRoundUp(paging.totalNumber,paging.pageSize);
                            paging.mData = informationListResult.data.list;

                            if(informationListResult.data.list != null){
                                if(paging.curPage == 1){
                                    baseQuickAdapter.getData().clear();
                                }
                                baseQuickAdapter.getData().addAll(informationListResult.data.list);
                                baseQuickAdapter.notifyDataSetChanged();
                            }
                        }

                    }
                });
    }

    /**
     * Only the back button is registered with this listener, and it closes the screen.
     */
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
        // The adapter argument is ignored. The active adapter is fetched by searchType, and its
        // concrete class picks both the row type to cast to and the detail screen to open.
        BaseQuickAdapter baseQuickAdapter = adapterMap.get(searchType);
        // Positions at or past the item count are dropped before getItem is called.
        if(baseQuickAdapter.getItemCount() > position){
            Bundle bundle = new Bundle();
            if(baseQuickAdapter instanceof BrandSearchAdapter){
                // Each detail screen receives the row's id as a string under BUNDLE_STR_KEY.
                SearchBrandResult.DataBeanX.DataBean dataBean = (SearchBrandResult.DataBeanX.DataBean) ((BrandSearchAdapter)baseQuickAdapter).getItem(position);
                bundle.putString("BUNDLE_STR_KEY", String.valueOf(dataBean.id));
                openActivityWithExtras(BrandDetailActivity.class, bundle);
            }else if(baseQuickAdapter instanceof SearchTeamBuyAdapter){
                GetGroupListResult.DataBean.ListBean listBean = (GetGroupListResult.DataBean.ListBean) ((SearchTeamBuyAdapter)baseQuickAdapter).getItem(position);
                bundle.putString("BUNDLE_STR_KEY", String.valueOf(listBean.id));
                openActivityWithExtras(TeamBuyDetailActivity.class, bundle);
            }else{
                InformationListResult.DataBean.ListBean listBean = (InformationListResult.DataBean.ListBean) ((InfomaitionAdapter)baseQuickAdapter).getItem(position);
                bundle.putString("BUNDLE_STR_KEY", String.valueOf(listBean.id));
                openActivityWithExtras(InformationDetailActivity.class, bundle);
            }
        }
    }
}
