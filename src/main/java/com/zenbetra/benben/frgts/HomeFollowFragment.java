/*
 * Shows a pull-to-refresh feed of posts from followed users, with a card of recommended bloggers
 * mixed in, and handles the praise, collect, follow, comment, link and image taps on its rows. A
 * pull, started by the user or by loadData, leads to fetchData. For a logged-in user, fetchData
 * loads the blogger list and then the followed feed page; for a logged-out user it loads only the
 * blogger list. Responses become typed HomeFollowSelection rows in HomeFollowAdapter. The paging
 * object, the cached bloggerResult and the adapter are shared by the refresh handler, the
 * load-more listener, the network callbacks and onEvent, and initView must run first because it
 * creates them and mainActivity.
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
import com.zenbetra.benben.activitys.MyHomePageActivity;
import com.zenbetra.benben.activitys.OtherDynamicActivity;
import com.zenbetra.benben.activitys.SquareDetailActivity;
import com.zenbetra.benben.activitys.TopicActivity;
import com.zenbetra.benben.adapter.FollowRecommandAdapter;
import com.zenbetra.benben.adapter.HomeFollowAdapter;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.HomeFollowSelection;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.news.BloggerParam;
import com.zenbetra.benben.network.model.req.news.CollectionAddParam;
import com.zenbetra.benben.network.model.req.news.PariseInformationParam;
import com.zenbetra.benben.network.model.req.square.AddReadNumberParam;
import com.zenbetra.benben.network.model.req.square.CommunityHomePageRecommendParam;
import com.zenbetra.benben.network.model.req.square.SquarePraiseParam;
import com.zenbetra.benben.network.model.req.user.FollowParam;
import com.zenbetra.benben.network.model.resp.news.BloggerResult;
import com.zenbetra.benben.network.model.resp.square.CommunityHomePageRecommendResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.network.services.SquareServices;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.DeviceUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RecyclerViewUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AhrefSpan;
import com.zenbetra.benben.view.CustomAnimationHeader;
import com.zenbetra.benben.model.NeedStatistic;

import in.srain.cube.views.ptr.PtrDefaultHandler;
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
 * The adapter listener interfaces implemented here receive the row taps, link taps and follow taps
 * handled further down; initView registers this fragment on HomeFollowAdapter for them.
 */
@NeedStatistic(module = "首页", page = "首页-关注")
public class HomeFollowFragment extends BaseLoadingFragment implements BaseQuickAdapter.OnItemClickListener, FollowRecommandAdapter.OnFollowClick, HomeFollowAdapter.OnClickLinkListener, HomeFollowAdapter.OnPraiseClickListener {

    /**
     * Holds HomeFollowSelection rows: replaced with setNewData, or cleared and appended on page 1,
     * and appended on later pages.
     */
    private HomeFollowAdapter adapter;
    private PtrFrameLayout ptrFrameLayout;
    /**
     * Shared page state: the load-more listener advances curPage, the pull handler resets it,
     * fetchData picks its request by curPage == 1, and handleRecommendResult fills pageCount and
     * totalNumber from each response.
     */
    private Paging paging;
    private RecyclerView recyclerView;
    /**
     * Last blogger list loaded, written by the logged-in page-1 chain or the logged-out path;
     * handleRecommendResult reads it to place the blogger card, and it stays null until one of
     * those requests succeeds.
     */
    private BloggerResult bloggerResult;
    /**
     * Host activity, cast in initView from the base class's activity; fetchData sends nothing
     * while this is still null.
     */
    private MainActivity mainActivity;

    /**
     * Applies updates from other screens to rows, chosen by event code. Each code expects its own
     * payload shape, either a single id in obj or an id plus a value in objs, so a payload of
     * another shape fails at the cast.
     */
    @Override
    protected void onEvent(Events<?> event) {
        if (event.data instanceof DefaultEvent) {
            DefaultEvent defaultEvent = (DefaultEvent) event.data;
            // objs holds the row id as a String and the new comment count as an int.
            if (defaultEvent.event == 4131) {
                String id = (String) defaultEvent.objs[0];
                int count = (int) defaultEvent.objs[1];
                adapter.updateCommentCount(id, count);
            } else if (defaultEvent.event == 4129) {
                String id = (String) defaultEvent.obj;
                adapter.addPraise(id);
            } else if (defaultEvent.event == 4160) {
                String id = (String) defaultEvent.obj;
                adapter.addCollect(id);
            } else if (defaultEvent.event == 4161) {
                String id = (String) defaultEvent.obj;
                adapter.removeCollect(id);
            } else if (defaultEvent.event == 4149) {
                String id = (String) defaultEvent.objs[0];
                boolean follow = (boolean) defaultEvent.objs[1];
                adapter.updateRecommendFollow(id, follow);
            } else if (defaultEvent.event == 4134) {
                String id = (String) defaultEvent.objs[0];
                boolean follow = (boolean) defaultEvent.objs[1];
                adapter.updateUserFollow(id,follow);
            }   else if (defaultEvent.event == 4098 || defaultEvent.event == 4105) {
                loadData();
            }
        }
    }

