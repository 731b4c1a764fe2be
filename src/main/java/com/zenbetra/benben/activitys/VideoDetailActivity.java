/*
 * Shows one video with its comments: it reads a video id from a deep link or from extras, loads
 * the detail, fills a list header that holds the player, title and text, and pages in comments
 * below that header. The detail load drives the rest of the screen. On success it resets paging,
 * fetches the cover through Glide to build the player thumbnail (which calls setupPlayer on the
 * base class), and then requests the first comment page. Praise, collect, comment, delete and
 * comment-praise each send one request through the same Rx chain and then patch detailResult and
 * the visible counters in place. Bus events from other screens adjust the list, and a root layout
 * listener swaps the bottom bar for the reply box when the keyboard opens.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.InformationCommentAdapter;
import com.zenbetra.benben.base.GSYBaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.model.statistic.StatisticVideo;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.news.CollectionAddParam;
import com.zenbetra.benben.network.model.req.news.CommentListParam;
import com.zenbetra.benben.network.model.req.news.CommentParam;
import com.zenbetra.benben.network.model.req.news.InformationDetailParam;
import com.zenbetra.benben.network.model.req.news.PariseInformationParam;
import com.zenbetra.benben.network.model.req.news.PraiseCommentParam;
import com.zenbetra.benben.network.model.resp.news.CommentListResult;
import com.zenbetra.benben.network.model.resp.news.InformationDetailResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.DeviceUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.KeyBoardUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.ResPathCenter;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.ShareUMDialog;
import com.zenbetra.benben.view.ZenbeTraVideoPlayer;
import com.zenbetra.benben.model.NeedStatistic;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zhy.autolayout.utils.AutoUtils;

import java.io.File;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 视频详情
 */
