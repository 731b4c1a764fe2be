/*
 * Shows a paged feed of recommended community posts, with a horizontal strip of topics as the list
 * header, inside a parent fragment that owns the pull-to-refresh frame. refreshData resets paging
 * and calls loadSquareData. On page one that call first requests topics (page 1, size 5) and
 * stores them in moreTopicResult for the header, then requests the feed. Later pages, asked for by
 * the adapter's load-more listener, fetch only the feed. Row and header callbacks open detail
 * screens or run praise, follow and delete requests, each on the io scheduler with results applied
 * on the main thread, while bus events and screen touch points keep list state and the refresh
 * gate current.
 */
package com.zenbetra.benben.frgts;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.ArticleDetailActivity;
import com.zenbetra.benben.activitys.InformationDetailActivity;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.activitys.MoreTopicActivity;
import com.zenbetra.benben.activitys.MyHomePageActivity;
import com.zenbetra.benben.activitys.OtherDynamicActivity;
import com.zenbetra.benben.activitys.PointTitleActivity;
import com.zenbetra.benben.activitys.SquareDetailActivity;
import com.zenbetra.benben.activitys.TopicActivity;
import com.zenbetra.benben.adapter.HomeSquareAdapter;
import com.zenbetra.benben.adapter.SquareHeadAdapter;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.HomeSquareSelection;
import com.zenbetra.benben.model.OnTouchPointListener;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.model.statistic.StatisticTopic;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.news.PariseInformationParam;
import com.zenbetra.benben.network.model.req.square.AddReadNumberParam;
import com.zenbetra.benben.network.model.req.square.CommunityHomePageRecommendParam;
import com.zenbetra.benben.network.model.req.square.SquareDeleteParam;
import com.zenbetra.benben.network.model.req.square.SquarePraiseParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.req.topic.MoreTopicParam;
import com.zenbetra.benben.network.model.req.user.FollowParam;
import com.zenbetra.benben.network.model.resp.square.CommunityHomePageRecommendResult;
import com.zenbetra.benben.network.model.resp.topic.MoreTopicResult;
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
import com.zenbetra.benben.utils.RecyclerViewUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AhrefSpan;
import com.zhy.autolayout.utils.AutoUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Registers itself with the feed adapter, the header adapter, the more view and MainActivity's
 * touch-point dispatch, so every user action on this screen arrives through one of the overridden
 * callbacks below.
 */
public class HomeSquareFragment extends BaseChildLoadingFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, HomeSquareAdapter.OnClickLinkListener, HomeSquareAdapter.OnPraiseClickListener, SquareHeadAdapter.OnItemClick, OnTouchPointListener {

    private static final String TAG = "HomeSquareFragment";

    /**
     * Fixed labels returned for the title, square name and category name.
     */
    @Override
    public String getTitle() {
        return "首页";
    }

    @Override
    public String getSquareName() {
        return "广场";
    }

    @Override
    public String getCategoryName() {
        return "广场";
    }

    /**
     * Handles only DefaultEvent payloads, switching on the event code. One code removes the row
     * whose id is in obj and shows emptyView once the list drains. Three codes restart from page
     * one. The rest update read state, comment count or follow state in place. Payloads are cast
     * without checks, so senders must put a String in obj, or a String plus an int or boolean in
     * objs, as each branch expects.
     */
    @Override
    protected void onRxEvent(Events<?> events) {
        Object o = events.content;
        if (o instanceof DefaultEvent) {
            DefaultEvent event = (DefaultEvent) o;
            if (event.event == 4117) {
                String dynamicId = (String) event.obj;
                int position = squareAdapter.getPositionById(dynamicId);
                if (position != -1) {
                    squareAdapter.remove(position);
                    if (squareAdapter.getData().size() == 0) {
                        // setNewData(null) leaves the adapter with an empty list, so emptyView is
                        // shown in place of rows.
                        squareAdapter.setNewData(null);
                        squareAdapter.setEmptyView(emptyView);
                    }
                }
            } else if (event.event == 4098 || event.event == 4105
                    || event.event == 4153) {
                paging.reset();
                refreshData();
            } else if (event.event == 4131) {
                String articleId = (String) event.objs[0];
                int read = (int) event.objs[1];
                squareAdapter.updateDynamicState(articleId, read);
            } else if (event.event == 4129) {
                String newsId = (String) event.obj;
                squareAdapter.updateCommentCount(newsId);
            } else if (event.event == 4134) {
                String userId = (String) event.objs[0];
                boolean followed = (boolean) event.objs[1];
                squareAdapter.updateFollowState(userId, followed);
            }
        }
    }

