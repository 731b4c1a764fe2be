/*
 * Shows a user's profile page: a header of profile fields and counters, filled from
 * UserUtil.getOtherUserInfo, above a paged list of that user's posts fetched from
 * SquareServices.getUserDynamic into a MyHomePageAdapter. The user id arrives as the
 * BUNDLE_STR_KEY intent extra. The first load fetches the header, then requests the list only
 * after the header reply carries data. The fields userInfo, paging and subscription are shared
 * across paths: header reloads replace userInfo, follow changes flip its isFollow flag, and list
 * refreshes reset paging before fetching page 1. Adapter callbacks for praise, collect, delete,
 * comment, image and link clicks either call the network services or open other screens, and
 * several results are posted through RxBus as DefaultEvent codes, some of which onDefaultEvent
 * consumes.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.MyHomePageAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.MyHomePage;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.model.TitleStateResType;
import com.zenbetra.benben.model.UserConstellation;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.news.CollectionAddParam;
import com.zenbetra.benben.network.model.req.news.PariseInformationParam;
import com.zenbetra.benben.network.model.req.square.AddReadNumberParam;
import com.zenbetra.benben.network.model.req.square.CommunityHomePageOtherListParam;
import com.zenbetra.benben.network.model.req.square.SquareDeleteParam;
import com.zenbetra.benben.network.model.req.square.SquarePraiseParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.req.user.FollowParam;
import com.zenbetra.benben.network.model.req.user.GenderStatus;
import com.zenbetra.benben.network.model.resp.square.CommunityHomePageRecommendResult;
import com.zenbetra.benben.network.model.resp.user.OtherUserInfoResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.network.services.SquareServices;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.DeviceUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.utils.UserUtil;
import com.zenbetra.benben.view.AhrefSpan;
import com.zenbetra.benben.model.NeedStatistic;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity serves as the View click listener for the title bar and header, and as the item,
 * link and praise listener for its adapter, so those callbacks all work on the shared fields
 * below.
 */
@NeedStatistic(module = "个人中心",page = "广场个人中心页")
public class MyHomePageActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, MyHomePageAdapter.OnClickLinkListener, MyHomePageAdapter.OnPraiseClickListener {

    private ImageButton backButton;
    private TextView titleText;
    private LinearLayout followLayout;
    private TextView followStateText;
    private RecyclerView recyclerView;
    private MyHomePageAdapter adapter;
    /**
     * Page cursor for the post list: curPage is the page being requested, pageCount bounds
     * load-more, and reset() is called before any reload that should start again from page 1.
     */
    private Paging paging;
    private View headView;
    private View emptyView;
    /**
     * Holds only the latest post-list request, so the header's post counter can cancel an
     * in-flight load before resetting; follow, praise and other requests are not stored.
     */
    private Subscription subscription;
    /**
     * Id of the profile shown, read once from the intent in initViews; it is null when no extras
     * were passed, and the header hides the follow button when it equals the logged-in user's id.
     */
    private String userId;
    private RelativeLayout titleView;
    private CircularImageView profileImage;
    private TextView nicknameText;
    private TextView signText;
    private TextView followNumText;
    private TextView fansNumText;
    private TextView dynamicText;
    private TextView constellationText;
    private ImageView constellationIcon;
    private ImageView genderIcon;
    private LinearLayout dynamicLayout;
    private LinearLayout fansNumLayout;
    private LinearLayout followNumLayout;
    /**
     * Empty view for a header request that fails with the user-not-found reason, as opposed to
     * emptyView, which means the user has no posts.
     */
    private View notFoundView;
    private ImageView cardLevelIcon;
    private TextView teamNumText;
    private LinearLayout teamNumLayout;
    private TextView worksetText;
    private LinearLayout worksetLayout;
    private LinearLayout mineBgLayout;
    /**
     * Last header reply, null until the first onSuccess and overwritten, possibly with null, on
     * each reload; click handlers check it and its data before reading userId, and followUser
     * flips data.isFollow in place.
     */
    private OtherUserInfoResult userInfo;

