/*
 * Displays one news item, with its body in a WebView used as the list header, its comments as a
 * paged list below it, and a bottom bar for praise, collect, share and comment. loadIntent takes
 * the item id from a deep link or an extra, records a statistic and calls loadDetail. A successful
 * detail load stores detailResult, fills the counters, loads the WebView and starts comment paging
 * from a reset page. detailResult, paging, the adapter and the header views are shared by all
 * network callbacks, which deliver on the main thread and update them in place. Events from other
 * screens arrive through onDefaultEvent and patch the same adapter and counters.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.zenbetra.benben.network.model.req.news.InformationDetailParam;
import com.zenbetra.benben.network.model.req.news.PariseInformationParam;
import com.zenbetra.benben.network.model.req.news.PraiseCommentParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.resp.news.CommentListResult;
import com.zenbetra.benben.network.model.resp.news.InformationDetailResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.NewsServices;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Activity that is also the adapter's item and praise listener, the root layout's layout-change
 * listener and the share callback. The annotation tags it with a module and page name for
 * statistics.
 */
@NeedStatistic(module = "圈内新鲜事儿", page = "新鲜事儿帖子详情页")
public class InformationDetailActivity extends BaseActivity implements View.OnClickListener,
        View.OnLayoutChangeListener, BaseQuickAdapter.OnItemClickListener,
        InformationCommentAdapter.OnPraiseClickListener, UMShareListener {

    /**
     * Root layout whose bottom-edge changes are read in onLayoutChange to tell when the soft
     * keyboard opens or closes.
     */
    private LinearLayout rootLayout;
    private TextView replayButton;
    private TextView bottomCommentText;
    private ImageView zanIcon;
    private TextView zanCountText;
    private LinearLayout zanLayout;
    private ImageView shareIcon;
    /**
     * Bar holding comment count, praise, collect and share; hidden when the page or a first
     * comment page fails, and shown again once a comment page loads.
     */
    private LinearLayout bottomLayout;
    private EditText replyEdit;
    private TextView sendButton;
    /**
     * Input row that takes the place of bottomLayout while the keyboard is up; onLayoutChange
     * swaps the two.
     */
    private LinearLayout replyLayout;

    private ImageView collectIcon;
    private TextView collectCountText;
    private LinearLayout collectLayout;
    private ImageButton backButton;
    private TextView titleText;

    private RecyclerView recyclerView;
    private InformationCommentAdapter commentAdapter;
    /**
     * Comment paging state: curPage is the page requested or last loaded, pageCount comes from the
     * last response, and load-more stops once curPage + 1 would pass pageCount.
     */
    private Paging paging;
    /**
     * Placeholder shown when the first comment page has no items or the last remaining comment is
     * removed.
     */
    private View emptyView;

    /**
     * Reassigned in initHeaderView to the WebView inside the list header, which is the one loaded
     * in loadWebView and cleared in onDestroy.
     */
    private ProgressWebView webView;
    /**
     * Header label for the comment total, kept in step with bottomCommentText wherever replyNumber
     * changes.
     */
    private TextView commentNumText;

    /**
     * Last loaded detail, null until the first detail request succeeds; praise and collect do
     * nothing while it is null, and its counters are changed in place after each successful
     * action.
     */
    private InformationDetailResult detailResult;

    private ShareUMDialog shareDialog;
    /**
     * Object exposed to the page's JavaScript under the name "app" in loadWebView.
     */
    private AndroidInterface androidInterface;
    /**
     * Estimated keyboard height, the amount by which the root's bottom must move before
     * onLayoutChange treats it as the keyboard appearing or leaving.
     */
    private int keyboardHeight;

    /**
     * Id of the shown item, set by loadIntent and sent with every request on this screen.
     */
    private String newsId;

    /**
     * List header with the WebView and comment count; GONE until the detail loads and hidden again
     * if the page fails to load.
     */
    private View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infomation);
        initViews();
    }

    /**
     * Inflates the header against the RecyclerView's parent without attaching it, so the adapter
     * can add it as its header. AutoUtils.auto adapts its sizes, and the header WebView gets no
     * progress display and no extra layer.
     */
    private View initHeaderView() {
        View view = getLayoutInflater().inflate(R.layout.layout_infomation_head, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(view);
        commentNumText = (TextView) view.findViewById(R.id.tv_comment_num);
        webView = (ProgressWebView) view.findViewById(R.id.webView);
        webView.setShowProgress(false);
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
        return view;
    }

    /**
     * Handles bus events by numeric code and ignores any whose data is not a DefaultEvent. Each
     * branch touches the adapter or counters, so it relies on initViews having run; the 4120
     * branch also reads detailResult.
     */
    @Override
    protected void onDefaultEvent(Events<?> events) {
        if (events.data instanceof DefaultEvent) {
            DefaultEvent defaultEvent = (DefaultEvent) events.data;
            if (defaultEvent.event == 4118) {
                // Scrolls to the top after half a second instead of at once.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(0);
                    }
                }, 500L);
            } else if (defaultEvent.event == 4119) {
                // obj carries the id of the comment that the adapter marks as praised.
                String cId = (String) defaultEvent.obj;
                commentAdapter.addPraise(cId);
            } else if (defaultEvent.event == 4120) {
                String cId = (String) defaultEvent.obj;
                // Mirrors onDeleteCommentSuccess: it removes the comment by id, falls back to the
                // empty view when none are left, and decrements the total. Example: replyNumber 3
                // becomes 2, and both labels show 2.
                commentAdapter.removeComment(cId);
                if (commentAdapter.getData().size() == 0) {
                    commentAdapter.setNewData(null);
                    commentAdapter.setEmptyView(emptyView);
                }
                detailResult.data.replyNumber--;
                commentNumText.setText("评论（" + detailResult.data.replyNumber + "）");
                bottomCommentText.setText(detailResult.data.replyNumber + "");
            } else if (defaultEvent.event == 4132) {
                Object[] os = defaultEvent.objs;
                // The objs entries go to the adapter as they arrive. This branch reads two entries
                // and the next branch reads four.
                commentAdapter.setReplyCount(os[0], os[1]);
            } else if (defaultEvent.event == 4147) {
                Object[] os = defaultEvent.objs;
                commentAdapter.setReplyInfo(os[0], os[1], os[2], os[3]);
            }
        }
    }

    /**
     * Binds views and listeners, builds the adapter with its header and load-more hook, and
     * creates the share dialog. It calls loadIntent last, so every view that a request callback
     * touches exists before the first request starts.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        webView = (ProgressWebView) findViewById(R.id.webView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        rootLayout = (LinearLayout) findViewById(R.id.actRootview);
        rootLayout.addOnLayoutChangeListener(this);

        replayButton = (TextView) findViewById(R.id.tv_replay);
        replayButton.setOnClickListener(this);

        bottomCommentText = (TextView) findViewById(R.id.tv_bottom_comment);
        zanIcon = (ImageView) findViewById(R.id.iv_bottom_zan_image);
        zanCountText = (TextView) findViewById(R.id.tv_bottom_zanCount);
        zanCountText.setOnClickListener(this);
        zanLayout = (LinearLayout) findViewById(R.id.ll_bottom_zan);
        zanLayout.setOnClickListener(this);
        bottomCommentText.setOnClickListener(this);
        shareIcon = (ImageView) findViewById(R.id.iv_bottom_share);
        shareIcon.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        bottomLayout.setOnClickListener(this);

        replyEdit = (EditText) findViewById(R.id.et_replay);
        sendButton = (TextView) findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);
        replyLayout = (LinearLayout) findViewById(R.id.ll_bottom_replay);

        collectIcon = (ImageView) findViewById(R.id.iv_bottom_collect_image);
        collectCountText = (TextView) findViewById(R.id.tv_bottom_collectCount);
        collectLayout = (LinearLayout) findViewById(R.id.ll_bottom_collect);
        collectLayout.setOnClickListener(this);

        emptyView = StateViewUtil.emptyView(this, recyclerView, R.layout.layout_information_comment_empty);
        paging = new Paging();

        androidInterface = new AndroidInterface(this);
        // Taken once; every later keyboard check compares against this single estimate.
        keyboardHeight = KeyBoardUtil.getKeyboardHeightEstimate(this);

        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleText.setText("详情");
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        commentAdapter = new InformationCommentAdapter();
        commentAdapter.setEnableLoadMore(true);
        // The adapter asks for the next page when four items remain before the end of the list.
        commentAdapter.setPreLoadNumber(4);
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Ends load-more once the next page would pass the last one. Example: curPage 3
                // and pageCount 3 give 4 > 3, so the footer shows the end; with curPage 2, the
                // page advances to 3 and is fetched.
                if (paging.curPage + 1 > paging.pageCount) {
                    commentAdapter.loadMoreEnd();
                    return;
                }
                paging.curPage++;
                loadComments();
            }
        }, recyclerView);
        commentAdapter.setOnItemClickListener(this);
        commentAdapter.setPraiseListener(this);
        recyclerView.setAdapter(commentAdapter);
        // The header is added hidden, and onDetailLoaded makes it visible.
        headerView = initHeaderView();
        headerView.setVisibility(View.GONE);
        commentAdapter.addHeaderView(headerView);
        // Keeps the header on screen while the empty view shows, so the article stays visible when
        // there are no comments or a load fails.
        commentAdapter.setHeaderAndEmpty(true);

        // Picking a platform in the dialog leads to share2.
        shareDialog = new ShareUMDialog(this).setOnShareClickListener(new ShareUMDialog.OnShareClickListener() {
            @Override
            public void onShare(SHARE_MEDIA share_media) {
                InformationDetailActivity.this.share2(share_media);
            }
        });

        replyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs StrUtil.stripWhitespace on the field after every edit.
                StrUtil.stripWhitespace(replyEdit);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        loadIntent(getIntent());
    }

    /**
     * A new intent sent to this running activity reloads the screen for the new id instead of
     * opening another screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadIntent(intent);
    }

    private void loadIntent(Intent intent) {
        String scheme = intent.getScheme();
        if (scheme != null && scheme.equals("benben")) {
            // Deep links with the benben scheme carry the id as the newsId query parameter; any
            // other intent carries it as the BUNDLE_STR_KEY extra.
            newsId = intent.getData().getQueryParameter("newsId");
        } else {
            newsId = intent.getExtras().getString("BUNDLE_STR_KEY");
        }
        // Records a view statistic, serialised to JSON, that names the item's share URL and passes
        // through onEvent.
        String jsonString = GsonUtil.toJsonString(new StatisticInformation("https://api.app.example/webview/share/information/"
                + newsId));
        onEvent(jsonString);

        showProgressDialog("加载中...");
        loadDetail();
    }

    private void loadDetail() {
        // The detail request carries the id, the user token and the device MAC. The chain runs on
        // an io thread, delivers on the main thread, is bound to the activity lifecycle and is
        // wrapped in RetryWhenNetworkException.
        InformationDetailParam param = new InformationDetailParam(newsId, UserCache.getToken(), DeviceUtil.getMacAddress(this));
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .getInformationDetail(param.getHeaders(), newsId, param.getBodyParams())
                .compose(this.<InformationDetailResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<InformationDetailResult>() {
                    @Override
                    public void onNext(InformationDetailResult informationDetailResult) {
                        onDetailLoaded(informationDetailResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // Clearing the data lets the retry state view, set as the empty view,
                        // stand in for the list; tapping it calls loadDetail again without the
                        // loading dialog.
                        commentAdapter.setNewData(null);
                        commentAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadDetail();
                            }
                        }));
                    }

                    public void onDetailLoaded(InformationDetailResult result) {
                        dismissProgressDialog();
                        // Stored first so later actions and bus events read the fresh counters.
                        detailResult = result;
                        zanCountText.setText(result.data.information.praiseNumber + "");
                        collectCountText.setText(result.data.information.dynamicCollectCount + "");
                        zanIcon.setImageResource(result.data.isPraise ? R.drawable.ic_like_detail_small_focused : R.drawable.ic_like_detail_small_normal);
                        collectIcon.setImageResource(result.data.information.dynamicIsCollect ? R.drawable.icon_houcang_focused : R.drawable.icon_houcang_normal);
                        // An item already praised or collected has its button disabled, so praise
                        // and collect only start from the unset state; both success handlers
                        // disable the button the same way.
                        zanLayout.setEnabled(!result.data.isPraise);
                        collectLayout.setEnabled(!result.data.information.dynamicIsCollect);

                        commentNumText.setText("评论（" + detailResult.data.replyNumber + "）");
                        bottomCommentText.setText(detailResult.data.replyNumber + "");

                        loadWebView();
                        headerView.setVisibility(View.VISIBLE);
                        // Paging is reset before the first comment request so that a reload starts
                        // over instead of continuing from the old page.
                        paging.reset();
                        loadComments();
                    }
                });
    }

    private void loadWebView() {
        // The id is URL-encoded; the token and MAC are added as query values.
        String content = "https://api.app.example/webview/newInformation/" + Uri.encode(newsId) + "?token=" + UserCache.getToken() + "&mac=" + DeviceUtil.getMacAddress(this);
        webView.getSettings().setUserAgentString("benben-android");
        webView.setWebViewClient(new CustomWebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                // A load error hides the header and bottom bar and replaces the list with a retry
                // state that reruns the whole detail load, not only the page.
                headerView.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                commentAdapter.setNewData(null);
                commentAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadDetail();
                    }
                }));
            }
        });
        webView.addJavascriptInterface(androidInterface, "app");
        webView.loadUrl(content);
    }

    /**
     * Fetches page curPage of size pageSize. It serves the first page after the detail loads, each
     * load-more and the retry after a first-page failure.
     */
    private void loadComments() {
        CommentListParam param = new CommentListParam(String.valueOf(paging.curPage), String.valueOf(paging.pageSize), newsId, DeviceUtil.getMacAddress(this));
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .listComments(param.getHeaders(), param.getBodyParams())
                .compose(this.<CommentListResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<CommentListResult>() {
                    @Override
                    public void onNext(CommentListResult listResult) {
                        onCommentsLoaded(listResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // loadMoreFail lets the adapter footer offer another try for a later page.
                        commentAdapter.loadMoreFail();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // A failed first page swaps the list for a retry state and hides the bar.
                        // A failed later page keeps the loaded comments and only shows a toast.
                        if (paging.curPage == 1) {
                            bottomLayout.setVisibility(View.GONE);
                            commentAdapter.setNewData(null);
                            commentAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadComments();
                                }
                            }));
                        } else {
                            ToastUtil.show(InformationDetailActivity.this, e.getMessage());
                        }
                        paging.error();
                    }

                    public void onCommentsLoaded(CommentListResult result) {
                        // A loaded page shows the bar again and turns the empty view off before
                        // any data is added.
                        commentAdapter.loadMoreComplete();
                        bottomLayout.setVisibility(View.VISIBLE);
                        commentAdapter.isUseEmpty(false);
                        if (result != null && result.data != null) {
                            // The server's page number, record count and page size overwrite the
                            // local paging state, and pageCount is computed from them with
                            // StrUtil.divideRoundUp.
                            paging.curPage = result.data.pageNo;
                            paging.totalNumber = result.data.recordCnt;
                            paging.pageCount = StrUtil.divideRoundUp(result.data.recordCnt, result.data.pageSize);
                            paging.success(result.data.recordCnt);
                            paging.mData = result.data.list;
                            if (result.data.list != null) {
                                if (paging.curPage == 1) {
                                    // On page 1 the old items are cleared first, so a reload does
                                    // not append to them; an empty page 1 shows the empty view.
                                    commentAdapter.getData().clear();
                                    if (result.data.list.size() == 0) {
                                        commentAdapter.setNewData(null);
                                        commentAdapter.setEmptyView(emptyView);
                                    }
                                }
                                commentAdapter.addData(result.data.list);
                            }
                        }
                    }
                });
    }

    /**
     * Routes clicks by view id; ids not listed, such as the praise count text or the bar itself,
     * do nothing here.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                onBackPressed();
                break;
            // The share dialog opens only once the detail and its information have loaded, which
            // share2 relies on. A dialog that is already open is dismissed and shown again.
            case R.id.iv_bottom_share:
                //分享
                if (detailResult != null && detailResult.data != null && detailResult.data.information != null) {
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }
                    shareDialog.show();
                }
                break;
            case R.id.ll_bottom_collect:
                //收藏
                collect();
                break;
            case R.id.ll_bottom_zan:
                //点赞
                praise();
                break;
            case R.id.tv_bottom_comment:
                // Position 0 is the header, so position 1 is the first comment.
                recyclerView.scrollToPosition(1);
                break;
            case R.id.tv_replay:
                // Replying needs login; otherwise the login screen opens and the keyboard stays
                // closed.
                if (UserCache.isLogin()) {
                    KeyBoardUtil.showKeyboard(replyEdit, this);
                    replyEdit.requestFocus();
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_send:
                // Trimmed text that is empty is refused with a toast. Otherwise the keyboard
                // closes, the field is cleared and the text is posted.
                String comment = replyEdit.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    ToastUtil.show(this, "评论内容不能为空");
                    return;
                }
                KeyBoardUtil.hideKeyboard(replyEdit, this);
                replyEdit.setText("");
                submitComment(comment);
                break;
        }
    }

    /**
     * Adds the item to the user's collection. It needs login and a loaded detail, and does nothing
     * while the detail is missing. On success the local count and icon change, the button is
     * disabled, and RxBus receives code 4130 carrying event 4160 with the id.
     */
    private void collect() {
        if (UserCache.isLogin()) {
            if (detailResult != null) {
                showProgressDialogWithCancel("收藏中...", false);
                CollectionAddParam param = CollectionAddParam.createInformationAdd(newsId);
                ServiceGenerator.getInstance().createService(NewsServices.class)
                        .addInformationCollection(param.getHeaders(), param.getBodyParams())
                        .compose(this.<Void>bindToLifecycle())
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
                                ToastUtil.show(InformationDetailActivity.this, e.getMessage());
                            }

                            public void onCollectSuccess(Void result) {
                                dismissProgressDialog();
                                // Counters change locally instead of through a reload. Example: a
                                // count of 7 becomes 8, and the icon switches to the focused
                                // image.
                                detailResult.data.information.dynamicIsCollect = true;
                                detailResult.data.information.dynamicCollectCount++;
                                collectIcon.setImageResource(R.drawable.icon_houcang_focused);
                                collectCountText.setText(detailResult.data.information.dynamicCollectCount + "");
                                collectLayout.setEnabled(!detailResult.data.information.dynamicIsCollect);
                                RxBus.getInstance().post2(4130, new DefaultEvent(4160, newsId));
                            }
                        });
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Builds a web share card for the item's share URL. The thumbnail is the first image, unless
     * the image list is null or StrUtil.isFirstItemNotUrl flags its first entry, in which case a
     * fixed image is used. This activity receives the share callbacks.
     */
    private void share2(SHARE_MEDIA share_media) {
        UMImage thumb = null;
        if (detailResult.data.information.images == null || StrUtil.isFirstItemNotUrl(detailResult.data.information.images)) {
            thumb = new UMImage(this, "https://cdn.app.example/images/1904/75xjunzn1pa.png");
        } else {
            thumb = new UMImage(this, detailResult.data.information.images.get(0));
        }
        String url = "https://api.app.example/webview/share/information/" + detailResult.data.information.id;
        UMWeb web = new UMWeb(url);
        web.setThumb(thumb);
        web.setTitle("BenBen");
        web.setDescription(detailResult.data.information.title);
        new ShareAction(this).withMedia(web).setPlatform(share_media).setCallback(this).share();
        // The share statistic, with the platform name and URL, is recorded as soon as the share
        // starts, whatever its outcome.
        StatisticInformationShare statisticInformationShare = new StatisticInformationShare(share_media.name(), url);
        StatisticCache.recordStatistic(new StatisticParam("圈内新鲜事儿",
                "圈子详情页内“分享”按钮点击次数",
                GsonUtil.toJsonString(statisticInformationShare)));
    }

    /**
     * If the dialog recorded a share click, the flag is cleared and the progress dialog opened in
     * onStart is closed, so the dialog does not stay up after returning to this screen.
     */
    @Override
    protected void onResume() {
        if (shareDialog.isShareClicked()) {
            shareDialog.clearShareClicked();
            dismissProgressDialog();
        }
        super.onResume();
    }

    /**
     * Works like collect: it needs login and a loaded detail. On success it shows the server's
     * message, marks the item praised, adds one to its count, disables the button and posts code
     * 4130 with event 4129 and the id.
     */
    private void praise() {
        if (UserCache.isLogin()) {
            if (detailResult != null) {
                showProgressDialogWithCancel("点赞中...", false);
                PariseInformationParam param = new PariseInformationParam(newsId, UserCache.getToken(), DeviceUtil.getMacAddress(this));
                ServiceGenerator.getInstance().createService(NewsServices.class)
                        .praiseInformation(param.getHeaders(), param.getBodyParams())
                        .compose(this.<DataResult>bindToLifecycle())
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
                                ToastUtil.show(InformationDetailActivity.this, e.getMessage());
                            }

                            public void onPraiseSuccess(DataResult result) {
                                ToastUtil.show(InformationDetailActivity.this, result.data);
                                dismissProgressDialog();
                                detailResult.data.isPraise = true;
                                detailResult.data.information.praiseNumber++;
                                zanIcon.setImageResource(R.drawable.ic_like_detail_small_focused);
                                zanCountText.setText(detailResult.data.information.praiseNumber + "");
                                zanLayout.setEnabled(!detailResult.data.isPraise);
                                RxBus.getInstance().post2(4130, new DefaultEvent(4129, newsId));
                            }
                        });
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Posts the comment text for this item. A failure closes the progress dialog here; on success
     * the dialog stays open until reloadComments finishes.
     */
    private void submitComment(String text) {
        showProgressDialogWithCancel("提交评论中...", false);
        CommentParam param = new CommentParam(text, newsId);
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .addComment(param.getHeaders(), param.getBodyParams())
                .compose(this.<DataResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult>() {
                    @Override
                    public void onNext(DataResult dataResult) {
                        onSubmitSuccess(dataResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(InformationDetailActivity.this, e.getMessage());
                    }

                    public void onSubmitSuccess(DataResult result) {
                        // Success resets paging and reloads the list, so the new comment appears
                        // among the server's results instead of being inserted locally.
                        ToastUtil.show(InformationDetailActivity.this, result.data);
                        paging.reset();
                        reloadComments();
                    }
                });
    }

    /**
     * Refetches comments for the reset page and replaces the whole list with setNewData instead of
     * appending to it. The server's record count becomes the reply total, and the list scrolls to
     * the first comment below the header. Example: 4 comments before and recordCnt 5 after make
     * both labels show 5.
     */
    private void reloadComments() {
        CommentListParam param = new CommentListParam(String.valueOf(paging.curPage), String.valueOf(paging.pageSize), newsId, DeviceUtil.getMacAddress(this));
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .listComments(param.getHeaders(), param.getBodyParams())
                .compose(this.<CommentListResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<CommentListResult>() {
                    @Override
                    public void onNext(CommentListResult listResult) {
                        onReloadSuccess(listResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        paging.error();
                        ToastUtil.show(InformationDetailActivity.this, e.getMessage());
                    }

                    public void onReloadSuccess(CommentListResult result) {
                        dismissProgressDialog();
                        commentAdapter.isUseEmpty(false);
                        if (result != null && result.data != null) {
                            paging.success(result.data.recordCnt);
                            commentAdapter.setNewData(result.data.list);
                            detailResult.data.replyNumber = result.data.recordCnt;
                            commentNumText.setText("评论（" + detailResult.data.replyNumber + "）");
                            bottomCommentText.setText(detailResult.data.replyNumber + "");
                            recyclerView.scrollToPosition(1);
                        }
                    }
                });
    }

    /**
     * i3 is the root's new bottom and i7 its old bottom. Zero values, as on the first layout, are
     * ignored. Example: old bottom 1920, new bottom 1100 and an estimate of 600 give 820 > 600, so
     * the input row replaces the bar. The reverse move past the estimate brings the bar back.
     */
    @Override
    public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
        if (i7 != 0 && i3 != 0 && i7 - i3 > keyboardHeight) {
            //监听到软键盘显示
            LogUtil.e(AppContext.appTag, "监听到软键盘弹起...");
            replyLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else if (i7 != 0 && i3 != 0 && i3 - i7 > keyboardHeight) {
            //监听到软键盘隐藏
            LogUtil.e(AppContext.appTag, "监听到软件盘关闭...");
            bottomLayout.setVisibility(View.VISIBLE);
            replyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Releases the share API first, then clears the header WebView after super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        UMShareAPI.get(this).release();
        super.onDestroy();
        AgentWebUtils.clearWebView(webView);
    }

    /**
     * Opens the reply screen with the tapped comment as a serializable extra. The guard skips
     * positions outside the adapter count and positions without an item.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (commentAdapter.getItemCount() > position && commentAdapter.getItem(position) != null) {
            CommentListResult.DataBean.ListBean item = (CommentListResult.DataBean.ListBean) commentAdapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLE_OBJ", item);
            openActivityWithExtras(InformationReplayActivity.class, bundle);
        }
    }

    /**
     * Praises one comment and needs login. On success the bean is marked praised and its count
     * grows by one in place, then the whole list is redrawn to show it.
     */
    @Override
    public void onPraiseClick(final CommentListResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            showProgressDialogWithCancel("点赞中...", false);
            PraiseCommentParam param = new PraiseCommentParam(bean.id);
            ServiceGenerator.getInstance().createService(NewsServices.class)
                    .praiseComment(param.getHeaders(), param.getBodyParams())
                    .compose(this.<Void>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<Void>() {
                        @Override
                        public void onNext(Void aVoid) {
                            onPraiseCommentSuccess(aVoid);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            ToastUtil.show(InformationDetailActivity.this, e.getMessage());
                        }

                        public void onPraiseCommentSuccess(Void result) {
                            dismissProgressDialog();
                            // Example: a praiseNumber of 2 becomes 3 on the same object the
                            // adapter holds.
                            bean.praiseComment = true;
                            bean.praiseNumber++;
                            commentAdapter.notifyDataSetChanged();
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Picks the profile screen by comparing the comment author's id with the logged-in user's id;
     * unlike the nickname handler, it does not check login.
     */
    @Override
    public void onAvatarClick(CommentListResult.DataBean.ListBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", bean.userId);
        if (TextUtils.equals(bean.userId, UserCache.getUserId())) {
            openActivityWithExtras(OtherDynamicActivity.class, bundle);//to self
        } else {
            openActivityWithExtras(MyHomePageActivity.class, bundle);
        }
    }

    /**
     * Needs login. The confirm dialog's positive button passes the comment and its current index
     * to deleteComment.
     */
    @Override
    public void onDeleteClick(final CommentListResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            // indexOf returns -1 when the bean is no longer in the adapter data. In that case no
            // dialog is shown.
            int index = commentAdapter.getData().indexOf(bean);
            if (index != -1) {
                final int position = index;
                DialogUtil.showConfirmDialog(this, "确认删除？", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        deleteComment(bean, position);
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
     * Opens the reply screen with the comment and BUNDLE_STR_NEW_KEY set to true; a tap on the row
     * itself sends no flag.
     */
    @Override
    public void onReplyClick(CommentListResult.DataBean.ListBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_OBJ", bean);
        bundle.putBoolean("BUNDLE_STR_NEW_KEY", true);
        openActivityWithExtras(InformationReplayActivity.class, bundle);
    }

    /**
     * Makes the same screen choice as onAvatarClick but for subReplyUserId, and only for logged-in
     * users.
     */
    @Override
    public void onReplyNicknameClick(CommentListResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", bean.subReplyUserId);
            if (TextUtils.equals(UserCache.getUserId(), bean.subReplyUserId)) {
                openActivityWithExtras(OtherDynamicActivity.class, bundle);
            } else {
                openActivityWithExtras(MyHomePageActivity.class, bundle);
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Deletes the comment on the server by its id, sent in a PraiseCommentParam. Login is checked
     * again here before the request.
     */
    public void deleteComment(final CommentListResult.DataBean.ListBean bean, final int position) {
        if (UserCache.isLogin()) {
            showProgressDialogWithCancel("删除中...", false);
            PraiseCommentParam param = new PraiseCommentParam(bean.id);
            ServiceGenerator.getInstance().createService(NewsServices.class)
                    .deleteComment(param.getHeaders(), param.getBodyParams())
                    .compose(this.<Void>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<Void>() {
                        @Override
                        public void onNext(Void aVoid) {
                            onDeleteCommentSuccess(aVoid);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            LogUtil.e(AppContext.appTag, e.getMessage());
                            ToastUtil.show(InformationDetailActivity.this, e.getMessage());
                        }

                        public void onDeleteCommentSuccess(Void result) {
                            dismissProgressDialog();
                            // Removes by the comment id, since the list may have changed since
                            // onDeleteClick.
                            commentAdapter.removeComment(bean.id);
                            if (commentAdapter.getData().size() == 0) {
                                commentAdapter.setNewData(null);
                                commentAdapter.setEmptyView(emptyView);
                            }
                            // Example: replyNumber 1 becomes 0, and since no items remain, the
                            // empty view is already showing.
                            detailResult.data.replyNumber--;
                            commentNumText.setText("评论（" + detailResult.data.replyNumber + "）");
                            bottomCommentText.setText(detailResult.data.replyNumber + "");
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Forwards every activity result to the share API as well as to the base class.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The progress dialog opened here is closed by onResult, onError or onCancel, or by onResume
     * after a share click.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        showProgressDialogWithCancel("分享中...", false);
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        dismissProgressDialog();
        ToastUtil.show(this, "分享成功");
    }

    /**
     * The error text comes from AppUtil.getErrorMessage applied to the share failure.
     */
    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        dismissProgressDialog();
        ToastUtil.show(this, AppUtil.getErrorMessage(throwable));
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        dismissProgressDialog();
    }

    /**
     * Hides the reply keyboard before the activity pauses.
     */
    @Override
    protected void onPause() {
        KeyBoardUtil.hideKeyboard(replyEdit, this);
        super.onPause();
    }
}
