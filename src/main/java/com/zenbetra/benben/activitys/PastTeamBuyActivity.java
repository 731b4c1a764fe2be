/*
 * Shows a group's past group-buy offers in a two-column grid, loaded page by page from the server
 * with pull-up load-more. The group arrives as a serializable intent extra. onCreate builds the
 * views and the pager, then loadData requests the current page on an IO thread and delivers the
 * result on the main thread. handleResult rewrites the shared Paging state from the response,
 * clears the list on page 1 and appends wrapped rows. onHttpError steps the page back for later
 * pages, or shows a retry state on page 1. Tapping a type-1 item opens the goods screen with that
 * item's id.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.TeamBuyDetailAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.model.TeamBuyDetail;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.group.GetGroupBuyListParam;
import com.zenbetra.benben.network.model.resp.group.GetGroupBuyListResult;
import com.zenbetra.benben.network.model.resp.group.GetGroupDetailResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.GroupServices;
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

//往期团购界面
public class PastTeamBuyActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private PtrFrameLayout  refreshLayout;
    private RecyclerView    recyclerView;
    private TextView        titleView;
    private ImageButton     backButton;
    /**
     * Shared page cursor. The load-more handler advances curPage before calling loadData,
     * handleResult overwrites curPage and pageCount from the response, and onHttpError steps
     * curPage back when a later page fails.
     */
    private Paging                            paging;
    private TeamBuyDetailAdapter              adapter;
    private View                              emptyView;
    /**
     * Set once from the intent extra. Its id selects which group's list loadData fetches, and its
     * name becomes the screen title.
     */
    private GetGroupDetailResult.DataBean.GroupBean group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_teambuy);
        refreshTokenIfNeeded();
    }

    /**
     * Binds the views and configures the refresh frame for footer load-more only. It then sets up
     * the grid adapter, reads the group extra and starts the first load. It looks views up by id,
     * so it must run after setContentView.
     */
    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        // Built once and reused whenever page 1 comes back with no rows.
        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有往期团购", R.drawable.me_tuan_no);


        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
//分页
        paging = new Paging<Object>();

        //刷新
        final MaterialHeader header = new MaterialHeader(this);
        // Gives the header 20dp of padding above and below, converted to pixels for this screen's
        // density.
        header.setPadding(0, DensityUtil.dip2px(this, 20), 0, DensityUtil.dip2px(this, 20));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
//添加刷新 ，进行加载更多
        final CustomFooter footer = new CustomFooter(this);
        refreshLayout.setFooterView(footer);
        refreshLayout.addPtrUIHandler(footer);
//关闭头部的时长为0
        refreshLayout.setDurationToCloseHeader(0);
//水平移动时禁用刷新处理
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            // Left empty because checkCanDoRefresh returns false, so pull-down refresh never
            // starts and the frame is used only for load-more.
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

            }

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Example: on page 3 with pageCount 3, 4 > 3, so the frame completes at once and
                // the footer shows that everything is loaded, with no request. On page 2, curPage
                // becomes 3 and loadData fetches it.
                if ((paging.curPage + 1) > paging.pageCount) {
                    frame.refreshComplete();
                    footer.setLoadingAllComplete(true);
                } else {
                    paging.curPage += 1;
                    loadData();
                }
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load-more is allowed only when the list is scrolled to the bottom and no empty
                // or error view is showing. This keeps a state view from triggering paging.
                return RecyclerViewUtil.isAtBottom(recyclerView) && adapter.getEmptyViewCount() == 0;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }
        });

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new TeamBuyDetailAdapter();
        adapter.setOnItemClickListener(this);

        recyclerView.setAdapter(adapter);
        // getExtras() must be non-null and must hold a GroupBean under "BUNDLE_OBJ"; otherwise
        // this line throws before the first load.
        group = (GetGroupDetailResult.DataBean.GroupBean) getIntent().getExtras().getSerializable("BUNDLE_OBJ");
        titleView.setText(group.name);
        // The dialog is dismissed in both handleResult and onHttpError, so either outcome closes
        // it.
        showProgressDialog("加载中...");
        loadData();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }

    /*
    * 往期团购请求的数据
    * */
    public void loadData() {
        // Page number and page size are sent as strings. The last argument is always "0".
        GetGroupBuyListParam param = new GetGroupBuyListParam(group.id + "",
                paging.curPage + "", paging.pageSize + "", "0");
        // bindToLifecycle ties the request to this activity's lifecycle. The call runs on an IO
        // thread, and results are observed on the main thread because the callbacks touch views.
        // RetryWhenNetworkException supplies the retry policy for failed attempts.
        ServiceGenerator.getInstance().createService(GroupServices.class)
                .listGroupBuys(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((GetGroupBuyListResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        refreshLayout.refreshComplete();
                        dismissProgressDialog();
                        // If page 1 fails, the rows are cleared and a state view is shown whose
                        // click reloads page 1. If a later page fails, curPage is stepped back so
                        // the next load-more asks for the same page again, and the error is
                        // toasted.
                        if (paging.curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            }));
                        } else {
                            paging.curPage -= 1;
                            ToastUtil.show(PastTeamBuyActivity.this, e.getMessage());
                        }
                    }

                    public void handleResult(GetGroupBuyListResult result) {

                        dismissProgressDialog();
                        refreshLayout.refreshComplete();
                        // Suppresses any earlier empty or error view before new rows are applied.
                        // An empty page 1 installs emptyView again below.
                        adapter.isUseEmpty(false);
                        if (result != null && result.data != null) {
                            paging.curPage = result.data.pageNo;
                            paging.totalNumber = result.data.recordCnt;
                            // pageCount is derived from recordCnt and pageSize through
                            // StrUtil.divideRoundUp. The load-more handler compares curPage + 1
                            // against it.
                            paging.pageCount = StrUtil.divideRoundUp(result.data.recordCnt, result.data.pageSize);
                            // Holds only the latest page's list, not the rows collected across
                            // pages.
                            paging.mData = result.data.list;
                            if (result.data.list != null) {
                                // Page 1 replaces the old rows, and an empty page 1 shows
                                // emptyView. A null list leaves the adapter unchanged on any page.
                                if (paging.curPage == 1) {
                                    adapter.getData().clear();
                                    if (result.data.list.size() == 0) {
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyView);
                                    }

                                }

                                // Each row is wrapped with item type 1, the only type onItemClick
                                // acts on.
                                for (GetGroupBuyListResult.DataBean.ListBean bean : result.data.list) {
                                    adapter.getData().add(new TeamBuyDetail(bean, 1));
                                }
                                // The backing list was changed directly, so a full redraw is
                                // requested.
                                adapter.notifyDataSetChanged();
                            }

                        }

                    }
                });


    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores clicks at positions at or beyond the adapter's item count.
        if (this.adapter.getItemCount() > position) {
            if (((TeamBuyDetail) this.adapter.getItem(position)).getItemType() == 1) {
                // The wrapped target is cast back to the list bean, and its id is passed to
                // GoodsActivity under "BUNDLE_STR_KEY".
                GetGroupBuyListResult.DataBean.ListBean bean = (GetGroupBuyListResult.DataBean.ListBean) ((TeamBuyDetail) this.adapter.getItem(position)).target;
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", bean.id);
                openActivityWithExtras(GoodsActivity.class, bundle);

            }
        }
    }
}
