/*
 * Shows one topic screen: the topic's details followed by a paged feed of posts tagged with it,
 * plus the like, collect, follow, delete, comment, link and image actions on each post. onCreate
 * builds the views and starts loadTopicInfo; only when the topic details arrive does loadTopicList
 * fetch a page, and load-more raises paging.curPage and fetches again. The fields paging,
 * topicInfo and adapter are shared by the request callbacks and by onDefaultEvent. onDefaultEvent
 * applies bus events to keep the list in sync, including the events this class posts itself after
 * a like, follow or delete succeeds. Every request uses the same chain: work on the io scheduler,
 * results on the main thread, retries through RetryWhenNetworkException, and bindToLifecycle.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelroza.android.mentions.edit.listener.TopicModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.HomeSquareAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.HomeSquareSelection;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.model.statistic.StatisticTopicDetail;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.news.CollectionAddParam;
import com.zenbetra.benben.network.model.req.square.AddReadNumberParam;
import com.zenbetra.benben.network.model.req.square.CommunityHomePageTopicListParam;
import com.zenbetra.benben.network.model.req.square.SquareDeleteParam;
import com.zenbetra.benben.network.model.req.square.SquarePraiseParam;
import com.zenbetra.benben.network.model.req.topic.TopicInfoParam;
import com.zenbetra.benben.network.model.req.user.FollowParam;
import com.zenbetra.benben.network.model.resp.square.CommunityHomePageRecommendResult;
import com.zenbetra.benben.network.model.resp.topic.TopicInfoResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.network.services.SquareServices;
import com.zenbetra.benben.network.services.TopicServices;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.DeviceUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AhrefSpan;
import com.zenbetra.benben.model.NeedStatistic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Tagged with NeedStatistic so it is counted as the topic square page of the home module. It acts
 * as the click listener for the title bar and for the rows of the HomeSquareAdapter feed.
 */
@NeedStatistic(module = "首页", page = "话题广场")
public class TopicActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, HomeSquareAdapter.OnClickLinkListener, HomeSquareAdapter.OnPraiseClickListener {

    private ImageButton backButton;
    private TextView titleView;
    /**
     * The write-post button in the title bar. It is hidden when the server reports that the topic
     * does not exist, and shown again each time topic details load.
     */
    private TextView otherTextView;

    private RecyclerView recyclerView;

    private HomeSquareAdapter adapter;

    /**
     * Read once from the "BUNDLE_STR_KEY" extra in initViews. It is sent with both the details
     * request and each list request, so the intent must carry extras or getExtras() returns null
     * and the read fails.
     */
    private String topicId;

    /**
     * Page state shared by the load-more listener, loadTopicList and the reload events. The list
     * handler treats curPage == 1 as the first page, which decides whether old rows are cleared
     * and whether errors replace the list or only show a toast.
     */
    private Paging paging;

    private View emptyView;
    /**
     * Two prebuilt empty-state views. emptyView is used when the topic has no posts, and
     * notExistView when the server says the topic does not exist.
     */
    private View notExistView;

    /**
     * Null until the first details request succeeds. The write button does nothing while it is
     * null, because the publish screen needs its title and id.
     */
    private TopicInfoResult topicInfo;

