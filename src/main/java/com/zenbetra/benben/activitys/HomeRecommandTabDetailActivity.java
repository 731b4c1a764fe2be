/*
 * Shows a paged, pull-to-refresh feed of recommended items for one collection, which the launching
 * intent passes in as a serialized object. initViews wires the adapter, load-more and pull
 * handlers, then posts an automatic refresh. The refresh, load-more and retry paths all run
 * loadRecommendList for the page that `paging` currently points at. Each response is turned into
 * adapter sections by dynamic type, and page 1 replaces the list while later pages are appended.
 * Collect, praise and follow actions call a service and then change the clicked item's bean in
 * place, and onDefaultEvent applies broadcast events to matching rows.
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
import com.zenbetra.benben.adapter.HomeRecommandAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.HomeRecommandSection;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.model.statistic.StatisticNewYearActivity;
import com.zenbetra.benben.model.statistic.StatisticTabDetail;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.news.CollectionAddParam;
import com.zenbetra.benben.network.model.req.news.PariseInformationParam;
import com.zenbetra.benben.network.model.req.square.AddReadNumberParam;
import com.zenbetra.benben.network.model.req.square.NewRecommendCollectionParam;
import com.zenbetra.benben.network.model.req.square.SquarePraiseParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.req.user.FollowParam;
import com.zenbetra.benben.network.model.resp.square.CollectionListResult;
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
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AhrefSpan;
import com.zenbetra.benben.view.CustomAnimationHeader;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own listener for the back button, list item clicks and every adapter callback (link,
 * praise, collect, follow, comment, label, image, avatar, card level), so each of those entry
 * points is a method of this class.
 */
