/*
 * Shows one article: its body in a web view placed as the header of a comment list, a paged
 * comment list below it, and a bottom bar for praise, collect, share, comment and follow. Opening
 * an intent sets articleId and calls loadArticleState; its success handler stores articleState,
 * fills the bottom bar and follow button, loads the web page, reveals the header and starts
 * comment paging. Each server action runs the same Rx chain: bound to the activity lifecycle,
 * requested on the io scheduler, handled on the main thread, retried by RetryWhenNetworkException.
 * Success handlers update articleState and the views in place and often post a DefaultEvent to
 * RxBus. Incoming DefaultEvents in onDefaultEvent apply the same kind of update made elsewhere in
 * the app.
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
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.just.library.AgentWebUtils;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.InformationCommentAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.AndroidInterface;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.model.StatisticInformation;
import com.zenbetra.benben.model.StatisticInformationShare;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.news.CollectionAddParam;
import com.zenbetra.benben.network.model.req.news.CommentListParam;
import com.zenbetra.benben.network.model.req.news.CommentParam;
import com.zenbetra.benben.network.model.req.news.DeleteArticleParam;
import com.zenbetra.benben.network.model.req.news.PariseInformationParam;
import com.zenbetra.benben.network.model.req.news.PraiseCommentParam;
import com.zenbetra.benben.network.model.req.news.UserArticleStateParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.req.user.FollowParam;
import com.zenbetra.benben.network.model.resp.news.CommentListResult;
import com.zenbetra.benben.network.model.resp.news.UserArticleStateResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.DeviceUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.KeyBoardUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AhrefSpan;
import com.zenbetra.benben.view.CustomWebViewClient;
import com.zenbetra.benben.view.ProgressWebView;
import com.zenbetra.benben.view.ShareUMDialog;
import com.zenbetra.benben.model.NeedStatistic;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.autolayout.utils.AutoUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One class acts as click, layout-change, item-click, comment-callback and share listener, so
 * every callback below reads and writes the same fields; the annotation carries the module and
 * page labels used for statistics.
 */
