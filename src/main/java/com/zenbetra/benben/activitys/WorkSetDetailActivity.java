/*
 * Shows one square post in a header above a paged comment list, and lets the user praise the post,
 * share it, follow its author, post comments, and praise, open or delete comments. Startup runs
 * initView, then refreshData, which resets paging and calls loadDetail. When that succeeds, the
 * post is stored in squareDetail and bound by bindDetail, and only then is loadComments called,
 * because every comment request reads squareDetail.squareRecordId. Later pages come from the
 * adapter's load-more callback, pull-to-refresh repeats refreshData, and a newly posted comment
 * triggers reloadComments, which replaces the whole list. Each request runs on the io scheduler,
 * delivers results on the main thread, is tied to the activity lifecycle and retried through
 * RetryWhenNetworkException; changes other screens may need are posted on RxBus, and
 * onDefaultEvent applies bus events to the visible state.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelroza.android.mentions.text.MentionTextView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.SquareDetailCommentAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.model.StatisticSquareDetail;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.square.SquareCommentAddParam;
import com.zenbetra.benben.network.model.req.square.SquareCommentDeleteParam;
import com.zenbetra.benben.network.model.req.square.SquareCommentListParam;
import com.zenbetra.benben.network.model.req.square.SquareCommentPraiseParam;
import com.zenbetra.benben.network.model.req.square.SquareDeleteParam;
import com.zenbetra.benben.network.model.req.square.SquareDetailParam;
import com.zenbetra.benben.network.model.req.square.SquarePraiseParam;
import com.zenbetra.benben.network.model.req.user.FollowParam;
import com.zenbetra.benben.network.model.resp.square.SquareCommentListResult;
import com.zenbetra.benben.network.model.resp.square.SquareDetailResult;
import com.zenbetra.benben.network.model.resp.square.SquareListResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.SquareServices;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.DensityUtil;
import com.zenbetra.benben.utils.DeviceUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.KeyBoardUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RecyclerViewUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AhrefSpan;
import com.zenbetra.benben.view.ShareUMDialog;
import com.zenbetra.benben.view.UniversalImageLoader;
import com.zenbetra.benben.view.WorkSetNineGridViewClickAdapter;
import com.zenbetra.benben.model.NeedStatistic;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.autolayout.utils.AutoUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Labels the activity with a module and page name through NeedStatistic. The class is its own
 * click, layout-change, comment-item and share-result listener, so all of those callbacks below
 * act on the same fields.
 */