    @Override
    protected void onDefaultEvent(Events<?> events) {
        // Only DefaultEvent payloads are handled. The code in defaultEvent.event selects the
        // action, and obj or objs carries ids whose types are cast here, so a sender must match
        // these types.
        if (events.data instanceof DefaultEvent) {
            DefaultEvent defaultEvent = (DefaultEvent) events.data;
            if (defaultEvent.event == 4117) {
                //删除动态
                String dynamicId = (String) defaultEvent.obj;
                // Looks the post up by id rather than by position, so a post that is not in this
                // feed (-1) is ignored. When the last row goes, the data is set to null so the
                // empty view shows.
                int pos = adapter.indexOfDynamic(dynamicId);
                if (pos != -1) {
                    adapter.remove(pos);
                    if (adapter.getData().size() == 0) {
                        adapter.setNewData(null);
                        adapter.setEmptyView(emptyView);
                    }
                }
            } else if (defaultEvent.event == 4098 || defaultEvent.event == 4105
                    || defaultEvent.event == 4102 || defaultEvent.event == 4153) {
                // Any of these four codes restarts from the topic details. The list therefore
                // reloads only after loadTopicInfo succeeds, and because paging was reset it is
                // treated as the first page and the old rows are cleared.
                paging.reset();
                //首次加载动态
                //加载话题详情
                loadTopicInfo();
            } else if (defaultEvent.event == 4131) {
                //评论数量变化
                String newsId = (String) defaultEvent.objs[0];
                // objs[0] is the post id and objs[1] the signed change in comment count, passed
                // straight to the adapter.
                int changeCount = (int) defaultEvent.objs[1];
                adapter.updateCommentCount(newsId, changeCount);
            } else if (defaultEvent.event == 4129) {
                //点赞动态
                String dynamicId = (String) defaultEvent.obj;
                // Same code that onPraiseSuccess posts, so the like shown in the row is updated
                // through this branch and not in the praise callback.
                adapter.praiseDynamic(dynamicId);
            } else if (defaultEvent.event == 4160) {
                //收藏
                String dynamicId = (String) defaultEvent.obj;
                adapter.collectDynamic(dynamicId);
            } else if (defaultEvent.event == 4134) {
                String userId = (String) defaultEvent.objs[0];
                // Matches the payload toggleFollow posts: the user id and the new follow state
                // after the toggle.
                boolean follow = (boolean) defaultEvent.objs[1];
                adapter.updateFollow(userId, follow);
            } else if (defaultEvent.event == 4161) {
                //取消收藏收藏
                String dynamicId = (String) defaultEvent.obj;
                adapter.uncollectDynamic(dynamicId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_topic);

        initViews();
    }

    /**
     * Wires the views and adapter, then starts the first load. The progress dialog shown at the
     * end is closed by whichever callback ends the chain: a details error, a list success or a
     * list error.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        otherTextView = (TextView) findViewById(R.id.tv_other);
        otherTextView.setBackgroundResource(R.drawable.ic_write48);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        otherTextView.setOnClickListener(this);

        // The same key is used by onLinkClick when it opens another TopicActivity for a #topic
        // link. In that case this value is the topic text with the '#' signs removed.
        topicId = getIntent().getExtras().getString("BUNDLE_STR_KEY");

        titleView.setText("话题");

        paging = new Paging();

        emptyView = StateViewUtil.emptyView(this, recyclerView, "还没有相关话题", R.drawable.me_dynamic_no);
        notExistView = StateViewUtil.emptyView(this, recyclerView, "话题不存在", R.drawable.content_no);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        adapter = new HomeSquareAdapter();
        adapter.setShowCollect(true);
        adapter.setShowCardLevel(true);
        adapter.setDeleteHidden(true);

        // Load-more is driven by BaseQuickAdapter, which asks for the next page once the list
        // scrolls within four items of its end (setPreLoadNumber(4)).
        adapter.setEnableLoadMore(true);
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops once the next page would pass pageCount. For example, with pageCount 3 and
                // curPage 3, 4 > 3, so loadMoreEnd is called and no request is sent.
                if (paging.curPage + 1 > paging.pageCount) {
                    adapter.loadMoreEnd();
                    return;
                }
                // The page number is raised before the request. loadTopicList's error path calls
                // paging.error() to record the failure.
                paging.curPage++;
                loadTopicList();
            }
        }, recyclerView);

        adapter.setClickLinkListener(this);
        adapter.setPraiseClickListener(this);

        adapter.setOnItemClickListener(this);
        adapter.setOnItemClickListener(this);

        recyclerView.setAdapter(adapter);

        showProgressDialogWithCancel("加载中...", false);
        loadTopicInfo();
    }

    /**
     * Fetches the topic details. On success it starts the first list load, and on failure it shows
     * either the not-exist view or a retry view.
     */
    private void loadTopicInfo() {
        TopicInfoParam param = new TopicInfoParam(topicId);
        ServiceGenerator.getInstance()
                .createService(TopicServices.class)
                .getTopicInfo(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<TopicInfoResult>() {
                    @Override
                    public void onNext(TopicInfoResult topicInfoResult) {
                        onTopicInfoLoaded(topicInfoResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // The exact server reason string picks the not-exist state. Any other
                        // error gets a retry view whose click reruns this method, which again
                        // loads the list only after the details succeed.
                        if ("Topic is not exist!".equals(e.getReason())) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(notExistView);
                            // Hidden so a post cannot be written for a topic that does not exist.
                            // onTopicInfoLoaded makes it visible again.
                            otherTextView.setVisibility(View.GONE);
                        } else {
                            LogUtil.e(AppContext.appTag, e.getMessage());
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadTopicInfo();
                                }
                            }));
                        }
                    }

                    // Stores the result, reports a page statistic, then chains the list load. The
                    // statistic is still sent with a null id and name if the response has no data.
                    public void onTopicInfoLoaded(TopicInfoResult result) {
                        otherTextView.setVisibility(View.VISIBLE);
                        topicInfo = result;
                        //统计页面
                        String id = null;
                        String name = null;
                        if (topicInfo != null && topicInfo.data != null) {
                            id = topicInfo.data.id;
                            name = topicInfo.data.title;
                        }
                        onEvent(GsonUtil.toJsonString(new StatisticTopicDetail(name, id)));

                        // The list request is made only here, so the feed never loads for a topic
                        // whose details failed. The progress dialog stays up until the list
                        // callback closes it.
                        loadTopicList();
                    }
                });
    }

    /**
     * Requests the page in paging.curPage at paging.pageSize for topicId. The same method serves
     * the first page and load-more, and only paging.curPage tells them apart.
     */
    private void loadTopicList() {
        CommunityHomePageTopicListParam param = new CommunityHomePageTopicListParam(paging.curPage, paging.pageSize, topicId);
        ServiceGenerator.getInstance()
                .createService(SquareServices.class)
                .getTopicListForHomePage(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<CommunityHomePageRecommendResult>() {
                    @Override
                    public void onNext(CommunityHomePageRecommendResult recommendResult) {
                        onTopicListLoaded(recommendResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // loadMoreFail always lets the adapter leave its loading footer, even for
                        // a first-page failure where the footer may not be visible.
                        adapter.loadMoreFail();
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // A first-page failure replaces the list with a retry view. Its retry
                        // reruns loadTopicInfo, not this method, so details and list are fetched
                        // again together. Later pages only show a toast and keep the rows already
                        // shown.
                        if (paging.curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadTopicInfo();
                                }
                            }));
                        } else {
                            ToastUtil.show(TopicActivity.this, e.getMessage());
                        }

                        paging.error();
                    }

                    public void onTopicListLoaded(CommunityHomePageRecommendResult result) {
                        adapter.loadMoreComplete();
                        dismissProgressDialog();
                        // Turns the adapter's empty view off before new rows arrive, so a page
                        // with data does not flash an earlier empty or error view.
                        adapter.isUseEmpty(false);
                        if (result != null && result.data != null) {
                            paging.totalNumber = result.data.recordCnt;
                            // pageCount is derived from the record count and the page size
                            // returned by the server, and the load-more listener compares curPage
                            // against it.
                            paging.pageCount = StrUtil.divideRoundUp(result.data.recordCnt, result.data.pageSize);
                            paging.mData = result.data.list;

                            paging.success(result.data.recordCnt);

                            if (result.data.list != null) {

                                //第一页,先清空
                                if (paging.curPage == 1) {
                                    // The backing list is cleared directly so a reload replaces
                                    // the old rows instead of appending to them. An empty first
                                    // page then switches to emptyView.
                                    adapter.getData().clear();
                                    if (result.data.list.size() == 0) {
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyView);
                                    }
                                }

                                List<HomeSquareSelection> list = new ArrayList<>();
                                for (CommunityHomePageRecommendResult.DataBean.ListBean listBean : result.data.list) {
                                    // Each post is wrapped with view type 2, which is the only
                                    // type onItemClick opens as a post detail.
                                    list.add(new HomeSquareSelection(listBean, 2));
                                }
                                adapter.addData(list);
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

            case R.id.tv_other:
                // A user who is not logged in goes to the login screen. A logged-in user reaches
                // the publish screen only after topicInfo has loaded, and the topic title and id
                // are passed in a TopicModel under "BUNDLE_OBJ".
                if (UserCache.isLogin()) {
                    if (topicInfo != null && topicInfo.data != null) {
                        Intent intent = new Intent(this, PublishSquareContentActivity.class);
                        TopicModel topicModel = new TopicModel(topicInfo.data.title, topicInfo.data.id);
                        intent.putExtra("BUNDLE_OBJ", topicModel);
                        startActivity(intent);
                    }
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Checks that the click came from this screen's adapter and that the position is still in
        // range, since rows can be removed by events between layout and click.
        if (adapter.equals(this.adapter)) {
            if (this.adapter.getItemCount() > position) {
                HomeSquareSelection selection = (HomeSquareSelection) this.adapter.getItem(position);
                if (selection.viewType == 2) {
                    CommunityHomePageRecommendResult.DataBean.ListBean listBean = (CommunityHomePageRecommendResult.DataBean.ListBean) selection.t;
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY", listBean.dynamicId);
                    openActivityWithExtras(SquareDetailActivity.class, bundle);
                }
            }
        }
    }

    @Override
    public void onLinkClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean, String link) {
        Bundle bundle;

        // Any link containing '#' is a topic. Every '#' is stripped, so "#Travel#" becomes
        // "Travel", and a new TopicActivity is opened with that text as its topic key.
        if (link.contains("#")) {
            String topicName = link.replaceAll("#", "");
            //打开话题
            bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", topicName);
            openActivityWithExtras(TopicActivity.class, bundle);
        } else {
            // A non-topic link is handled only if it contains '@' and the post carries a mention
            // map. Otherwise the click is ignored.
            if (TextUtils.isEmpty(listBean.contentMapjson) || !link.contains("@")) {
                return;
            }

            Map<String, String> map = GsonUtil.parseMap(listBean.contentMapjson);
            String userId = "";
            bundle = new Bundle();
            // The mention map is keyed by the full link text. A link missing from the map leaves
            // userId as an empty string, which is still passed on.
            if (map.containsKey(link)) {
                userId = map.get(link);
            }
            bundle.putString("BUNDLE_STR_KEY", userId);
            // Opens OtherDynamicActivity when the mentioned id equals the logged-in user's id, and
            // MyHomePageActivity otherwise, the same rule that onAvatarClick uses.
            if (TextUtils.equals(userId, UserCache.getUserId())) {
                openActivityWithExtras(OtherDynamicActivity.class, bundle);
            } else {
                openActivityWithExtras(MyHomePageActivity.class, bundle);
            }
        }
    }

    /**
     * The collected state is changed only on the clicked bean and the whole list is redrawn.
     * Unlike like, follow and delete, no bus event is posted here.
     */
    @Override
    public void onCollectClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        if (UserCache.isLogin()) {
            showProgressDialogWithCancel("收藏中...", false);
            CollectionAddParam param = CollectionAddParam.createAdd(listBean.dynamicId, listBean.dynamicType);
            ServiceGenerator.getInstance()
                    .createService(NewsServices.class)
                    .addInformationCollection(param.getHeaders(), param.getBodyParams())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<Void>() {
                        @Override
                        public void onNext(Void aVoid) {
                            onCollectSuccess(aVoid);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            ToastUtil.show(TopicActivity.this, e.getMessage());
                        }

                        public void onCollectSuccess(Void aVoid) {
                            dismissProgressDialog();
                            // Marks the post as collected and adds one to its count locally, after
                            // the server has accepted the request.
                            listBean.dynamicIsCollect = true;
                            listBean.dynamicCollectCount++;
                            adapter.notifyDataSetChanged();
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    @Override
    public void onPraiseClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        if (UserCache.isLogin()) {
            SquarePraiseParam squarePraiseParam = new SquarePraiseParam();
            squarePraiseParam.id = listBean.dynamicId;
            // The praise request carries the post id and the device MAC address from DeviceUtil.
            squarePraiseParam.mac = DeviceUtil.getMacAddress(this);
            showProgressDialogWithCancel("点赞中...", false);
            ServiceGenerator.getInstance()
                    .createService(SquareServices.class)
                    .praiseSquare(squarePraiseParam.getHeaders(), squarePraiseParam.getBodyParams())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<DataResult>() {
                        @Override
                        public void onNext(DataResult dataResult) {
                            onPraiseSuccess(dataResult);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            LogUtil.e(AppContext.appTag, e.getMessage());
                            ToastUtil.show(TopicActivity.this, e.getMessage());
                        }

                        public void onPraiseSuccess(DataResult response) {
                            ToastUtil.show(TopicActivity.this, response.data);
                            dismissProgressDialog();
                            // The row is not changed here. It is updated when event 4129 reaches
                            // onDefaultEvent, which calls adapter.praiseDynamic with this id.
                            RxBus.getInstance().post2(4130, new DefaultEvent(4129, listBean.dynamicId));
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    @Override
    public void onAvatarClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", listBean.userId);
        // Same rule as mention links: OtherDynamicActivity for the logged-in user's own id,
        // MyHomePageActivity for anyone else.
        if (TextUtils.equals(listBean.userId, UserCache.getUserId())) {
            //是当前用户
            openActivityWithExtras(OtherDynamicActivity.class, bundle);
        } else {
            openActivityWithExtras(MyHomePageActivity.class, bundle);
        }
    }

    @Override
    public void onDeleteClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            // The index is taken when the dialog opens. deleteDynamic looks the post up again by
            // id after the request succeeds.
            final int pos = adapter.indexOfBean(bean);
            // A bean that is no longer in the adapter shows no confirmation dialog. Only the first
            // callback, the confirm action, starts the delete request.
            if (pos != -1) {
                DialogUtil.showConfirmDialog(this, "确认删除？", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        //删除动态
                        deleteDynamic(bean, pos);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    @Override
    public void onCardLevelClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        openActivity(PointTitleActivity.class);
    }

    /**
     * Sends the delete request for the post's dynamicId. On success it removes the row locally and
     * posts event 4117 so that other screens drop it too.
     */
    private void deleteDynamic(final CommunityHomePageRecommendResult.DataBean.ListBean listBean, final int pos) {
        showProgressDialogWithCancel("删除中...", false);
        SquareDeleteParam squareDeleteParam = new SquareDeleteParam(listBean.dynamicId);
        ServiceGenerator.getInstance()
                .createService(SquareServices.class)
                .deleteSquare(squareDeleteParam.getHeaders(), squareDeleteParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        onDeleteSuccess(aVoid);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        ToastUtil.show(TopicActivity.this, e.getMessage());
                    }

                    public void onDeleteSuccess(Void response) {
                        dismissProgressDialog();

                        // Looks the post up by id again, since rows may have moved or gone while
                        // the request ran.
                        int index = adapter.indexOfDynamic(listBean.dynamicId);
                        if (index != -1) {
                            adapter.remove(index);
                        }
                        // Checked even when the row was not found, so an empty feed still switches
                        // to emptyView.
                        if (adapter.getData().size() == 0) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(emptyView);
                        }

                        // onDefaultEvent handles this same code by id and ignores -1, so receiving
                        // its own event does not remove a second row.
                        RxBus.getInstance().post2(4130, new DefaultEvent(4117, listBean.dynamicId));
                    }
                });
    }

    @Override
    public void onFollowClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            // Unfollowing needs a confirmation dialog that shows the user's nickname in link
            // style, while following runs at once. Only the first dialog callback calls
            // toggleFollow.
            if (bean.follow) {
                View view1 = LayoutInflater.from(this).inflate(R.layout.layout_dialog_clean_goods, null);
                TextView textView = (TextView) view1.findViewById(R.id.tv_group_name);
                AhrefSpan ahrefSpan = new AhrefSpan();
                ahrefSpan.setLinkText("确认不再关注" + StrUtil.wrapAsLink(bean.userNickName)).setLinkColor(getResources().getColor(R.color.color_00c49f)).applyTo(textView);

                DialogUtil.showCustomViewDialog(this, view1, "取消", "确认", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        toggleFollow(bean);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
            } else {
                toggleFollow(bean);
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    private void toggleFollow(final CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        showProgressDialogWithCancel("加载中...", false);
        FollowParam followParam = new FollowParam(listBean.userId);
        Observable<DataResult> observable;
        // The current follow flag picks the request: cancelFollow when already following,
        // addFollow when not. The flag itself is flipped only after the server succeeds.
        if (listBean.follow) {
            //取消关注
            observable = ServiceGenerator.getInstance().createService(UserServices.class).cancelFollow(followParam.getHeaders(), followParam.getBodyParams());
        } else {
            //关注
            observable = ServiceGenerator.getInstance().createService(UserServices.class).addFollow(followParam.getHeaders(), followParam.getBodyParams());
        }

        observable.compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult>() {
                    @Override
                    public void onNext(DataResult dataResult) {
                        onFollowSuccess(dataResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(TopicActivity.this, e.getMessage());
                    }

                    public void onFollowSuccess(DataResult response) {
                        // Guards a null response before reading its message. The toast may then be
                        // shown with null.
                        ToastUtil.show(TopicActivity.this, response != null ? response.data : null);
                        dismissProgressDialog();

                        // Flips the bean's own flag first, so the event below carries the new
                        // state, for example true after a successful follow.
                        listBean.follow = !listBean.follow;

                        RxBus.getInstance().post2(4130, new DefaultEvent(4134, listBean.userId, listBean.follow));
                    }
                });
    }

    @Override
    public void onCommentClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            // Posts of type 0, 1 and 2 open the information, article and square detail screens
            // with BUNDLE_STR_NEW_KEY set to true. Any other type does nothing.
            if (bean.dynamicType == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
                bundle.putBoolean("BUNDLE_STR_NEW_KEY", true);
                openActivityWithExtras(InformationDetailActivity.class, bundle);
            } else if (bean.dynamicType == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
                bundle.putBoolean("BUNDLE_STR_NEW_KEY", true);
                openActivityWithExtras(ArticleDetailActivity.class, bundle);
            } else if (bean.dynamicType == 2) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
                bundle.putBoolean("BUNDLE_STR_NEW_KEY", true);
                openActivityWithExtras(SquareDetailActivity.class, bundle);
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    @Override
    public void onImageClick(CommunityHomePageRecommendResult.DataBean.ListBean bean, int position, ImageView[] imageViews, String[] thumbnails, String[] bigImages) {
        List<ImageInfo> imageInfoList = new ArrayList<>();
        // thumbnails and bigImages are indexed with the same i as imageViews, so both arrays must
        // be at least as long as imageViews.
        for (int i = 0; i < imageViews.length; i++) {
            ImageView imageView = imageViews[i];
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.thumbnailUrl = thumbnails[i];
            imageInfo.bigImageUrl = bigImages[i];
            imageInfo.imageViewWidth = imageView.getWidth();
            imageInfo.imageViewHeight = imageView.getHeight();
            int[] points = new int[2];
            imageView.getLocationOnScreen(points);
            imageInfo.imageViewX = points[0];
            // Screen Y minus the status bar height gives the view's top relative to the content
            // area, which ImagePreviewActivity uses as the starting position of the image.
            imageInfo.imageViewY = points[1] - AppUtil.getStatusBarHeight(this);
            imageInfoList.add(imageInfo);
        }

        Intent intent = new Intent(this, ImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfoList);
        bundle.putInt("CURRENT_ITEM", position);
        intent.putExtras(bundle);
        startActivity(intent);
        // Passing 0 for both animations turns off the window transition, so only the preview's own
        // image animation is seen.
        overridePendingTransition(0, 0);

        //增加阅读量
        addReadNumber(bean.dynamicType, bean.dynamicId);
    }

    /**
     * Adds one read to the post. It shows no dialog, failures are only logged, and the result is
     * never applied to the list.
     */
    private void addReadNumber(int type, String dynamicId) {
        AddReadNumberParam addReadNumberParam = new AddReadNumberParam(type, dynamicId);
        ServiceGenerator.getInstance()
                .createService(SquareServices.class)
                .addReadNumber(addReadNumberParam.getHeaders(), addReadNumberParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        onReadNumberSuccess(aVoid);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        LogUtil.e(AppContext.appTag, e.getMessage());
                    }

                    public void onReadNumberSuccess(Void response) {
                        LogUtil.e(AppContext.appTag, "添加阅读量成功");
                    }
                });
    }
}
