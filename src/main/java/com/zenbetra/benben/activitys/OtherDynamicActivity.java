/*
 * Shows one user's posts as a paged RecyclerView list and handles each row's actions: opening
 * details, topics and mentioned users, image preview, liking, collecting, following and deleting.
 * initView reads the user id from the intent, wires HomeSquareAdapter and its load-more listener,
 * then calls loadDynamics for the first page. Later pages come from the listener, which raises
 * paging.curPage before calling loadDynamics again. Every network call runs on the io scheduler,
 * is bound to the activity lifecycle, is retried through RetryWhenNetworkException and delivers
 * results on the main thread. Like, follow and delete results are posted on RxBus, and
 * onDefaultEvent applies incoming events to the adapter by post id or user id, or resets paging
 * and reloads.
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
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.news.CollectionAddParam;
import com.zenbetra.benben.network.model.req.news.DeleteArticleParam;
import com.zenbetra.benben.network.model.req.news.PariseInformationParam;
import com.zenbetra.benben.network.model.req.square.AddReadNumberParam;
import com.zenbetra.benben.network.model.req.square.CommunityHomePageOtherListParam;
import com.zenbetra.benben.network.model.req.square.SquareDeleteParam;
import com.zenbetra.benben.network.model.req.square.SquarePraiseParam;
import com.zenbetra.benben.network.model.req.user.FollowParam;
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
 * 用户动态列表
 */
@NeedStatistic(page = "个人主页-动态", module = "个人中心")
public class OtherDynamicActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, HomeSquareAdapter.OnClickLinkListener, HomeSquareAdapter.OnPraiseClickListener {
    private ImageButton backButton; //返回按钮
    private TextView titleView; //标题
    private RecyclerView recyclerView;

    private HomeSquareAdapter adapter;
    /**
     * Paging state shared by loadDynamics, its result and error handlers, and the load-more
     * listener: curPage is the page the next request sends, and pageCount comes from the last
     * successful response.
     */
    private Paging<CommunityHomePageRecommendResult.DataBean.ListBean> paging;
    /**
     * Built once in initView and reused whenever the list becomes empty: after an empty first
     * page, after an event removes the last row, or after a delete.
     */
    private View emptyView;
    /**
     * Id of the user whose posts are listed, read from the intent extra BUNDLE_STR_KEY; it is sent
     * with every page request and also decides the screen title.
     */
    private String userId;

    /**
     * Dispatches on the integer code of a DefaultEvent payload; other payload types and unmatched
     * codes are ignored. Payloads are cast directly, so a sender must put a String id in obj, or
     * the matching String and int or boolean in objs, or a ClassCastException is thrown.
     */
    @Override
    protected void onDefaultEvent(Events<?> event) {
        if (event.data instanceof DefaultEvent) {
            DefaultEvent defaultEvent = (DefaultEvent) event.data;
            if (defaultEvent.event == 4117) {
                String dynamicId = (String) defaultEvent.obj;
                // Removal is by post id; an id not in the list changes nothing, and removing the
                // last row clears the adapter so the shared empty view shows.
                int pos = adapter.indexOfDynamic(dynamicId);
                if (pos != -1) {
                    adapter.remove(pos);
                    if (adapter.getData().size() == 0) {
                        adapter.setNewData(null);
                        adapter.setEmptyView(emptyView);
                    }
                }
            } else if (defaultEvent.event == 4098 || defaultEvent.event == 4105) {
                // These two codes reset paging and reload from the first page.
                paging.reset();
                loadDynamics();
            } else if (defaultEvent.event == 4131) {
                // objs[0] is the post id and objs[1] an int that is handed unchanged to
                // updateCommentCount.
                String dynamicId = (String) defaultEvent.objs[0];
                int pos = (int) defaultEvent.objs[1];
                adapter.updateCommentCount(dynamicId, pos);
            } else if (defaultEvent.event == 4129) {
                String dynamicId = (String) defaultEvent.obj;
                // This is the same code that praiseArticle and praiseSquare put in the event they
                // post on success; the id is passed to adapter.praiseDynamic.
                adapter.praiseDynamic(dynamicId);
            } else if (defaultEvent.event == 4160) {
                String dynamicId = (String) defaultEvent.obj;
                adapter.collectDynamic(dynamicId);
            } else if (defaultEvent.event == 4161) {
                String dynamicId = (String) defaultEvent.obj;
                adapter.uncollectDynamic(dynamicId);
            } else if (defaultEvent.event == 4102) {
                // Same reset-and-reload as the earlier branch, under a different event code.
                paging.reset();
                loadDynamics();
            } else if (defaultEvent.event == 4134) {
                // This local shadows the userId field: it is the user whose follow state changed,
                // and status is the new state, the same pair toggleFollow posts.
                String userId = (String) defaultEvent.objs[0];
                boolean status = (boolean) defaultEvent.objs[1];
                adapter.updateFollow(userId, status);
            }
        }
    }