    /**
     * setContentView must run before initViews, which looks up the views by id and at once starts
     * the first header request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_homepage);
        initViews();
    }

    /**
     * Events are ignored while logged out. Codes 4105, 4098 and 4153 reset paging and reload both
     * header and list; 4134 reloads only the header and leaves the list as it is; 4129, 4160 and
     * 4161 take the post id from obj and update that row's praise or collect state through the
     * adapter. followUser posts code 4134 after a follow change, and both praise methods post code
     * 4129.
     */
    @Override
    protected void onDefaultEvent(Events<?> event) {
        if (event.data instanceof DefaultEvent) {
            if (UserCache.isLogin()) {
                DefaultEvent defaultEvent = (DefaultEvent) event.data;
                if(defaultEvent.event == 4134){
                    loadUserInfo(false);
                }else if (defaultEvent.event == 4105) {
                    paging.reset();
                    loadUserInfo(true);
                } else if (defaultEvent.event == 4098) {
                    paging.reset();
                    loadUserInfo(true);
                } else if (defaultEvent.event == 4153) {
                    paging.reset();
                    loadUserInfo(true);
                } else if (defaultEvent.event == 4129) {
                    // obj is cast to String here, so an event with these codes must carry the post
                    // id as a String or the cast throws.
                    String dynamicId = (String) defaultEvent.obj;
                    adapter.addPraise(dynamicId);
                } else if (defaultEvent.event == 4160) {
                    String dynamicId = (String) defaultEvent.obj;
                    adapter.addCollect(dynamicId);
                } else if (defaultEvent.event == 4161) {
                    String dynamicId = (String) defaultEvent.obj;
                    adapter.removeCollect(dynamicId);
                }
            }
        }
    }

    /**
     * Inflates the header against the RecyclerView's parent with attachToRoot false, so its layout
     * params are resolved without adding it anywhere; the adapter attaches it later through
     * addHeaderView. recyclerView must already be assigned, as initViews does before calling this.
     * The counters and badge get this activity as click listener, which routes them through
     * onClick by view id.
     */
    private View createHeadView() {
        View view = getLayoutInflater().inflate(R.layout.layout_homepage_headview, (ViewGroup) recyclerView.getParent(), false);
        // Scales the inflated header's dimensions with the AutoLayout library before its child
        // views are looked up.
        AutoUtils.auto(view);

        profileImage = (CircularImageView) view.findViewById(R.id.profile_image);
        nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
        signText = (TextView) view.findViewById(R.id.tv_sign);

        genderIcon = (ImageView) view.findViewById(R.id.iv_gender);
        constellationIcon = (ImageView) view.findViewById(R.id.iv_constellation);
        cardLevelIcon = (ImageView) view.findViewById(R.id.iv_cardLevel);
        constellationText = (TextView) view.findViewById(R.id.tv_constellation);

        dynamicText = (TextView) view.findViewById(R.id.tv_dynamic);
        dynamicLayout = (LinearLayout) view.findViewById(R.id.ll_dynamic);
        followNumText = (TextView) view.findViewById(R.id.tv_follow_num);
        mineBgLayout = (LinearLayout) view.findViewById(R.id.ll_mine_bg);
        followNumLayout = (LinearLayout) view.findViewById(R.id.ll_follow_num);
        fansNumText = (TextView) view.findViewById(R.id.tv_fans_num);
        fansNumLayout = (LinearLayout) view.findViewById(R.id.ll_fans_num);
        teamNumText = (TextView) view.findViewById(R.id.tv_team_num);
        teamNumLayout = (LinearLayout) view.findViewById(R.id.ll_team_num);
        worksetText = (TextView) view.findViewById(R.id.tv_workset);
        worksetLayout = (LinearLayout) view.findViewById(R.id.ll_workset);
        dynamicLayout.setOnClickListener(this);
        followNumLayout.setOnClickListener(this);
        fansNumLayout.setOnClickListener(this);
        teamNumLayout.setOnClickListener(this);
        worksetLayout.setOnClickListener(this);
        cardLevelIcon.setOnClickListener(this);

        return view;
    }