@NeedStatistic(page = "视频详情")
public class VideoDetailActivity extends GSYBaseActivity implements View.OnClickListener,
        View.OnLayoutChangeListener,
        BaseQuickAdapter.OnItemClickListener,
        InformationCommentAdapter.OnPraiseClickListener,
        UMShareListener {
    /**
     * 返回按钮
     */
    private ImageButton backButton;

    /**
     * 评论列表
     */
    private RecyclerView recyclerView;

    /**
     * 底部评论数，点击滚动到评论列表
     */
    private TextView bottomCommentText;

    /**
     * 根布局
     */
    private LinearLayout rootLayout;

    /**
     * 判断软键盘弹起/关闭的高度
     */
    private int keyboardHeight;

    /**
     * 评论列表适配器
     */
    private InformationCommentAdapter commentAdapter;

    /**
     * 视频播放器
     */
    private ZenbeTraVideoPlayer videoPlayer;

    /**
     * Title, comment count and body text live in the header built by createHeaderView, so they
     * stay null until initViews has inflated it.
     */
    private TextView titleText;

    private TextView commentNumText;

    private TextView contentText;

    /**
     * 分页
     */
    private Paging paging;

    /**
     * 回复布局
     */
    private LinearLayout replayLayout;

    /**
     * 点赞图标和文字
     */
    private ImageView zanImage;

    /**
     * Holds praiseNumber from the detail and is raised by one in place after a successful praise,
     * without reloading.
     */
    private TextView zanCountText;

    /**
     * 点赞布局
     */
    private LinearLayout zanLayout;

    /**
     * 分享图标
     */
    private ImageView shareImage;

    /**
     * 底部布局
     */
    private LinearLayout bottomLayout;

    /**
     * 发送评论的输入框
     */
    private EditText replayEditText;

    /**
     * 回复
     */
    private TextView replayText;

    /**
     * 发送评论的文本
     */
    private TextView sendText;

    /**
     * 收藏布局
     */
    private LinearLayout collectLayout;

    /**
     * 收藏图标
     */
    private ImageView collectImage;

    /**
     * 收藏数量
     */
    private TextView collectCountText;

    /**
     * 分享dialog
     */
    private ShareUMDialog shareDialog;

    /**
     * 详情结果数据
     */
    private InformationDetailResult detailResult;

    /**
     * Shared player options for this screen: onDetailLoaded and setThumbBitmap set the url, title
     * and thumbnail, and getOptionBuilder adds the fixed settings when the base class asks for
     * them.
     */
    private GSYVideoOptionBuilder videoOptionBuilder;

    /**
     * Kept hidden until a detail with information arrives, so a failed or empty load shows no
     * blank player above the list.
     */
    private View headerView;

    /**
     * Placeholder for an empty comment list, built once and reused whenever the first page is
     * empty or the last comment is removed.
     */
    private View emptyView;

    /**
     * Set by handleIntent for each incoming intent, and sent by every detail, comment, praise and
     * collect request in this class.
     */
    private String videoId;

    /**
     * Reacts to DefaultEvent codes posted by other screens and ignores any other event data. Each
     * branch changes only local views and adapter state and makes no network call.
     */
    @Override
    protected void onDefaultEvent(Events events) {
        if (events.data instanceof DefaultEvent) {
            DefaultEvent defaultEvent = (DefaultEvent) events.data;
            if (defaultEvent.event == 4118) {
                // Scrolls to the top after a 500 ms delay rather than at once.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.scrollToPosition(0);
                    }
                },500);
            } else if(defaultEvent.event == 4119) {
                // For codes 4119 and 4120 the event's obj is cast to a String comment id, so an
                // obj of any other type throws ClassCastException.
                String commentId = (String) defaultEvent.obj;
                commentAdapter.addPraise(commentId);
            } else if (defaultEvent.event == 4120) {
                String commentId = (String) defaultEvent.obj;
                commentAdapter.removeComment(commentId);
                // When the last comment is gone, setNewData(null) clears the adapter so the empty
                // view takes its place below the header, the same as in onCommentDeleted.
                if (commentAdapter.getData().size() == 0) {
                    commentAdapter.setNewData(null);
                    commentAdapter.setEmptyView(emptyView);
                }

                // The count is lowered by one locally, and both the header label and the bottom
                // counter are rewritten from it so they stay in step.
                detailResult.data.replyNumber -- ;
                commentNumText.setText("评论（"+detailResult.data.replyNumber+"）");
                bottomCommentText.setText(""+detailResult.data.replyNumber);
            } else if (defaultEvent.event == 4132) {
                // For codes 4132 and 4147 the event carries an objs array, and its first two or
                // four entries are passed to the adapter unchanged.
                Object[] data = defaultEvent.objs;
                commentAdapter.setReplyCount(data[0], data[1]);
            } else if (defaultEvent.event == 4147) {
                Object[] data = defaultEvent.objs;
                commentAdapter.setReplyInfo(data[0], data[1], data[2], data[3]);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        // All view lookups, listeners and the first load happen in initViews, which ends by
        // handling the launching intent.
        initViews();
    }

    /**
     * Finds the views and wires their click listeners, then builds the comment adapter and its
     * header, and ends by calling handleIntent. The header is created before that call because
     * onDetailLoaded writes into the header's text views and player.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        rootLayout = (LinearLayout) findViewById(R.id.actRootview);
        // Every layout change of the root is passed to onLayoutChange, which uses it to detect the
        // soft keyboard.
        rootLayout.addOnLayoutChangeListener(this);
        replayText = (TextView) findViewById(R.id.tv_replay);

        replayText.setOnClickListener(this);

        bottomCommentText = (TextView) findViewById(R.id.tv_bottom_comment);
        zanImage = (ImageView) findViewById(R.id.iv_bottom_zan_image);

        zanCountText = (TextView) findViewById(R.id.tv_bottom_zanCount);
        zanCountText.setOnClickListener(this);

        zanLayout = (LinearLayout) findViewById(R.id.ll_bottom_zan);
        zanLayout.setOnClickListener(this);

        bottomCommentText.setOnClickListener(this);
        shareImage = (ImageView) findViewById(R.id.iv_bottom_share);
        shareImage.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        bottomLayout.setOnClickListener(this);
        replayEditText = (EditText) findViewById(R.id.et_replay);
        sendText = (TextView) findViewById(R.id.tv_send);
        sendText.setOnClickListener(this);
        replayLayout = (LinearLayout) findViewById(R.id.ll_bottom_replay);

        collectImage = (ImageView) findViewById(R.id.iv_bottom_collect_image);
        collectCountText = (TextView) findViewById(R.id.tv_bottom_collectCount);

        collectLayout = (LinearLayout) findViewById(R.id.ll_bottom_collect);
        collectLayout.setOnClickListener(this);

        emptyView = StateViewUtil.emptyView(this, recyclerView, R.layout.layout_information_comment_empty);

        paging = new Paging();

        // Threshold for onLayoutChange: the root's bottom edge must move by more than this to
        // count as the keyboard opening or closing.
        keyboardHeight = KeyBoardUtil.getKeyboardHeightEstimate(this);

        backButton.setOnClickListener(this);

        videoOptionBuilder = new GSYVideoOptionBuilder();

        /*************初始化评论数据*********************/
        paging = new Paging();
        commentAdapter = new InformationCommentAdapter();
        commentAdapter.setPraiseListener(this);
        commentAdapter.setOnItemClickListener(this);
        commentAdapter.setEnableLoadMore(true);
        // setPreLoadNumber(4) makes the adapter ask for the next page a few items before the end
        // of the list is reached.
        commentAdapter.setPreLoadNumber(4);
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops at the last page. With pageCount 3 and curPage 3, the test 4 > 3 ends
                // load-more. With curPage 2, the page becomes 3 and loadComments requests it.
                // pageCount is filled in by showComments.
                if(paging.curPage + 1 > paging.pageCount){
                    commentAdapter.loadMoreEnd();
                }else{
                    paging.curPage++;
                    loadComments();
                }
            }
        }, recyclerView);
        headerView = createHeaderView();
        headerView.setVisibility(View.GONE);
        commentAdapter.addHeaderView(headerView);
        // setHeaderAndEmpty(true) keeps the header with the player visible while the empty view
        // shows, so a video without comments can still be played.
        commentAdapter.setHeaderAndEmpty(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(commentAdapter);

        replayEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit passes the field through StrUtil.stripWhitespace as the user types.
                StrUtil.stripWhitespace(replayEditText);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Picking a platform in the dialog calls shareToPlatform, which reads detailResult. The
        // share button only opens this dialog once that detail has loaded.
        shareDialog = new ShareUMDialog(this).setOnShareClickListener(new ShareUMDialog.OnShareClickListener() {
            @Override
            public void onShare(SHARE_MEDIA shareMedia) {
                shareToPlatform(shareMedia);
            }
        });

        //获取传过来的值
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent on an existing instance reloads everything for the new video id through the
        // same path that onCreate uses.
        super.onNewIntent(intent);

        //获取传过来的值
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A link with scheme benben takes the id from its videoId query parameter. Any other
        // intent must carry the id as the BUNDLE_STR_KEY extra.
        if (intent.getScheme() != null && intent.getScheme().equals("benben")) {
            videoId = intent.getData().getQueryParameter("videoId");
        } else {
            videoId = intent.getExtras().getString("BUNDLE_STR_KEY");
        }

        // A statistics behavior for this video is recorded before loading, once for each intent
        // handled.
        onEvent(new StatisticVideo(videoId).getBehavior());
        // The progress dialog opened here is closed by the first comment page's result or by a
        // detail or comment load error.
        showProgressDialog("加载中...");
        loadDetail();
    }

    /**
     * Fetches the detail for videoId with the user token and device id. bindUntilEvent(DESTROY)
     * ties the subscription to the activity, work runs on the io scheduler, results arrive on the
     * main thread, and failed attempts go through RetryWhenNetworkException before onHttpError.
     */
    private void loadDetail() {
        InformationDetailParam param = new InformationDetailParam(videoId, UserCache.getToken(), DeviceUtil.getDeviceId(this));
        ServiceGenerator.getInstance().createService(NewsServices.class).getInformationDetail(param.getHeaders(), videoId, param.getBodyParams())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<InformationDetailResult>() {
                    @Override
                    public void onNext(InformationDetailResult data) {
                        onDetailLoaded(data);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // On failure the list is emptied and replaced by a state view whose click
                        // calls loadDetail again, so the user can retry the whole screen.
                        commentAdapter.setNewData(null);
                        commentAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadDetail();
                            }
                        }));
                    }

                    public void onDetailLoaded(InformationDetailResult data) {
                        detailResult = data;
                        // Every view update needs data.data.information. If any link in that chain
                        // is null, the header stays hidden, but detailResult is still stored and
                        // loadComments still runs.
                        if(data != null && data.data != null && null != data.data.information){
                            zanCountText.setText(""+data.data.information.praiseNumber);

                            zanImage.setImageResource(data.data.isPraise ? R.drawable.ic_like_detail_small_focused : R.drawable.ic_like_detail_small_normal);
                            // A video already praised has its praise layout disabled, so
                            // praiseVideo is only reachable while isPraise is false. Collect
                            // follows the same rule a few lines below.
                            zanLayout.setEnabled(!data.data.isPraise);
                            commentNumText.setText("评论（"+data.data.replyNumber+"）");
                            bottomCommentText.setText(""+data.data.replyNumber);

                            collectCountText.setText(""+data.data.information.dynamicCollectCount);
                            collectImage.setImageResource(data.data.information.dynamicIsCollect ? R.drawable.icon_houcang_focused : R.drawable.icon_houcang_normal);
                            collectLayout.setEnabled(!data.data.information.dynamicIsCollect);
                            titleText.setText(data.data.information.title);
                            contentText.setText(StrUtil.indentParagraph(data.data.information.content));
                            setVideoSize2(data.data.information.videoSize);
                            headerView.setVisibility(View.VISIBLE);

                            // Paging is reset here, before loadComments reads curPage and pageSize
                            // to build its request.
                            paging.reset();

                            /************设置视频播放的url和缩略图***********/
                            videoOptionBuilder.setUrl(data.data.information.videoUrl);

                            videoOptionBuilder.setVideoTitle("详情");
                            if (!TextUtils.isEmpty(data.data.information.articleCover)) {
                                // The cover url is passed through StrUtil.buildThumborUrl with
                                // width 690 and height 340 before it is downloaded.
                                String url = StrUtil.buildThumborUrl(data.data.information.articleCover, 690, 340);
                                // downloadOnly fetches the image to a file without showing it, and
                                // the file is then decoded into the thumbnail bitmap. A failed
                                // download falls back to default_banner, so setupPlayer still runs
                                // either way.
                                Glide.with(VideoDetailActivity.this).load(url)
                                        .downloadOnly(new SimpleTarget<File>() {
                                            @Override
                                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                setThumbBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_banner));
                                            }

                                            @Override
                                            public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                                                onFileReady(resource, glideAnimation);
                                            }

                                            public void onFileReady(File file, GlideAnimation<? super File> glideAnimation) {
                                                setThumbBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
                                            }
                                        });
                            } else {
                                setThumbBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.default_banner));
                            }
                        }
                        // Comments are requested whatever the detail held, even when the result or
                        // its information was null.
                        loadComments();
                    }
                });

    }

    /**
     * Wraps the bitmap in a new center-cropped ImageView, sets it as the player's thumbnail, and
     * then calls setupPlayer on the base class. In this class setupPlayer is called only here, so
     * the player is configured only after the cover file, the default banner or the failure
     * fallback has produced a bitmap.
     */
    public void setThumbBitmap(Bitmap bitmap) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(bitmap);
        videoOptionBuilder.setThumbImageView(imageView);
        super.setupPlayer();
    }

    /**
     * Inflates the header against the RecyclerView's parent without attaching it, so its layout
     * params resolve while the adapter takes ownership of the view. AutoUtils.auto scales its
     * sizes. The method also fills videoPlayer and the three header text fields.
     */
    private View createHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.layout_video_head, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(headerView);
        videoPlayer = headerView.findViewById(R.id.videoPlayer);
        titleText = (TextView) headerView.findViewById(R.id.tv_video_title);
        commentNumText = (TextView) headerView.findViewById(R.id.tv_comment_num);
        contentText = (TextView) headerView.findViewById(R.id.tv_video_content);
        return headerView;
    }

    /**
     * Requests page paging.curPage of size paging.pageSize for videoId. It is used for the first
     * page after a detail load, for each load-more, and for the retry view. bindToLifecycle ends
     * the request at the matching lifecycle event.
     */
    private void loadComments() {
        CommentListParam param = new CommentListParam(String.valueOf(paging.curPage), String.valueOf(paging.pageSize), videoId, DeviceUtil.getDeviceId(this));
        ServiceGenerator.getInstance().createService(NewsServices.class).listComments(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<CommentListResult>() {
                    @Override
                    public void onNext(CommentListResult data) {
                        showComments(data);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // loadMoreFail switches the adapter's load-more footer to its failed
                        // state, which is what the user sees when a later page fails.
                        commentAdapter.loadMoreFail();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // A failed first page hides the bottom bar and replaces the list with a
                        // retry state view. A failed later page only shows a toast and keeps the
                        // comments already loaded.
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
                            ToastUtil.show(VideoDetailActivity.this, e.getMessage());
                        }
                        paging.error();

                    }

                    public void showComments(CommentListResult data) {
                        dismissProgressDialog();
                        commentAdapter.loadMoreComplete();
                        bottomLayout.setVisibility(View.VISIBLE);
                        // isUseEmpty(false) keeps the empty view off while data is applied. The
                        // setEmptyView call below turns it back on only for an empty first page.
                        commentAdapter.isUseEmpty(false);

                        if (null != data && data.data != null) {
                            // Paging takes the server's page number and record count. pageCount
                            // rounds up, so 21 records at page size 10 give 3 pages, and
                            // onLoadMoreRequested ends after page 3.
                            paging.curPage = data.data.pageNo;
                            paging.totalNumber = data.data.recordCnt;
                            paging.pageCount = StrUtil.divideRoundUp(data.data.recordCnt, data.data.pageSize);
                            paging.success(data.data.recordCnt);

                            paging.mData = data.data.list;
                            if (data.data.list != null) {
                                // The first page replaces the list. Old items are cleared first,
                                // so loading a new video through onNewIntent does not append to
                                // the previous video's comments.
                                if (paging.curPage == 1) {
                                    commentAdapter.getData().clear();
                                    if (data.data.list.size() == 0) {
                                        commentAdapter.setNewData(null);
                                        commentAdapter.setEmptyView(emptyView);
                                    }
                                }
                                // Later pages are appended to the list. A null list leaves the
                                // adapter as it was.
                                commentAdapter.addData(data.data.list);
                            }
                        }

                    }
                });
    }

    @Override
    public GSYBaseVideoPlayer getGSYVideoPlayer() {

        // The base activity drives playback through this player, which lives inside the list
        // header.
        return (GSYBaseVideoPlayer) videoPlayer;
    }

    @Override
    public GSYVideoOptionBuilder getOptionBuilder() {
        // Adds the fixed settings to the shared builder on every call and keeps the url and
        // thumbnail already set. Video is cached in the app's video cache directory while it
        // plays, full screen is locked to landscape with bars hidden, touch gestures are off, the
        // seek ratio is 4, and a Wi-Fi tip is shown.
        videoOptionBuilder.setCachePath(new File(ResPathCenter.getInstance().getVideoCachePath()));
        videoOptionBuilder.setLockLand(true);
        videoOptionBuilder.setShowPauseCover(false);
        videoOptionBuilder.setShowFullAnimation(false);
        videoOptionBuilder.setSeekRatio(4.0f);
        videoOptionBuilder.setRotateViewAuto(false);
        videoOptionBuilder.setIsTouchWiget(false);
        videoOptionBuilder.setCacheWithPlay(true);
        videoOptionBuilder.setFullHideActionBar(true);
        videoOptionBuilder.setFullHideStatusBar(true);
        videoOptionBuilder.setEnlargeImageRes(R.drawable.icon_video_full);
        videoOptionBuilder.setShrinkImageRes(R.drawable.icon_video_close);
        videoOptionBuilder.setNeedShowWifiTip(true);
        return videoOptionBuilder;
    }

    @Override
    public void onClick(View view) {
        // Dispatches clicks from the back button and the bottom bar. Ids without a case here do
        // nothing.
        switch (view.getId()) {
            case R.id.imgbtn_back:
                onBackPressed();
                break;
            case R.id.ll_bottom_collect:
                collectVideo();
                break;
            case R.id.tv_replay://回复
                // Replying needs a login. Without one, the login screen opens and the keyboard
                // stays down.
                if (UserCache.isLogin()) {
                    KeyBoardUtil.showKeyboard(replayEditText, this);
                    replayEditText.requestFocus();
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_send://发送
                // The content is trimmed, so input made only of spaces is rejected with a toast.
                // Valid text is cleared from the field and the keyboard hidden before the request
                // starts.
                String content = replayEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.show(this, "评论内容不能为空");
                } else {
                    KeyBoardUtil.hideKeyboard(replayEditText, this);
                    replayEditText.setText("");
                    submitComment(content);
                }

                break;
            case R.id.tv_bottom_comment:
                // Position 1 is the first comment, because the header occupies position 0.
                recyclerView.scrollToPosition(1);
                break;
            case R.id.iv_bottom_share://分享
                // Sharing waits for a loaded detail, since shareToPlatform reads the cover, id and
                // title from it. An open dialog is dismissed before show() is called.
                if (detailResult != null && detailResult.data != null && detailResult.data.information != null) {
                    if (shareDialog != null && shareDialog.isShowing()) {
                        shareDialog.dismiss();
                    }

                    shareDialog.show();
                }
                break;
            case R.id.ll_bottom_zan://点赞
                praiseVideo();
                break;
        }
    }

    /**
     * Builds a web share for the chosen platform. The link ends with the information id, the
     * description is the video title, the title is fixed, and the thumbnail is the cover or a
     * fixed default image when the cover is empty. The share is then sent with this activity as
     * its UMShareListener.
     */
    private void shareToPlatform(SHARE_MEDIA shareMedia) {

        UMImage thumb; //缩略图
        String url;//分享地址
        String title = "VideoShare";//标题
        String desc;//描述

        if (!TextUtils.isEmpty(detailResult.data.information.articleCover)) {
            thumb = new UMImage(VideoDetailActivity.this, detailResult.data.information.articleCover);
        } else {
            thumb = new UMImage(this, "https://cdn.share-host.example/images/default_cover.png");
        }

        url = "https://api.share-host.example/webview/share/information/" + detailResult.data.information.id;

        desc = detailResult.data.information.title;

        UMWeb web = new UMWeb(url);
        web.setThumb(thumb);
        web.setTitle(title);
        web.setDescription(desc);

        new ShareAction(VideoDetailActivity.this).withMedia(web).
                setPlatform(shareMedia).
                setCallback(this).
                share();

    }

    @Override
    protected void onResume() {
        // When a share was started from the dialog, the flag is cleared and any progress dialog
        // opened by onStart is closed on return to the screen.
        if (shareDialog.isShareClicked()) {
            shareDialog.clearShareClicked();
            dismissProgressDialog();
        }
        super.onResume();
    }

    /**
     * 点赞
     */
    private void praiseVideo() {
        // Needs a login and a loaded detail. If the detail has not loaded yet, the click does
        // nothing.
        if (UserCache.isLogin()) {
            if (detailResult != null) {
                showProgressDialogWithCancel("点赞中...", false);
                PariseInformationParam param = new PariseInformationParam(videoId, UserCache.getToken(), DeviceUtil.getDeviceId(this));
                ServiceGenerator.getInstance().createService(NewsServices.class)
                        .praiseInformation(param.getHeaders(), param.getBodyParams())
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(new RetryWhenNetworkException())
                        .subscribe(new NetWorkSubscriber<DataResult>() {
                            @Override
                            public void onNext(DataResult data) {
                                onPraised(data);
                            }

                            @Override
                            protected void onHttpError(HttpTimeException e) {
                                dismissProgressDialog();
                                ToastUtil.show(VideoDetailActivity.this, e.getMessage());
                            }

                            // On success the server message is shown, and the praise is applied
                            // locally: isPraise is set, the count rises by one, the icon switches
                            // and the layout is disabled. A DefaultEvent with code 4129 and the
                            // video id is then posted through RxBus.post2 under 4130.
                            public void onPraised(DataResult data) {
                                ToastUtil.show(VideoDetailActivity.this, data.data);
                                dismissProgressDialog();
                                detailResult.data.isPraise = true;
                                detailResult.data.information.praiseNumber++;
                                zanImage.setImageResource(R.drawable.ic_like_detail_small_focused);
                                zanCountText.setText("" + detailResult.data.information.praiseNumber);
                                zanLayout.setEnabled(!detailResult.data.isPraise);
                                RxBus.getInstance().post2(4130,
                                        new DefaultEvent(4129, videoId));
                            }
                        });
            }
        } else {
            openActivity(LoginActivity.class);
        }

    }

    /**
     * 收藏视频
     */
    private void collectVideo() {
        // Mirrors praiseVideo for collecting: it needs a login and a loaded detail, and it sends
        // one request with no local change until that request succeeds.
        if (UserCache.isLogin()) {
            if (detailResult != null) {
                showProgressDialogWithCancel("收藏中...", false);
                CollectionAddParam param = CollectionAddParam.createVideoAdd(videoId);
                ServiceGenerator.getInstance().createService(NewsServices.class)
                        .addInformationCollection(param.getHeaders(), param.getBodyParams())
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(new RetryWhenNetworkException())
                        .subscribe(new NetWorkSubscriber<Void>() {
                            @Override
                            public void onNext(Void data) {
                                onCollected(data);
                            }

                            @Override
                            protected void onHttpError(HttpTimeException e) {
                                dismissProgressDialog();
                                ToastUtil.show(VideoDetailActivity.this, e.getMessage());
                            }

                            public void onCollected(Void data) {
                                dismissProgressDialog();
                                // On success the collect flag and count are updated in place, the
                                // icon switches and the layout is disabled. A DefaultEvent with
                                // code 4160 and the video id is then posted under 4130.
                                detailResult.data.information.dynamicIsCollect = true;
                                detailResult.data.information.dynamicCollectCount++;
                                collectImage.setImageResource(R.drawable.icon_houcang_focused);
                                collectCountText.setText("" + detailResult.data.information.dynamicCollectCount);
                                collectLayout.setEnabled(!detailResult.data.information.dynamicIsCollect);
                                RxBus.getInstance().post2(4130,
                                        new DefaultEvent(4160, videoId));
                            }

                        });
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * 提交评论
     *
     * @param content 评论内容
     */
    private void submitComment(String content) {
        // The progress dialog stays open after a successful submit and is closed by
        // refreshComments, so it covers both requests.
        showProgressDialogWithCancel("提交评论中...", false);
        CommentParam param = new CommentParam(content, videoId);
        ServiceGenerator.getInstance().createService(NewsServices.class).addComment(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult>() {

                    @Override
                    public void onNext(DataResult data) {
                        onCommentSubmitted(data);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(VideoDetailActivity.this, e.getMessage());
                    }

                    public void onCommentSubmitted(DataResult data) {
                        ToastUtil.show(VideoDetailActivity.this, data.data);
                        // After a successful submit, paging is reset and the list is reloaded from
                        // the server instead of the new comment being inserted locally, so the
                        // list and the count match what the server holds.
                        paging.reset();
                        refreshComments();
                    }
                });
    }

    /**
     * Reloads the page that paging points at and replaces the whole list with setNewData, unlike
     * showComments, which appends. The comment count is taken from recordCnt, and the list then
     * scrolls to the first comment at position 1.
     */
    private void refreshComments() {
        CommentListParam param = new CommentListParam(String.valueOf(paging.curPage), String.valueOf(paging.pageSize)
                , videoId, DeviceUtil.getDeviceId(this));
        ServiceGenerator.getInstance().createService(NewsServices.class).listComments(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<CommentListResult>() {

                    @Override
                    public void onNext(CommentListResult data) {
                        onCommentsRefreshed(data);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        paging.error();
                        ToastUtil.show(VideoDetailActivity.this, e.getMessage());
                    }

                    public void onCommentsRefreshed(CommentListResult data) {
                        dismissProgressDialog();
                        commentAdapter.isUseEmpty(false);
                        if (null != data && data.data != null) {
                            paging.success(data.data.recordCnt);
                            commentAdapter.setNewData(data.data.list);
                            detailResult.data.replyNumber = data.data.recordCnt;
                            commentNumText.setText("评论（" + detailResult.data.replyNumber + "）");
                            bottomCommentText.setText("" + detailResult.data.replyNumber);
                            recyclerView.scrollToPosition(1);
                        }

                    }
                });
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Compares the root's old and new bottom edge. A shrink larger than keyboardHeight shows
        // the reply box in place of the bottom bar, and a growth larger than it reverses the swap.
        // Zero edges and smaller shifts are ignored. With keyboardHeight 300, a bottom edge going
        // from 1920 to 1100 drops by 820, so the reply box appears.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardHeight)) {
            LogUtil.e(AppContext.appTag, "监听到软键盘弹起...");
            replayLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardHeight)) {
            LogUtil.e(AppContext.appTag, "监听到软件盘关闭...");
            bottomLayout.setVisibility(View.VISIBLE);
            replayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the share API's resources for this activity before the base destroy runs.
        UMShareAPI.get(this).release();
        super.onDestroy();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The size and null checks skip positions with no comment behind them. The tapped comment
        // is passed whole to InformationReplayActivity.
        if (commentAdapter.getItemCount() > position && commentAdapter.getItem(position) != null) {
            CommentListResult.DataBean.ListBean bean = (CommentListResult.DataBean.ListBean) commentAdapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("BUNDLE_OBJ", bean);
            openActivityWithExtras(InformationReplayActivity.class, bundle);
        }
    }

    @Override
    public void onPraiseClick(CommentListResult.DataBean.ListBean bean) {
        // Unlike praiseVideo, this does not check for a loaded detail. On success the bean is
        // changed in place and the whole list is redrawn through notifyDataSetChanged.
        if (UserCache.isLogin()) {
            showProgressDialogWithCancel("点赞中...", false);
            PraiseCommentParam param = new PraiseCommentParam(bean.id);
            ServiceGenerator.getInstance().createService(NewsServices.class)
                    .praiseComment(param.getHeaders(), param.getBodyParams())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<Void>() {
                        @Override
                        public void onNext(Void data) {
                            onCommentPraised(data);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            ToastUtil.show(VideoDetailActivity.this, e.getMessage());
                        }

                        public void onCommentPraised(Void data) {
                            dismissProgressDialog();
                            bean.praiseComment = true;
                            bean.praiseNumber++;
                            commentAdapter.notifyDataSetChanged();
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    @Override
    public void onAvatarClick(CommentListResult.DataBean.ListBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", bean.userId);

        // Opens a profile for the commenter's user id: OtherDynamicActivity when that id equals
        // the cached user id, MyHomePageActivity otherwise.
        if (TextUtils.equals(bean.userId, UserCache.getUserId())) {
            openActivityWithExtras(OtherDynamicActivity.class, bundle);
        } else {
            openActivityWithExtras(MyHomePageActivity.class, bundle);
        }

    }

    @Override
    public void onDeleteClick(CommentListResult.DataBean.ListBean bean) {
        // Deleting needs a login and a confirmation. The confirm button calls deleteComment, and
        // the cancel button only closes the dialog.
        if (UserCache.isLogin()) {
            // The index is captured when the dialog opens. A comment missing from the list (-1)
            // shows no dialog.
            final int position = commentAdapter.getData().indexOf(bean);
            if (position != -1) {
                DialogUtil.showConfirmDialog(this, "确认删除？",
                        new MaterialDialog.SingleButtonCallback() {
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

    @Override
    public void onReplyClick(CommentListResult.DataBean.ListBean bean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("BUNDLE_OBJ", bean);
        // Opens the same reply screen as onItemClick, with the BUNDLE_STR_NEW_KEY flag added as
        // true.
        bundle.putBoolean("BUNDLE_STR_NEW_KEY", true);
        openActivityWithExtras(InformationReplayActivity.class, bundle);
    }

    @Override
    public void onReplyNicknameClick(CommentListResult.DataBean.ListBean bean) {
        // Works like onAvatarClick but for the user named in the sub-reply, and only when the user
        // is logged in.
        if (UserCache.isLogin()){
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", bean.subReplyUserId);

            if (TextUtils.equals(UserCache.getUserId(), bean.subReplyUserId)) {
                openActivityWithExtras(OtherDynamicActivity.class, bundle);
            } else {
                openActivityWithExtras(MyHomePageActivity.class, bundle);
            }
        }else {
            openActivity(LoginActivity.class);
        }
    }

    public void deleteComment(CommentListResult.DataBean.ListBean bean, final int position) {
        if (UserCache.isLogin()) {
            showProgressDialogWithCancel("删除中...", false);
            // The delete request is built from a PraiseCommentParam holding only the comment id.
            PraiseCommentParam param = new PraiseCommentParam(bean.id);
            ServiceGenerator.getInstance().createService(NewsServices.class)
                    .deleteComment(param.getHeaders(), param.getBodyParams())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<Void>() {
                        @Override
                        public void onNext(Void data) {
                            onCommentDeleted(data);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            LogUtil.e(AppContext.appTag, e.getMessage());
                            ToastUtil.show(VideoDetailActivity.this, e.getMessage());
                        }

                        public void onCommentDeleted(Void data) {
                            dismissProgressDialog();
                            // Removes by the comment id, since the list may have changed since
                            // onDeleteClick.
                            commentAdapter.removeComment(bean.id);
                            // An emptied list is cleared and the empty view restored, while the
                            // header stays above it.
                            if(commentAdapter.getData().size() == 0){
                                commentAdapter.setNewData(null);
                                commentAdapter.setEmptyView(emptyView);
                            }

                            //刷新评论数
                            detailResult.data.replyNumber--;
                            // Same local count update as event 4120 in onDefaultEvent: both labels
                            // are rewritten from the lowered replyNumber.
                            commentNumText.setText("评论（" + detailResult.data.replyNumber + "）");
                            bottomCommentText.setText("" + detailResult.data.replyNumber);
                        }

                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so the platform screens opened by a share can
        // report back to this activity's share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart(SHARE_MEDIA shareMedia) {
        // The progress dialog opened when a share starts is closed by onResult, onError or
        // onCancel, whichever the share API calls.
        showProgressDialogWithCancel("分享中...", false);
    }

    @Override
    public void onResult(SHARE_MEDIA shareMedia) {
        dismissProgressDialog();
        ToastUtil.show(this, "分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
        dismissProgressDialog();
        // The failure text comes from AppUtil.getErrorMessage applied to the share error.
        ToastUtil.show(this, AppUtil.getErrorMessage(throwable));
    }

    @Override
    protected void onPause() {
        // Hides the keyboard whenever the screen is paused, so it does not stay open after the
        // user leaves.
        KeyBoardUtil.hideKeyboard(replayEditText, this);
        super.onPause();
    }

    @Override
    public void onCancel(SHARE_MEDIA shareMedia) {
        dismissProgressDialog();
    }

}