    /**
     * The layout must be set before initView, which looks up its views by id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_dynamic);
        initView();
    }


    private void initView() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Only the back button is registered with this activity's onClick, so onClick needs to
        // check that one id alone.
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        // getExtras() must be non-null here, so the activity has to be started with a bundle that
        // holds the user id under BUNDLE_STR_KEY.
        userId = getIntent().getExtras().getString("BUNDLE_STR_KEY");
        String title = "TA的动态";
        // The title switches to the own-posts wording only when the listed id equals the logged-in
        // user's id.
        if (TextUtils.equals(UserCache.getUserId(), userId)) {
            title = "我的动态";
        }
        titleView.setText(title);

        paging = new Paging<>();
        emptyView = StateViewUtil.emptyView(this, recyclerView, "还没有发布过动态", R.drawable.me_dynamic_no);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeSquareAdapter();
        adapter.setShowCardLevel(true);
        adapter.setEnableLoadMore(true);
        // setPreLoadNumber(4) has the adapter ask for the next page before the user reaches the
        // last row.
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Worked example: with pageCount 3 and curPage 3, resultPage is 4, which is past
                // the end, so the footer shows no more data. With curPage 2, the page is raised to
                // 3 and fetched. curPage is incremented before the request, so loadDynamics sends
                // the new page number.
                int resultPage = paging.curPage + 1;
                if (resultPage > paging.pageCount) {
                    adapter.loadMoreEnd();
                } else {
                    paging.curPage++;
                    loadDynamics();
                }
            }
        }, recyclerView);
        adapter.setClickLinkListener(this);
        adapter.setPraiseClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // This dialog is dismissed by both the result handler and the error handler of
        // loadDynamics.
        showProgressDialogWithCancel("加载中...", false);
        loadDynamics();
    }

    /**
     * 分页加载该用户的动态
     */
    private void loadDynamics() {
        // Built from the current paging fields, so callers must set curPage or reset paging before
        // calling.
        CommunityHomePageOtherListParam param = new CommunityHomePageOtherListParam(userId, paging.curPage, paging.pageSize);
        ServiceGenerator.getInstance().createService(SquareServices.class)
                .getUserDynamic(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    // Runs on the main thread for each page. It first ends the load-more spinner,
                    // then updates paging from recordCnt and pageSize. Existing rows are dropped
                    // only when curPage is 1, so a reload replaces the list while later pages
                    // append to it.
                    public void handleListResult(CommunityHomePageRecommendResult result) {
                        dismissProgressDialog();
                        adapter.loadMoreComplete();
                        // Suppresses the adapter's empty view during a normal load; an empty view
                        // is set explicitly below only for an empty first page.
                        adapter.isUseEmpty(false);
                        if (result != null && result.data != null) {
                            paging.totalNumber = result.data.recordCnt;
                            // pageCount is what the load-more listener compares the next page
                            // number against to decide whether more data exists.
                            paging.pageCount = StrUtil.divideRoundUp(result.data.recordCnt, result.data.pageSize);
                            paging.mData = result.data.list;
                            paging.success(result.data.recordCnt);
                            if (result.data.list != null) {
                                if (paging.curPage == 1) {
                                    adapter.getData().clear();
                                    // An empty first page shows emptyView; the loop below then
                                    // adds nothing.
                                    if (result.data.list.size() == 0) {
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyView);
                                    }
                                }
                                List<HomeSquareSelection> tmp = new ArrayList<HomeSquareSelection>();
                                for (CommunityHomePageRecommendResult.DataBean.ListBean listBean : result.data.list) {
                                    // dynamicType 1 becomes view type 1 and every other type
                                    // becomes view type 2; onItemClick and its casts depend on
                                    // this mapping.
                                    if (listBean.dynamicType == 1) {
                                        tmp.add(new HomeSquareSelection(listBean, 1));
                                    } else {
                                        tmp.add(new HomeSquareSelection(listBean, 2));
                                    }
                                }
                                // addData appends after any rows already present, so pages after
                                // the first extend the list.
                                adapter.addData(tmp);
                            }
                        }
                    }

                    @Override
                    public void onNext(Object o) {
                        handleListResult((CommunityHomePageRecommendResult) o);
                    }

                    // On a failed first page, the list is replaced by a state view whose click
                    // calls loadDynamics again with the same paging, without a progress dialog. On
                    // a later page, only a toast is shown and the loaded rows stay. paging.error()
                    // runs in both cases.
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        adapter.loadMoreFail();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        if (paging.curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadDynamics();
                                }
                            }));
                        } else {
                            ToastUtil.show(OtherDynamicActivity.this, e.getMessage());
                        }
                        paging.error();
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
        // The parameter shadows the field, so the check confirms the click came from this
        // activity's adapter and that position is within its item count before the item is cast.
        if (adapter.equals(this.adapter) && this.adapter.getItemCount() > position) {
            HomeSquareSelection selection = (HomeSquareSelection) this.adapter.getItem(position);
            // View type 2 opens the square detail, or the information detail for dynamicType 0;
            // view type 1 opens the article detail. See the mapping in handleListResult.
            if (selection.viewType == 2) {
                CommunityHomePageRecommendResult.DataBean.ListBean dynamicBean = (CommunityHomePageRecommendResult.DataBean.ListBean) selection.t;
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", dynamicBean.dynamicId);
                if (dynamicBean.dynamicType == 0) {
                    openActivityWithExtras(InformationDetailActivity.class, bundle);
                } else {
                    openActivityWithExtras(SquareDetailActivity.class, bundle);
                }
            } else {
                CommunityHomePageRecommendResult.DataBean.ListBean articleBean = (CommunityHomePageRecommendResult.DataBean.ListBean) selection.t;
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", articleBean.dynamicId);
                openActivityWithExtras(ArticleDetailActivity.class, bundle);
            }
        }
    }

    @Override
    public void onAvatarClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        //点击不触发
    }

    /**
     * A link containing # is treated as a topic and every # is stripped, so #travel# opens
     * TopicActivity with travel. Any other link is handled only when it contains @ and the post
     * carries contentMapjson, which maps link text to user ids.
     */
    @Override
    public void onLinkClick(CommunityHomePageRecommendResult.DataBean.ListBean bean, String link) {
        if (link.contains("#")) { //话题
            link = link.replaceAll("#", "");
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", link);
            openActivityWithExtras(TopicActivity.class, bundle);
        } else { //@用户
            if (!TextUtils.isEmpty(bean.contentMapjson) && link.contains("@")) {
                Map contentMap = GsonUtil.parseMap(bean.contentMapjson);
                Bundle bundle = new Bundle();
                String userId = "";
                // Link text missing from the map leaves userId as an empty string, and that empty
                // id is still put in the bundle.
                if (contentMap.containsKey(link)) {
                    userId = (String) contentMap.get(link);
                }
                bundle.putString("BUNDLE_STR_KEY", userId);
                // The target activity depends only on whether the mapped id equals the logged-in
                // user's id.
                if (TextUtils.equals(userId, UserCache.getUserId())) {
                    openActivityWithExtras(OtherDynamicActivity.class, bundle);
                } else {
                    openActivityWithExtras(MyHomePageActivity.class, bundle);
                }
            }
        }
    }

    /**
     * Collecting needs a login; logged-out users are sent to LoginActivity. On success the bean is
     * changed in place and the whole adapter is redrawn. Unlike like, follow and delete, no RxBus
     * event is posted here.
     */
    @Override
    public void onCollectClick(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            showProgressDialogWithCancel("收藏中...", false);
            CollectionAddParam param = CollectionAddParam.createAdd(bean.dynamicId, bean.dynamicType);
            ServiceGenerator.getInstance().createService(NewsServices.class)
                    .addInformationCollection(param.getHeaders(), param.getBodyParams())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber() {
                        public void handleCollectResult(Void aVoid) {
                            dismissProgressDialog();
                            bean.dynamicIsCollect = true;
                            // The displayed collect count is raised locally instead of being
                            // reloaded from the server.
                            bean.dynamicCollectCount++;
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onNext(Object o) {
                            handleCollectResult((Void) o);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            ToastUtil.show(OtherDynamicActivity.this, e.getMessage());
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Only dynamicType 2 uses the square endpoint; types 0 and 1 both go through praiseArticle.
     */
    @Override
    public void onPraiseClick(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            if (bean.dynamicType == 2) {
                praiseSquare(bean);
            } else {
                praiseArticle(bean);
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Sends the post id, the session token and the device MAC address. The bean is not changed
     * here: updating the row is left to the event posted on success, whose code onDefaultEvent
     * passes to adapter.praiseDynamic.
     */
    private void praiseArticle(final CommunityHomePageRecommendResult.DataBean.ListBean dynamicBean) {
        showProgressDialogWithCancel("点赞中...", false);
        PariseInformationParam param = new PariseInformationParam(dynamicBean.dynamicId, UserCache.getToken(), DeviceUtil.getMacAddress(this));
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .praiseInformation(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    public void handlePraiseResult(DataResult response) {
                        // The server's response.data is used directly as the toast text.
                        ToastUtil.show(OtherDynamicActivity.this, response.data);
                        dismissProgressDialog();
                        RxBus.getInstance().post2(4130, new DefaultEvent(4129, dynamicBean.dynamicId));
                    }

                    @Override
                    public void onNext(Object o) {
                        handlePraiseResult((DataResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(OtherDynamicActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Same flow as praiseArticle, but through SquareServices, with id and mac set as fields on the
     * param; failures are also logged.
     */
    private void praiseSquare(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        SquarePraiseParam squarePraiseParam = new SquarePraiseParam();
        squarePraiseParam.id = bean.dynamicId;
        squarePraiseParam.mac = DeviceUtil.getMacAddress(this);
        showProgressDialogWithCancel("点赞中...", false);
        ServiceGenerator.getInstance().createService(SquareServices.class)
                .praiseSquare(squarePraiseParam.getHeaders(), squarePraiseParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    public void handlePraiseResult(DataResult response) {
                        ToastUtil.show(OtherDynamicActivity.this, response.data);
                        dismissProgressDialog();
                        RxBus.getInstance().post2(4130, new DefaultEvent(4129, bean.dynamicId));
                    }

                    @Override
                    public void onNext(Object o) {
                        handlePraiseResult((DataResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        ToastUtil.show(OtherDynamicActivity.this, e.getMessage());
                    }
                });
    }

    @Override
    public void onDeleteClick(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            // A bean no longer in the adapter gives -1 and opens no dialog. The delete request
            // looks the post up again by id after it succeeds.
            final int pos = adapter.indexOfBean(bean);
            if (pos != -1) {
                // Only the confirm callback starts a delete; the other callback just closes the
                // dialog.
                DialogUtil.showConfirmDialog(this, "确认删除？", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                        // Type 1 goes to deleteArticle and every other type, including 0, goes to
                        // deleteSquare. This split differs from onPraiseClick, where only type 2
                        // takes the square path.
                        if (bean.dynamicType == 1) {
                            deleteArticle(bean, pos);
                        } else {
                            deleteSquare(bean, pos);
                        }
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                });
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Unfollowing first asks for confirmation in a custom dialog that shows the user's nickname as
     * a colored link span; following happens at once. Both paths end in toggleFollow, and
     * logged-out users go to LoginActivity.
     */
    @Override
    public void onFollowClick(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            if (bean.follow) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_clean_goods, null);
                TextView tvName = (TextView) view.findViewById(R.id.tv_group_name);
                new AhrefSpan().setLinkText("确认不再关注" + StrUtil.wrapAsLink(bean.userNickName))
                        .setLinkColor(getResources().getColor(R.color.color_00c49f))
                        .applyTo(tvName);
                DialogUtil.showCustomViewDialog(this, view, "取消", "确认", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                        toggleFollow(bean);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                });
            } else {
                toggleFollow(bean);
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Chooses the cancel or add endpoint from bean.follow as it stands before the call, and flips
     * the flag only after success, so a failed request leaves the row unchanged.
     */
    private void toggleFollow(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        showProgressDialogWithCancel("加载中...", false);
        FollowParam followParam = new FollowParam(bean.userId);
        Observable followObservable;
        if (bean.follow) {
            followObservable = ServiceGenerator.getInstance().createService(UserServices.class)
                    .cancelFollow(followParam.getHeaders(), followParam.getBodyParams());
        } else {
            followObservable = ServiceGenerator.getInstance().createService(UserServices.class)
                    .addFollow(followParam.getHeaders(), followParam.getBodyParams());
        }
        followObservable.compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    public void handleFollowResult(DataResult response) {
                        // A null response still flips the flag below; only the toast text becomes
                        // null.
                        ToastUtil.show(OtherDynamicActivity.this, response != null ? response.data : null);
                        dismissProgressDialog();
                        bean.follow = !bean.follow;
                        // The event carries the user id and the new state, the pair
                        // onDefaultEvent's 4134 branch passes to adapter.updateFollow.
                        RxBus.getInstance().post2(4130, new DefaultEvent(4134, bean.userId, bean.follow));
                    }

                    @Override
                    public void onNext(Object o) {
                        handleFollowResult((DataResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(OtherDynamicActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Deletes through NewsServices. On success the row is removed by id and an event with code
     * 4117 and the post id is posted; onDefaultEvent uses that same code to remove a row by id.
     */
    private void deleteArticle(final CommunityHomePageRecommendResult.DataBean.ListBean bean, final int pos) {
        showProgressDialogWithCancel("删除中...", false);
        DeleteArticleParam params = new DeleteArticleParam(bean.dynamicId);
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .deleteArticle(params.getHeaders(), params.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    public void handleDeleteResult(Void response) {
                        dismissProgressDialog();
                        int index = adapter.indexOfDynamic(bean.dynamicId);
                        if (index != -1) {
                            adapter.remove(index);
                        }
                        // The empty check runs even when the id was not found, so a list that is
                        // already empty still gets the empty view.
                        if (adapter.getData().size() == 0) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(emptyView);
                        }
                        RxBus.getInstance().post2(4130, new DefaultEvent(4117, bean.dynamicId));
                    }

                    @Override
                    public void onNext(Object o) {
                        handleDeleteResult((Void) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        ToastUtil.show(OtherDynamicActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Same flow as deleteArticle, but calls SquareServices.deleteSquare with a SquareDeleteParam.
     */
    private void deleteSquare(final CommunityHomePageRecommendResult.DataBean.ListBean bean, final int pos) {
        showProgressDialogWithCancel("删除中...", false);
        SquareDeleteParam squareDeleteParam = new SquareDeleteParam(bean.dynamicId);
        ServiceGenerator.getInstance().createService(SquareServices.class)
                .deleteSquare(squareDeleteParam.getHeaders(), squareDeleteParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    public void handleDeleteResult(Void response) {
                        dismissProgressDialog();
                        int index = adapter.indexOfDynamic(bean.dynamicId);
                        if (index != -1) {
                            adapter.remove(index);
                        }
                        if (adapter.getData().size() == 0) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(emptyView);
                        }
                        RxBus.getInstance().post2(4130, new DefaultEvent(4117, bean.dynamicId));
                    }

                    @Override
                    public void onNext(Object o) {
                        handleDeleteResult((Void) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        ToastUtil.show(OtherDynamicActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Opens the same screen for every post; the bean is not read.
     */
    @Override
    public void onCardLevelClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        openActivity(PointTitleActivity.class);
    }

    /**
     * Opens the detail screen that matches dynamicType, with BUNDLE_STR_NEW_KEY set to true. A
     * dynamicType outside 0 to 2 does nothing, and a logged-out user goes to LoginActivity.
     */
    @Override
    public void onCommentClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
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

    /**
     * Only dynamicType 2 previews images in place. Types 0 and 1 open their detail screens as
     * onCommentClick does, but without requiring a login. The three arrays are read with the same
     * index, so thumbnailUrls and bigImageUrls must be at least as long as imgs.
     */
    @Override
    public void onImageClick(CommunityHomePageRecommendResult.DataBean.ListBean bean, int index, ImageView[] imgs, String[] thumbnailUrls, String[] bigImageUrls) {
        if (bean.dynamicType == 2) {
            List<ImageInfo> imageInfo = new ArrayList<>();
            for (int i = 0; i < imgs.length; i++) {
                View view = imgs[i];
                ImageInfo info = new ImageInfo();
                info.thumbnailUrl = thumbnailUrls[i];
                info.bigImageUrl = bigImageUrls[i];
                info.imageViewWidth = view.getWidth();
                info.imageViewHeight = view.getHeight();
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                info.imageViewX = location[0];
                // getLocationOnScreen includes the status bar, so its height is subtracted from
                // the y position.
                info.imageViewY = location[1] - AppUtil.getStatusBarHeight(this);
                imageInfo.add(info);
            }

            Intent intent = new Intent(this, ImagePreviewActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
            b.putInt("CURRENT_ITEM", index);
            intent.putExtras(b);
            startActivity(intent);
            // overridePendingTransition(0, 0) turns off the default window animation for the
            // preview activity.
            overridePendingTransition(0, 0);
            // The read count is reported only for in-place previews of type 2 posts, not when a
            // detail screen is opened.
            addReadNumber(bean.dynamicType, bean.dynamicId);
        } else if (bean.dynamicType == 0) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
            bundle.putBoolean("BUNDLE_STR_NEW_KEY", true);
            openActivityWithExtras(InformationDetailActivity.class, bundle);
        } else if (bean.dynamicType == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
            bundle.putBoolean("BUNDLE_STR_NEW_KEY", true);
            openActivityWithExtras(ArticleDetailActivity.class, bundle);
        }
    }

    /**
     * Sends the request and does not wait for it to change anything: there is no progress dialog,
     * the list is not changed, and success and failure are both only logged.
     */
    private void addReadNumber(int type, String dynamicId) {
        AddReadNumberParam param = new AddReadNumberParam(type, dynamicId);
        ServiceGenerator.getInstance().createService(SquareServices.class)
                .addReadNumber(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    public void handleReadResult(Void aVoid) {
                        LogUtil.e(AppContext.appTag, "添加阅读量成功");
                    }

                    @Override
                    public void onNext(Object o) {
                        handleReadResult((Void) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        LogUtil.e(AppContext.appTag, e.getMessage());
                    }
                });
    }
}
