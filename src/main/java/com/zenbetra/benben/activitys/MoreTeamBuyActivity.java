/*
 * Lists groups page by page in a vertical list under a fixed title, with the class tagged by a
 * NeedStatistic annotation. Paging is driven by the adapter's own load-more listener, which fires
 * as the list nears its end, advances curPage and calls loadData. loadData builds a request from
 * the current page, delivers the response on the main thread and hands it to handleResult.
 * handleResult updates Paging, reports the load state back to the adapter and appends the rows. A
 * tapped row opens the group's detail page with its id.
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
import com.zenbetra.benben.adapter.SearchTeamBuyAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.group.GetGroupListParam;
import com.zenbetra.benben.network.model.resp.group.GetGroupListResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.GroupServices;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.model.NeedStatistic;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 更多团组织
 */
@NeedStatistic(module = "团", page = "“更多团组织”按钮点击次数")
public class MoreTeamBuyActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private SearchTeamBuyAdapter teamBuyAdapter;
    /**
     * Page state shared by the load-more listener and the response callbacks; besides the fields
     * written here, error or success is called on it after each response.
     */
    private Paging paging;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_teambuy);
        initView();
    }

    private void initView() {
        backButton = (ImageButton)findViewById(R.id.imgbtn_back);
        titleView = (TextView)findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("更多团组织");

        paging = new Paging();
        // Shown only when the first page returns an empty list.
        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有相关团组织", R.drawable.me_tuan_no);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        teamBuyAdapter = new SearchTeamBuyAdapter();
        teamBuyAdapter.setOnItemClickListener(this);

        // Load more is handled by the adapter itself, which calls the listener below when the list
        // comes within 4 items of its end.
        teamBuyAdapter.setEnableLoadMore(true);
        teamBuyAdapter.setPreLoadNumber(4);
        teamBuyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with curPage 5 and pageCount 5, 6 > 5, so loadMoreEnd tells the adapter
                // there is nothing more and no request is sent.
                if (paging.curPage + 1 > paging.pageCount) {
                    teamBuyAdapter.loadMoreEnd();
                    return;
                }
                paging.curPage += 1;
                loadData();
            }
        }, recyclerView);

        recyclerView.setAdapter(teamBuyAdapter);

        showProgressDialog("加载中...");
        loadData();
    }

    private void loadData() {
        // The page number and size are read from paging at call time, so curPage must be set
        // before loadData is called.
        GetGroupListParam param = new GetGroupListParam("0", paging.curPage+"",paging.pageSize+"");
        // Bound to the activity lifecycle; the request runs on an IO thread, delivers on the main
        // thread and retries network failures as RetryWhenNetworkException decides.
        ServiceGenerator.getInstance().createService(GroupServices.class).getGroupList(param.getHeaders(),param.getBodyParams())
                .compose(this.<GetGroupListResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<GetGroupListResult>() {
                    @Override
                    public void onNext(GetGroupListResult result) {
                        handleResult(result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // Tells the adapter that the pending page failed before the list or toast
                        // is updated.
                        teamBuyAdapter.loadMoreFail();

                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // On page 1 the list is replaced by a state view whose click reloads that
                        // page; later pages keep their rows and only show a toast. paging.error()
                        // is called after either case.
                        if (paging.curPage == 1) {
                            teamBuyAdapter.setNewData(null);
                            teamBuyAdapter.setEmptyView(
                                    createStateView(recyclerView, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadData();
                                        }
                                    }));
                        } else {
                            ToastUtil.show(MoreTeamBuyActivity.this, e.getMessage());
                        }

                        paging.error();
                    }

                    public void handleResult(GetGroupListResult result) {
                        dismissProgressDialog();
                        teamBuyAdapter.isUseEmpty(false);
                        // Reports the pending load as finished before any rows are added.
                        teamBuyAdapter.loadMoreComplete();

                        if (result != null && result.data != null) {
                            // The server's pageNo and recordCnt become the local state, and
                            // pageCount, derived from recordCnt and the server's pageSize, is what
                            // the load-more listener compares against.
                            paging.curPage = result.data.pageNo;
                            paging.totalNumber = result.data.recordCnt;
                            paging.pageCount = StrUtil.divideRoundUp(result.data.recordCnt,result.data.pageSize );
                            paging.mData = result.data.list;
                            paging.success(result.data.recordCnt);

                            if (result.data.list!=null) {

                                if (paging.curPage == 1) {
                                    // Page 1 clears any rows from an earlier attempt; an empty
                                    // first page then shows emptyView, and the addData below adds
                                    // nothing.
                                    teamBuyAdapter.getData().clear();
                                    if (result.data.list.size() == 0) {
                                        teamBuyAdapter.setNewData(null);
                                        teamBuyAdapter.setEmptyView(emptyView);
                                    }
                                }
                                teamBuyAdapter.addData(result.data.list);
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
        // A position within the adapter opens TeamBuyDetailActivity with the group id as a string
        // under BUNDLE_STR_KEY.
        if (teamBuyAdapter.getItemCount() > position) {
            GetGroupListResult.DataBean.ListBean data =
                    (GetGroupListResult.DataBean.ListBean) teamBuyAdapter.getItem(position);

            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", String.valueOf(data.id));
            openActivityWithExtras(TeamBuyDetailActivity.class, bundle);
        }
    }
}
