/*
 * Lists the user's "@" in-mail messages with load-more driven by the adapter. loadData asks the
 * in-mail service for page curPage of type AT. handleResult updates Paging from the response and
 * appends rows. onHttpError marks load-more as failed and, on page 1, shows a retry state. A
 * DefaultEvent with code 4117 removes messages matching a urlId and shows the empty view when that
 * leaves none. Tapping a message opens the square detail for the link parsed from its content.
 * Tapping an avatar opens one of two profile screens, chosen by comparing the sender with the
 * current user.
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
import com.zenbetra.benben.adapter.AtMessageAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.MessageDetailLink;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.inmail.InMailParam;
import com.zenbetra.benben.network.model.req.inmail.InMailType;
import com.zenbetra.benben.network.model.resp.inmail.InMailResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.InMailServices;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.model.NeedStatistic;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NeedStatistic(page = "@我的")
public class PointMeMessageActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, AtMessageAdapter.OnClickHeadPortraitListener {
    private TextView                   titleView;
    private ImageButton                backButton;
    private RecyclerView               recyclerView;
    private AtMessageAdapter           adapter;
    private Paging                     paging;
    private View                       emptyView;

    @Override
    protected void onDefaultEvent(Events<?> t) {
        if (t.data instanceof DefaultEvent) {
            DefaultEvent event = (DefaultEvent) t.data;
            if (event.event == 4117) {
                String urlId = (String) event.obj;
                if (adapter.removeMessageByUrlId(urlId) == 0) {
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
     * Binds the views, creates Paging and the adapter, wires load-more and the click listeners,
     * then starts the first load. It must run after setContentView.
     */
    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("@我的");
        paging = new Paging();
        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有相关@我的内容", R.drawable.content_no);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AtMessageAdapter();
        adapter.setEnableLoadMore(true);
        // Asks the adapter to request the next page while 4 items are still below the visible end.
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with pageCount 2 on page 2, 3 > 2, so loadMoreEnd stops further
                // requests. On page 1, curPage becomes 2 and loadData fetches it.
                if ((paging.curPage + 1) > paging.pageCount) {
                    adapter.loadMoreEnd();
                } else {
                    paging.curPage += 1;
                    loadData();
                }
            }
        }, recyclerView);
        adapter.setHeadPortraitListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        showProgressDialog("加载中...");
        loadData();
    }

    private void loadData() {
        // Sends the AT type name, the current page, the page size and the string "true".
        InMailParam param = new InMailParam(InMailType.AT.name(), String.valueOf(paging.curPage), String.valueOf(paging.pageSize), String.valueOf(true));
        // bindToLifecycle ties the request to this activity. The request runs on an IO thread, the
        // callbacks run on the main thread because they update views, and
        // RetryWhenNetworkException supplies the retry policy.
        ServiceGenerator.getInstance().createService(InMailServices.class)
                .getInMail(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        handleResult((InMailResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // Marks load-more as failed so the adapter can offer the user a retry.
                        adapter.loadMoreFail();
                        paging.error();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // On page 1, the rows are cleared and a state view is shown whose click
                        // reloads. Later pages only toast the error.
                        if (paging.curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            }));
                        } else {
                            ToastUtil.show(PointMeMessageActivity.this, e.getMessage());
                        }
                    }

                    public void handleResult(InMailResult result) {
                        dismissProgressDialog();
                        // Suppresses any earlier empty or error view and closes the load-more
                        // indicator before new rows are applied.
                        adapter.isUseEmpty(false);
                        adapter.loadMoreComplete();
                        if (result != null && result.data != null) {
                            paging.totalNumber = result.data.recordCnt;
                            // The page count comes straight from the server's pageCnt, and the
                            // load-more listener compares against it.
                            paging.pageCount = result.data.pageCnt;
                            paging.mData = result.data.list;
                            // Called after the other Paging fields are set from this response.
                            paging.success(result.data.recordCnt);

                            if (result.data.list != null) {
                                // Page 1 drops old rows first, and an empty page 1 shows
                                // emptyView. A null list leaves the adapter unchanged.
                                if (paging.curPage == 1) {
                                    adapter.getData().clear();
                                    if (result.data.list.size() == 0) {
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyView);
                                    }
                                }

                                // Appends this page's rows; after a page-1 clear, they become the
                                // whole list.
                                adapter.addData(result.data.list);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores clicks at positions at or beyond the adapter's item count.
        if (this.adapter.getItemCount() > position) {
            InMailResult.DataBean.ListBean bean = this.adapter.getItem(position);
            // The message content is parsed for a link. Only a link with a non-empty urlId opens
            // SquareDetailActivity; any other message does nothing on tap.
            MessageDetailLink link = StrUtil.parseMessageLink(bean.content);
            if (link != null && link.data != null && !TextUtils.isEmpty(link.data.urlId)) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", link.data.urlId);
                openActivityWithExtras(SquareDetailActivity.class, bundle);
            }
        }
    }

    @Override
    public void onHeadPortraitClick(InMailResult.DataBean.ListBean item) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", item.sendUserId);
        // When the sender matches the cached current user id, OtherDynamicActivity opens;
        // otherwise MyHomePageActivity opens. Both receive the sender id under "BUNDLE_STR_KEY".
        if (TextUtils.equals(item.sendUserId, UserCache.getUserId())) {
            openActivityWithExtras(OtherDynamicActivity.class, bundle);
        } else {
            openActivityWithExtras(MyHomePageActivity.class, bundle);
        }

    }
}