    /**
     * Wires the adapter, the list and the pull-to-refresh header, then starts the first load. The
     * listeners installed here read paging and adapter when they fire, and loadData posts its
     * refresh to ptrFrameLayout, so both must exist before that call.
     */
    @Override
    protected void initView(View view) {
        mainActivity = (MainActivity) activity;
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptrFrameLayout);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new HomeFollowAdapter();
        adapter.setCollectVisible(true);
        adapter.setFollowClickListener(this);
        adapter.setClickLinkListener(this);
        adapter.setPraiseClickListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setEnableLoadMore(true);
        // Load more is requested once four rows remain below the visible area, so the next page
        // usually arrives before the user reaches the end.
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops at the last page: with pageCount 3 and curPage 3, 3 + 1 > 3, so
                // loadMoreEnd is shown and no request goes out. Otherwise curPage is advanced
                // before fetchData reads it.
                if (paging.curPage + 1 > paging.pageCount) {
                    adapter.loadMoreEnd();
                    return;
                }
                paging.curPage++;
                fetchData();
            }
        }, recyclerView);
        // The list uses mainActivity as its context, so this cast must have succeeded before any
        // layout work.
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // Created after the listeners are attached but before loadData, whose posted refresh is
        // its first reader.
        paging = new Paging<>();
        CustomAnimationHeader header = new CustomAnimationHeader(mainActivity);
        // The custom header is both the visible header view and a UI handler, so it follows the
        // pull and refresh states.
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        // A zero close duration hides the header as soon as refreshComplete is called, and
        // horizontal drags never start a pull.
        ptrFrameLayout.setDurationToCloseHeader(0);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Each pull, including the one loadData starts, calls paging.reset before
                // fetchData builds its request from paging.curPage.
                paging.reset();
                fetchData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh while the list is scrolled to its top; a downward
                // drag in the middle of the list scrolls it instead.
                return RecyclerViewUtil.isAtTop(recyclerView);
            }
        });
        loadData();
    }

    /**
     * Takes no arguments; the fragment reads login state from UserCache and its content from the
     * network.
     */
    public static HomeFollowFragment newInstance() {
        return new HomeFollowFragment();
    }

    /**
     * Runs through ptrFrameLayout.post so it happens after the view is laid out. refreshComplete
     * closes any refresh in progress, then autoRefresh starts a new pull that reaches
     * onRefreshBegin and fetchData.
     */
    @Override
    public void loadData() {
        ptrFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.refreshComplete();
                ptrFrameLayout.autoRefresh();
            }
        });
    }

    /**
     * Chooses the request by login state and page. A logged-in page 1 chains the blogger request
     * into the feed request, later pages request the feed alone, and logged-out users get only the
     * blogger list. Every request runs on the io scheduler, delivers on the main thread, retries
     * through RetryWhenNetworkException and is bound to the fragment's lifecycle.
     */
    public void fetchData() {
        if (mainActivity == null) {
            return;
        }
        if (UserCache.isLogin()) {
            Observable<CommunityHomePageRecommendResult> observable;
            // On page 1 the feed call starts only from the blogger call's result, so a blogger
            // failure also skips the feed and lands in onHttpError.
            if (paging.curPage == 1) {
                BloggerParam bloggerParam = new BloggerParam(1, 5);
                observable = ServiceGenerator.getInstance().createService(NewsServices.class)
                        .getBlogger(bloggerParam.getHeaders(), bloggerParam.getBodyParams())
                        .flatMap(new Func1<BloggerResult, Observable<CommunityHomePageRecommendResult>>() {
                            @Override
                            public Observable<CommunityHomePageRecommendResult> call(BloggerResult bloggerResult) {
                                // Cached before the feed request so that handleRecommendResult can
                                // place the blogger card once the feed arrives.
                                HomeFollowFragment.this.bloggerResult = bloggerResult;
                                CommunityHomePageRecommendParam recommendParam = new CommunityHomePageRecommendParam(paging.curPage, paging.pageSize);
                                return ServiceGenerator.getInstance().createService(SquareServices.class)
                                        .followCommunity(recommendParam.getHeaders(), recommendParam.getBodyParams());
                            }
                        });
            } else {
                // Later pages skip the blogger request and reuse whatever bloggerResult is already
                // cached.
                CommunityHomePageRecommendParam recommendParam = new CommunityHomePageRecommendParam(paging.curPage, paging.pageSize);
                observable = ServiceGenerator.getInstance().createService(SquareServices.class).followCommunity(recommendParam.getHeaders(), recommendParam.getBodyParams());
            }
            observable.compose(this.<CommunityHomePageRecommendResult>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber() {
                        @Override
                        public void onNext(Object data) {
                            // NetWorkSubscriber hands data over as Object, so the cast here must
                            // match the observable's element type.
                            handleRecommendResult((CommunityHomePageRecommendResult) data);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException httpTimeException) {
                            // loadMoreFail and refreshComplete run on every failure, so neither
                            // the footer nor the header is left in its loading state.
                            adapter.loadMoreFail();
                            ptrFrameLayout.refreshComplete();
                            LogUtil.e(AppContext.appTag, httpTimeException.getMessage());
                            // A failed first page clears the list and shows a retry view whose
                            // click calls fetchData again with the current paging. A failed later
                            // page keeps the rows already shown and only toasts the message.
                            if (paging.curPage == 1) {
                                adapter.setNewData(null);
                                adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        fetchData();
                                    }
                                }));
                            } else {
                                ToastUtil.show(mainActivity, httpTimeException.getMessage());
                            }
                            // Paging is told about the failure after the UI is updated, whichever
                            // page failed.
                            paging.error();
                        }

                        // Records the page counts, then maps each feed item to a row type:
                        // dynamicType 1 becomes type 2, every other dynamicType becomes type 1,
                        // and the blogger card is type 3. isUseEmpty(false) keeps the adapter's
                        // empty view off while rows are rebuilt.
                        public void handleRecommendResult(CommunityHomePageRecommendResult result) {
                            adapter.loadMoreComplete();
                            adapter.isUseEmpty(false);
                            if (result != null && result.data != null) {
                                paging.totalNumber = result.data.recordCnt;
                                // pageCount is StrUtil.divideRoundUp of the record count and the
                                // page size the server returned; the load-more listener compares
                                // curPage + 1 against it.
                                paging.pageCount = StrUtil.divideRoundUp(result.data.recordCnt, result.data.pageSize);
                                paging.mData = result.data.list;
                                paging.success(result.data.recordCnt);
                                if (result.data.list != null) {
                                    final List<HomeFollowSelection> homeFollowSelections = new ArrayList<>();
                                    if (paging.curPage == 1) {
                                        // An empty first page shows only the blogger card, flagged
                                        // true, and turns off load more. If no blogger list is
                                        // cached, the adapter keeps its previous rows.
                                        if (result.data.list.size() == 0) {
                                            if (bloggerResult != null && bloggerResult.data != null) {
                                                homeFollowSelections.add(new HomeFollowSelection(3, bloggerResult.data.list, true));
                                                adapter.setNewData(homeFollowSelections);
                                            }
                                            adapter.setEnableLoadMore(false);
                                        } else {
                                            // A first page with items clears the existing rows in
                                            // place instead of calling setNewData, then appends
                                            // the rebuilt list below.
                                            adapter.getData().clear();
                                            adapter.setEnableLoadMore(true);
                                            // Recommended bloggers go after the first five entries
                                            int count = result.data.list.size() > 5 ? 5 : result.data.list.size();
                                            // With 8 items the rows are items 0 to 4, the blogger
                                            // card flagged false, then items 5 to 7. With 3 items
                                            // all three come first and the card last, and the
                                            // second loop is skipped because 3 - 3 is 0.
                                            for (int i = 0; i < count; i++) {
                                                CommunityHomePageRecommendResult.DataBean.ListBean listBean = result.data.list.get(i);
                                                if (listBean.dynamicType == 1) {
                                                    homeFollowSelections.add(new HomeFollowSelection(2, listBean));
                                                } else {
                                                    homeFollowSelections.add(new HomeFollowSelection(1, listBean));
                                                }
                                            }
                                            // The card appears only when a blogger list has been
                                            // cached.
                                            if (bloggerResult != null && bloggerResult.data != null) {
                                                homeFollowSelections.add(new HomeFollowSelection(3, bloggerResult.data.list, false));
                                            }
                                            if (result.data.list.size() - count > 0) {
                                                for (int i = count; i < result.data.list.size(); i++) {
                                                    CommunityHomePageRecommendResult.DataBean.ListBean listBean = result.data.list.get(i);
                                                    if (listBean.dynamicType == 1) {
                                                        homeFollowSelections.add(new HomeFollowSelection(2, listBean));
                                                    } else {
                                                        homeFollowSelections.add(new HomeFollowSelection(1, listBean));
                                                    }
                                                }
                                            }
                                            adapter.addData(homeFollowSelections);
                                        }
                                    } else {
                                        // Later pages are appended in server order, with no
                                        // blogger card.
                                        for (CommunityHomePageRecommendResult.DataBean.ListBean listBean : result.data.list) {
                                            if (listBean.dynamicType == 1) {
                                                homeFollowSelections.add(new HomeFollowSelection(2, listBean));
                                            } else {
                                                homeFollowSelections.add(new HomeFollowSelection(1, listBean));
                                            }
                                        }
                                        adapter.addData(homeFollowSelections);
                                    }
                                }
                            }
                            // Closes the header whether or not the response carried data.
                            ptrFrameLayout.refreshComplete();
                        }
                    });
        } else {
            // Logged-out users see only the blogger card, with no feed and no paging.
            BloggerParam bloggerParam = new BloggerParam(1, 5);
            ServiceGenerator.getInstance().createService(NewsServices.class)
                    .getBlogger(bloggerParam.getHeaders(), bloggerParam.getBodyParams())
                    .compose(this.<BloggerResult>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber() {
                        @Override
                        public void onNext(Object data) {
                            handleBloggerResult((BloggerResult) data);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException httpTimeException) {
                            // A failure always clears the list and shows the retry view, because
                            // this path has no later pages to keep.
                            ptrFrameLayout.refreshComplete();
                            LogUtil.e(AppContext.appTag, httpTimeException.getMessage());
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fetchData();
                                }
                            }));
                        }

                        // Caches the result and shows it as a single type 3 row flagged true. Load
                        // more is disabled and the header closed even when the result or its data
                        // is null, in which case the old rows stay.
                        public void handleBloggerResult(BloggerResult result) {
                            bloggerResult = result;
                            adapter.isUseEmpty(false);
                            if (bloggerResult != null && bloggerResult.data != null) {
                                List<HomeFollowSelection> homeFollowSelections = new ArrayList<>();
                                homeFollowSelections.add(new HomeFollowSelection(3, bloggerResult.data.list, true));
                                adapter.setNewData(homeFollowSelections);
                            }
                            adapter.setEnableLoadMore(false);
                            ptrFrameLayout.refreshComplete();
                        }
                    });
        }
    }

    /**
     * Sends an add-collection request with the row's dynamicId and dynamicType. On success it
     * marks the bean collected, adds one to its collect count and redraws the whole list;
     * logged-out users go to the login screen instead.
     */
    @Override
    public void onPraise(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            // The progress dialog is closed in both the success and the error callback.
            mainActivity.showProgressDialogWithCancel("收藏中...", false);
            CollectionAddParam collectionAddParam = CollectionAddParam.createAdd(bean.dynamicId, bean.dynamicType);
            ServiceGenerator.getInstance().createService(NewsServices.class)
                    .addInformationCollection(collectionAddParam.getHeaders(), collectionAddParam.getBodyParams())
                    .compose(this.<Void>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber() {
                        @Override
                        public void onNext(Object data) {
                            handleResult((Void) data);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException httpTimeException) {
                            mainActivity.dismissProgressDialog();
                            ToastUtil.show(mainActivity, httpTimeException.getMessage());
                        }

                        public void handleResult(Void result) {
                            mainActivity.dismissProgressDialog();
                            bean.dynamicIsCollect = true;
                            bean.dynamicCollectCount += 1;
                            adapter.notifyDataSetChanged();
                        }
                    });
        } else {
            navigateTo(LoginActivity.class);
        }
    }

    @Override
    public void onCollect(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            if (bean.dynamicType == 2) {
                praiseSquare(bean);
            } else {
                praiseInformation(bean);
            }
        } else {
            navigateTo(LoginActivity.class);
        }
    }

    /**
     * Sends the row id, the logged-in user's id and the device MAC address. On success it toasts
     * the server's data text, marks the bean praised, adds one to its praise count and redraws the
     * whole list.
     */
    private void praiseInformation(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        mainActivity.showProgressDialogWithCancel("点赞中...", false);
        PariseInformationParam pariseInformationParam = new PariseInformationParam(bean.dynamicId, UserCache.getUserId(), DeviceUtil.getMacAddress(mainActivity));
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .praiseInformation(pariseInformationParam.getHeaders(), pariseInformationParam.getBodyParams())
                .compose(this.<DataResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        handleResult((DataResult) data);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException httpTimeException) {
                        mainActivity.dismissProgressDialog();
                        ToastUtil.show(mainActivity, httpTimeException.getMessage());
                    }

                    public void handleResult(DataResult result) {
                        ToastUtil.show(mainActivity, result.data);
                        mainActivity.dismissProgressDialog();
                        bean.dynamicIsPraise = true;
                        bean.dynamicPraiseCount += 1;
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Same flow as praiseInformation against the square endpoint, with only the row id and the
     * device MAC in the parameters; failures are also logged.
     */
    private void praiseSquare(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        SquarePraiseParam squarePraiseParam = new SquarePraiseParam();
        squarePraiseParam.id = bean.dynamicId;
        squarePraiseParam.mac = DeviceUtil.getMacAddress(mainActivity);
        mainActivity.showProgressDialogWithCancel("点赞中...", false);
        ServiceGenerator.getInstance().createService(SquareServices.class)
                .praiseSquare(squarePraiseParam.getHeaders(), squarePraiseParam.getBodyParams())
                .compose(this.<DataResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        handleResult((DataResult) data);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException httpTimeException) {
                        mainActivity.dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, httpTimeException.getMessage());
                        ToastUtil.show(mainActivity, httpTimeException.getMessage());
                    }

                    public void handleResult(DataResult result) {
                        ToastUtil.show(mainActivity, result.data);
                        mainActivity.dismissProgressDialog();
                        bean.dynamicIsPraise = true;
                        bean.dynamicPraiseCount += 1;
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onAvatarClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", bean.userId);
        if (TextUtils.equals(bean.userId, UserCache.getUserId())) {
            navigateTo(OtherDynamicActivity.class, bundle);
        } else {
            navigateTo(MyHomePageActivity.class, bundle);
        }
    }

    /**
     * Handles only taps from this fragment's adapter at a position inside its item count. Type 1
     * rows (every dynamicType except 1) open SquareDetailActivity, type 2 rows (dynamicType 1)
     * open ArticleDetailActivity, and the type 3 blogger card does nothing here.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter.equals(this.adapter) && this.adapter.getItemCount() > position) {
            HomeFollowSelection selection = (HomeFollowSelection) this.adapter.getItem(position);
            if (selection.getItemType() == 1) {
                CommunityHomePageRecommendResult.DataBean.ListBean listBean = (CommunityHomePageRecommendResult.DataBean.ListBean) selection.target;
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", listBean.dynamicId);
                navigateTo(SquareDetailActivity.class, bundle);
            } else if (selection.getItemType() == 2) {
                CommunityHomePageRecommendResult.DataBean.ListBean listBean = (CommunityHomePageRecommendResult.DataBean.ListBean) selection.target;
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", listBean.dynamicId);
                navigateTo(ArticleDetailActivity.class, bundle);
            }
        }
    }

    @Override
    public void onLinkClick(CommunityHomePageRecommendResult.DataBean.ListBean bean, String link) {
        if (link.contains("#")) {
            String s = link.replaceAll("#", "");
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", s);
            navigateTo(TopicActivity.class, bundle);
        } else if (!TextUtils.isEmpty(bean.contentMapjson)) {
            if (link.contains("@")) {
                // The link text itself is the key in the parsed map, and a missing key leaves
                // userId empty, which is still passed on.
                Map map = GsonUtil.parseMap(bean.contentMapjson);
                Bundle bundle = new Bundle();
                String userId = "";
                if (map.containsKey(link)) {
                    userId = (String) map.get(link);
                }
                bundle.putString("BUNDLE_STR_KEY", userId);
                // Same user-id comparison and screen choice as onAvatarClick.
                if (TextUtils.equals(userId, UserCache.getUserId())) {
                    navigateTo(OtherDynamicActivity.class, bundle);
                } else {
                    navigateTo(MyHomePageActivity.class, bundle);
                }
            }
        }
    }

    @Override
    public void onFollowClick(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            if (bean.follow) {
                View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.layout_dialog_clean_goods, null);
                TextView groupView = (TextView) dialogView.findViewById(R.id.tv_group_name);
                String s = "确认不再关注";
                String s2 = StrUtil.wrapAsLink(bean.userNickName);
                new AhrefSpan()
                        .setLinkText(s + s2)
                        .setLinkColor(getResources().getColor(R.color.color_00c49f))
                        .applyTo(groupView);
                DialogUtil.showCustomViewDialog(mainActivity, dialogView, "取消", "确认", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        requestFollow(bean);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
            } else {
                requestFollow(bean);
            }
        } else {
            navigateTo(LoginActivity.class);
        }
    }

    /**
     * bean.follow picks cancelFollow or addFollow, and it is flipped only after success, so a
     * failed request leaves the row's state unchanged.
     */
    private void requestFollow(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        mainActivity.showProgressDialogWithCancel("加载中...", false);
        FollowParam followParam = new FollowParam(bean.userId);
        Observable<DataResult> observable;
        if (bean.follow) {
            observable = ServiceGenerator.getInstance().createService(UserServices.class)
                    .cancelFollow(followParam.getHeaders(), followParam.getBodyParams());
        } else {
            observable = ServiceGenerator.getInstance().createService(UserServices.class)
                    .addFollow(followParam.getHeaders(), followParam.getBodyParams());
        }
        observable.compose(this.<DataResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        handleResult((DataResult) data);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException httpTimeException) {
                        mainActivity.dismissProgressDialog();
                        ToastUtil.show(mainActivity, httpTimeException.getMessage());
                    }

                    public void handleResult(DataResult result) {
                        // A null result still shows a toast, with null text, before the dialog
                        // closes.
                        ToastUtil.show(mainActivity, result != null ? result.data : null);
                        mainActivity.dismissProgressDialog();
                        bean.follow = !bean.follow;
                        // Broadcasts code 4134 with the user id and the new state, the same code
                        // and payload onEvent passes to adapter.updateUserFollow; the row is not
                        // redrawn in this method.
                        RxBus.getInstance().post2(4130, new DefaultEvent(4134, bean.userId, bean.follow));
                    }
                });
    }

    /**
     * Opens the detail screen for the row's dynamicType with BUNDLE_STR_NEW_KEY set to true: 0
     * information, 1 article, 2 square; any other type does nothing. Logged-out users go to the
     * login screen.
     */
    @Override
    public void onCommentClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            if (bean.dynamicType == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
                bundle.putBoolean("BUNDLE_STR_NEW_KEY", true);
                navigateTo(InformationDetailActivity.class, bundle);
            } else if (bean.dynamicType == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
                bundle.putBoolean("BUNDLE_STR_NEW_KEY", true);
                navigateTo(ArticleDetailActivity.class, bundle);
            } else if (bean.dynamicType == 2) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
                bundle.putBoolean("BUNDLE_STR_NEW_KEY", true);
                navigateTo(SquareDetailActivity.class, bundle);
            }
        } else {
            navigateTo(LoginActivity.class);
        }
    }

    @Override
    public void onImageClick(CommunityHomePageRecommendResult.DataBean.ListBean bean, int index, ImageView[] imageViews, String[] thumbUrls, String[] bigUrls) {
        if (bean.dynamicType == 2) {
            List<ImageInfo> imageInfo = new ArrayList<>();
            for (int i = 0; i < imageViews.length; i++) {
                ImageView imageView = imageViews[i];
                ImageInfo info = new ImageInfo();
                info.thumbnailUrl = thumbUrls[i];
                info.bigImageUrl = bigUrls[i];
                // Each ImageInfo records the tapped view's size and screen position next to its
                // thumbnail and full-size URLs.
                info.imageViewWidth = imageView.getWidth();
                info.imageViewHeight = imageView.getHeight();
                int[] points = new int[2];
                imageView.getLocationOnScreen(points);
                info.imageViewX = points[0];
                // Screen Y minus the status bar height: a view at 300 with a 72-pixel bar is
                // stored as 228.
                info.imageViewY = points[1] - AppUtil.getStatusBarHeight(mainActivity);
                imageInfo.add(info);
            }
            Intent intent = new Intent(mainActivity, ImagePreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
            // CURRENT_ITEM is the index of the tapped image, so the viewer opens on it.
            bundle.putInt("CURRENT_ITEM", index);
            intent.putExtras(bundle);
            mainActivity.startActivity(intent);
            // Zero enter and exit animations replace the default activity transition.
            mainActivity.overridePendingTransition(0, 0);
            // A read is counted only on this image-viewer path.
            addReadNumber(bean.dynamicType, bean.dynamicId);
        } else if (bean.dynamicType == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
            bundle.putBoolean("BUNDLE_STR_NEW_KEY", true);
            navigateTo(InformationDetailActivity.class, bundle);
        } else if (bean.dynamicType == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
            bundle.putBoolean("BUNDLE_STR_NEW_KEY", true);
            navigateTo(ArticleDetailActivity.class, bundle);
        }
    }

    /**
     * Fire-and-forget request: success and failure are both only logged, and nothing on screen
     * changes.
     */
    private void addReadNumber(int type, String dynamicId) {
        AddReadNumberParam addReadNumberParam = new AddReadNumberParam(type, dynamicId);
        ServiceGenerator.getInstance().createService(SquareServices.class)
                .addReadNumber(addReadNumberParam.getHeaders(), addReadNumberParam.getBodyParams())
                .compose(this.<Void>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        handleResult((Void) data);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException httpTimeException) {
                        LogUtil.e(AppContext.appTag, httpTimeException.getMessage());
                    }

                    public void handleResult(Void result) {
                        LogUtil.e(AppContext.appTag, "添加阅读量成功");
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_follow;
    }

    @Override
    public void onFollowClick(final FollowRecommandAdapter adapter, final BloggerResult.DataBean.ListBean listBean) {
        if (UserCache.isLogin()) {
            if (listBean.follow) {
                View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.layout_dialog_clean_goods, null);
                TextView groupView = (TextView) dialogView.findViewById(R.id.tv_group_name);
                String s = "确认不再关注";
                String s2 = StrUtil.wrapAsLink(listBean.nickName);
                new AhrefSpan()
                        .setLinkText(s + s2)
                        .setLinkColor(getResources().getColor(R.color.color_00c49f))
                        .applyTo(groupView);
                DialogUtil.showCustomViewDialog(mainActivity, dialogView, "取消", "确认", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        requestBloggerFollow(listBean);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
            } else {
                requestBloggerFollow(listBean);
            }
        } else {
            navigateTo(LoginActivity.class);
        }
    }

    /**
     * Same flow as requestFollow, keyed by the blogger's id and broadcast as code 4149, the
     * payload onEvent passes to adapter.updateRecommendFollow.
     */
    private void requestBloggerFollow(final BloggerResult.DataBean.ListBean listBean) {
        mainActivity.showProgressDialogWithCancel("加载中...", false);
        FollowParam followParam = new FollowParam(listBean.id);
        Observable<DataResult> observable;
        if (listBean.follow) {
            observable = ServiceGenerator.getInstance().createService(UserServices.class)
                    .cancelFollow(followParam.getHeaders(), followParam.getBodyParams());
        } else {
            observable = ServiceGenerator.getInstance().createService(UserServices.class)
                    .addFollow(followParam.getHeaders(), followParam.getBodyParams());
        }
        observable.compose(this.<DataResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        handleResult((DataResult) data);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException httpTimeException) {
                        mainActivity.dismissProgressDialog();
                        ToastUtil.show(mainActivity, httpTimeException.getMessage());
                    }

                    public void handleResult(DataResult result) {
                        ToastUtil.show(mainActivity, result != null ? result.data : null);
                        mainActivity.dismissProgressDialog();
                        // The flag flips only after the request succeeds, so a failure leaves the
                        // card's follow state as it was.
                        listBean.follow = !listBean.follow;
                        RxBus.getInstance().post2(4130, new DefaultEvent(4149, listBean.id, listBean.follow));
                    }
                });
    }
}