    /**
     * Starts hidden in createHeadView and is shown only after a page-one response whose topic list
     * is not empty.
     */
    private View headView;
    private MainActivity mainActivity;
    private HomeFragment homeFragment;
    private RecyclerView recyclerView;
    private View emptyView;
    private RecyclerView headRecyclerView;
    private HomeSquareAdapter squareAdapter;
    private SquareHeadAdapter squareHeadAdapter;
    private TextView moreView;
    /**
     * Written inside the page-one request chain before the feed call goes out, and read when that
     * page's feed result arrives; later pages leave it untouched.
     */
    private MoreTopicResult moreTopicResult;
    //分页
    private Paging paging;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_square;
    }

    @Override
    protected void initViews(View view) {
        // Both casts fail if the host activity is not a MainActivity or the parent fragment is not
        // a HomeFragment; homeFragment supplies the refresh frame that every load must complete.
        mainActivity = (MainActivity) activity;
        homeFragment = (HomeFragment) getParentFragment();
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = StateViewUtil.createEmptyView(mainActivity, recyclerView, "没有相关动态", R.drawable.me_dynamic_no);
        // The header is built before the adapter because createHeadView also creates
        // squareHeadAdapter, which handleRecommendResult fills on page one.
        paging = new Paging();
        //头部view
        headView = createHeadView();
        //适配器
        squareAdapter = new HomeSquareAdapter();
        squareAdapter.setShowFollow(true);
        squareAdapter.setShowDelete(true);
        squareAdapter.setEnableLoadMore(true);
        // Asks for the next page when four items remain below the last visible one.
        squareAdapter.setPreLoadNumber(4);
        squareAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // pageCount comes from the last response. Example: with pageCount 3, at curPage 3
                // the test 4 > 3 ends loading with no request; at curPage 2 the page becomes 3 and
                // is fetched.
                if (paging.curPage + 1 > paging.pageCount) {
                    squareAdapter.loadMoreEnd();
                } else {
                    paging.curPage++;
                    loadSquareData();
                }
            }
        }, recyclerView);
        squareAdapter.setOnClickLinkListener(this);
        squareAdapter.setOnPraiseClickListener(this);
        squareAdapter.setOnItemClickListener(this);


        LinearLayoutManager manager = new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(squareAdapter);
        squareAdapter.setHeaderView(headView);
        // Runs after mainActivity is set, so refreshData does not skip this first load.
        refreshData();
    }

    public static HomeSquareFragment newInstance() {
        HomeSquareFragment squareFragment = new HomeSquareFragment();
        return squareFragment;
    }

    @Override
    public void refreshData() {
        // Returns without loading while mainActivity is null, which is the case before initViews
        // has run.
        if (mainActivity != null) {
            paging.reset();
            loadSquareData();
        }
    }

    private void loadSquareData() {
        Observable<CommunityHomePageRecommendResult> observable;
        // Only page one also refreshes the topic header. flatMap makes the feed request wait for
        // the topic response, so moreTopicResult is set before handleRecommendResult reads it.
        if (paging.curPage == 1) {
            MoreTopicParam moreTopicParam = new MoreTopicParam(1, 5);
            observable = ServiceGenerator
                    .getInstance()
                    .create(TopicServices.class)
                    .getMoreTopics(moreTopicParam.getHeaders(), moreTopicParam.getBodyParams())
                    .flatMap(new Func1<MoreTopicResult, Observable<CommunityHomePageRecommendResult>>() {
                        @Override
                        public Observable<CommunityHomePageRecommendResult> call(MoreTopicResult result) {
                            moreTopicResult = result;
                            // paging.curPage and pageSize are read when the topic response
                            // arrives, not when loadSquareData was called.
                            CommunityHomePageRecommendParam param = new CommunityHomePageRecommendParam(paging.curPage, paging.pageSize);
                            return ServiceGenerator.getInstance().create(SquareServices.class).getHomePageRecommend(param.getHeaders(), param.getBodyParams());
                        }
                    });
        } else {
            CommunityHomePageRecommendParam param = new CommunityHomePageRecommendParam(paging.curPage, paging.pageSize);
            observable = ServiceGenerator.getInstance().create(SquareServices.class).getHomePageRecommend(param.getHeaders(), param.getBodyParams());
        }
        // bindToLifecycle ties the request to the fragment's lifecycle. Work runs on the io
        // scheduler and results come back on the main thread, where the adapter and views are
        // touched. retryWhen hands resubscription decisions to RetryWhenNetworkException before
        // onFailure is reached.
        observable
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<CommunityHomePageRecommendResult>() {
                    @Override
                    public void onNext(CommunityHomePageRecommendResult o) {
                        handleRecommendResult(o);
                    }

                    @Override
                    protected void onFailure(HttpTimeException e) {
                        // Ends both the load-more footer and the parent's refresh spinner before
                        // deciding what to show, so neither indicator stays stuck after an error.
                        squareAdapter.loadMoreFail();
                        homeFragment.getPtrFrameLayout().refreshComplete();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        paging.error();

                        // On page one the rows are replaced with an error view whose tap reloads
                        // from page one. On later pages the loaded rows stay and only a toast
                        // reports the message.
                        if (paging.curPage == 1) {
                            squareAdapter.setNewData(null);
                            squareAdapter.setEmptyView(createErrorView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refreshData();
                                }
                            }));
                        } else {
                            ToastUtil.show(mainActivity, e.getMessage());
                        }
                    }

                    public void handleRecommendResult(CommunityHomePageRecommendResult result) {
                        // Indicators are stopped before the null check, so a response without data
                        // still ends them. isUseEmpty(false) turns off the empty view before new
                        // rows are applied.
                        squareAdapter.loadMoreComplete();
                        homeFragment.getPtrFrameLayout().refreshComplete();
                        squareAdapter.isUseEmpty(false);
                        if (result == null || result.data == null) {
                            return;
                        }
                        paging.pageSize = result.data.pageSize;
                        paging.totalNumber = result.data.recordCnt;
                        // The page size from the response overrides the one that was sent.
                        // pageCount is derived from the record count and that size and is what the
                        // load-more listener compares against.
                        paging.pageCount = StrUtil.getPageCount(result.data.recordCnt, result.data.pageSize);
                        paging.mData = result.data.list;

                        paging.success(result.data.recordCnt);
                        if (result.data.list != null) {
                            // Page one replaces the list: old rows are cleared, an empty response
                            // shows emptyView, and the header is refilled from moreTopicResult and
                            // hidden when it holds no topics.
                            if (paging.curPage == 1) {
                                squareAdapter.getData().clear();
                                if (result.data.list.size() == 0) {
                                    squareAdapter.setNewData(null);
                                    squareAdapter.setEmptyView(emptyView);
                                }

                                headView.setVisibility(View.VISIBLE);
                                headView.setVisibility(moreTopicResult.data.list.size() == 0 ? View.GONE : View.VISIBLE);
                                squareHeadAdapter.setNewData(moreTopicResult.data.list);
                            }

                            // Each item is wrapped with a view type that the adapter and
                            // onItemClick use: dynamicType 1 becomes 1, and any other dynamicType,
                            // 0 included, becomes 2.
                            List<HomeSquareSelection> dataList = new ArrayList<>();
                            for (CommunityHomePageRecommendResult.DataBean.ListBean listBean : result.data.list) {
                                if (listBean.dynamicType == 1) {
                                    //文章
                                    dataList.add(new HomeSquareSelection(listBean, 1));
                                } else {
                                    dataList.add(new HomeSquareSelection(listBean, 2));
                                }
                            }

                            // Because of the clear above, page one ends up holding only this
                            // response, while later pages are appended after the existing rows.
                            squareAdapter.addData(dataList);
                        }
                    }
                });

    }

    /**
     * @return 构造头部view
     */
    private View createHeadView() {
        // Inflated with the list's parent as the layout root but not attached, so its layout
        // params resolve. AutoUtils.auto then scales it.
        View view = getLayoutInflater().inflate(R.layout.layout_square_head, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(view);
        headRecyclerView = view.findViewById(R.id.recyclerView_profile_image);
        moreView = view.findViewById(R.id.tv_more);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false);
        headRecyclerView.setLayoutManager(layoutManager);

        squareHeadAdapter = new SquareHeadAdapter();
        squareHeadAdapter.setOnItemClick(this);
        moreView.setOnClickListener(this);

        headRecyclerView.setAdapter(squareHeadAdapter);
        // Hidden until the first page-one response arrives, so an empty strip never shows during
        // loading.
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onHeadItemClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        // Logged-out users go to login. Otherwise dynamicType 2 uses the square praise request and
        // any other type uses the information praise request.
        if (UserCache.isLogin()) {
            if (listBean.dynamicType == 2) {
                praiseSquare(listBean);
            } else {
                praiseInformation(listBean);
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }


    /**
     * 点赞文章
     */
    private void praiseInformation(final CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        // Shows a non-cancelable loading dialog for the whole request. On success the toast shows
        // the server's data string, and the item is marked praised with its count raised by one
        // locally before the list is redrawn; the count is not reread from the server. On failure
        // only the dialog is closed and the message shown, so the item is unchanged.
        mainActivity.showLoadingDialog("点赞中...", false);
        PariseInformationParam param = new PariseInformationParam(listBean.dynamicId, UserCache.getToken(), DeviceUtil.getMacAddress(mainActivity));
        ServiceGenerator
                .getInstance()
                .create(NewsServices.class)
                .praiseInformation(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult<String>>() {
                    @Override
                    public void onNext(DataResult<String> o) {
                        handlePraiseResult(o);
                    }

                    @Override
                    protected void onFailure(HttpTimeException e) {
                        mainActivity.dismissLoadingDialog();
                        ToastUtil.show(mainActivity, e.getMessage());
                    }

                    public void handlePraiseResult(DataResult<String> result) {
                        ToastUtil.show(mainActivity, result.data);
                        mainActivity.dismissLoadingDialog();
                        listBean.dynamicIsPraise = true;
                        listBean.dynamicPraiseCount++;
                        squareAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Same flow as praiseInformation, but through the square service with a SquarePraiseParam
     * filled field by field, and failures are also logged.
     */
    private void praiseSquare(final CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        SquarePraiseParam praiseParam = new SquarePraiseParam();
        praiseParam.id = listBean.dynamicId;
        praiseParam.mac = DeviceUtil.getMacAddress(mainActivity);
        mainActivity.showLoadingDialog("点赞中...", false);
        ServiceGenerator
                .getInstance()
                .create(SquareServices.class)
                .praiseSquare(praiseParam.getHeaders(), praiseParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult<String>>() {
                    @Override
                    public void onNext(DataResult<String> o) {
                        handlePraiseResult(o);
                    }

                    @Override
                    protected void onFailure(HttpTimeException e) {
                        mainActivity.dismissLoadingDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        ToastUtil.show(mainActivity, e.getMessage());
                    }

                    public void handlePraiseResult(DataResult<String> result) {
                        ToastUtil.show(mainActivity, result.data);
                        mainActivity.dismissLoadingDialog();
                        listBean.dynamicIsPraise = true;
                        listBean.dynamicPraiseCount++;
                        squareAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onAvatarClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", listBean.userId);
        // Opens OtherDynamicActivity when the avatar's user id equals the logged-in user's id, and
        // MyHomePageActivity for any other id, passing the id under BUNDLE_STR_KEY.
        if (TextUtils.equals(listBean.userId, UserCache.getUserId())) {
            openActivityWithExtras(OtherDynamicActivity.class, bundle);
        } else {
            openActivityWithExtras(MyHomePageActivity.class, bundle);
        }
    }

    @Override
    public void onDeleteClick(final CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        if (UserCache.isLogin()) {
            // The row is looked up before the dialog opens, and nothing happens when the item is
            // no longer in the adapter.
            final int position = squareAdapter.getPosition(listBean);
            if (position != -1) {
                DialogUtil.showConfirmDialog(mainActivity, "确认删除？", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        deleteDynamic(listBean, position);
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

    /**
     * Opens PointTitleActivity without passing anything from the tapped item.
     */
    @Override
    public void onTitleClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        openActivity(PointTitleActivity.class);
    }

    private void deleteDynamic(final CommunityHomePageRecommendResult.DataBean.ListBean listBean, final int position) {
        // Checks login again; when logged out it opens login instead of sending the request.
        if (UserCache.isLogin()) {
            mainActivity.showLoadingDialog("删除中...", false);
            SquareDeleteParam deleteParam = new SquareDeleteParam(listBean.dynamicId);
            ServiceGenerator
                    .getInstance()
                    .create(SquareServices.class)
                    .deleteSquare(deleteParam.getHeaders(), deleteParam.getBodyParams())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<Void>() {
                        @Override
                        public void onNext(Void o) {
                            handleDeleteResult(o);
                        }

                        @Override
                        protected void onFailure(HttpTimeException e) {
                            mainActivity.dismissLoadingDialog();
                            LogUtil.e(AppContext.appTag, e.getMessage());
                            ToastUtil.show(mainActivity, e.getMessage());
                        }

                        // Finds the row again by dynamicId instead of using the captured position,
                        // so rows added or removed while the request ran do not shift which row is
                        // removed. If the list drains, emptyView is shown as in onRxEvent.
                        public void handleDeleteResult(Void o) {
                            mainActivity.dismissLoadingDialog();
                            int index = squareAdapter.getPositionById(listBean.dynamicId);
                            if (index != -1) {
                                squareAdapter.remove(index);
                            }

                            if (squareAdapter.getData().size() == 0) {
                                squareAdapter.setNewData(null);
                                squareAdapter.setEmptyView(emptyView);
                            }
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only clicks from the feed adapter are handled. The wrapper's view type picks the screen:
        // 2 opens SquareDetailActivity and 1 opens ArticleDetailActivity, both keyed by dynamicId;
        // other view types do nothing. Since items with dynamicType 0 are wrapped as type 2, they
        // open SquareDetailActivity here.
        if (adapter.equals(squareAdapter)) {
            //跳转到详情页面
            if (squareAdapter.getItemCount() > position) {
                HomeSquareSelection homeSquareSelection = squareAdapter.getItem(position);
                if (homeSquareSelection.viewType == 2) {
                    CommunityHomePageRecommendResult.DataBean.ListBean listBean = (CommunityHomePageRecommendResult.DataBean.ListBean) homeSquareSelection.t;
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY", listBean.dynamicId);
                    openActivityWithExtras(SquareDetailActivity.class, bundle);
                } else if (homeSquareSelection.viewType == 1) {
                    CommunityHomePageRecommendResult.DataBean.ListBean listBean = (CommunityHomePageRecommendResult.DataBean.ListBean) homeSquareSelection.t;
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY", listBean.dynamicId);
                    openActivityWithExtras(ArticleDetailActivity.class, bundle);
                }
            }
        }
    }


    @Override
    public void onLinkClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean, String link) {
        // A link containing '#' is a topic: every '#' is removed and the rest is the topic name,
        // so '#abc#' opens TopicActivity with 'abc'.
        if (link.contains("#")) {
            String tag = link.replaceAll("#", "");
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", tag);
            openActivityWithExtras(TopicActivity.class, bundle);
        } else if (!TextUtils.isEmpty(listBean.contentMapjson) && link.contains("@")) {
            Map<String, String> map = GsonUtil.jsonToMap(listBean.contentMapjson);
            Bundle bundle = new Bundle();
            String userId;
            if (map.containsKey(link)) {
                userId = map.get(link);
            } else {
                userId = "";
            }
            bundle.putString("BUNDLE_STR_KEY", userId);
            if (TextUtils.equals(userId, UserCache.getUserId())) {
                openActivityWithExtras(OtherDynamicActivity.class, bundle);
            } else {
                openActivityWithExtras(MyHomePageActivity.class, bundle);
            }
        }
    }


    @Override
    public void onFollowClick(final CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        // Following runs at once. Unfollowing someone already followed first shows a confirm
        // dialog naming them, and followUser runs only from its confirm button. Logged-out users
        // go to login.
        if (UserCache.isLogin()) {
            if (listBean.follow) {
                View view = LayoutInflater.from(mainActivity).inflate(R.layout.layout_dialog_clean_goods, null);
                TextView tvGroup = view.findViewById(R.id.tv_group_name);
                AhrefSpan ahrefSpan = new AhrefSpan();
                ahrefSpan
                        .setText("确认不再关注" + StrUtil.formatNickName(listBean.userNickName))
                        .setColor(getResources().getColor(R.color.color_00c49f))
                        .into(tvGroup);
                DialogUtil.showCustomViewDialog(mainActivity, view, "取消", "确认", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        followUser(listBean);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
            } else {
                followUser(listBean);
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    private void followUser(final CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        // listBean.follow at call time picks the request: unfollow when true, follow when false.
        mainActivity.showLoadingDialog("加载中...", false);
        FollowParam followParam = new FollowParam(listBean.userId);
        Observable<DataResult<String>> observable;
        if (listBean.follow) {
            //取消关注
            observable = ServiceGenerator.getInstance().create(UserServices.class).unfollowUser(followParam.getHeaders(), followParam.getBodyParams());
        } else {
            observable = ServiceGenerator.getInstance().create(UserServices.class).followUser(followParam.getHeaders(), followParam.getBodyParams());
        }

        observable
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult<String>>() {
                    @Override
                    public void onNext(DataResult<String> o) {
                        handleFollowResult(o);
                    }

                    @Override
                    protected void onFailure(HttpTimeException e) {
                        mainActivity.dismissLoadingDialog();
                        ToastUtil.show(mainActivity, e.getMessage());
                    }

                    public void handleFollowResult(DataResult<String> result) {
                        // A null result still shows a toast, with null text, and the rest of the
                        // success path still runs.
                        ToastUtil.show(mainActivity, ((result != null) ? result.data : null));
                        mainActivity.dismissLoadingDialog();
                        //取反
                        listBean.follow = !listBean.follow;
                        RxBus.getInstance().post2(4130, new DefaultEvent(4134, listBean.userId, listBean.follow));
                    }
                });
    }

    @Override
    public void onContentClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        // Logged-out users go to login. dynamicType 0, 1 and 2 open information, article and
        // square detail respectively, passing the id and BUNDLE_STR_NEW_KEY set to true; other
        // types do nothing.
        if (UserCache.isLogin()) {
            if (listBean.dynamicType == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", listBean.dynamicId);
                bundle.putBoolean("BUNDLE_STR_NEW_KEY", true);
                openActivityWithExtras(InformationDetailActivity.class, bundle);
            } else if (listBean.dynamicType == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", listBean.dynamicId);
                bundle.putBoolean("BUNDLE_STR_NEW_KEY", true);
                openActivityWithExtras(ArticleDetailActivity.class, bundle);
            } else if (listBean.dynamicType == 2) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", listBean.dynamicId);
                bundle.putBoolean("BUNDLE_STR_NEW_KEY", true);
                openActivityWithExtras(SquareDetailActivity.class, bundle);
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    @Override
    public void onImageClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean, int index, ImageView[] imageViews, String[] urls, String[] bigIamgeUrls) {
        // Only dynamicType 2 previews images in place; types 0 and 1 open their detail screens
        // like onContentClick, but without the login check.
        if (listBean.dynamicType == 2) {
            List<ImageInfo> imageInfo = new ArrayList<>();
            // For each thumbnail, its size and on-screen position are recorded so the preview can
            // start from where the thumbnail sits. urls and bigIamgeUrls must hold at least as
            // many entries as imageViews.
            for (int i = 0; i < imageViews.length; i++) {
                ImageView imageView = imageViews[i];
                ImageInfo info = new ImageInfo();
                info.thumbnailUrl = urls[i];
                info.bigImageUrl = bigIamgeUrls[i];
                info.imageViewWidth = imageView.getWidth();
                info.imageViewHeight = imageView.getHeight();
                int[] points = new int[2];
                imageView.getLocationOnScreen(points);
                info.imageViewX = points[0];
                // Screen y is shifted up by the status bar height: a view at y 300 with a 60 px
                // status bar is stored as 240.
                info.imageViewY = points[1] - AppUtil.getStatusBarHeight(mainActivity);

                imageInfo.add(info);
            }

            Intent intent = new Intent(mainActivity, ImagePreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
            bundle.putInt("CURRENT_ITEM", index);

            intent.putExtras(bundle);
            mainActivity.startActivity(intent);
            // Zero animation resources turn off the activity switch animation.
            mainActivity.overridePendingTransition(0, 0);
            // Sent after the preview starts; its outcome is only logged.
            addReadNumber(listBean.dynamicType, listBean.dynamicId);
        } else if (listBean.dynamicType == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", listBean.dynamicId);
            bundle.putBoolean("BUNDLE_STR_NEW_KEY", true);
            openActivityWithExtras(InformationDetailActivity.class, bundle);
        } else if (listBean.dynamicType == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", listBean.dynamicId);
            bundle.putBoolean("BUNDLE_STR_NEW_KEY", true);
            openActivityWithExtras(ArticleDetailActivity.class, bundle);
        }
    }

    /**
     * 增加阅读量
     */
    private void addReadNumber(int type, String dynamicId) {
        // Shows no dialog and changes no UI: success and failure are both only logged.
        AddReadNumberParam addReadNumberParam = new AddReadNumberParam(type, dynamicId);
        ServiceGenerator.getInstance()
                .create(SquareServices.class)
                .addReadNumber(addReadNumberParam.getHeaders(), addReadNumberParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<Void>() {
                    @Override
                    public void onNext(Void o) {
                        handleReadResult(o);
                    }

                    @Override
                    protected void onFailure(HttpTimeException e) {
                        LogUtil.e(AppContext.appTag, e.getMessage());
                    }

                    public void handleReadResult(Void result) {
                        LogUtil.e(AppContext.appTag, "添加阅读量成功");
                    }
                });
    }


    @Override
    public void onTopicClick(MoreTopicResult.DataBean.ListBean listBean) {
        // Records a statistics entry with the topic's title and id in StatisticCache before
        // opening TopicActivity by title.
        StatisticCache.add(new StatisticParam("首页", "广场-热门话题", GsonUtil.toJson(new StatisticTopic(listBean.title, listBean.id))));
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", listBean.title);
        openActivityWithExtras(TopicActivity.class, bundle);
    }

    /**
     * Before initViews, any running refresh is ended and false is returned. Otherwise a pull can
     * start only when the list is at the top, no empty or error view is showing, and the last
     * touch fell outside the header, so drags that begin on the topic strip are left to it.
     */
    @Override
    public boolean checkCanRefresh(PtrFrameLayout frame, View content, View headerView) {
        boolean canRefresh = false;
        if (mainActivity == null) {
            frame.refreshComplete();
        } else {
            canRefresh = RecyclerViewUtil.isAtTop(recyclerView) && squareAdapter.getEmptyViewCount() == 0 && !touchInHeadArea;
        }

        return canRefresh;
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        // Before initViews the frame is just completed; otherwise the feed restarts from page one.
        if (mainActivity == null) {
            frame.refreshComplete();
        } else {
            paging.reset();
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Touch points are received only while the fragment is resumed; onPause removes this
        // listener again.
        mainActivity.addOnTouchPointListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mainActivity.removeOnTouchPointListener(this);
    }

    /**
     * Set by onTouchPoint and read by checkCanRefresh; it keeps its last value while the fragment
     * is paused.
     */
    private boolean touchInHeadArea;

    @Override
    public void onTouchPoint(float x, float y) {
        //热门话题那个head检测一下
        touchInHeadArea = AppUtil.getViewRect(headView).contains(x, y);
    }

    @Override
    public void onClick(View v) {
        // Only moreView is registered with this listener, and it opens MoreTopicActivity.
        if (v.equals(moreView)) {
            openActivity(MoreTopicActivity.class);
        }
    }
}
