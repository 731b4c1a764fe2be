/*
 * Shows a paged list of topics fetched from the topic service, with a title bar and a back button.
 * onCreate binds the views, then initData sets up the Paging state, the adapter and its load-more
 * listener, and requests the first page. The shared paging.curPage decides which page loadTopics
 * asks for: load-more advances it before a request, and a failed later page steps it back. Results
 * and errors come back on the main thread and update pageCount and the adapter's rows. Tapping a
 * topic records a statistic and opens TopicActivity with the topic's title.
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
import com.zenbetra.benben.adapter.MoreTopicAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.model.statistic.StatisticTopic;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.req.topic.MoreTopicParam;
import com.zenbetra.benben.network.model.resp.topic.MoreTopicResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.TopicServices;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.model.NeedStatistic;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NeedStatistic(page = "更多话题页")
public class MoreTopicActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private ImageButton backButton;
    private TextView titleView;

    private RecyclerView recyclerView;
    private MoreTopicAdapter adapter;
    private Paging paging;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_topic);
        findViews();
        initData();
    }

    private void findViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        backButton.setVisibility(View.VISIBLE);

        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("更多话题");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Prepared once here but attached only when the first page comes back with an empty list.
        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有相关的话题", R.drawable.content_no);
    }

    private void initData() {
        paging = new Paging();

        backButton.setOnClickListener(this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        adapter = new MoreTopicAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setEnableLoadMore(true);
        // The adapter asks for more once the list is scrolled to within this many items of its
        // end.
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops paging once the last known page is loaded, e.g. curPage 3 and pageCount 3
                // gives 4 > 3, so loadMoreEnd runs and no request is sent.
                if (paging.curPage + 1 > paging.pageCount) {
                    adapter.loadMoreEnd();
                    return;
                }
                paging.curPage++;
                loadTopics();
            }
        }, recyclerView);
        loadTopics();
    }

    private void loadTopics() {
        // The request uses whatever curPage holds right now, so curPage must be set before each
        // call.
        MoreTopicParam req = new MoreTopicParam(paging.curPage, paging.pageSize);
        ServiceGenerator.getInstance().createService(TopicServices.class)
                .getMoreTopics(req.getHeaders(), req.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((MoreTopicResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        adapter.loadMoreFail();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // A failed first page leaves nothing to show, so a retry view takes the
                        // list's place. A failed later page keeps the loaded items, steps curPage back
                        // and shows a toast.
                        if (paging.curPage == 1) {
                            // Drops any rows so that the retry view, not stale data, fills the
                            // list.
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // curPage is still 1 here, so the retry asks for the first
                                    // page again.
                                    loadTopics();
                                }
                            }));
                        } else {
                            // Undoing the increment lets the next load-more request the same page
                            // again instead of skipping it.
                            paging.curPage--;
                            ToastUtil.show(MoreTopicActivity.this, e.getMessage());
                        }
                    }

                    public void handleResult(MoreTopicResult o) {
                        adapter.loadMoreComplete();
                        adapter.isUseEmpty(false);
                        if (o != null && o.data != null) {
                            // total pages from record count and page size
                            paging.pageCount = StrUtil.divideRoundUp(o.data.recordCnt, o.data.pageSize);
                            // A response without data leaves the paging and the rows as they were,
                            // though load-more is still marked complete.
                            paging.mData = o.data.list;
                            paging.success(o.data.recordCnt);
                            if (o.data.list != null) {
                                if (paging.curPage == 1) {
                                    // Clearing on page 1 means that reloading the first page
                                    // replaces the rows instead of adding a second copy.
                                    adapter.getData().clear();
                                    if (o.data.list.size() == 0) {
                                        // An empty first page swaps in the "no topics" view. The
                                        // addData below then adds nothing.
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyView);
                                    }
                                }
                                // Later pages are added after the existing rows, so the list grows
                                // one page at a time.
                                adapter.addData(o.data.list);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                // The back button is the only view registered with this listener.
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem can return null for a position that has no row, so a tap is ignored unless a
        // topic is there.
        if (this.adapter.getItem(position) != null) {
            MoreTopicResult.DataBean.ListBean item = (MoreTopicResult.DataBean.ListBean) this.adapter.getItem(position);
            // The topic's title and id are stored as a JSON string in the statistic record.
            StatisticCache.recordStatistic(new StatisticParam("首页", "广场-热门话题",
                    GsonUtil.toJsonString(new StatisticTopic(item.title, item.id))));
            Bundle bundle = new Bundle();
            // TopicActivity gets only the title, under the key BUNDLE_STR_KEY, and not the id.
            bundle.putString("BUNDLE_STR_KEY", item.title);
            openActivityWithExtras(TopicActivity.class, bundle);
        }
    }
}