@NeedStatistic(module = "文章详情", page = "文章详情页")
public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener,
        View.OnLayoutChangeListener, BaseQuickAdapter.OnItemClickListener, InformationCommentAdapter.OnPraiseClickListener,
        UMShareListener {

    private RecyclerView recyclerView;
    private ImageButton backButton;
    /**
     * Holds the ProgressWebView inside the list header once createHeaderView runs; that header
     * instance is the one loadWebView configures and onDestroy clears.
     */
    private ProgressWebView webView;
    private InformationCommentAdapter commentAdapter;
    /**
     * Comes from the deep link or the intent extras in handleIntent and is sent with every request
     * and built into every page and share address here.
     */
    private String articleId;

    /**
     * Shared by loadComments, refreshComments and the load-more listener; curPage and pageCount
     * decide whether another page is requested.
     */
    private Paging paging;

    /**
     * Built once in initView and reused whenever the comment list becomes empty, unlike the retry
     * views that createStateView builds fresh for each failure.
     */
    private View emptyView;

    private TextView commentNumText;

    private LinearLayout rootLayout;
    private TextView replayText;

    /**
     * Threshold compared in onLayoutChange against the change in the root layout's bottom edge;
     * only a jump larger than this counts as the soft keyboard opening or closing.
     */
    private int keyboardHeight;
    private LinearLayout replayLayout;
    private TextView deleteText;
    private LinearLayout followLayout;
    private TextView followText;

    /**
     * Passed to the page's JavaScript under the name "app" in loadWebView.
     */
    private AndroidInterface androidInterface;

    //文章详情
    private UserArticleStateResult articleState;

    //底部操作
    private LinearLayout bottomLayout;
    /**
     * Stays GONE until handleArticleState succeeds, and is hidden again if the page fails to load,
     * so a half-loaded article is never shown.
     */
    private View headView;

    private TextView bottomCommentText;
    private LinearLayout bottomZanLayout;
    private ImageView bottomZanImage;
    private TextView bottomZanCountText;
    private LinearLayout collectLayout;
    private ImageView collectImage;
    private TextView collectCountText;
    private ImageView bottomShareImage;
    /**
     * Created in initView, so onResume and the share click can call it without a null check after
     * onCreate has run.
     */
    private ShareUMDialog shareDialog;

    /**
     * Hidden with the reply bar until the keyboard opens; its text is cleared before submitComment
     * sends the trimmed content.
     */
    private EditText replayEdit;
    private TextView sendText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView runs, because initView looks up every view by id
        // and fails on a missing one.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        initView(); //初始化控件
    }

    /**
     * Inflates the article header against the RecyclerView's parent without attaching it, because
     * BaseQuickAdapter.addHeaderView attaches it later as list position 0.
     */
    private View createHeaderView() {
        View head = getLayoutInflater().inflate(R.layout.layout_infomation_head,
                (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(head);

        commentNumText = (TextView) head.findViewById(R.id.tv_comment_num);
        // Overwrites the webView found in initView, so from here on all web calls go to the view
        // inside the header.
        webView = (ProgressWebView) head.findViewById(R.id.webView);
        webView.setShowProgress(false);
        // LAYER_TYPE_NONE removes any off-screen layer, so the web view draws directly with the
        // list.
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        return head;
    }


    @Override
    protected void onDefaultEvent(Events<?> events) {
        // Only DefaultEvent payloads are handled; each branch matches one event code and reads its
        // arguments from obj or from the objs array.
        if (events.data instanceof DefaultEvent) {
            DefaultEvent defaultEvent = (DefaultEvent) events.data;

            if (defaultEvent.event == 4118) { //滚动到顶部
                // The scroll to the top is posted 500 ms later instead of running at once; the
                // header is position 0, so this shows the article start.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(0);
                    }
                }, 500);
            } else if (defaultEvent.event == 4119) { //同步评论点赞后的结果
                String commentId = (String) defaultEvent.obj;
                // The adapter looks the comment up by id and marks it praised, matching a praise
                // made on another screen.
                commentAdapter.addPraise(commentId);
            } else if (defaultEvent.event == 4120) { //删除评论
                String commentId = (String) defaultEvent.obj;
                commentAdapter.removeComment(commentId);
                // After removal, an empty list is replaced by null data plus the shared empty
                // view, the same steps onDeleteCommentSuccess uses.
                if (commentAdapter.getData().size() == 0) {
                    commentAdapter.setNewData(null);
                    commentAdapter.setEmptyView(emptyView);
                }

                // The stored count drops by one and both labels are redrawn from it, so the header
                // count and the bottom count stay equal.
                articleState.data.dynamicCommentCount--;
                commentNumText.setText("评论（" + articleState.data.dynamicCommentCount + "）");
                bottomCommentText.setText(articleState.data.dynamicCommentCount + "");
            } else if (defaultEvent.event == 4132) {
                Object[] objs = defaultEvent.objs;
                // The array items go to the adapter as they are; their types and order are set by
                // whoever posts code 4132 (4147 with four items below).
                commentAdapter.setReplyCount(objs[0], objs[1]);
            } else if (defaultEvent.event == 4147) {
                Object[] objs = defaultEvent.objs;
                commentAdapter.setReplyInfo(objs[0], objs[1], objs[2], objs[3]);
            } else if (defaultEvent.event == 4134) { //同步关注状态
                String userId = (String) defaultEvent.objs[0];
                boolean follow = (boolean) defaultEvent.objs[1];
                // Only follow changes for this article's author matter; events for other users are
                // ignored.
                if (TextUtils.equals(articleState.data.userId, userId)) {
                    articleState.data.follow = follow;
                    // Three states: following and followed back shows the mutual label, following
                    // only shows the followed label, not following shows the follow call to
                    // action; handleArticleState styles the button the same way, so both places
                    // must change together.
                    if (articleState.data.follow) {
                        if (articleState.data.fans) { //已互相关注
                            followText.setText("互相关注");
                            followText.setTextColor(getResources().getColor(R.color.color_00c49f));
                            followLayout.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
                        } else {
                            followText.setText("已关注");
                            followText.setTextColor(getResources().getColor(R.color.color_afb5b4));
                            followLayout.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
                        }
                    } else {
                        followText.setText("关注");
                        followText.setTextColor(getResources().getColor(R.color.color_white));
                        followLayout.setBackgroundResource(R.drawable.bg_box_25_00c49f);
                    }
                }
            } else if (defaultEvent.event == 4098) {
                // Codes 4098 and 4105 both reload the whole article state, which in turn reloads
                // the page and restarts comments from paging.reset().
                loadArticleState();
            } else if (defaultEvent.event == 4105) {
                loadArticleState();
            }
        }
    }

    private void initView() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        // Replaced by createHeaderView later in this method, so any setup done on this instance
        // would be lost.
        webView = (ProgressWebView) findViewById(R.id.webView);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        followText = (TextView) findViewById(R.id.tv_follow_state);
        followLayout = (LinearLayout) findViewById(R.id.ll_follow);
        followLayout.setOnClickListener(this);

        deleteText = (TextView) findViewById(R.id.tv_delete);
        deleteText.setOnClickListener(this);

        rootLayout = (LinearLayout) findViewById(R.id.actRootview);
        // The root layout's height changes are the only keyboard signal used here; see
        // onLayoutChange.
        rootLayout.addOnLayoutChangeListener(this);
        replayText = (TextView) findViewById(R.id.tv_replay);
        replayText.setOnClickListener(this);

        bottomCommentText = (TextView) findViewById(R.id.tv_bottom_comment);
        bottomZanImage = (ImageView) findViewById(R.id.iv_bottom_zan_image);
        bottomZanCountText = (TextView) findViewById(R.id.tv_bottom_zanCount);
        bottomZanCountText.setOnClickListener(this);
        bottomZanLayout = (LinearLayout) findViewById(R.id.ll_bottom_zan);
        bottomZanLayout.setOnClickListener(this);
        bottomCommentText.setOnClickListener(this);
        bottomShareImage = (ImageView) findViewById(R.id.iv_bottom_share);
        bottomShareImage.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        bottomLayout.setOnClickListener(this);

        replayEdit = (EditText) findViewById(R.id.et_replay);
        sendText = (TextView) findViewById(R.id.tv_send);
        sendText.setOnClickListener(this);
        replayLayout = (LinearLayout) findViewById(R.id.ll_bottom_replay);

        collectImage = (ImageView) findViewById(R.id.iv_bottom_collect_image);
        collectCountText = (TextView) findViewById(R.id.tv_bottom_collectCount);
        collectLayout = (LinearLayout) findViewById(R.id.ll_bottom_collect);
        collectLayout.setOnClickListener(this);

        // Inflated against recyclerView so its layout params fit the list.
        emptyView = StateViewUtil.emptyView(this, recyclerView,
                R.layout.layout_information_comment_empty);
        paging = new Paging();

        androidInterface = new AndroidInterface(this);

        // Read once when the activity starts; a rotation or keyboard change after this does not
        // update the threshold.
        keyboardHeight = KeyBoardUtil.getKeyboardHeightEstimate(this);

        // 给button设置监听
        backButton.setOnClickListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));

        commentAdapter = new InformationCommentAdapter();

        commentAdapter.setEnableLoadMore(true);
        // Asks for the next page when 4 items remain before the end of the list.
        commentAdapter.setPreLoadNumber(4);
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with pageCount 3 and curPage 3, 4 is greater than 3, so loading ends;
                // with curPage 2 it becomes 3 and loadComments fetches that page.
                if (paging.curPage + 1 > paging.pageCount) {
                    commentAdapter.loadMoreEnd();
                } else {
                    paging.curPage++;
                    loadComments();
                }
            }
        }, recyclerView);
        commentAdapter.setOnItemClickListener(this);
        commentAdapter.setPraiseListener(this);
        recyclerView.setAdapter(commentAdapter);

        // The header is added before any data arrives; hiding it keeps the empty list from showing
        // a blank article frame.
        headView = createHeaderView();
        headView.setVisibility(View.GONE); //初始时，在没有获取到文章信息之前是隐藏的
        commentAdapter.addHeaderView(headView);
        // With this flag BaseQuickAdapter shows the header together with the empty view, so the
        // article stays visible when there are no comments.
        commentAdapter.setHeaderAndEmpty(true);

        // Each platform picked in the dialog goes straight to shareArticle, which needs
        // articleState loaded; the share click checks this before showing the dialog.
        shareDialog = new ShareUMDialog(this).setOnShareClickListener(new ShareUMDialog.OnShareClickListener() {
            @Override
            public void onShare(SHARE_MEDIA share) {
                shareArticle(share);
            }
        });

        replayEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit passes the field to StrUtil.stripWhitespace, so the text is filtered
                // as the user types, not only on send.
                StrUtil.stripWhitespace(replayEdit);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //画面一打开，加载文章详情
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent on an existing instance goes through handleIntent too, replacing articleId
        // and reloading everything for the new article.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A URI with scheme "benben" carries the id as the articleId query parameter; any other
        // intent must carry it as the "BUNDLE_STR_KEY" string extra.
        if (intent.getScheme() != null && intent.getScheme().equals("benben")) {
            articleId = intent.getData().getQueryParameter("articleId");
        } else {
            articleId = intent.getExtras().getString("BUNDLE_STR_KEY");
        }

        // A view statistic with the article's share address is sent through onEvent each time an
        // article is opened.
        String shareUrl = "https://api.app.example/webview/share/information/" + articleId;
        StatisticInformation statisticInformation = new StatisticInformation(shareUrl);
        String jsonString = GsonUtil.toJsonString(statisticInformation);
        onEvent(jsonString);

        // This progress dialog is dismissed in the success or error handler of loadArticleState.
        showProgressDialog("加载中...");
        loadArticleState();
    }

    private void loadArticleState() {
        UserArticleStateParam param = new UserArticleStateParam(articleId);
        // Runs the request on io and the handlers on the main thread; bindToLifecycle drops the
        // result if the activity goes away first, and RetryWhenNetworkException decides on retries
        // before onHttpError runs.
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .getUserArticleState(param.getHeaders(), param.getBodyParams())
                .compose(this.<UserArticleStateResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        handleArticleState((UserArticleStateResult) result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // On failure the list is cleared and a retry view is shown; tapping it
                        // calls loadArticleState again.
                        commentAdapter.setNewData(null);
                        commentAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadArticleState();
                            }
                        }));
                    }

                    // Fills the screen from a fresh state; every count and flag below comes from
                    // state.data, overwriting any local changes made earlier.
                    public void handleArticleState(UserArticleStateResult state) {
                        dismissProgressDialog();

                        // Stored first because follow, share, praise, collect and the
                        // comment-count updates all read articleState.data later.
                        articleState = state;

                        bottomZanCountText.setText(state.data.dynamicPraiseCount + ""); //点赞数量
                        collectCountText.setText(state.data.dynamicCollectCount + ""); //收藏数量

                        bottomZanImage.setImageResource(state.data.dynamicIsPraise ? R.drawable.ic_like_detail_small_focused
                                : R.drawable.ic_like_detail_small_normal);// 点赞状态
                        collectImage.setImageResource(state.data.dynamicIsCollect ? R.drawable.icon_houcang_focused
                                : R.drawable.icon_houcang_normal);// 收藏状态

                        // A praised or collected article disables its button, so the request
                        // cannot be sent twice from here.
                        bottomZanLayout.setEnabled(!state.data.dynamicIsPraise);
                        collectLayout.setEnabled(!state.data.dynamicIsCollect);

                        commentNumText.setText("评论（" + state.data.dynamicCommentCount + "）");
                        bottomCommentText.setText(state.data.dynamicCommentCount + "");

                        // The signed-in author sees the delete button and not the follow button;
                        // everyone else, including signed-out users, sees follow and not delete.
                        deleteText.setVisibility(UserCache.isLogin() //删除按钮是否显示
                                && UserCache.getUserInfo().data.userId.equals(state.data.userId)
                                ? View.VISIBLE : View.GONE);

                        //关注按钮是否显示
                        followLayout.setVisibility((UserCache.isLogin() && UserCache.getUserInfo().data.userId.equals(state.data.userId))
                                ? View.GONE : View.VISIBLE);

                        //关注状态
                        if (state.data.follow) {
                            // Mutual follow uses the green text on the light box; the other two
                            // branches give one-way follow and no follow.
                            if (state.data.fans) { //已互相关注
                                followText.setText("互相关注");
                                followText.setTextColor(getResources().getColor(R.color.color_00c49f));
                                followLayout.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
                            } else {
                                followText.setText("已关注");
                                followText.setTextColor(getResources().getColor(R.color.color_afb5b4));
                                followLayout.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
                            }
                        } else {
                            followText.setText("关注");
                            followText.setTextColor(getResources().getColor(R.color.color_white));
                            followLayout.setBackgroundResource(R.drawable.bg_box_25_00c49f);
                        }

                        // The page, the header and the comments load only after the state arrives,
                        // so the header never appears before its counts are set.
                        loadWebView();

                        headView.setVisibility(View.VISIBLE);

                        // Paging starts over for each state load, so a reload fetches comments
                        // from the first page and handleCommentPage clears the old list.
                        paging.reset();
                        loadComments();
                    }
                });
    }

    private void loadWebView() {
        // The article page address carries the current login token and the device MAC as query
        // parameters, so the page itself can tell which user and device are viewing it.
        String articleUrl = "https://api.app.example/webview/newInformation/" + articleId + "?token="
                + UserCache.getToken() + "&mac=" + DeviceUtil.getMacAddress(this);

        // Every page request from this web view sends this fixed user agent string.
        webView.getSettings().setUserAgentString("benben-android");
        // A page load error hides the header and the bottom bar and swaps the list for a retry
        // view that reloads the article state, not just the page.
        webView.setWebViewClient(new CustomWebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                headView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                commentAdapter.setNewData(null);
                commentAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadArticleState();
                    }
                }));
            }
        });
        // Registered before loadUrl so the page's scripts can reach the object as "app" from the
        // first load.
        webView.addJavascriptInterface(androidInterface, "app");
        webView.loadUrl(articleUrl);
    }

    private void loadComments() {
        // Requests the page in paging.curPage with paging.pageSize, both sent as strings, together
        // with the article id and the device MAC.
        CommentListParam param = new CommentListParam(String.valueOf(paging.curPage), String.valueOf(paging.pageSize), articleId, DeviceUtil.getMacAddress(this));
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .listComments(param.getHeaders(), param.getBodyParams())
                .compose(this.<CommentListResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        handleCommentPage((CommentListResult) result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // Stops the adapter's load-more spinner in the failed state before the
                        // page-specific handling below.
                        commentAdapter.loadMoreFail();
                        LogUtil.e(AppContext.appTag, e.getMessage());

                        //第一页加载失败时显示错误页面，并隐藏底部栏
                        if (paging.curPage == 1) {
                            // A failed first page hides the bottom bar and shows a retry view
                            // whose click calls loadComments again with the same curPage.
                            bottomLayout.setVisibility(View.GONE);
                            commentAdapter.setNewData(null);
                            commentAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadComments();
                                }
                            }));
                        } else {
                            // A failed later page keeps the loaded comments and only shows the
                            // error text.
                            ToastUtil.show(ArticleDetailActivity.this, e.getMessage());
                        }
                        // The paging object is told of the failure after the UI is updated.
                        paging.error();
                    }

                    public void handleCommentPage(CommentListResult result) {
                        // Ends the load-more spinner for this page whether or not the result
                        // carries data.
                        commentAdapter.loadMoreComplete();

                        bottomLayout.setVisibility(View.VISIBLE);
                        // Stops the adapter from showing its empty view while comments are being
                        // added; an empty first page sets it back on below.
                        commentAdapter.isUseEmpty(false);
                        if (result != null && result.data != null) {
                            // Page number and total come from the server, not from the local
                            // counter, so the load-more check uses the server's view.
                            paging.curPage = result.data.pageNo;
                            paging.totalNumber = result.data.recordCnt;
                            // pageCount comes from the record count and the server's page size
                            // through StrUtil.divideRoundUp and is what the load-more listener
                            // compares against.
                            paging.pageCount = StrUtil.divideRoundUp(result.data.recordCnt, result.data.pageSize);

                            paging.success(result.data.recordCnt);
                            paging.mData = result.data.list;

                            if (result.data.list != null) {
                                // Only the first page clears the list, so a reload replaces the
                                // comments while later pages append.
                                if (paging.curPage == 1) {
                                    commentAdapter.getData().clear();
                                    if (result.data.list.size() == 0) { //如果一条评论都没有
                                        commentAdapter.setNewData(null);
                                        commentAdapter.setEmptyView(emptyView);
                                    }
                                }
                                // Adds the page, which is empty when a first page has no comments.
                                commentAdapter.addData(result.data.list);
                            }
                        }
                    }
                });
    }


    @Override
    public void onClick(View view) {
        // Views are told apart by id; a clicked view whose id has no case here does nothing.
        switch (view.getId()) {
            case R.id.ll_follow: //关注
                onFollowClick();
                break;
            case R.id.imgbtn_back:
                onBackPressed();
                break;
            case R.id.tv_send:
                // Whitespace-only text counts as empty and is refused with a toast before any
                // request is made.
                String content = replayEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show(this, "评论内容不能为空");
                    return;
                }
                // The keyboard is hidden and the field cleared before the request starts; hiding
                // the keyboard lets onLayoutChange bring back the bottom bar.
                KeyBoardUtil.hideKeyboard(replayEdit, this);
                replayEdit.setText("");
                submitComment(content); //提交评论
                break;
            case R.id.ll_bottom_zan: //点赞
                praiseArticle();
                break;
            case R.id.iv_bottom_share: //分享
                if (articleState != null && articleState.data != null) {
                    // A dialog already showing is dismissed and shown again, so the share click
                    // always ends with the dialog visible.
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                    shareDialog.show();
                }
                break;
            case R.id.ll_bottom_collect: //收藏
                collectArticle();
                break;
            case R.id.tv_bottom_comment: //滚动到评论
                // Position 0 is the article header, so position 1 is the first comment.
                recyclerView.scrollToPosition(1);
                break;
            case R.id.tv_replay: //点评论
                // Signed-in users get the keyboard and focus on the reply field; the keyboard's
                // layout change then swaps in the reply bar. Signed-out users go to login.
                if (UserCache.isLogin()) {
                    KeyBoardUtil.showKeyboard(replayEdit, this);
                    replayEdit.requestFocus();
                } else {
                    openActivity(LoginActivity.class);
                }

                break;
            case R.id.tv_delete: //删除
                confirmDelete();
                break;
        }
    }

    /**
     * Asks before deleting; only the confirm button calls deleteArticle, and signed-out users go
     * to login instead.
     */
    private void confirmDelete() {
        if (UserCache.isLogin()) {
            DialogUtil.showConfirmDialog(this, "确认删除？", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    deleteArticle();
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

    private void deleteArticle() {
        // Login is checked again here because the state can change while the dialog is open.
        if (UserCache.isLogin()) {
            showProgressDialogWithCancel("删除中...", false);
            DeleteArticleParam param = new DeleteArticleParam(articleId);
            ServiceGenerator.getInstance().createService(NewsServices.class)
                    .deleteArticle(param.getHeaders(), param.getBodyParams())
                    .compose(this.<Void>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber() {
                        @Override
                        public void onNext(Object result) {
                            onDeleteArticleSuccess((Void) result);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            LogUtil.e(AppContext.appTag, e.getMessage());
                            ToastUtil.show(ArticleDetailActivity.this, e.getMessage());
                        }

                        public void onDeleteArticleSuccess(Void object) {
                            dismissProgressDialog();
                            // On success event 4117 with the article id is posted on bus code 4130
                            // before the activity closes.
                            RxBus.getInstance().post2(4130,
                                    new DefaultEvent(4117, articleId));
                            finish();
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }


    public void onFollowClick() {
        if (UserCache.isLogin()) {
            // Unfollowing needs confirmation through a dialog naming the author; following happens
            // at once. Both paths end in followUser.
            if (articleState.data.follow) {
                View view = LayoutInflater.from(this)
                        .inflate(R.layout.layout_dialog_clean_goods, null);
                TextView groupName = (TextView) view.findViewById(R.id.tv_group_name);
                // The author's nickname is wrapped as a link and colored green inside the confirm
                // text.
                new AhrefSpan().setLinkText("确认不再关注" + StrUtil.wrapAsLink(articleState.data.userNickName))
                        .setLinkColor(getResources().getColor(R.color.color_00c49f))
                        .applyTo(groupName); //设置关注的人名字的颜色
                DialogUtil.showCustomViewDialog(this, view, "取消", "确认",
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                followUser();
                            }
                        },
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        });
            } else {
                followUser();
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    private void followUser() {
        showProgressDialogWithCancel("加载中...", false);
        FollowParam param = new FollowParam(articleState.data.userId);

        // The current follow flag picks the request: a followed author gets cancelFollow,
        // otherwise addFollow, both with the same FollowParam.
        Observable<DataResult> observable = articleState.data.follow
                ? ServiceGenerator.getInstance().createService(UserServices.class)
                .cancelFollow(param.getHeaders(), param.getBodyParams())
                : ServiceGenerator.getInstance().createService(UserServices.class)
                .addFollow(param.getHeaders(), param.getBodyParams());
        observable.compose(this.<DataResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        onFollowResult((DataResult) result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(ArticleDetailActivity.this, e.getMessage());
                    }

                    public void onFollowResult(DataResult result) {
                        dismissProgressDialog();

                        ToastUtil.show(ArticleDetailActivity.this, result != null ? result.data : null);
                        // The flag is flipped locally after success; the button style is set only
                        // in the 4134 branch of onDefaultEvent and in handleArticleState.
                        articleState.data.follow = !articleState.data.follow;

                        // Posts code 4134 with the author id and the new flag, the same payload
                        // shape the 4134 branch of onDefaultEvent reads.
                        RxBus.getInstance().post2(4130,
                                new DefaultEvent(4134,
                                        articleState.data.userId, articleState.data.follow));
                    }
                });
    }

    private void shareArticle(SHARE_MEDIA platform) {
        UMImage image;
        // The first article image is the thumbnail; with no image list or an empty one a fixed
        // logo address is used.
        if (articleState.data.dynamicImage != null && articleState.data.dynamicImage.size() > 0) { //有动态图片时使用第一张
            image = new UMImage(this, articleState.data.dynamicImage.get(0));
        } else {
            image = new UMImage(this, "https://cdn.app.example/share/logo.png");
        }

        String shareUrl = "https://api.app.example/webview/share/information/" + articleId;

        UMWeb web = new UMWeb(shareUrl);
        web.setThumb(image);  //缩略图

        web.setTitle("BenBen");  //标题
        // The fixed title plus the article title as description make up the shared card; this
        // activity receives the share callbacks.
        web.setDescription(articleState.data.dynamicTitle);//描述
        new ShareAction(this)
                .withMedia(web)
                .setPlatform(platform)
                .setCallback(this).share();

        // A share statistic with the platform name and share address is recorded right after
        // share() is called, before any share callback arrives.
        StatisticInformationShare statisticInformationShare = new StatisticInformationShare(platform.name(), shareUrl);
        String jsonString = GsonUtil.toJsonString((StatisticInformationShare) statisticInformationShare);
        StatisticParam statisticParam = new StatisticParam("文章详情", "文章详情页内“分享”按钮点击次数", jsonString);
        StatisticCache.recordStatistic(statisticParam);
    }

    @Override
    protected void onResume() {
        // After the share flow returns, a set flag on the dialog clears that flag and closes the
        // progress dialog that onStart opened.
        if (shareDialog.isShareClicked()) { //分享后，进度框还在
            shareDialog.clearShareClicked();
            dismissProgressDialog();
        }
        super.onResume();
    }


    //点赞
    private void praiseArticle() {
        // Signed-out users go to login; signed-in users with no article state yet get no request
        // and no message.
        if (UserCache.isLogin()) {
            if (articleState != null) {
                showProgressDialogWithCancel("点赞中...", false);
                PariseInformationParam param = new PariseInformationParam(articleId, UserCache.getToken(), DeviceUtil.getMacAddress(this));
                ServiceGenerator.getInstance().createService(NewsServices.class)
                        .praiseInformation(param.getHeaders(), param.getBodyParams())
                        .compose(this.<DataResult>bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(new RetryWhenNetworkException())
                        .subscribe(new NetWorkSubscriber() {
                            @Override
                            public void onNext(Object result) {
                                onPraiseArticleSuccess((DataResult) result);
                            }

                            @Override
                            protected void onHttpError(HttpTimeException e) {
                                dismissProgressDialog();
                                ToastUtil.show(ArticleDetailActivity.this, e.getMessage());
                            }

                            public void onPraiseArticleSuccess(DataResult result) {
                                ToastUtil.show(ArticleDetailActivity.this, result.data);
                                dismissProgressDialog();
                                // The local state and the icon, count and enabled flag are updated
                                // from the same fields, so the praise button ends disabled after a
                                // success.
                                articleState.data.dynamicIsPraise = true;
                                ++articleState.data.dynamicPraiseCount;

                                bottomZanImage.setImageResource(R.drawable.ic_like_detail_small_focused);
                                bottomZanCountText.setText(articleState.data.dynamicPraiseCount + "");
                                bottomZanLayout.setEnabled(!articleState.data.dynamicIsPraise);
                                // Event 4129 with the article id goes out on bus code 4130.
                                RxBus.getInstance().post2(4130, new DefaultEvent(
                                        4129, articleId));
                            }
                        });
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    //文章收藏
    private void collectArticle() {
        if (UserCache.isLogin()) {
            // As with praise, nothing happens until the article state has loaded.
            if (articleState != null) {
                showProgressDialogWithCancel("收藏中...", false);
                CollectionAddParam param = CollectionAddParam.createArticleAdd(articleId);
                ServiceGenerator.getInstance().createService(NewsServices.class)
                        .addInformationCollection(param.getHeaders(), param.getBodyParams())
                        .compose(this.<Void>bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(new RetryWhenNetworkException())
                        .subscribe(new NetWorkSubscriber() {
                            @Override
                            public void onNext(Object result) {
                                onCollectSuccess((Void) result);
                            }

                            @Override
                            protected void onHttpError(HttpTimeException e) {
                                dismissProgressDialog();
                                ToastUtil.show(ArticleDetailActivity.this, e.getMessage());
                            }

                            public void onCollectSuccess(Void object) {
                                dismissProgressDialog();

                                // Success marks the article collected, adds one to the count and
                                // disables the collect button; event 4160 is then posted on bus
                                // code 4130.
                                articleState.data.dynamicIsCollect = true;
                                ++articleState.data.dynamicCollectCount;

                                collectImage.setImageResource(R.drawable.icon_houcang_focused);
                                collectCountText.setText(articleState.data.dynamicCollectCount + "");
                                collectLayout.setEnabled(!articleState.data.dynamicIsCollect);
                                RxBus.getInstance().post2(4130, new DefaultEvent(
                                        4160, articleId));
                            }
                        });
            }
        } else {
            openActivity(LoginActivity.class);
        }

    }

    private void submitComment(String content) {
        // This dialog is not closed by onCommentSubmitted; refreshComments closes it when the
        // refreshed list arrives or fails.
        showProgressDialogWithCancel("提交评论中...", false);
        CommentParam param = new CommentParam(content, articleId);
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .addComment(param.getHeaders(), param.getBodyParams())
                .compose(this.<DataResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        onCommentSubmitted((DataResult) result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(ArticleDetailActivity.this, e.getMessage());
                    }

                    public void onCommentSubmitted(DataResult result) {
                        // The server's message is shown, then paging starts over and the whole
                        // list is reloaded so the new comment appears.
                        ToastUtil.show(ArticleDetailActivity.this, result.data);
                        paging.reset();
                        refreshComments();
                    }
                });
    }

    private void refreshComments() {
        // Builds the same request as loadComments, but the result replaces the list outright
        // instead of being added page by page.
        CommentListParam param = new CommentListParam(String.valueOf(paging.curPage), String.valueOf(paging.pageSize), articleId, DeviceUtil.getMacAddress(this));
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .listComments(param.getHeaders(), param.getBodyParams())
                .compose(this.<CommentListResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        handleRefreshedComments((CommentListResult) result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        paging.error();
                        ToastUtil.show(ArticleDetailActivity.this, e.getMessage());
                    }

                    public void handleRefreshedComments(CommentListResult result) {
                        dismissProgressDialog();

                        // Turns off the adapter's empty view here; this handler never turns it
                        // back on, even for an empty result.
                        commentAdapter.isUseEmpty(false);

                        if (result != null && result.data != null) {
                            paging.success(result.data.recordCnt);
                            // setNewData swaps in the fetched list and drops whatever pages were
                            // loaded before.
                            commentAdapter.setNewData(result.data.list);

                            // The comment count is taken from the server's record count, which
                            // also corrects any earlier local increments or decrements.
                            articleState.data.dynamicCommentCount = result.data.recordCnt;
                            commentNumText.setText("评论（" + articleState.data.dynamicCommentCount + "）");
                            bottomCommentText.setText(articleState.data.dynamicCommentCount + "");
                            // Scrolls past the article header to the first comment so the new
                            // comment can be seen.
                            recyclerView.scrollToPosition(1);
                        }

                    }
                });
    }


    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The keyboard counts as open when the root's bottom rises by more than keyboardHeight;
        // example, with a threshold of 600 a bottom going from 1920 to 1100 is a drop of 820, so
        // the reply bar replaces the bottom bar. A zero old or new bottom is skipped.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyboardHeight) {
            LogUtil.e(AppContext.appTag, "监听到软键盘弹起...");
            replayLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyboardHeight) {
            LogUtil.e(AppContext.appTag, "监听到软件盘关闭...");
            bottomLayout.setVisibility(View.VISIBLE);
            replayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The share SDK is released before super.onDestroy, and the header web view is cleared
        // after it.
        UMShareAPI.get(this).release();
        super.onDestroy();
        AgentWebUtils.clearWebView(webView);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) { //跳转到评论回复
        // Checks the position against the item count and for a null item before reading it, since
        // taps on the header or other rows can reach here.
        if (commentAdapter.getItemCount() > position && commentAdapter.getItem(position) != null) {
            CommentListResult.DataBean.ListBean comment = commentAdapter.getItem(position);

            Bundle bundle = new Bundle();
            // The whole comment is passed as a Serializable under "BUNDLE_OBJ"; onReplyClick uses
            // the same key.
            bundle.putSerializable("BUNDLE_OBJ", comment);
            openActivityWithExtras(InformationReplayActivity.class, bundle);
        }
    }

    @Override
    public void onPraiseClick(final CommentListResult.DataBean.ListBean commentItem) {
        if (UserCache.isLogin()) {
            showProgressDialogWithCancel("点赞中...", false);
            // The request needs only the comment id; the item is updated in place only after the
            // server accepts.
            PraiseCommentParam param = new PraiseCommentParam(commentItem.id);
            ServiceGenerator.getInstance().createService(NewsServices.class)
                    .praiseComment(param.getHeaders(), param.getBodyParams())
                    .compose(this.<Void>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber() {
                        @Override
                        public void onNext(Object result) {
                            onPraiseCommentSuccess((Void) result);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            ToastUtil.show(ArticleDetailActivity.this, e.getMessage());
                        }

                        public void onPraiseCommentSuccess(Void object) {
                            dismissProgressDialog();
                            // The comment object in the list is changed directly and the whole
                            // list redrawn, so no copy needs syncing.
                            commentItem.praiseComment = true;
                            commentItem.praiseNumber++;
                            commentAdapter.notifyDataSetChanged();
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    @Override
    public void onAvatarClick(CommentListResult.DataBean.ListBean commentItem) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", commentItem.userId);
        // The user id goes out under "BUNDLE_STR_KEY"; a match with the signed-in user opens
        // OtherDynamicActivity, any other id opens MyHomePageActivity.
        if (TextUtils.equals(commentItem.userId, UserCache.getUserId())) {
            openActivityWithExtras(OtherDynamicActivity.class, bundle);
        } else {
            openActivityWithExtras(MyHomePageActivity.class, bundle);
        }
    }

    @Override
    public void onDeleteClick(final CommentListResult.DataBean.ListBean commentItem) {
        if (UserCache.isLogin()) {
            // The index is captured when the dialog opens. A comment no longer in the list gets
            // no dialog.
            final int deletePosition = commentAdapter.getData().indexOf(commentItem);
            // indexOf returns -1 when the comment is not in the adapter's list, and then no dialog
            // opens.
            if (deletePosition != -1) {
                DialogUtil.showConfirmDialog(this, "确认删除？",
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                deleteComment(commentItem, deletePosition);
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
    public void onReplyNicknameClick(CommentListResult.DataBean.ListBean commentItem) {

    }

    @Override
    public void onReplyClick(CommentListResult.DataBean.ListBean commentItem) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_OBJ", commentItem);
        // Same payload as onItemClick plus "BUNDLE_STR_NEW_KEY" set to true.
        bundle.putBoolean("BUNDLE_STR_NEW_KEY", true);
        openActivityWithExtras(InformationReplayActivity.class, bundle);
    }

    public void deleteComment(CommentListResult.DataBean.ListBean commentItem, final int position) {
        if (UserCache.isLogin()) {
            showProgressDialogWithCancel("删除中...", false);
            // The delete request is built from the comment id with the same parameter class used
            // for comment praise.
            PraiseCommentParam param = new PraiseCommentParam(commentItem.id);
            ServiceGenerator.getInstance().createService(NewsServices.class)
                    .deleteComment(param.getHeaders(), param.getBodyParams())
                    .compose(this.<Void>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber() {
                        @Override
                        public void onNext(Object result) {
                            onDeleteCommentSuccess((Void) result);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            LogUtil.e(AppContext.appTag, e.getMessage());
                            ToastUtil.show(ArticleDetailActivity.this, e.getMessage());
                        }

                        public void onDeleteCommentSuccess(Void object) {
                            dismissProgressDialog();
                            // Removes by the comment id, since the list may have changed since
                            // onDeleteClick.
                            commentAdapter.removeComment(commentItem.id);
                            // When the last comment is removed the list is set to null and the
                            // shared empty view shown.
                            if (commentAdapter.getData().size() == 0) {
                                commentAdapter.setNewData(null);
                                commentAdapter.setEmptyView(emptyView);
                            }

                            // The stored count drops by one and both count labels are redrawn from
                            // it.
                            articleState.data.dynamicCommentCount--;
                            commentNumText.setText("评论（" + articleState.data.dynamicCommentCount + "）");
                            bottomCommentText.setText(articleState.data.dynamicCommentCount + "");
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK gets every activity result, so share screens opened from here can report
        // back to the listener methods below.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(SHARE_MEDIA platform) {
        // The share progress dialog opened here is closed by onResult, onError, onCancel or
        // onResume.
        showProgressDialogWithCancel("分享中...", false);
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
        dismissProgressDialog();
        ToastUtil.show(this, "分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        dismissProgressDialog();
        ToastUtil.show(this, AppUtil.getErrorMessage(t));
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        dismissProgressDialog();
    }


    @Override
    protected void onPause() {
        // The keyboard is hidden whenever the activity pauses, before super.onPause runs.
        KeyBoardUtil.hideKeyboard(replayEdit, this);
        super.onPause();
    }
}