@NeedStatistic(module = "作品集", page = "作品集详情页")
public class WorkSetDetailActivity extends BaseActivity implements View.OnClickListener,
        View.OnLayoutChangeListener, BaseQuickAdapter.OnItemClickListener,
        SquareDetailCommentAdapter.OnCommentClickListener, UMShareListener {
    /**
     * Root view whose layout changes onLayoutChange watches to detect the soft keyboard; the
     * listener is added in initView and removed in onDestroy.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private PtrFrameLayout refreshLayout;
    /**
     * Input bar holding the edit box and send button; updateInputLayout shows it only while the
     * keyboard is up.
     */
    private LinearLayout replyLayout;
    /**
     * Bottom action bar with the comment count, praise and share controls; hidden in initView,
     * then shown by updateInputLayout or by a loaded comment page, and hidden again when the first
     * page fails.
     */
    private LinearLayout bottomLayout;

    private TextView replyText;
    private EditText replyEdit;
    private TextView sendText;

    /**
     * curPage and pageCount decide whether load-more fetches another page; reset before every full
     * refresh and after a comment is posted, so the next request asks for the first page.
     */
    private Paging paging;
    /**
     * Pixel threshold from KeyBoardUtil's estimate; a shift of the root view's bottom edge larger
     * than this is taken as the keyboard opening or closing.
     */
    private int keyboardHeight;
    /**
     * Read by updateInputLayout to decide which of the two bottom bars is visible.
     */
    private boolean keyboardShowing;//键盘是否弹出

    /**
     * Header inflated once by createHeaderView and added to the adapter; it stays hidden until
     * bindDetail has a post to show.
     */
    private View headerView;
    private CircularImageView profileImage;//头像
    private TextView nameText;//昵称
    private TextView timeText;//时间

    private LinearLayout followLayout;//关注布局区域
    private LinearLayout followClickLayout;//关注布局区域
    private TextView followStateText;//关注状态
    private TextView deleteText;//删除

    private NineGridView nineGridView;//九格布局

    /**
     * Header label "评论（n）", kept in step with squareDetail.commentNumber by every path that
     * changes the count.
     */
    private TextView commentNumText;
    private SquareDetailCommentAdapter commentAdapter;
    /**
     * Bottom-bar comment count; set in bindDetail, reloadComments and deleteComment, and tapping
     * it scrolls to the first comment.
     */
    private TextView bottomCommentText;

    //赞
    private ImageView zanImage;
    private TextView zanCountText;
    /**
     * Praise area in the bottom bar; it is disabled once the post is praised, so no second praise
     * request can be sent from it.
     */
    private LinearLayout zanLayout;

    /**
     * Empty-state view built once in initView and reused each time the comment list becomes empty.
     */
    private View emptyView;
    /**
     * Post id read in loadDetail from the deep-link query or from the intent extras.
     */
    private String squareId;

    /**
     * Post returned by the detail request; null until the first response arrives, and most click
     * handlers read its fields directly.
     */
    private SquareListResult.DataBean.ListBean squareDetail;
    /**
     * Intent that loadDetail reads; onNewIntent replaces it so a reused activity loads the newly
     * requested post.
     */
    private Intent intent;
    private TextView titleText;
    private ImageView shareImage;
    private ImageButton backButton;

    /**
     * Share-target picker; its callback passes the chosen platform to share4.
     */
    private ShareUMDialog shareDialog;

    /**
     * Set from the launch extras and cleared after the first comment load, so the keyboard opens
     * at most once per load.
     */
    private boolean isNewFromIntent;//评论加载完成后是否弹出键盘

    @Override
    protected void onDefaultEvent(Events<?> events) {
        // Acts only on DefaultEvent payloads and only while a user is logged in. Each branch
        // matches e.event and updates the list, a count or the follow label in place; only the
        // final branch goes back to the network.
        Object data = events.data;
        if (data instanceof DefaultEvent) {
            if (UserCache.isLogin()) {
                DefaultEvent e = (DefaultEvent) data;
                if (e.event == 4128) {
                    String commentId = (String) e.obj;
                    // The comment is removed by id; if that empties the list, the data is set to
                    // null and the shared emptyView is installed, while the header stays above it.
                    commentAdapter.removeById(commentId);
                    if (commentAdapter.getData().size() == 0) {
                        commentAdapter.setNewData(null);
                        commentAdapter.setEmptyView(emptyView);
                    }
                    //更新评论数
                    if (null != squareDetail) {
                        // Counts down locally, for example 5 becomes "评论（4）"; only the header
                        // label is changed in this branch.
                        squareDetail.commentNumber--;
                        commentNumText.setText("评论（" + squareDetail.commentNumber + "）");
                    }

                } else if (e.event == 4130) {
                    Object[] objs = e.objs;
                    // Both event objects go to the adapter unchanged, to update a comment's reply
                    // count.
                    commentAdapter.updateReplyCount(objs[0], objs[1]);
                } else if (e.event == 4148) {
                    Object[] objs = e.objs;
                    // The four event objects go to the adapter unchanged, to update a comment's
                    // reply details.
                    commentAdapter.updateReplyInfo(objs[0], objs[1], objs[2], objs[3]);
                } else if (e.event == 4133) {
                    String commentId = (String) e.obj;
                    // Marks the comment with this id as praised inside the adapter.
                    commentAdapter.markPraised(commentId);
                } else if (e.event == 4134) {//关注改变
                    // objs[0] is cast to the user id and objs[1] to the follow flag.
                    String userId = (String) e.objs[0];
                    boolean follow = (boolean) e.objs[1];

                    // Restyles only when the event concerns this post's author. The three styles
                    // match bindDetail: mutual when both follow and fans are true, plain followed
                    // when only follow is true, and the follow button otherwise.
                    if (null != squareDetail && TextUtils.equals(squareDetail.userId, userId)) {
                        squareDetail.follow = follow;
                        if (squareDetail.follow) {
                            if (squareDetail.fans) {
                                followStateText.setText("互相关注");
                                followStateText.setTextColor(getResources().getColor(R.color.color_00c49f));
                                followLayout.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
                            } else {
                                followStateText.setText("已关注");
                                followStateText.setTextColor(getResources().getColor(R.color.color_afb5b4));
                                followLayout.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
                            }
                        } else {
                            followStateText.setText("关注");
                            followStateText.setTextColor(getResources().getColor(R.color.color_white));
                            followLayout.setBackgroundResource(R.drawable.bg_box_25_00c49f);
                        }
                    }

                } else if (e.event == 4098
                        || e.event == 4105) {
                    // Reloads the detail and the comments from page 1 without the progress dialog.
                    refreshData(false);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every view by id.
        setContentView(R.layout.activity_square_detail);
        initView();
    }

    public View createHeaderView() {
        // Inflated against the RecyclerView's parent with attachToRoot false, so layout params are
        // resolved without adding the view; the adapter adds it later as its header.
        View headView = getLayoutInflater().inflate(R.layout.layout_square_detail_head, (ViewGroup) recyclerView.getParent(), false);


        // Applies AutoUtils scaling to the freshly inflated header.
        AutoUtils.auto(headView);

        //头像
        profileImage = (CircularImageView) headView.findViewById(R.id.profile_image);

        //昵称
        nameText = (TextView) headView.findViewById(R.id.tv_name);
        //时间
        timeText = (TextView) headView.findViewById(R.id.tv_time);

        //关注区域
        followLayout = (LinearLayout) headView.findViewById(R.id.ll_follow);
        //关注点击区域
        followClickLayout = (LinearLayout) headView.findViewById(R.id.ll_square_follow_click);
        //关注状态
        followStateText = (TextView) headView.findViewById(R.id.tv_follow_state);

        //删除
        deleteText = (TextView) headView.findViewById(R.id.tv_delete);

        //内容
        MentionTextView detailText = (MentionTextView) headView.findViewById(R.id.tv_content);
        //图片
        nineGridView = (NineGridView) headView.findViewById(R.id.nineGrid);

        //评论数
        commentNumText = (TextView) headView.findViewById(R.id.tv_comment_num);

        // These three header clicks go to onClick, which dispatches on the view id.
        followClickLayout.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        deleteText.setOnClickListener(this);

        // The header stays hidden until bindDetail receives a post, so a failed or empty load
        // shows no blank header.
        headView.setVisibility(View.GONE);
        detailText.setVisibility(View.GONE);

        // The loader is set through a static method of NineGridView, not on this grid instance.
        NineGridView.setImageLoader(new UniversalImageLoader());

        return headView;
    }

    /**
     * Looks up views, attaches listeners, and builds the adapter, refresh header and share dialog,
     * then stores the intent and starts the first load with a progress dialog. The intent must be
     * assigned before refreshData, because loadDetail reads it.
     */
    private void initView() {
        rootView = findViewById(R.id.actRootview);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        replyLayout = (LinearLayout) findViewById(R.id.ll_bottom_replay);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);

        //评论数
        bottomCommentText = (TextView) findViewById(R.id.tv_bottom_comment);
        //赞
        zanImage = (ImageView) findViewById(R.id.iv_bottom_zan_image);
        zanCountText = (TextView) findViewById(R.id.tv_bottom_zanCount);
        zanLayout = (LinearLayout) findViewById(R.id.ll_bottom_zan);

        shareImage = (ImageView) findViewById(R.id.iv_bottom_share);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        // The collect button is hidden, and the share icon below is hidden as well.
        findViewById(R.id.ll_bottom_collect).setVisibility(View.GONE);

        shareImage.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        titleText = (TextView) findViewById(R.id.tv_title);

        replyText = (TextView) findViewById(R.id.tv_replay);
        replyText.setOnClickListener(this);

        // Root layout changes drive the keyboard detection in onLayoutChange.
        rootView.addOnLayoutChangeListener(this);
        replyEdit = (EditText) findViewById(R.id.et_replay);
        sendText = (TextView) findViewById(R.id.tv_send);
        sendText.setOnClickListener(this);

        shareImage.setOnClickListener(this);
        bottomCommentText.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        // Starts hidden; it appears once the detail or a comment page has loaded.
        bottomLayout.setVisibility(View.GONE);
        zanLayout.setOnClickListener(this);

        titleText.setText("作品详情");

        paging = new Paging();
        // The estimate is read once here, and onLayoutChange compares every bottom-edge shift
        // against it.
        keyboardHeight = KeyBoardUtil.getKeyboardHeightEstimate(this);

        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);

        // The empty view is built against the RecyclerView and kept in a field for reuse.
        emptyView = StateViewUtil.emptyView(this, recyclerView, R.layout.layout_information_comment_empty);

        // Must follow the recyclerView lookup, because createHeaderView inflates against the
        // RecyclerView's parent.
        headerView = createHeaderView();

        commentAdapter = new SquareDetailCommentAdapter();
        // Keeps the header visible while the empty view shows, so the post stays on screen when it
        // has no comments.
        commentAdapter.setHeaderAndEmpty(true);
        commentAdapter.setHeaderView(headerView);
        commentAdapter.setEnableLoadMore(true);
        // Load-more is requested when the list comes within 4 items of its end.
        commentAdapter.setPreLoadNumber(4);
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with curPage 3 and pageCount 3, 4 > 3, so the footer ends and no
                // request is sent; with curPage 2, curPage advances to 3 and page 3 is fetched.
                // The response's pageNo then overwrites curPage.
                if (paging.curPage + 1 > paging.pageCount) {
                    commentAdapter.loadMoreEnd();
                } else {
                    paging.curPage += 1;
                    loadComments();
                }
            }
        }, recyclerView);
        // A row tap goes to onItemClick; avatar, praise, reply and delete taps inside a row go to
        // the OnCommentClickListener methods.
        commentAdapter.setOnItemClickListener(this);
        commentAdapter.setCommentListener(this);

        recyclerView.setAdapter(commentAdapter);
        MaterialHeader header = new MaterialHeader(this);
        // Gives the Material refresh header 20dp of padding above and below.
        header.setPadding(0, DensityUtil.dip2px(this, 20), 0, DensityUtil.dip2px(this, 20));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setDurationToCloseHeader(0);//设置下拉隐藏时间
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh skips the progress dialog, since the pull header already shows
                // progress.
                refreshData(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top, so pulling
                // mid-list scrolls instead.
                return RecyclerViewUtil.isAtTop(recyclerView);
            }
        });

        shareDialog = new ShareUMDialog(this).setOnShareClickListener(new ShareUMDialog.OnShareClickListener() {
            @Override
            public void onShare(SHARE_MEDIA target) {
                // The chosen platform is shared with the card built by share4.
                share4(target);
            }
        });

        replyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On every text change the edit box is passed to StrUtil.stripWhitespace.
                StrUtil.stripWhitespace(replyEdit);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Stored before the first refreshData, because loadDetail reads this field rather than
        // calling getIntent.
        intent = getIntent();
        refreshData(true);
    }

    /**
     * showProgress is true only for the first load and for onNewIntent; pull-to-refresh and bus
     * events pass false.
     */
    private void refreshData(boolean showProgress) {
        if (showProgress) {
            showProgressDialog("加载中...");
        }
        // Paging is reset before loadDetail, so the comment request chained after it asks for the
        // first page.
        paging.reset();
        loadDetail();
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Replaces the stored intent so loadDetail reads the new post id.
        this.intent = newIntent;
        refreshData(true);
    }

    /**
     * Nothing happens when intent is null. A "benben" deep link supplies squareId in the URI query
     * and never opens the keyboard automatically. Other launches read the id and the keyboard flag
     * from the extras, under the same keys that onReplyClick and other screens use.
     */
    public void loadDetail() {
        if (null != intent) {
            if (null != intent.getScheme() && intent.getScheme().equals("benben")) {
                squareId = intent.getData().getQueryParameter("squareId");
                isNewFromIntent = false;
            } else {
                squareId = intent.getExtras().getString("BUNDLE_STR_KEY");
                isNewFromIntent = intent.getExtras().getBoolean("BUNDLE_STR_NEW_KEY");
            }

            // Sends a JSON-encoded StatisticSquareDetail for the post id through onEvent before
            // the detail request.
            onEvent(GsonUtil.toJsonString(new StatisticSquareDetail(squareId)));

            // The detail request carries the post id and the device MAC address from DeviceUtil.
            final SquareDetailParam param = new SquareDetailParam(squareId, DeviceUtil.getMacAddress(this));
            // The request runs on io, delivers on the main thread, is cancelled with the activity
            // lifecycle and is retried by RetryWhenNetworkException before onHttpError is reached.
            ServiceGenerator.getInstance().createService(SquareServices.class)
                    .getSquareDetails(param.getHeaders(), param.getBodyParams())
                    .compose(this.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<SquareDetailResult>() {
                        @Override
                        public void onNext(SquareDetailResult response) {
                            handleDetail(response);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            // On failure both progress indicators stop and the list shows a state
                            // view whose retry calls loadDetail again, without resetting paging a
                            // second time.
                            dismissProgressDialog();
                            refreshLayout.refreshComplete();
                            commentAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadDetail();
                                }
                            }));
                        }

                        public void handleDetail(SquareDetailResult response) {
                            dismissProgressDialog();
                            // The post is stored even when it is null; bindDetail then does
                            // nothing.
                            squareDetail = response.data;
                            bindDetail();
                            // Comments are requested only when a post exists, because loadComments
                            // reads its squareRecordId. Otherwise the refresh spinner is stopped
                            // here, since no comment callback will stop it.
                            if (null != squareDetail) {
                                loadComments();
                            } else {
                                refreshLayout.refreshComplete();
                            }
                        }
                    });
        }
    }

    /**
     * Fetches page paging.curPage of size pageSize for the loaded post and appends it to the
     * adapter. It serves both the first page after a refresh and every load-more page.
     * Precondition: squareDetail is non-null.
     */
    private void loadComments() {
        final SquareCommentListParam param = new SquareCommentListParam(String.valueOf(paging.curPage),
                String.valueOf(paging.pageSize), squareDetail.squareRecordId, DeviceUtil.getMacAddress(this));

        ServiceGenerator.getInstance().createService(SquareServices.class)
                .getCommentList(param.getHeaders(), param.getBodyParams())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<SquareCommentListResult>() {
                    @Override
                    public void onNext(SquareCommentListResult response) {
                        handleCommentList(response);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // Marks the load-more footer as failed, then stops the pull spinner.
                        commentAdapter.loadMoreFail();
                        refreshLayout.refreshComplete();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // A first-page failure replaces the list with a state view whose retry
                        // calls loadComments for the same page. A later-page failure only shows a
                        // toast, so comments already loaded stay on screen.
                        if (paging.curPage == 1) {
                            bottomLayout.setVisibility(View.GONE);
                            commentAdapter.setNewData(null);
                            commentAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadComments();
                                }
                            }));
                        } else {
                            ToastUtil.show(WorkSetDetailActivity.this, e.getMessage());
                        }
                        paging.error();
                    }

                    public void handleCommentList(SquareCommentListResult response) {
                        dismissProgressDialog();
                        // Both progress indicators stop and the bottom bar is shown before the
                        // page data is applied.
                        commentAdapter.loadMoreComplete();
                        refreshLayout.refreshComplete();
                        commentAdapter.isUseEmpty(false);
                        bottomLayout.setVisibility(View.VISIBLE);

                        if (null != response && null != response.data) {
                            // The server's paging wins: curPage becomes pageNo, and pageCount is
                            // computed from recordCnt and pageSize by StrUtil.divideRoundUp. The
                            // load-more callback compares curPage against that pageCount.
                            paging.curPage = response.data.pageNo;
                            paging.totalNumber = response.data.recordCnt;
                            paging.pageCount = StrUtil.divideRoundUp(response.data.recordCnt, response.data.pageSize);
                            paging.mData = response.data.list;
                            if (null != response.data.list) {
                                // The first page clears the old items before appending, so a
                                // refresh replaces the list instead of duplicating it; an empty
                                // first page shows emptyView.
                                if (paging.curPage == 1) {
                                    commentAdapter.getData().clear();
                                    if (response.data.list.size() == 0) {
                                        commentAdapter.setNewData(null);
                                        commentAdapter.setEmptyView(emptyView);
                                    }
                                }
                                // Later pages add their items to the end of the current list.
                                commentAdapter.addData(response.data.list);
                            }
                        }
                        // The flag is cleared before the keyboard opens, so later pages and
                        // refreshes do not reopen it; this runs even when the response held no
                        // data.
                        if (isNewFromIntent) {
                            isNewFromIntent = false;
                            KeyBoardUtil.showKeyboard(replyEdit, WorkSetDetailActivity.this);
                            replyEdit.requestFocus();
                        }
                    }
                });
    }

    /**
     * Copies squareDetail into the header and bottom bar, rebuilds the image grid, and posts the
     * current comment count on the bus. It does nothing while squareDetail is null.
     */
    private void bindDetail() {
        if (null != squareDetail) {
            // Syncs the two bottom bars with the keyboard state; with the keyboard down, this
            // shows the bottom bar before comments arrive.
            updateInputLayout();

            headerView.setVisibility(View.VISIBLE);

            // The avatar loads through a 70×70 thumbnail URL built from the portrait address.
            GlideUtil.loadSmallImage(this, StrUtil.buildThumborUrl(squareDetail.headPortrait, 70, 70), profileImage);

            commentNumText.setText("评论（" + squareDetail.commentNumber + "）");

            timeText.setText(squareDetail.releaseTime);
            nameText.setText(squareDetail.nickName);

            // The filled icon shows when the post is already praised.
            zanImage.setImageResource(squareDetail.praise ?
                    R.drawable.ic_like_detail_small_focused : R.drawable.ic_like_detail_small_normal);
            zanCountText.setText("" + squareDetail.praiseNumber);

            bottomCommentText.setText("" + squareDetail.commentNumber);

            // Disabled for a post that is already praised, matching what praiseSquare does after a
            // successful praise.
            zanLayout.setEnabled(!squareDetail.praise);

            deleteText.setVisibility(View.GONE);

            // The follow area shows when nobody is logged in or the logged-in user is not the
            // author, so authors are not offered a follow button on their own post.
            followLayout.setVisibility(!UserCache.isLogin() || !UserCache.getUserInfo().data.userId.equals(squareDetail.userId)
                    ? View.VISIBLE : View.GONE);

            // Three styles: mutual when follow and fans are both true, plain followed when only
            // follow is true, and the green follow button when follow is false.
            if (squareDetail.follow) {
                //已关注
                if (squareDetail.fans) {

                    //互相关注
                    followStateText.setText("互相关注");
                    followStateText.setTextColor(getResources().getColor(R.color.color_00c49f));
                    followLayout.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
                } else {

                    //已关注
                    followStateText.setText("已关注");
                    followStateText.setTextColor(getResources().getColor(R.color.color_afb5b4));
                    followLayout.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
                }
            } else {
                //未关注

                //关注
                followStateText.setText("关注");
                followStateText.setTextColor(getResources().getColor(R.color.color_white));
                followLayout.setBackgroundResource(R.drawable.bg_box_25_00c49f);
            }

            //加载图片列表
            ArrayList<ImageInfo> imageInfo = new ArrayList<>();
            // A null image list is treated as empty. Each URL becomes an ImageInfo that pairs a
            // thumbor thumbnail with the full URL for the enlarged view.
            for (String url : squareDetail.images != null ? squareDetail.images : new ArrayList<String>()) {
                ImageInfo info = new ImageInfo();
                // A single image gets a 694×694 thumbnail. Otherwise each image gets 222×222; for
                // example, three images each get a 222×222 thumbnail.
                int size = 222;
                if (squareDetail.images.size() == 1) {
                    size = 694;
                }
                info.setThumbnailUrl(StrUtil.buildThumborUrl(url, size, size));
                info.setBigImageUrl(url);

                imageInfo.add(info);
            }

            WorkSetNineGridViewClickAdapter nineGridViewClickAdapter;
            //作品集详情点击事件回调
            nineGridViewClickAdapter = new WorkSetNineGridViewClickAdapter(WorkSetDetailActivity.this,
                    squareDetail.save != 0, squareDetail.nickName, squareDetail.userId, imageInfo);
            nineGridView.setAdapter(nineGridViewClickAdapter);

            // Posts bus code 4130 with a DefaultEvent of 4131 that carries the post id and comment
            // count, so listeners can sync the count.
            RxBus.getInstance().post2(4130,
                    new DefaultEvent(4131,
                            squareDetail.squareRecordId, squareDetail.commentNumber));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; several header and bottom-bar views share this listener.
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.iv_bottom_share://分享
                if (null != squareDetail) {
                    // An already-open dialog is dismissed and shown again; nothing opens until the
                    // post has loaded.
                    if (null != shareDialog && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                    shareDialog.show();
                }
                break;
            case R.id.ll_bottom_zan:
            case R.id.ll_zan:
                praiseSquare();//点赞
                break;
            case R.id.tv_replay://点击回复
                // Logged-in users get the keyboard and focus on the input box; others are sent to
                // login.
                if (UserCache.isLogin()) {
                    KeyBoardUtil.showKeyboard(replyEdit, this);
                    replyEdit.requestFocus();
                } else {
                    //未登录
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.ll_square_follow_click:
                toggleFollow();//关注
                break;
            case R.id.tv_delete:
                showDeleteDialog();//删除
                break;
            case R.id.tv_send:
                // The text is trimmed, so input made only of blanks is rejected with a toast.
                String comment = replyEdit.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    ToastUtil.show(this, "评论内容不能为空");
                } else {
                    // The keyboard is hidden and the box cleared before the request is sent.
                    KeyBoardUtil.hideKeyboard(replyEdit, this);
                    replyEdit.setText("");
                    addComment(comment);
                }
                break;
            case R.id.tv_bottom_comment:
                // Position 1 is the first comment, because the header occupies position 0.
                recyclerView.scrollToPosition(1);
                break;
            case R.id.profile_image://进入个人中心
                //此处根据当前登录的用户id等与此咖的useId对比，如果相同进入我的动态，如果不同进入我的主页
                Bundle bundle = new Bundle();
                // The author's id is passed to the next screen, and comparing it with the
                // logged-in id chooses between the two screens.
                bundle.putString("BUNDLE_STR_KEY", squareDetail.userId);
                if(TextUtils.equals(squareDetail.userId, UserCache.getUserId())){
                    openActivityWithExtras(OtherDynamicActivity.class, bundle);
                }else{
                    openActivityWithExtras(MyHomePageActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 友盟分享
     */
    private void share4(SHARE_MEDIA shareMedia) {
        UMImage image;
        // Uses the first image as the thumbnail when the list is non-null and
        // StrUtil.isFirstItemNotUrl returns false; otherwise a fixed logo image is used.
        if (squareDetail.images != null && !StrUtil.isFirstItemNotUrl(squareDetail.images)) {
            image = new UMImage(this, squareDetail.images.get(0));
        } else {
            image = new UMImage(this, "https://cdn.squareapp.example/images/share_logo.png");
        }

        // The shared link ends with the post's squareRecordId.
        UMWeb umWeb = new UMWeb("http://api.squareapp.example/webview/share/square/" + squareDetail.squareRecordId);
        umWeb.setThumb(image);
        umWeb.setTitle("Pagely");
        // The description is the post content, or a fixed promotional line when the content is
        // empty.
        umWeb.setDescription(TextUtils.isEmpty(squareDetail.content)
                ? "在Pagely有30万+的手帐er 在分享他们的精彩瞬间！" : squareDetail.content);

        new ShareAction(this)
                .withMedia(umWeb)
                .setPlatform(shareMedia)
                .setCallback(this)
                .share();
    }

    /**
     * 添加评论
     */
    private void addComment(String content) {
        // The progress dialog opened here is not closed by the success path below; reloadComments
        // closes it when its own request ends.
        showProgressDialogWithCancel("提交评论中...", false);
        SquareCommentAddParam param = new SquareCommentAddParam(squareDetail.squareRecordId, content);
        ServiceGenerator.getInstance().createService(SquareServices.class)
                .addComment(param.getHeaders(), param.getBodyParams())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult>() {
                    @Override
                    public void onNext(DataResult response) {
                        handleResult(response);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // On failure the dialog closes and the error is shown in a toast; the list
                        // is not reloaded.
                        ToastUtil.show(WorkSetDetailActivity.this, e.getMessage());
                    }

                    public void handleResult(DataResult response) {
                        //添加评论成功后，重新加载数据
                        ToastUtil.show(WorkSetDetailActivity.this, response.data);
                        paging.reset();
                        reloadComments();
                    }
                });
    }

    /**
     * 重新加载评论
     */
    private void reloadComments() {
        final SquareCommentListParam param = new SquareCommentListParam(String.valueOf(paging.curPage),
                String.valueOf(paging.pageSize), squareDetail.squareRecordId, DeviceUtil.getMacAddress(this));
        ServiceGenerator.getInstance().createService(SquareServices.class)
                .getCommentList(param.getHeaders(), param.getBodyParams())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<SquareCommentListResult>() {
                    @Override
                    public void onNext(SquareCommentListResult response) {
                        handleCommentList(response);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        paging.error();
                        ToastUtil.show(WorkSetDetailActivity.this, e.getMessage());
                    }

                    public void handleCommentList(SquareCommentListResult response) {
                        dismissProgressDialog();
                        commentAdapter.isUseEmpty(false);
                        // setNewData swaps in the fetched page as the adapter's entire data.
                        commentAdapter.setNewData(response.data.list);
                        // paging.success receives the server's total record count.
                        paging.success(response.data.recordCnt);

                        //更新评论数
                        squareDetail.commentNumber = response.data.recordCnt;
                        commentNumText.setText("评论（" + squareDetail.commentNumber + "）");
                        bottomCommentText.setText("" + squareDetail.commentNumber);
                        // Scrolls to position 1, the first comment below the header, so the fresh
                        // list is in view.
                        recyclerView.scrollToPosition(1);

                        // Posts the same count event as bindDetail, so listeners see the new
                        // total.
                        RxBus.getInstance().post2(4130,
                                new DefaultEvent(4131,
                                        squareDetail.squareRecordId, squareDetail.commentNumber));
                    }
                });
    }

    /**
     * 作品点赞
     */
    private void praiseSquare() {
        // Only logged-in users can praise; others are sent to the login screen.
        if (UserCache.isLogin()) {
            SquarePraiseParam param = new SquarePraiseParam();
            // The praise request carries the post id and the device MAC address.
            param.id = squareDetail.squareRecordId;
            param.mac= DeviceUtil.getMacAddress(this);
            showProgressDialogWithCancel("点赞中...", false);
            ServiceGenerator.getInstance().createService(SquareServices.class)
                    .praiseSquare(param.getHeaders(), param.getBodyParams())
                    .compose(this.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<DataResult>() {
                        @Override
                        public void onNext(DataResult response) {
                            handleResult(response);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            LogUtil.e(AppContext.appTag, e.getMessage());
                            ToastUtil.show(WorkSetDetailActivity.this, e.getMessage());
                        }

                        public void handleResult(DataResult response) {
                            ToastUtil.show(WorkSetDetailActivity.this, response.data);
                            dismissProgressDialog();
                            // On success the post is updated locally, for example 12 becomes 13,
                            // and the praise area is disabled so it cannot be sent twice.
                            squareDetail.praise = true;
                            squareDetail.praiseNumber += 1;

                            zanImage.setImageResource(R.drawable.ic_like_detail_small_focused);
                            zanCountText.setText("" + squareDetail.praiseNumber);

                            zanLayout.setEnabled(false);

                            // Posts bus code 4130 with a DefaultEvent of 4129 carrying the post
                            // id.
                            RxBus.getInstance().post2(4130,
                                    new DefaultEvent(4129, squareDetail.squareRecordId));
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * 显示删除确认对话框
     */
    public void showDeleteDialog() {
        // Confirming closes the dialog and calls deleteSquare; the other button only closes it.
        // Logged-out users are sent to login.
        if (UserCache.isLogin()) {

            DialogUtil.showConfirmDialog(this, "确认删除？", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    deleteSquare();
                }
            }, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            });

        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * 删除帖子
     */
    private void deleteSquare() {
        // On success, bus code 4130 with a DefaultEvent of 4117 carrying the post id is posted,
        // and then the activity finishes; on failure it stays open with a toast.
        if (UserCache.isLogin()) {
            showProgressDialogWithCancel("删除中...", false);
            SquareDeleteParam param = new SquareDeleteParam(squareDetail.squareRecordId);
            ServiceGenerator.getInstance().createService(SquareServices.class)
                    .deleteSquare(param.getHeaders(), param.getBodyParams())
                    .compose(this.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<Void>() {
                        @Override
                        public void onNext(Void response) {
                            handleVoid(response);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            LogUtil.e(AppContext.appTag, e.getMessage());
                            ToastUtil.show(WorkSetDetailActivity.this, e.getMessage());
                        }

                        public void handleVoid(Void response) {
                            dismissProgressDialog();

                            // The event is posted before finish, so listeners learn of the
                            // deletion while the post id is still at hand.
                            RxBus.getInstance().post2(4130,
                                    new DefaultEvent(4117, squareDetail.squareRecordId));
                            finish();
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * 切换关注状态
     */
    public void toggleFollow() {
        // Unfollowing asks for confirmation first, while following sends the request at once;
        // logged-out users are sent to login.
        if (UserCache.isLogin()) {
            //如果已经关注，取消关注提示用户
            if (squareDetail.follow) {

                View dialogView = LayoutInflater.from(WorkSetDetailActivity.this).inflate(R.layout.layout_dialog_clean_goods, null);
                TextView groupText = (TextView) dialogView.findViewById(R.id.tv_group_name);

                AhrefSpan as = new AhrefSpan();
                // The dialog text wraps the author's nickname with StrUtil.wrapAsLink, and
                // AhrefSpan applies the link color to the text view.
                as.setLinkText("确认不再关注" + StrUtil.wrapAsLink(squareDetail.nickName));
                as.setLinkColor(getResources().getColor(R.color.color_00c49f));

                as.applyTo(groupText);

                // One callback closes the dialog and sends the request; the other only closes it.
                DialogUtil.showCustomViewDialog(this, dialogView, "取消", "确认", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        sendFollowRequest();
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });

            } else {
                sendFollowRequest();
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * 关注或取消关注当前帖子所属用户
     */
    private void sendFollowRequest() {
        // Chooses cancelFollow or addFollow from the current follow flag; the flag changes only
        // after the server succeeds.
        showProgressDialogWithCancel("加载中...", false);
        final FollowParam param = new FollowParam(squareDetail.userId);
        Observable<DataResult> observable;
        if (squareDetail.follow) {
            observable = ServiceGenerator.getInstance().createService(UserServices.class)
                    .cancelFollow(param.getHeaders(), param.getBodyParams());
        } else {
            observable = ServiceGenerator.getInstance().createService(UserServices.class)
                    .addFollow(param.getHeaders(), param.getBodyParams());
        }
        observable
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult>() {
                    @Override
                    public void onNext(DataResult response) {
                        handleResult(response);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(WorkSetDetailActivity.this, e.getMessage());
                    }

                    public void handleResult(DataResult response) {
                        // A null response still gets a toast, with a null message.
                        ToastUtil.show(WorkSetDetailActivity.this, response != null ? response.data : null);
                        dismissProgressDialog();
                        // Only the local flag flips here. The label is restyled by
                        // onDefaultEvent's 4134 branch when that event arrives for this author.
                        squareDetail.follow = !squareDetail.follow;

                        // Posts bus code 4130 with a DefaultEvent of 4134 carrying the author id
                        // and the new follow value.
                        RxBus.getInstance().post2(4130,
                                new DefaultEvent(4134,
                                        squareDetail.userId, squareDetail.follow));
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Opens the reply screen for the tapped comment, passed serialized under BUNDLE_OBJ, but
        // only when the position is below the adapter's item count.
        if (commentAdapter.getItemCount() > position) {
            SquareCommentListResult.DataBean.ListBean item = commentAdapter.getItem(position);

            Bundle b = new Bundle();
            b.putSerializable("BUNDLE_OBJ", item);
            openActivityWithExtras(ReplayActivity.class, b);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Example: with keyboardHeight 300, a bottom edge moving from 1920 to 1100 shrinks by 820
        // > 300, so the keyboard counts as shown, and moving back from 1100 to 1920 counts as
        // closed. Smaller shifts are ignored, and the nonzero checks skip layouts where either
        // bottom is 0.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardHeight)) {
            LogUtil.e(AppContext.appTag, "监听到软键盘弹起...");
            keyboardShowing = true;
            updateInputLayout();

        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardHeight)) {
            LogUtil.e(AppContext.appTag, "监听到软件盘关闭...");
            keyboardShowing = false;
            updateInputLayout();
        }
    }

    /**
     * The two bars swap, so exactly one of them is visible after each call.
     */
    private void updateInputLayout() {
        bottomLayout.setVisibility(keyboardShowing ? View.GONE : View.VISIBLE);
        replyLayout.setVisibility(keyboardShowing ? View.VISIBLE : View.GONE);
    }

    @Override
    //点赞
    public void onPraiseClick(final SquareCommentListResult.DataBean.ListBean item) {
        // Praises one comment; logged-out users are sent to login.
        if (UserCache.isLogin()) {
            showProgressDialogWithCancel("点赞中...", false);
            SquareCommentPraiseParam param = new SquareCommentPraiseParam(item.id);
            ServiceGenerator.getInstance().createService(SquareServices.class)
                    .praiseComment(param.getHeaders(), param.getBodyParams())
                    .compose(this.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<Void>() {
                        @Override
                        public void onNext(Void response) {
                            handleVoid(response);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            ToastUtil.show(WorkSetDetailActivity.this, e.getMessage());
                        }

                        public void handleVoid(Void response) {
                            dismissProgressDialog();

                            // On success the same item object is marked praised and its count
                            // raised by one, then the whole list is redrawn.
                            item.praiseStatus = true;
                            item.praiseNumber += 1;
                            commentAdapter.notifyDataSetChanged();
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    @Override
    //头像点击
    public void onAvatarClick(SquareCommentListResult.DataBean.ListBean item) {
        // Opens one of two screens with the comment author's id, choosing by comparing it with the
        // logged-in user id.
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", item.userId);

        if(TextUtils.equals(item.userId, UserCache.getUserId())){
            openActivityWithExtras(OtherDynamicActivity.class, bundle);
        }else{
            openActivityWithExtras(MyHomePageActivity.class, bundle);
        }

    }

    @Override
    //删除
    public void onDeleteClick(final SquareCommentListResult.DataBean.ListBean item) {
        // Only logged-in users reach the confirmation; others are sent to login.
        if (UserCache.isLogin()) {
            // The index is taken when the dialog opens. A comment no longer in the list gets no
            // dialog.
            final int index = commentAdapter.getData().indexOf(item);
            if (index != -1) {
                DialogUtil.showConfirmDialog(this, "确认删除？", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        deleteComment(item, index);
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
    //回复
    public void onReplyClick(SquareCommentListResult.DataBean.ListBean item) {
        // Opens the reply screen with the comment and BUNDLE_STR_NEW_KEY set to true, the key this
        // activity also reads to decide whether to open the keyboard after loading.
        Bundle b = new Bundle();
        b.putSerializable("BUNDLE_OBJ", item);
        b.putBoolean("BUNDLE_STR_NEW_KEY", true);
        openActivityWithExtras(ReplayActivity.class, b);
    }

    @Override
    //回复昵称
    public void onReplyNicknameClick(SquareCommentListResult.DataBean.ListBean item) {
        // Logged-in users open a screen for the reply target's id, subReplyUserId, chosen by
        // comparing it with their own id; others are sent to login.
        if (UserCache.isLogin()) {

            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", item.subReplyUserId);

            if(TextUtils.equals(UserCache.getUserId(), item.subReplyUserId)){
                openActivityWithExtras(OtherDynamicActivity.class, bundle);
            }else{
                openActivityWithExtras(MyHomePageActivity.class, bundle);
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * 删除指定评论
     */
    public void deleteComment(final SquareCommentListResult.DataBean.ListBean item, final int position) {
        // Deletes one comment on the server, then removes it from the list and counts down both
        // comment labels; logged-out users are sent to login.
        if (UserCache.isLogin()) {
            showProgressDialogWithCancel("删除中...", false);
            SquareCommentDeleteParam param = new SquareCommentDeleteParam(item.id);
            ServiceGenerator.getInstance().createService(SquareServices.class)
                    .deleteComment(param.getHeaders(), param.getBodyParams())
                    .compose(this.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<Void>() {
                        @Override
                        public void onNext(Void response) {
                            handleVoid(response);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            LogUtil.e(AppContext.appTag, e.getMessage());
                            ToastUtil.show(WorkSetDetailActivity.this, e.getMessage());
                        }

                        public void handleVoid(Void response) {
                            dismissProgressDialog();

                            // Removes by the comment id, since the list may have changed since
                            // onDeleteClick.
                            commentAdapter.removeById(item.id);

                            // When the removal empties the list, the data is set to null and the
                            // shared empty view returns under the header.
                            if (commentAdapter.getData().size() == 0) {
                                commentAdapter.setNewData(null);
                                commentAdapter.setEmptyView(emptyView);
                            }
                            if (null != squareDetail) {
                                // For example, 5 becomes 4 on both the header label and the bottom
                                // bar.
                                squareDetail.commentNumber--;
                                commentNumText.setText("评论（" + squareDetail.commentNumber + "）");
                                bottomCommentText.setText("" + squareDetail.commentNumber);
                            }
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    @Override
    protected void onResume() {
        // When the share dialog recorded a share tap, the flag is cleared and the progress dialog
        // from onStart is dismissed, so it does not stay up once the activity resumes.
        if (shareDialog.isShareClicked()) {
            shareDialog.clearShareClicked();
            dismissProgressDialog();
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI so the share flows it started can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        // A share start shows a non-cancelable progress dialog; each of the three outcome
        // callbacks below dismisses it.
        showProgressDialogWithCancel("分享中...", false);
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        dismissProgressDialog();
        // Success closes the progress dialog and shows a success toast.
        ToastUtil.show(this, "分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        dismissProgressDialog();
        // Failure closes the progress dialog and shows the error text produced by
        // AppUtil.getErrorMessage.
        ToastUtil.show(this, AppUtil.getErrorMessage(throwable));
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Removes the keyboard listener and releases the share API before the superclass teardown.
        rootView.removeOnLayoutChangeListener(this);
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard whenever the activity pauses, so it does not stay open over the next
        // screen.
        KeyBoardUtil.hideKeyboard(replyEdit, this);
        super.onPause();
    }
}
