/*
 * Shows the signed-in user's comment notifications as a paged list that loads more rows on scroll.
 * The view setup in refreshTokenIfNeeded runs once from onCreate and ends by requesting the first
 * page. loadComments reads the shared Paging state to build each request, and its subscriber
 * writes the server's page counts back into that state, so the load-more listener can tell when to
 * stop. Tapping a row opens the commented item's detail screen, and tapping an avatar opens a
 * profile screen. A DefaultEvent posted elsewhere can remove rows, and the empty view appears once
 * none remain.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.CommentMsgAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.CommentsType;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.inmail.InMailParam;
import com.zenbetra.benben.network.model.req.inmail.InMailType;
import com.zenbetra.benben.network.model.resp.inmail.CommentsContent;
import com.zenbetra.benben.network.model.resp.inmail.InMailResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.InMailServices;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.model.NeedStatistic;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Carries the page label read by whatever processes NeedStatistic.
 */
@NeedStatistic(page = "评论")
public class CommentMessageActivity extends BaseActivity implements
    View.OnClickListener,
    BaseQuickAdapter.OnItemClickListener,
    CommentMsgAdapter.OnClickHeadPortraitListener
    {

    private ImageButton backButton;

    private TextView titleView;

    private RecyclerView recyclerView;

    private CommentMsgAdapter adapter;

    /**
     * Holds the current page, page size and counts; it is shared by the load-more listener and the
     * request callbacks.
     */
    private Paging paging;

    /**
     * Built once and reused, both for an empty first page and for the case where removals empty
     * the list.
     */
    private View emptyView;

    @Override
    protected void onDefaultEvent(Events<?> event) {
        // Only DefaultEvent payloads with code 4117 are handled here; all other events are
        // ignored.
        if (event.data instanceof DefaultEvent) {
            DefaultEvent defaultEvent = (DefaultEvent) event.data;
            if (defaultEvent.event == 4117) {
                // The payload object is cast to a String and passed to the adapter, which removes
                // matching rows and returns how many rows remain.
                String type = (String) defaultEvent.obj;
                int left = adapter.removeSquareComment(type);
                // When the last row is removed, the list is reset to nothing so that the empty
                // view shows instead of a blank list.
                if (left == 0) {
                    adapter.setNewData(null);
                    adapter.setEmptyView(emptyView);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zan_message);
        refreshTokenIfNeeded();
    }

    /**
     * Binds the views, wires the adapter, and starts the first load. It must run after
     * setContentView, because it looks up views in that layout.
     */
    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);

        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("评论");

        paging = new Paging();

        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有相关评论内容", R.drawable.content_no);

        LinearLayoutManager linearLayoutManager =
            new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new CommentMsgAdapter();
        adapter.setEnableLoadMore(true);
        // Asks the adapter to request the next page while 4 items are still below the visible
        // area, rather than waiting for the very bottom.
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page count comes from the previous response. For example, with curPage 3 and
                // pageCount 3, 4 > 3 ends loading; with curPage 2, it moves to page 3 and fetches
                // it.
                if (paging.curPage + 1 > paging.pageCount) {
                    adapter.loadMoreEnd();
                } else {
                    paging.curPage += 1;
                    loadComments();
                }
            }
        }, recyclerView);

        adapter.setHeadPortraitListener(this);
        adapter.setOnItemClickListener(this);

        recyclerView.setAdapter(adapter);

        // The dialog is dismissed in both the success callback and the error callback.
        showProgressDialog("加载中...");
        loadComments();
    }

    /**
     * Requests the page given by paging.curPage, so callers must set curPage before calling. The
     * last request argument is the literal text "true".
     */
    private void loadComments() {
        InMailParam inMailParam =
            new InMailParam(InMailType.COMMENTS.name(), String.valueOf(paging.curPage),
                String.valueOf(paging.pageSize), String.valueOf(true));

        // bindToLifecycle ties the request to the activity's lifecycle. The work is subscribed on
        // a new thread, and results are observed on the main thread so the callbacks can touch
        // views. Retries on network failure are governed by RetryWhenNetworkException.
        ServiceGenerator.getInstance().createService(InMailServices.class)
            .getInMail(inMailParam.getHeaders(), inMailParam.getBodyParams()).compose(bindToLifecycle())
            .subscribeOn(Schedulers.newThread()).unsubscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException())
            .subscribe(new NetWorkSubscriber() {
                @Override
                public void onNext(Object data) {
                    onCommentsLoaded((InMailResult) data);
                }

                @Override
                protected void onHttpError(HttpTimeException ex) {
                    dismissProgressDialog();
                    // Tells the adapter the load-more attempt failed, so its footer leaves the
                    // loading state.
                    adapter.loadMoreFail();
                    paging.error();
                    LogUtil.e(AppContext.appTag, ex.getMessage());
                    // If the first page fails, the list is cleared and replaced by a state view
                    // whose click listener calls loadComments again. Failures on later pages leave
                    // the loaded rows in place and only show a toast.
                    if(paging.curPage == 1){
                        adapter.setNewData(null);
                        adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadComments();
                            }
                        }));
                    } else {
                        ToastUtil.show(CommentMessageActivity.this, ex.getMessage());
                    }
                }

                public void onCommentsLoaded(InMailResult response) {
                    dismissProgressDialog();
                    // Turns off the adapter's empty view before adding data; it is set again below
                    // only when the first page comes back empty.
                    adapter.isUseEmpty(false);
                    adapter.loadMoreComplete();
                    if (response != null && response.data != null) {
                        // Stores the totals and page count from the response; the load-more check
                        // reads pageCount on the next scroll.
                        paging.totalNumber = response.data.recordCnt;
                        paging.pageCount = response.data.pageCnt;
                        paging.mData = response.data.list;
                        paging.success(response.data.recordCnt);
                        if (response.data.list != null) {
                            // Page 1 replaces the list instead of appending to it, so a reload
                            // from the retry view does not duplicate rows. An empty page 1 shows
                            // the empty view, and the addData call after it then adds nothing.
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
        int id = v.getId();
        switch (id) {
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Guards against a position past the end of the adapter, for example when a click arrives
        // after rows were removed.
        if (this.adapter.getItemCount() > position) {
            InMailResult.DataBean.ListBean data =
                (InMailResult.DataBean.ListBean) this.adapter.getItem(position);
            // The row's content field is JSON. If parsing yields null, or businessId is empty, the
            // click does nothing.
            CommentsContent commentsContent =
                GsonUtil.fromJsonOrNull(data.content, CommentsContent.class);
            if (commentsContent != null && !TextUtils.isEmpty(commentsContent.businessId)) {
                // The type string is matched against the names of the CommentsType constants
                // information, square and video. Any other type is ignored. Each match passes
                // businessId under BUNDLE_STR_KEY to the matching detail screen.
                if (CommentsType.information.name().equals(commentsContent.type)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY", commentsContent.businessId);
                    openActivityWithExtras(InformationDetailActivity.class, bundle);
                } else if (CommentsType.square.name().equals(commentsContent.type)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY", commentsContent.businessId);
                    openActivityWithExtras(SquareDetailActivity.class, bundle);
                } else if (CommentsType.video.name().equals(commentsContent.type)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY", commentsContent.businessId);
                    openActivityWithExtras(VideoDetailActivity.class, bundle);
                }
            }
        }
    }

    @Override
    public void onHeadPortraitClick(InMailResult.DataBean.ListBean data) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", data.sendUserId);
        // The sender's id is passed under BUNDLE_STR_KEY, and the screen opened depends on whether
        // that id equals the cached user id.
        if (TextUtils.equals(data.sendUserId, UserCache.getUserId())) {
            openActivityWithExtras(OtherDynamicActivity.class, bundle);
        } else {
            openActivityWithExtras(MyHomePageActivity.class, bundle);
        }
    }
}