public class HomeRecommandTabDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, HomeRecommandAdapter.OnClickLinkListener, HomeRecommandAdapter
        .OnPraiseClickListener {

    private RecyclerView recyclerView;
    private PtrFrameLayout ptrFrameLayout;
    private ImageButton backButton;
    private TextView titleView;

    /**
     * Read once in initViews. Its collectionId keys every list request and the tab statistics
     * event, and its collectionName is the title and the page name passed to onPageStart.
     */
    private CollectionListResult.DataBean collectionData;
    private HomeRecommandAdapter adapter;
    /**
     * Shared page cursor. Pull-to-refresh resets it, load-more advances it, and the request
     * callbacks read curPage to decide between page-1 handling (clear, empty view, retry view) and
     * later-page handling (append, toast).
     */
    private Paging paging;
    /**
     * Built once in initViews and reused whenever the list turns out empty, both after an empty
     * first page and after the last row is removed by an event.
     */
    private View emptyView;

    /**
     * Handles only DefaultEvent payloads and ignores anything else. Each branch casts obj or objs
     * to a fixed shape, so a payload with the wrong types for its code throws ClassCastException.
     */
    @Override
    protected void onDefaultEvent(Events<?> events) {

        if (events.data instanceof DefaultEvent) {
            DefaultEvent dEvent = (DefaultEvent) events.data;
            if (dEvent.event == 4117) {
                String userId = (String) dEvent.obj;
                // findPositionById returns -1 when no row matches, so events about items not shown
                // in this collection are ignored.
                int position = adapter.findPositionById(userId);
                if (position != -1) {
                    adapter.remove(position);
                    List<HomeRecommandSection> datas = adapter.getData();
                    // Once the last row is removed, the data is set to null and the shared empty
                    // view is attached, so the screen shows the empty state instead of a blank
                    // list.
                    if (datas.size() == 0) {
                        adapter.setNewData(null);
                        adapter.setEmptyView(emptyView);
                    }
                }
            } else if (dEvent.event == 4098 || dEvent.event == 4105 || dEvent.event == 4153) {
                // Paging is reset first, so the reload starts again from the first page.
                paging.reset();
                loadRecommendList();
            } else if (dEvent.event == 4131) {
                // objs must be [id String, count Integer]. Unboxing a null count throws
                // NullPointerException.
                Object[] objs = dEvent.objs;
                String id = (String) objs[0];
                int commentCount = (int) objs[1];
                adapter.updateCommentCount(id, commentCount);
            } else if (dEvent.event == 4129) {
                // The praise and collect branches receive a single id in obj and only mark the
                // matching rows. They do not reload the list.
                String id = (String) dEvent.obj;
                adapter.markPraised(id);
            } else if (dEvent.event == 4160) {
                String id = (String) dEvent.obj;
                adapter.markCollected(id);
            } else if (dEvent.event == 4134) {
                // toggleFollow builds a DefaultEvent with this same code 4134 and the same
                // [userId, Boolean] layout, so this branch is where the adapter's follow state for
                // every row of that user gets updated.
                Object[] objs = dEvent.objs;
                String userId = (String) objs[0];
                boolean follow = (boolean) objs[1];
                adapter.setFollowState(userId, follow);
            } else if (dEvent.event == 4161) {
                String id = (String) dEvent.obj;
                adapter.markUncollected(id);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommand_tab_detail);

        // All view setup and the first load happen in initViews, so nothing here depends on
        // restored state in savedInstanceState.
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ptrFrameLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);

        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);

        // There is no null check. If the intent lacks "BUNDLE_OBJ", the setText call a few lines
        // below throws NullPointerException.
        collectionData = (CollectionListResult.DataBean) getIntent().getSerializableExtra("BUNDLE_OBJ");

        // A fresh cursor. The first request still goes through onRefreshBegin, which calls reset
        // before loading.
        paging = new Paging();

        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText(collectionData.collectionName);

        adapter = new HomeRecommandAdapter();
        adapter.setShowCardLevel(true);
        adapter.setShowCollect(true);

        adapter.setOnClickLinkListener(this);
        adapter.setOnPraiseClickListener(this);
        adapter.setOnItemClickListener(this);

        // Preload 4 fires the load-more request when the list is scrolled to within 4 items of its
        // end.
        adapter.setEnableLoadMore(true);
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops paging once the next page would pass pageCount. For example, with
                // pageCount 3 and curPage 3, 4 > 3 ends loading, while curPage 2 advances to 3 and
                // requests it. curPage is advanced before the call because loadRecommendList reads
                // it to build the request.
                if (paging.curPage + 1 > paging.pageCount) {
                    adapter.loadMoreEnd();
                    return;
                }
                paging.curPage += 1;
                loadRecommendList();
            }
        }, recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        // Created after setAdapter, and kept in the field so later empty states reuse this one
        // view.
        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有相关数据", R.drawable.me_dynamic_no);

        CustomAnimationHeader customAnimationHeader = new CustomAnimationHeader(this);
        ptrFrameLayout.setHeaderView(customAnimationHeader);
        ptrFrameLayout.addPtrUIHandler(customAnimationHeader);
        // A close duration of 0 hides the header as soon as refreshComplete is called, and
        // horizontal swipes are kept from starting a pull.
        ptrFrameLayout.setDurationToCloseHeader(0);
        ptrFrameLayout.disableWhenHorizontalMove(true);

        ptrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                paging.reset();
                loadRecommendList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only while the list is scrolled to its top, so pulling down
                // mid-list scrolls instead of refreshing.
                return RecyclerViewUtil.isAtTop(recyclerView);
            }

        });

        // Reports the page view under the collection name, and a tab-detail behavior keyed by
        // collectionId, once per creation.
        onPageStart(collectionData.collectionName);

        onEvent(new StatisticTabDetail(collectionData.collectionId).getBehavior());


        // Posted so it runs after the layout pass. refreshComplete clears any pending refresh
        // state, and autoRefresh then runs onRefreshBegin, so the first page loads through the
        // same reset-and-load path as a manual pull.
        ptrFrameLayout.post(new Runnable() {
            @Override
            public void run() {
                ptrFrameLayout.refreshComplete();
                ptrFrameLayout.autoRefresh();
            }
        });
    }

    /**
     * Requests page curPage of size pageSize for the collection, with status fixed at 0. Work runs
     * on the io scheduler, results arrive on the main thread, the subscription is tied to the
     * activity lifecycle, and RetryWhenNetworkException decides retries. Callers must set curPage
     * beforehand: refresh resets it, load-more increments it, and the retry view reuses the
     * current value.
     */
    public void loadRecommendList() {
        int status = 0;
        NewRecommendCollectionParam param = new NewRecommendCollectionParam(paging.curPage, paging.pageSize, collectionData.collectionId, status);
        ServiceGenerator.getInstance().createService(SquareServices.class).newRecommendCollection(param.getHeaders(), param.getBodyParams()).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException()).subscribe(new NetWorkSubscriber() {


            @Override
            public void onNext(Object o) {
                handleRecommendResult((CommunityHomePageRecommendResult) o);
            }

            @Override
            protected void onHttpError(HttpTimeException e) {
                // Both loadMoreFail and refreshComplete are called because the callback cannot
                // tell whether a pull or load-more started the request.
                adapter.loadMoreFail();
                ptrFrameLayout.refreshComplete();
                // A first-page failure replaces the list with a retry state view whose click
                // reloads the same page. A later-page failure keeps the rows already loaded and
                // only shows the error message.
                if (paging.curPage == 1) {
                    adapter.setNewData(null);
                    adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadRecommendList();
                        }
                    }));
                } else {
                    ToastUtil.show(HomeRecommandTabDetailActivity.this, e.getMessage());
                }
                // Runs after the UI handling on both branches, so paging learns of the failure
                // whichever page it was.
                paging.error();
            }


            public void handleRecommendResult(CommunityHomePageRecommendResult regResult) {
                // Both spinners are stopped before any check, so even a null response leaves
                // neither the header nor the load-more footer spinning.
                adapter.loadMoreComplete();
                ptrFrameLayout.refreshComplete();

                // The empty view is disabled before the results are applied, and the
                // empty-first-page branch below attaches it again.
                adapter.isUseEmpty(false);
                // A null response or null data returns with paging and the list unchanged.
                if (regResult == null || regResult.data == null) {
                    return;
                }

                // Paging is updated from recordCnt before the list null check, so the counts
                // change even when the list itself is null.
                paging.mData = regResult.data.list;
                paging.success(regResult.data.recordCnt);

                if (regResult.data.list == null) {
                    return;
                }

                // On page 1 the old rows are cleared so a refresh replaces the list instead of
                // appending to it. If the first page is also empty, the empty view is shown.
                if (paging.curPage == 1) {
                    adapter.getData().clear();
                    if (regResult.data.list.isEmpty()) {
                        adapter.setNewData(null);
                        adapter.setEmptyView(emptyView);
                    }
                }

                // map the dynamic type to the adapter's view type
                List<HomeRecommandSection> sections = new ArrayList<>();
                // Mapping is 0 to 3, 1 to 1, 2 to 2 and 3 to 4. Other types are skipped, so a page
                // can add fewer rows than it returned. For example, types [0, 2, 5] give two
                // sections with view types 3 and 2.
                for (CommunityHomePageRecommendResult.DataBean.ListBean listBean : regResult.data.list) {
                    if (listBean.dynamicType == 0) {
                        sections.add(new HomeRecommandSection(listBean, 3));
                    } else if (listBean.dynamicType == 1) {
                        sections.add(new HomeRecommandSection(listBean, 1));
                    } else if (listBean.dynamicType == 2) {
                        sections.add(new HomeRecommandSection(listBean, 2));
                    } else if (listBean.dynamicType == 3) {
                        sections.add(new HomeRecommandSection(listBean, 4));
                    }
                }
                // Appends after any existing rows. On page 1 the data was just cleared, so these
                // become the whole list, and an empty sections list adds nothing.
                adapter.addData(sections);
            }
        });
    }

    /**
     * Requires login and otherwise opens LoginActivity. This path only sends an add-collection
     * request with the item's id and type. On success it sets the flag and increments the count on
     * the same bean the adapter's section holds, then redraws the whole list.
     */
    @Override
    public void onCollectClick(final CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        if (UserCache.isLogin()) {
            showProgressDialogWithCancel("收藏中...", false);
            CollectionAddParam param = CollectionAddParam.createAdd(listBean.dynamicId, listBean.dynamicType);
            ServiceGenerator.getInstance().createService(NewsServices.class).addInformationCollection(param.getHeaders(), param.getBodyParams()).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException()).subscribe(new NetWorkSubscriber() {
                @Override
                public void onNext(Object o) {
                    handleCollectResult((Void) o);
                }

                @Override
                protected void onHttpError(HttpTimeException e) {
                    dismissProgressDialog();
                    ToastUtil.show(HomeRecommandTabDetailActivity.this, e.getMessage());
                }

                public void handleCollectResult(Void aVoid) {
                    dismissProgressDialog();
                    listBean.dynamicIsCollect = true;
                    listBean.dynamicCollectCount++;
                    adapter.notifyDataSetChanged();
                }
            });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Requires login. Type 2 items are praised through the square endpoint and all other types
     * through the information endpoint.
     */
    @Override
    public void onPraiseClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        if (UserCache.isLogin()) {
            if (listBean.dynamicType == 2) {
                praiseSquare(listBean);
            } else {
                praiseDynamic(listBean);
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Opens the same screen for every item. The bean is not read.
     */
    @Override
    public void onCardLevelClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        openActivity(PointTitleActivity.class);
    }

    /**
     * Sends the item id, the stored token and the device MAC address. On success it shows the
     * server's data text, marks the bean as praised and increments its count locally instead of
     * reloading the page.
     */
    private void praiseDynamic(final CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        showProgressDialogWithCancel("点赞中...", false);
        PariseInformationParam param = new PariseInformationParam(listBean.dynamicId, UserCache.getToken(), DeviceUtil.getMacAddress(this));
        ServiceGenerator.getInstance().createService(NewsServices.class).praiseInformation(param.getHeaders(), param.getBodyParams()).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException()).subscribe(new NetWorkSubscriber() {
            @Override
            public void onNext(Object o) {
                handlePraiseResult((DataResult) o);
            }

            @Override
            protected void onHttpError(HttpTimeException e) {
                dismissProgressDialog();
                ToastUtil.show(HomeRecommandTabDetailActivity.this, e.getMessage());
            }

            public void handlePraiseResult(DataResult dataResult) {
                ToastUtil.show(HomeRecommandTabDetailActivity.this, dataResult.data);
                dismissProgressDialog();
                listBean.dynamicIsPraise = true;
                listBean.dynamicPraiseCount++;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same flow as praiseDynamic but through SquareServices, with the id and MAC set as fields on
     * the param. Errors are also written to the log before the toast.
     */
    private void praiseSquare(final CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        SquarePraiseParam squarePraiseParam = new SquarePraiseParam();
        squarePraiseParam.id = listBean.dynamicId;
        squarePraiseParam.mac = DeviceUtil.getMacAddress(this);
        showProgressDialogWithCancel("点赞中...", false);
        ServiceGenerator.getInstance().createService(SquareServices.class).praiseSquare(squarePraiseParam.getHeaders(), squarePraiseParam.getBodyParams()).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException()).subscribe(new NetWorkSubscriber() {
            @Override
            public void onNext(Object o) {
                handlePraiseResult((DataResult) o);
            }

            @Override
            protected void onHttpError(HttpTimeException e) {
                dismissProgressDialog();
                LogUtil.e(AppContext.appTag, e.getMessage());
                ToastUtil.show(HomeRecommandTabDetailActivity.this, e.getMessage());
            }

            public void handlePraiseResult(DataResult dataResult) {
                ToastUtil.show(HomeRecommandTabDetailActivity.this, dataResult.data);
                dismissProgressDialog();
                listBean.dynamicIsPraise = true;
                listBean.dynamicPraiseCount++;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Passes the item's userId under BUNDLE_STR_KEY. When it equals the logged-in user's id this
     * opens OtherDynamicActivity, and otherwise it opens MyHomePageActivity.
     */
    @Override
    public void onAvatarClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", listBean.userId);
        if (TextUtils.equals(listBean.userId, UserCache.getUserId())) {
            openActivityWithExtras(OtherDynamicActivity.class, bundle);
        } else {
            openActivityWithExtras(MyHomePageActivity.class, bundle);
        }
    }

    /**
     * Ignores clicks coming from any other adapter and positions at or beyond the item count. It
     * then dispatches on the view type that handleRecommendResult assigned, for example
     * dynamicType 0 becomes view type 3, which opens InformationDetailActivity with the dynamicId.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter.equals(this.adapter)) {
            if (this.adapter.getItemCount() <= position) {
                return;
            }
            final HomeRecommandSection homeRecommandSection = (HomeRecommandSection) this.adapter.getItem(position);

            if (homeRecommandSection.viewType == 2) {
                CommunityHomePageRecommendResult.DataBean.ListBean listBean = (CommunityHomePageRecommendResult.DataBean.ListBean) homeRecommandSection.t;
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", listBean.dynamicId);
                openActivityWithExtras(SquareDetailActivity.class, bundle);
            } else if (homeRecommandSection.viewType == 3) {
                CommunityHomePageRecommendResult.DataBean.ListBean listBean = (CommunityHomePageRecommendResult.DataBean.ListBean) homeRecommandSection.t;
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", listBean.dynamicId);
                openActivityWithExtras(InformationDetailActivity.class, bundle);
            } else if (homeRecommandSection.viewType == 1) {
                CommunityHomePageRecommendResult.DataBean.ListBean listBean = (CommunityHomePageRecommendResult.DataBean.ListBean) homeRecommandSection.t;
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", listBean.dynamicId);
                openActivityWithExtras(ArticleDetailActivity.class, bundle);
            } else if (homeRecommandSection.viewType == 4) {
                // View type 4 (dynamicType 3) records a statistic before opening
                // HotGroupBuyActivity. No id is passed to that screen.
                StatisticCache.recordStatistic(new StatisticParam("首页", "广告位", GsonUtil.toJsonString(new StatisticNewYearActivity())));
                openActivity(HotGroupBuyActivity.class);
            }
        }
    }

    /**
     * A link containing '#' opens a topic with every '#' removed, so "#news#" becomes "news". This
     * check comes first, so a link with both '#' and '@' counts as a topic. Any other link needs
     * both '@' and non-empty contentMapjson, and all other links are ignored.
     */
    @Override
    public void onLinkClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean, String link) {
        if (link.contains("#")) {
            String topic = link.replaceAll("#", "");
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", topic);
            openActivityWithExtras(TopicActivity.class, bundle);
        } else if (!TextUtils.isEmpty(listBean.contentMapjson) && link.contains("@")) {
            // The link text itself is the map key. If the key is missing, userId stays empty and
            // is still passed on, using the same own-or-other comparison as onAvatarClick.
            Map map = GsonUtil.parseMap(listBean.contentMapjson);
            String userId = "";
            if (map.containsKey(link)) {
                userId = (String) map.get(link);
            }
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", userId);
            if (TextUtils.equals(userId, UserCache.getUserId())) {
                openActivityWithExtras(OtherDynamicActivity.class, bundle);
            } else {
                openActivityWithExtras(MyHomePageActivity.class, bundle);
            }
        }
    }

    /**
     * Requires login. Following a user needs no confirmation. Unfollowing first shows a dialog
     * that names the user as a link: one callback dismisses and then calls toggleFollow, and the
     * other only dismisses.
     */
    @Override
    public void onFollowClick(final CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        if (UserCache.isLogin()) {
            if (listBean.follow) {
                View v = LayoutInflater.from(this).inflate(R.layout.layout_dialog_clean_goods, null);

                TextView nickName = (TextView) v.findViewById(R.id.tv_group_name);

                AhrefSpan ahrefSpan = new AhrefSpan();
                ahrefSpan.setLinkText("确认不再关注" + StrUtil.wrapAsLink(listBean.userNickName)).setLinkColor(getResources().getColor(R.color.color_00c49f)).applyTo(nickName);

                DialogUtil.showCustomViewDialog(this, v, "取消", "确认", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        toggleFollow(listBean);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
            } else {
                toggleFollow(listBean);
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * The endpoint is picked from the follow flag before the request, so a followed user gets
     * cancelFollow and an unfollowed one gets addFollow. On success the flag is flipped and a 4134
     * event carrying [userId, new state] is posted under tag 4130. The adapter is not notified
     * here; the 4134 branch of onDefaultEvent is what calls setFollowState.
     */
    private void toggleFollow(final CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        showProgressDialogWithCancel("加载中...", false);
        FollowParam param = new FollowParam(listBean.userId);
        (listBean.follow ? ServiceGenerator.getInstance().createService(UserServices.class).cancelFollow(param.getHeaders(), param.getBodyParams())
                : ServiceGenerator.getInstance().createService(UserServices.class).addFollow(param.getHeaders(), param.getBodyParams()))
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException()).subscribe(new NetWorkSubscriber() {
            @Override
            public void onNext(Object o) {
                handleFollowResult((DataResult) o);
            }

            @Override
            protected void onHttpError(HttpTimeException e) {
                dismissProgressDialog();
                ToastUtil.show(HomeRecommandTabDetailActivity.this, e.getMessage());
            }

            public void handleFollowResult(DataResult dataResult) {
                // A null result is tolerated here: the toast gets null text and the flag is still
                // flipped.
                ToastUtil.show(HomeRecommandTabDetailActivity.this, dataResult != null ? dataResult.data : null);
                dismissProgressDialog();

                listBean.follow = !listBean.follow;
                RxBus.getInstance().post2(4130, new DefaultEvent(4134, listBean.userId, listBean.follow));
            }
        });
    }


    /**
     * Requires login. It opens the detail screen for types 0, 1 and 2 with BUNDLE_STR_NEW_KEY set
     * to true, and does nothing for any other type.
     */
    @Override
    public void onCommentClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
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

    /**
     * No login check. It passes the item's informationLabel to the label screen.
     */
    @Override
    public void onLabelClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", listBean.informationLabel);
        openActivityWithExtras(InformationLabelActivity.class, bundle);
    }

    /**
     * Only type 2 items open the in-place image preview. Types 0 and 1 open their detail screens
     * the same way onCommentClick does, type 3 opens HotGroupBuyActivity, and any other type does
     * nothing.
     */
    @Override
    public void onImageClick(CommunityHomePageRecommendResult.DataBean.ListBean listBean, int position, ImageView[] imageViews, String[] thumbUrls, String[] bigImageUrls) {
        if (listBean.dynamicType == 2) {
            List<ImageInfo> imageInfoList = new ArrayList<>();

            // thumbUrls and bigImageUrls are indexed with the same i as imageViews, so both must
            // be at least as long as imageViews.
            for (int i = 0; i < imageViews.length; i++) {
                ImageView imageView = imageViews[i];

                ImageInfo imageInfo = new ImageInfo();
                imageInfo.thumbnailUrl = thumbUrls[i];
                imageInfo.bigImageUrl = bigImageUrls[i];
                imageInfo.imageViewWidth = imageView.getWidth();
                imageInfo.imageViewHeight = imageView.getHeight();

                int[] location = new int[2];
                imageView.getLocationOnScreen(location);

                imageInfo.imageViewX = location[0];
                // The preview's coordinates exclude the status bar. For example, a view at screen
                // y 300 with a 60-pixel status bar is recorded at 240.
                imageInfo.imageViewY = location[1] - AppUtil.getStatusBarHeight(this);

                imageInfoList.add(imageInfo);
            }

            Intent intent = new Intent(this, ImagePreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfoList);
            // CURRENT_ITEM is the clicked image's index, so the preview opens on that image.
            // overridePendingTransition(0, 0) below turns off the default window animation.
            bundle.putInt("CURRENT_ITEM", position);
            intent.putExtras(bundle);
            startActivity(intent);

            overridePendingTransition(0, 0);

            // Counted only for type 2 items, and only after the preview has been started.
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
        } else if (listBean.dynamicType == 3) {
            openActivity(HotGroupBuyActivity.class);
        }
    }

    /**
     * Sends the read-count request and changes no UI. Failures are only logged, and success writes
     * a log line.
     */
    private void addReadNumber(int dynamicType, String dynamicId) {
        AddReadNumberParam addReadNumberParam = new AddReadNumberParam(dynamicType, dynamicId);
        ServiceGenerator.getInstance().createService(SquareServices.class).addReadNumber(addReadNumberParam.getHeaders(), addReadNumberParam.getBodyParams()).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException()).subscribe(new NetWorkSubscriber() {

            @Override
            public void onNext(Object o) {
                handleReadNumberResult((Void) o);
            }

            @Override
            protected void onHttpError(HttpTimeException e) {
                LogUtil.e(AppContext.appTag, e.getMessage());
            }

            public void handleReadNumberResult(Void v) {
                LogUtil.e(AppContext.appTag, "添加阅读量成功");
            }
        });
    }

    /**
     * Only the back button is handled here. It closes the screen, and any other clicked view is
     * ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        }
    }
}