    /**
     * Finds the title bar and list, builds the header and both empty views, configures the
     * adapter, and starts the first load. The order matters: recyclerView is set before
     * createHeadView uses its parent, paging exists before the load-more listener can read it, and
     * userId is read before loadUserInfo sends it.
     */
    private void initViews() {
        titleView = (RelativeLayout) findViewById(R.id.rl_titleView);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        followStateText = (TextView) findViewById(R.id.tv_title_follow_state);
        followLayout = (LinearLayout) findViewById(R.id.ll_homepage_follow);
        followLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        paging = new Paging();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        headView = createHeadView();
        // Two empty views are prepared up front: this one for a user with no posts, notFoundView
        // for a user the server does not know.
        emptyView = StateViewUtil.emptyView(this, recyclerView, "还没有发布过动态", R.layout.layout_empty_myhomepage, R.drawable.me_dynamic_no);
        notFoundView = StateViewUtil.emptyView(this, recyclerView, getResources().getString(R.string.str_user_not_found), R.layout.layout_empty_myhomepage, R.drawable.content_no);
        adapter = new MyHomePageAdapter();
        adapter.setCollectVisible(true);
        adapter.setEnableLoadMore(true);
        // With load-more enabled and a preload number of 4, the adapter asks for the next page
        // before the user reaches the very last row.
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with pageCount 3, at curPage 3 the test is 4 > 3 and loading ends; at
                // curPage 2 the page advances to 3 and is fetched. curPage is raised before the
                // request, so loadDynamicList reads the new page number from paging.
                if (paging.curPage + 1 > paging.pageCount) {
                    adapter.loadMoreEnd();
                } else {
                    paging.curPage++;
                    loadDynamicList();
                }
            }
        }, recyclerView);

        adapter.setPraiseClickListener(this);
        adapter.setClickLinkListener(this);
        adapter.setOnItemClickListener(this);

        recyclerView.setAdapter(adapter);
        // The header is added after the adapter is attached, and setHeaderAndEmpty(true) keeps it
        // shown above whichever empty or error view replaces the list.
        adapter.addHeaderView(headView);
        adapter.setHeaderAndEmpty(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Adapter position 0 is the header, so while any of it is on screen the title bar
                // stays transparent with a white back icon and no title; once it scrolls off, the
                // bar turns white and shows the nickname that loadUserInfo put in titleText.
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    titleView.setBackgroundColor(getResources().getColor(R.color.transparent));
                    titleText.setVisibility(View.GONE);
                    backButton.setBackgroundResource(R.drawable.icon_back_left_white);

                } else {
                    titleView.setBackgroundColor(getResources().getColor(R.color.white));
                    titleText.setVisibility(View.VISIBLE);
                    backButton.setBackgroundResource(R.drawable.bg_back_selector);
                }
            }
        });
        // onLinkClick starts this activity with a mentioned user's id under this same key; without
        // extras userId stays null.
        userId = getIntent().getExtras() != null ? getIntent().getExtras().getString("BUNDLE_STR_KEY") : null;
        showProgressDialog("加载中...");
        loadUserInfo(true);
    }

    /**
     * isLoadDynamic decides whether the post list is fetched after the header succeeds. On this
     * path the progress dialog is dismissed by the list load, by onError, or at once when the reply
     * has no data.
     */
    private void loadUserInfo(final boolean isLoadDynamic) {
        UserUtil.getOtherUserInfo(this, userId, new UserUtil.OnGetOtherInfoListener() {
            @Override
            public void onSuccess(OtherUserInfoResult userinfoResult) {
                // The reply is stored before the null check, so a reply without data clears
                // userInfo and the header click handlers then do nothing until a later reload
                // succeeds.
                MyHomePageActivity.this.userInfo = userinfoResult;
                if (userInfo != null && userInfo.data != null) {
                    // The portrait URL is rebuilt for a 135 by 135 thumbnail before Glide loads it
                    // into the circular view.
                    String headUrl = StrUtil.buildThumborUrl(userinfoResult.data.headPortrait,135, 135);
                    GlideUtil.loadSmallImage(MyHomePageActivity.this,headUrl,profileImage);
                    nicknameText.setText(userinfoResult.data.nickName);
                    titleText.setText(userinfoResult.data.nickName);
                    genderIcon.setVisibility(View.VISIBLE);
                    // Only a sex value equal to the MALE status shows the boy icon; any other
                    // value, including null, shows the girl icon.
                    genderIcon.setImageResource(GenderStatus.MALE.getStatus().equals(userinfoResult.data.sex) ? R.drawable.icon_boy2 : R.drawable.icon_girl2);
                    // Each count is concatenated with an empty string so setText receives text; an
                    // int argument would be taken as a string resource id.
                    followNumText.setText(userinfoResult.data.followCount + "");
                    fansNumText.setText(userinfoResult.data.fansCount + "");
                    teamNumText.setText(userinfoResult.data.addGroupNumber + "");
                    dynamicText.setText(userinfoResult.data.dynamicNumber + "");
                    worksetText.setText(userinfoResult.data.photo + "");
                    signText.setText(userinfoResult.data.signature);
                    // A null constellation is handled below by making the label and icon
                    // invisible, with empty text and image resource 0.
                    final UserConstellation userConstellation = UserConstellation.newInstance(userinfoResult.data.constellation);
                    // A resource of 0 from titleStateRes means no badge, so the icon is hidden and
                    // setting resource 0 leaves it without an image.
                    int titleStateRes = TitleStateResType.titleStateRes(userinfoResult.data.cardLevel,userinfoResult.data.breakSign);
                    cardLevelIcon.setVisibility(titleStateRes == 0 ? View.GONE : View.VISIBLE);
                    cardLevelIcon.setImageResource(titleStateRes);
                    constellationText.setVisibility(userConstellation == null ? View.INVISIBLE : View.VISIBLE);
                    constellationIcon.setVisibility(userConstellation == null ? View.INVISIBLE : View.VISIBLE);
                    constellationText.setText(userConstellation == null ? "" : userConstellation.getName());
                    constellationIcon.setImageResource(userConstellation == null ? 0 : userConstellation.getRes());
                    // The follow button is hidden on the logged-in user's own page, compared by
                    // id.
                    followLayout.setVisibility(TextUtils.equals(userId, UserCache.getUserId()) ? View.GONE : View.VISIBLE);
                    // Three button states: following and followed back shows the mutual label,
                    // following only shows the plain followed label, and not following shows the
                    // follow label, each with its own text colour and background. The label comes
                    // only from isFollow and isFans, so this block must run again after a follow
                    // change for it to update.
                    if (userInfo.data.isFollow) {
                        if(userInfo.data.isFans){
                            followStateText.setText("互相关注");
                            followStateText.setTextColor(getResources().getColor(R.color.color_00c49f));
                            followLayout.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
                        }else{
                            followStateText.setText("已关注");
                            followStateText.setTextColor(getResources().getColor(R.color.color_afb5b4));
                            followLayout.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
                        }
                    } else {
                        followStateText.setText("关注");
                        followStateText.setTextColor(getResources().getColor(R.color.color_white));
                        followLayout.setBackgroundResource(R.drawable.bg_box_25_00c49f);
                    }
                    // With no cover URL, the bundled image is decoded on the main thread;
                    // otherwise the remote cover is fetched on a background thread, because the
                    // Glide future's get() blocks until the bitmap is ready.
                    if(TextUtils.isEmpty(userInfo.data.cover)){
                        mineBgLayout.setBackground(new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(),R.drawable.me_bg750)));
                    }else{
                        // Each reload with a cover creates a new single-thread executor for this
                        // one task; shutdown below lets the task finish and the thread end,
                        // without cancelling it.
                        ExecutorService exec= Executors.newSingleThreadExecutor();
                        exec.submit(new Runnable(){
                            @Override
                            public void run() {
                                Bitmap bitmap = null;
                                try {
                                    // Integer.MIN_VALUE for both sizes asks Glide for the image at
                                    // its original size, and SOURCE keeps the downloaded original
                                    // in the disk cache.
                                    bitmap = Glide.with(MyHomePageActivity.this).load(userInfo.data.cover).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(Integer.MIN_VALUE,Integer.MIN_VALUE).get();
                                } catch (Exception e) {
                                    // fall back to the default cover
                                    bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.me_bg750);
                                }finally {
                                    // The bitmap is copied to a final local so the UI runnable can
                                    // capture it; the finally block posts it whether it came from
                                    // the network or from the fallback.
                                    final Bitmap coverBitmap = bitmap;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The activity may have closed while the cover was
                                            // downloading, so the background is set only if it is
                                            // still alive.
                                            if(!isFinishing() && !isDestroyed()){
                                                mineBgLayout.setBackground(new BitmapDrawable(getResources(),coverBitmap));
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        exec.shutdown();
                    }
                    // The first load, the error retry and the refresh codes pass true; code 4134
                    // passes false, so a follow change redraws the header without refetching
                    // posts.
                    if (isLoadDynamic) {
                        loadDynamicList();
                    }
                } else {
                    // A reply without data leaves the header showing its previous values.
                    dismissProgressDialog();
                }
            }

            @Override
            public void onError(HttpTimeException exception) {
                dismissProgressDialog();
                LogUtil.e(AppContext.appTag, exception.getMessage());
                // Only this exact reason string switches the page to the not-found state: avatar
                // set to the placeholder, texts cleared, counters set to 0 and made unclickable,
                // and the list replaced by notFoundView. Any other error shows a state view whose
                // click retries the header and list together.
                if("User is not exist".equals(exception.getReason())){
                    profileImage.setImageResource(R.drawable.default_image_small);
                    nicknameText.setText("");
                    signText.setText("");
                    followNumText.setText("0");
                    fansNumText.setText("0");
                    dynamicText.setText("0");
                    teamNumText.setText("0");
                    dynamicLayout.setEnabled(false);
                    teamNumLayout.setEnabled(false);
                    fansNumLayout.setEnabled(false);
                    followNumLayout.setEnabled(false);
                    constellationText.setVisibility(View.INVISIBLE);
                    constellationIcon.setVisibility(View.INVISIBLE);
                    genderIcon.setVisibility(View.INVISIBLE);
                    // The list is emptied before the empty view is swapped in, so no earlier rows
                    // stay above it.
                    adapter.setNewData(null);
                    adapter.setEmptyView(notFoundView);
                }else{
                    adapter.setNewData(null);
                    adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadUserInfo(true);
                        }
                    }));
                }
            }
        });
    }

    /**
     * Requests page paging.curPage of this user's posts with paging.pageSize, so callers set
     * curPage first, either by reset for page 1 or by the load-more listener's increment. The
     * subscription is kept so a refresh from the post counter can cancel it. The request runs on
     * the io scheduler and its callbacks run on the main thread, where they change the adapter.
     */
    private void loadDynamicList() {
        CommunityHomePageOtherListParam param = new CommunityHomePageOtherListParam(userId, paging.curPage,paging.pageSize);
        subscription = ServiceGenerator.getInstance().createService(SquareServices.class).getUserDynamic(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<CommunityHomePageRecommendResult>() {

                    // The progress dialog and the load-more footer are settled before the body is
                    // checked, so a reply without data still ends both.
                    @Override
                    public void onNext(CommunityHomePageRecommendResult result) {
                        dismissProgressDialog();
                        adapter.loadMoreComplete();
                        adapter.isUseEmpty(false);
                        if (result != null && result.data != null) {
                            paging.totalNumber = result.data.recordCnt;
                            // pageCount is derived from the reply's recordCnt and pageSize, and
                            // the load-more listener compares curPage + 1 against it; if it comes
                            // out as 3, page 4 is never requested.
                            paging.pageCount = StrUtil.divideRoundUp(result.data.recordCnt, result.data.pageSize);
                            paging.mData = result.data.list;
                            paging.success(result.data.recordCnt);
                            if (result.data.list != null) {
                                // Page 1 replaces what was shown: the old rows are cleared first,
                                // and an empty first page shows emptyView. Later pages only
                                // append.
                                if (paging.curPage == 1) {
                                    adapter.getData().clear();
                                    if (result.data.list.size() == 0) {
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyView);
                                    }
                                }
                                for (CommunityHomePageRecommendResult.DataBean.ListBean bean : result.data.list) {
                                    // Posts with dynamicType 1 become item type 2; every other
                                    // dynamicType, 0 and 2 included, becomes item type 1.
                                    MyHomePage myHomePage = new MyHomePage(bean, bean.dynamicType == 1 ? 2 : 1);
                                    adapter.getData().add(myHomePage);
                                }
                                // Rows are added to the adapter's list directly, which does not
                                // notify it, so one notifyDataSetChanged covers the clear and all
                                // appended rows.
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    protected void onHttpError(HttpTimeException exception) {
                        dismissProgressDialog();
                        adapter.loadMoreFail();
                        LogUtil.e(AppContext.appTag, exception.getMessage());
                        // A failed first page replaces the list with a state view whose click
                        // reruns loadDynamicList with curPage still 1. A failed later page only
                        // shows a toast, with the footer left in the failed state set by
                        // loadMoreFail.
                        if (paging.curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadDynamicList();
                                }
                            }));
                        } else {
                            ToastUtil.show(MyHomePageActivity.this, exception.getMessage());
                        }
                        paging.error();
                    }
                });
    }

    /**
     * Dispatches clicks from the title bar and header by view id. The fans and follow lists
     * require login and open the login screen otherwise; the team and works lists do not. Each of
     * these four list screens opens only once userInfo has data, and gets the user's id under
     * BUNDLE_STR_KEY.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.iv_cardLevel:
                openActivity(PointTitleActivity.class);
                break;
            case R.id.ll_dynamic:
                // Tapping the post counter refreshes the list: a pending list request is cancelled
                // first so its late reply cannot add rows after paging is reset to page 1.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                paging.reset();
                showProgressDialog("刷新中...");
                loadDynamicList();
                break;
            case R.id.ll_fans_num:
                if (UserCache.isLogin()) {
                    if (userInfo != null && userInfo.data != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("BUNDLE_STR_KEY", userInfo.data.userId);
                        openActivityWithExtras(MyFansActivity.class, bundle);
                    }
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.ll_follow_num:
                if (UserCache.isLogin()) {
                    if (userInfo != null && userInfo.data != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("BUNDLE_STR_KEY", userInfo.data.userId);
                        openActivityWithExtras(MyFollowActivity.class, bundle);
                    }
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.ll_homepage_follow:
                toggleFollow();
                break;
            case R.id.ll_team_num:
                if (userInfo != null && userInfo.data != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY", userInfo.data.userId);
                    openActivityWithExtras(JoinTeamActivity.class, bundle);
                }
                break;
            case R.id.ll_workset:
                if (userInfo != null && userInfo.data != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY", userInfo.data.userId);
                    openActivityWithExtras(OtherWorkSetActivity.class, bundle);
                }
                break;
        }
    }

    /**
     * Requires login and loaded userInfo. Following happens at once, while unfollowing first shows
     * a dialog naming the user, with the nickname as a coloured link, and only one of its two
     * button callbacks goes on to followUser.
     */
    private void toggleFollow() {
        if (UserCache.isLogin()) {
            if (userInfo != null && userInfo.data != null) {
                if (userInfo.data.isFollow) {
                    View inflate = LayoutInflater.from(this).inflate(R.layout.layout_dialog_clean_goods, null);
                    TextView nickNameText = (TextView) inflate.findViewById(R.id.tv_group_name);
                    new AhrefSpan().setLinkText("确认不再关注" + StrUtil.wrapAsLink(userInfo.data.nickName)).setLinkColor(getResources().getColor(R.color.color_00c49f)).applyTo(nickNameText);
                    DialogUtil.showCustomViewDialog(this, inflate, "取消", "确认", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            followUser();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
                } else {
                    followUser();
                }
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Chooses cancelFollow or addFollow from the current isFollow, so it must run while
     * userInfo.data is loaded, which toggleFollow checks before calling it.
     */
    private void followUser() {
        showProgressDialogWithCancel("加载中...", false);
        FollowParam param = new FollowParam(userInfo.data.userId);
        (userInfo.data.isFollow ?
                ServiceGenerator.getInstance().createService(UserServices.class).cancelFollow(param.getHeaders(), param.getBodyParams()) :
                ServiceGenerator.getInstance().createService(UserServices.class).addFollow(param.getHeaders(), param.getBodyParams()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult>() {


                    @Override
                    public void onNext(DataResult followUserDataResult) {
                        dismissProgressDialog();
                        ToastUtil.show(MyHomePageActivity.this, followUserDataResult != null ? followUserDataResult.data : null);
                        // On success the flag is flipped locally instead of being read back from
                        // the server; isFollow true becomes false after a cancel. Two events with
                        // codes 4134 and 4149 then carry the user id and the new state, and this
                        // screen's own button is redrawn only when onDefaultEvent reloads the
                        // header for code 4134.
                        userInfo.data.isFollow = !userInfo.data.isFollow;
                        RxBus.getInstance().post2(4130, new DefaultEvent(4134, userInfo.data.userId, userInfo.data.isFollow));
                        RxBus.getInstance().post2(4130, new DefaultEvent(4149, userInfo.data.userId, userInfo.data.isFollow));
                        // A statistic is recorded only when the change was a new follow, not when
                        // unfollowing.
                        if(userInfo.data.isFollow){
                            StatisticCache.recordStatistic(new StatisticParam("个人中心","“+关注”"));
                        }
                    }

                    @Override
                    protected void onHttpError(HttpTimeException exception) {
                        dismissProgressDialog();
                        ToastUtil.show(MyHomePageActivity.this, exception.getMessage());

                    }
                });
    }

    /**
     * Adds a collection for the post, keyed by its id and dynamicType, and sends a logged-out user
     * to the login screen instead. On success the bean itself is marked collected and its count
     * raised by one, 5 becoming 6, and the adapter redraws.
     */
    @Override
    public void onCollectClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            showProgressDialogWithCancel("收藏中...", false);
            CollectionAddParam params = CollectionAddParam.createAdd(bean.dynamicId, bean.dynamicType);
            ServiceGenerator.getInstance().createService(NewsServices.class).addInformationCollection(params.getHeaders(), params.getBodyParams())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<Void>() {

                        @Override
                        public void onNext(Void data) {
                            dismissProgressDialog();
                            bean.dynamicIsCollect = true;
                            bean.dynamicCollectCount += 1;
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        protected void onHttpError(HttpTimeException exception) {
                            dismissProgressDialog();
                            ToastUtil.show(MyHomePageActivity.this, exception.getMessage());
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Posts with dynamicType 2 are praised through the square service and all others through the
     * news service. Neither path changes the bean; the row is updated when an event with code 4129
     * reaches onDefaultEvent, which passes the id to adapter.addPraise.
     */
    @Override
    public void onPraiseClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            if (bean.dynamicType == 2) {
                praiseSquare(bean);
            } else {
                praiseDynamic(bean);
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    private void praiseDynamic(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        showProgressDialogWithCancel("点赞中...", false);
        // The praise request carries the session token and the device MAC address along with the
        // post id.
        PariseInformationParam params = new PariseInformationParam(bean.dynamicId, UserCache.getToken(), DeviceUtil.getMacAddress(this));
        ServiceGenerator.getInstance().createService(NewsServices.class).praiseInformation(params.getHeaders(), params.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult>() {

                    @Override
                    public void onNext(DataResult dataResult) {
                        ToastUtil.show(MyHomePageActivity.this, dataResult.data);
                        dismissProgressDialog();
                        RxBus.getInstance().post2(4130, new DefaultEvent(4129, bean.dynamicId));
                    }

                    @Override
                    protected void onHttpError(HttpTimeException exception) {
                        dismissProgressDialog();
                        ToastUtil.show(MyHomePageActivity.this, exception.getMessage());
                    }
                });
    }

    private void praiseSquare(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        SquarePraiseParam param = new SquarePraiseParam();
        // The square praise parameters are set as fields: the post id and the device MAC address.
        param.id = bean.dynamicId;
        param.mac = DeviceUtil.getMacAddress(this);

        showProgressDialogWithCancel("点赞中...", false);
        ServiceGenerator.getInstance().createService(SquareServices.class).praiseSquare(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult>() {

                    @Override
                    public void onNext(DataResult praiseSquareDataResult) {
                        ToastUtil.show(MyHomePageActivity.this, praiseSquareDataResult.data);
                        dismissProgressDialog();
                        RxBus.getInstance().post2(4130, new DefaultEvent(4129, bean.dynamicId));
                    }

                    @Override
                    protected void onHttpError(HttpTimeException exception) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, exception.getMessage());
                        ToastUtil.show(MyHomePageActivity.this, exception.getMessage());
                    }
                });
    }

    @Override
    public void onDeleteClick(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            // The row position is captured before the dialog opens, and the post is looked up again
            // by id once the delete succeeds. -1 means the post is not in the list, so no dialog is
            // shown.
            final int position = adapter.indexOfBean(bean);
            if (position != -1) {
                // The first callback closes the dialog and deletes; the second only closes it.
                DialogUtil.showConfirmDialog(this, "确认删除？", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        deleteDynamic(bean, position);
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
     * Deletes the post on the server, then removes its row locally by matching dynamicId, since
     * rows may have shifted while the dialog was open or the request ran. Only the first match is
     * removed, and when no rows remain the list shows emptyView. An event with code 4117 and the
     * post id is posted afterwards.
     */
    private void deleteDynamic(final CommunityHomePageRecommendResult.DataBean.ListBean bean, final int position) {
        if (UserCache.isLogin()) {
            showProgressDialogWithCancel("删除中...", false);
            SquareDeleteParam params = new SquareDeleteParam(bean.dynamicId);
            ServiceGenerator.getInstance().createService(SquareServices.class).deleteSquare(params.getHeaders(), params.getBodyParams())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<Void>() {

                        @Override
                        public void onNext(Void data) {
                            dismissProgressDialog();
                            for (int i = 0; i < adapter.getData().size(); i++) {
                                // Each row's target is cast to ListBean to compare ids, so each
                                // row in the adapter must wrap that type, as loadDynamicList
                                // ensures.
                                if (TextUtils.equals(((CommunityHomePageRecommendResult.DataBean.ListBean) adapter.getData().get(i).target).dynamicId, bean.dynamicId)) {
                                    adapter.remove(i);
                                    break;
                                }
                            }
                            if (adapter.getData().size() == 0) {
                                adapter.setNewData(null);
                                adapter.setEmptyView(emptyView);
                            }
                            RxBus.getInstance().post2(4130, new DefaultEvent(4117, bean.dynamicId));
                        }

                        @Override
                        protected void onHttpError(HttpTimeException exception) {
                            dismissProgressDialog();
                            LogUtil.e(AppContext.appTag, exception.getMessage());
                            ToastUtil.show(MyHomePageActivity.this, exception.getMessage());
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Opens the detail screen matching the post's dynamicType, 0 for information, 1 for article
     * and 2 for square, with BUNDLE_STR_NEW_KEY set to true; any other type does nothing. A
     * logged-out user is sent to the login screen.
     */
    @Override
    public void onCommentClick(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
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
     * For square posts, dynamicType 2, it builds one ImageInfo per image view, holding both URLs
     * and the view's size and on-screen position, and opens the preview at the tapped index.
     * thumbnailUrls and bigImageUrls must hold at least as many entries as imageViews. Information
     * and article posts open their detail screens instead, and no path here checks login.
     */
    @Override
    public void onImageClick(final CommunityHomePageRecommendResult.DataBean.ListBean bean, int position, ImageView[] imageViews, String[] thumbnailUrls, String[] bigImageUrls) {
        if (bean.dynamicType == 2) {
            List<ImageInfo> imageInfo = new ArrayList<>();
            for (int i = 0; i < imageViews.length; i++) {
                ImageView imageView = imageViews[i];
                ImageInfo info = new ImageInfo();
                info.thumbnailUrl = thumbnailUrls[i];
                info.bigImageUrl = bigImageUrls[i];
                info.imageViewWidth = imageView.getWidth();
                info.imageViewHeight = imageView.getHeight();
                int[] points = new int[2];
                imageView.getLocationOnScreen(points);
                info.imageViewX = points[0];
                info.imageViewY = points[1] - AppUtil.getStatusBarHeight(this);//减去状态栏高度
                imageInfo.add(info);
            }
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
            bundle.putInt("CURRENT_ITEM", position);
            intent.putExtras(bundle);
            startActivity(intent);
            // Passing 0 for both animations turns off the default activity transition when the
            // preview opens.
            overridePendingTransition(0, 0);
            // Only the square image path reports a read here; the detail screens opened below are
            // started without it.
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
     * Reports one read of the post; the reply is only logged, and both success and failure leave
     * the screen unchanged.
     */
    private void addReadNumber(int dynamicType, String dynamicId) {
        AddReadNumberParam param = new AddReadNumberParam(dynamicType, dynamicId);
        ServiceGenerator.getInstance().createService(SquareServices.class).addReadNumber(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<Void>() {

                    @Override
                    public void onNext(Void data) {
                        LogUtil.e(AppContext.appTag, "添加阅读量成功");
                    }

                    @Override
                    protected void onHttpError(HttpTimeException exception) {
                        LogUtil.e(AppContext.appTag, exception.getMessage());
                    }
                });
    }

    /**
     * A link containing # is a topic: every # is removed, so #travel# becomes travel, and the
     * topic screen opens. Otherwise a link containing @ is looked up in the post's contentMapjson,
     * parsed as a map from link text to user id, and an unknown link gives an empty id. The # test
     * runs first, so a link holding both opens a topic.
     */
    @Override
    public void onLinkClick(CommunityHomePageRecommendResult.DataBean.ListBean bean, String link) {
        if (link.contains("#")) {
            String str = link.replaceAll("#", "");
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", str);
            openActivityWithExtras(TopicActivity.class, bundle);
        } else if (!TextUtils.isEmpty(bean.contentMapjson) && link.contains("@")) {
            Map<String, String> mapJsonMap = GsonUtil.parseMap(bean.contentMapjson);
            Bundle bundle = new Bundle();
            // This local userId shadows the field, so the id of the profile shown here is left
            // untouched.
            String userId = mapJsonMap.containsKey(link) ? mapJsonMap.get(link) : "";
            bundle.putString("BUNDLE_STR_KEY", userId);
            if (TextUtils.equals(userId, UserCache.getUserId())) {//判断是否是自己
                openActivityWithExtras(OtherDynamicActivity.class, bundle);//自己的直接跳转到个人动态页面
            } else {
                openActivityWithExtras(MyHomePageActivity.class, bundle);//不是自己的跳转到个人中心页面
            }
        }
    }

    /**
     * Handles row taps only for this screen's adapter and for positions below its item count, then
     * reads the MyHomePage and its ListBean target. Unlike the comment and image paths, the
     * bundles here do not set BUNDLE_STR_NEW_KEY.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter.equals(this.adapter) && this.adapter.getItemCount() > position) {
            MyHomePage myHomePage = (MyHomePage) this.adapter.getItem(position);
            CommunityHomePageRecommendResult.DataBean.ListBean target = (CommunityHomePageRecommendResult.DataBean.ListBean) myHomePage.target;
            // Item type 1 opens the square detail screen, or the information detail screen for
            // dynamicType 0, and any other type opens the article detail screen. The type comes
            // from the mapping in loadDynamicList.
            if (myHomePage.getItemType() == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", target.dynamicId);
                if (target.dynamicType == 0) {
                    openActivityWithExtras(InformationDetailActivity.class, bundle);
                } else {
                    openActivityWithExtras(SquareDetailActivity.class, bundle);
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", target.dynamicId);
                openActivityWithExtras(ArticleDetailActivity.class, bundle);
            }
        }
    }
}
