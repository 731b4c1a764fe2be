/*
 * Shows one comment as a list header with its paged replies below it, and lets the user reply,
 * like and delete. initViews reads the comment and a keyboard flag from the intent extras and
 * builds the header from that comment. It then starts an automatic pull-to-refresh, which resets
 * paging and calls loadComments; load-more raises the page number and loads again. sendReply posts
 * the reply and then reloadCommentsAfterReply replaces the list. The comment's replyNumber is
 * updated by every load, reply and deletion, shown in the header and title, and posted on RxBus.
 * replyTarget is set by tapping a reply and cleared when root layout changes show the keyboard has
 * closed.
 */
package com.zenbetra.benben.activitys;

import android.graphics.Bitmap;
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
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.ReplayInformationAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.news.CommentOtherParam;
import com.zenbetra.benben.network.model.req.news.PraiseCommentParam;
import com.zenbetra.benben.network.model.req.news.ReplayParam;
import com.zenbetra.benben.network.model.req.news.SubCommentListParam;
import com.zenbetra.benben.network.model.resp.news.CommentListResult;
import com.zenbetra.benben.network.model.resp.news.SubCommentListResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.utils.DensityUtil;
import com.zenbetra.benben.utils.DeviceUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.KeyBoardUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RecyclerViewUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zhy.autolayout.utils.AutoUtils;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Listens for clicks, focus on the reply field, root layout changes (used to detect the soft
 * keyboard) and the per-row actions of ReplayInformationAdapter.
 */
public class InformationReplayActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnLayoutChangeListener, ReplayInformationAdapter.OnPraiseClickListener {

    private ImageButton backButton;

    private TextView titleText;
    private RecyclerView recyclerView;
    private PtrFrameLayout refreshLayout; //刷新控件
    private View emptyView;
    private Paging paging; //分页

    private ReplayInformationAdapter adapter;

    private EditText replyEditText; //回复输入框
    private TextView sendButton; //回复按钮
    private LinearLayout bottomLayout; //底部控件
    private LinearLayout rootView;

    /**
     * Null means a reply goes to the top comment. onReplyClick sets it; onLayoutChange clears it
     * when the keyboard closes.
     */
    private SubCommentListResult.DataBean.ModelBean.SubCommentsBean.ListBean replyTarget; //回复目标
    /**
     * Read from the extras and consumed once, after the first successful load.
     */
    private boolean showKeyboardOnLoad; //进入界面后是否立即显示键盘
    /**
     * Threshold for onLayoutChange: the root's bottom edge must move by more than this for the
     * keyboard to count as opened or closed.
     */
    private int keyboardHeight; //键盘的高度
    //评论列表的头
    private View headerView;
    private CircularImageView avatarImage;
    private ImageView likeIcon;
    private TextView nameText, likeCountText, contentText, timeText, deleteText, commentCountText;
    private LinearLayout likeLayout;
    //上个页面传递过来的评论数据
    private CommentListResult.DataBean.ListBean comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay);
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        replyEditText = (EditText) findViewById(R.id.et_replay);
        sendButton = (TextView) findViewById(R.id.tv_send);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_replay);
        rootView = (LinearLayout) findViewById(R.id.actRootview);
        rootView.addOnLayoutChangeListener(this);
        sendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        replyEditText.setOnFocusChangeListener(this);
        // Estimated once here and kept for every later layout change.
        keyboardHeight = KeyBoardUtil.getKeyboardHeightEstimate(this);
        //设置LayoutManager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The extras must hold the comment, because the header and every request read its fields.
        Bundle bundle = getIntent().getExtras();
        comment = (CommentListResult.DataBean.ListBean) bundle.getSerializable("BUNDLE_OBJ");
        showKeyboardOnLoad = bundle.getBoolean("BUNDLE_STR_NEW_KEY");

        // On every edit, StrUtil.stripWhitespace is applied to the field's text; the other two
        // callbacks do nothing.
        replyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                StrUtil.stripWhitespace(replyEditText);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        paging = new Paging();

        // Must run after comment and titleText are set, because createHeaderView reads the
        // comment's fields and writes the title.
        headerView = createHeaderView();

        adapter = new ReplayInformationAdapter();
        adapter.setEnableLoadMore(true);
        // The adapter asks for the next page while a few items are still left before the end, not
        // only when the last row appears.
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // With curPage 3 and pageCount 3, 4 > 3 ends load-more. With curPage 2, the page
                // becomes 3 and loadComments fetches it.
                if ((paging.curPage + 1) > paging.pageCount) {
                    adapter.loadMoreEnd();
                } else {
                    paging.curPage++;
                    loadComments();
                }
            }
        }, recyclerView);

        adapter.setPraiseClickListener(this);
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        // Built once and reused both for an empty first page and after the last reply is deleted.
        emptyView = StateViewUtil.emptyView(this, recyclerView, R.layout.layout_information_comment_empty);
        // Lets the header stay visible when the empty view is shown.
        adapter.setHeaderAndEmpty(true);

        MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, DensityUtil.dip2px(this, 20f), 0, DensityUtil.dip2px(this, 20f));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // Closes the refresh header at once when refreshComplete is called.
        refreshLayout.setDurationToCloseHeader(0);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                paging.reset();
                loadComments();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list is scrolled to the top, so normal
                // upward scrolling is not taken over.
                return RecyclerViewUtil.isAtTop(recyclerView);
            }
        });

        // Stays hidden until a load succeeds; onSubCommentsLoaded makes it visible.
        headerView.setVisibility(View.GONE);
        // Posted so autoRefresh runs after the layout has been attached and measured.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    //加载评论
    private void loadComments() {
        // The page number comes from paging.curPage, which the refresh handler resets and the
        // load-more listener increments before this call.
        SubCommentListParam param = new SubCommentListParam(String.valueOf(paging.curPage), comment.id, DeviceUtil.getDeviceId(this));
        // bindToLifecycle ties the request to this activity's lifecycle. The call runs on the io
        // scheduler, results come back on the main thread, and RetryWhenNetworkException decides
        // when to resubscribe.
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .listSubComments(param.getHeaders(), param.getBodyParams())
                .compose(this.<SubCommentListResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object t) {
                        onSubCommentsLoaded((SubCommentListResult) t);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        refreshLayout.refreshComplete();
                        adapter.loadMoreFail();
                        refreshLayout.refreshComplete();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // If the first page fails, the reply bar is hidden, the list is cleared
                        // and a state view is shown whose click retries with the same page. A
                        // later page only shows a toast, so rows already loaded stay.
                        if (paging.curPage == 1) {
                            bottomLayout.setVisibility(View.GONE);
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadComments();
                                }
                            }));
                        } else {
                            ToastUtil.show(InformationReplayActivity.this, e.getMessage());
                        }
                        // Lets paging record the failure after the UI has been updated.
                        paging.error();
                    }

                    // Success path: shows the reply bar and header, ends the refresh and load-more
                    // states, and turns off the empty view so the header and rows are drawn.
                    public void onSubCommentsLoaded(SubCommentListResult t) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        refreshLayout.refreshComplete();
                        headerView.setVisibility(View.VISIBLE);
                        adapter.isUseEmpty(false);
                        adapter.loadMoreComplete();
                        // Paging, list and count are updated only when the nested reply list is
                        // present; otherwise just the UI states above change.
                        if (t != null && t.data != null && t.data.model.subComments != null && t.data.model.subComments.list != null) {
                            paging.curPage = t.data.pageNo;
                            paging.totalNumber = t.data.recordCnt;
                            // Page count is derived from the total record count and page size; the
                            // load-more listener compares curPage + 1 against it.
                            paging.pageCount = StrUtil.divideRoundUp(t.data.recordCnt, t.data.pageSize);
                            paging.mData = t.data.model.subComments.list;
                            paging.success(t.data.recordCnt);
                            if (t.data.model.subComments.list != null) {
                                // Page 1 clears existing rows so a refresh replaces the list
                                // instead of appending to it. An empty first page switches to
                                // emptyView.
                                if (paging.curPage == 1) {
                                    adapter.getData().clear();
                                    if (t.data.model.subComments.list.size() == 0) {
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyView);
                                    }
                                }
                                // Pages after the first are appended below the rows already shown.
                                adapter.addData(t.data.model.subComments.list);
                            }
                            // The reply count comes from subComments.recordCnt, not the
                            // data.recordCnt used for paging. It is then written to the header and
                            // title and broadcast on RxBus.
                            comment.replyNumber = t != null && t.data != null && t.data != null ? t.data.model.subComments.recordCnt : 0;
                            commentCountText.setText("回复（" + comment.replyNumber + "）");
                            titleText.setText(comment.replyNumber + "条回复");
                            // Same bus and event codes as after deleting a reply, carrying the
                            // comment id and the new count.
                            RxBus.getInstance().post2(4130, new DefaultEvent(4132, comment.id, comment.replyNumber));
                        }
                        // Cleared first so the keyboard opens automatically only after the first
                        // successful load, not on later refreshes or pages.
                        if (showKeyboardOnLoad) {
                            showKeyboardOnLoad = false;
                            KeyBoardUtil.showKeyboard(replyEditText, InformationReplayActivity.this);
                            replyEditText.requestFocus();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // ll_zan and tv_delete belong to the header view, whose listeners createHeaderView sets to
        // this activity.
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.ll_zan:
                praiseComment();
                break;
            case R.id.tv_delete:
                deleteComment();
                break;
            case R.id.tv_send:
                // Sending needs a logged-in user; otherwise LoginActivity opens. Text is trimmed,
                // so input made only of spaces is rejected with a toast.
                if (UserCache.isLogin()) {
                    String replyContent = replyEditText.getText().toString().trim();
                    if (TextUtils.isEmpty(replyContent)) {
                        ToastUtil.show(InformationReplayActivity.this, "评论内容不能为空");
                        return;
                    }
                    // sendReply runs in this same click handler and reads replyTarget right away.
                    // The later layout change from the keyboard closing, which clears replyTarget,
                    // comes only after that.
                    KeyBoardUtil.hideKeyboard(replyEditText, this);

                    replyEditText.setText("");
                    sendReply(replyContent);
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }

    //发送回复
    private void sendReply(String replayContent) {
        // The dialog stays open through both the reply request and the reload that follows it;
        // reloadCommentsAfterReply or an error dismisses it.
        showProgressDialogWithCancel("提交评论中...", false);
        Observable mObservable;
        // With a target, the reply uses the target's informationId, parentCommentId and id.
        // Without one, addCommentOther replies to the top comment by its informationId and id.
        if (replyTarget != null) {
            ReplayParam param = new ReplayParam(replayContent, replyTarget.informationId, replyTarget.parentCommentId, replyTarget.id);
            mObservable = ServiceGenerator.getInstance().createService(NewsServices.class)
                    .replyComment(param.getHeaders(), param.getBodyParams());
        } else {
            CommentOtherParam param = new CommentOtherParam(replayContent, comment.informationId, comment.id);
            mObservable = ServiceGenerator.getInstance().createService(NewsServices.class)
                    .addCommentOther(param.getHeaders(), param.getBodyParams());
        }
        // Both branches share one subscription chain, so the threading, lifecycle binding and
        // retry rules are the same for either endpoint.
        mObservable.compose(this.<Void>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object t) {
                        onReplySent((Void) t);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // On failure the typed text is not restored, because the field was cleared
                        // before sending.
                        dismissProgressDialog();
                        ToastUtil.show(InformationReplayActivity.this, e.getMessage());
                    }

                    // The progress dialog is left open here; the reload dismisses it when it
                    // finishes.
                    public void onReplySent(Void t) {
                        paging.reset();
                        reloadCommentsAfterReply();
                    }
                });
    }

    //重新加载评论
    private void reloadCommentsAfterReply() {
        // Same request as loadComments, but the result replaces the whole list and the first page
        // is scrolled into view.
        SubCommentListParam param = new SubCommentListParam(String.valueOf(paging.curPage), comment.id, DeviceUtil.getDeviceId(this));
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .listSubComments(param.getHeaders(), param.getBodyParams())
                .compose(this.<SubCommentListResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object t) {
                        onSubCommentsReloaded((SubCommentListResult) t);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // Records the failure in paging, as the first-page loader does.
                        paging.error();
                        ToastUtil.show(InformationReplayActivity.this, e.getMessage());
                    }

                    // Count, paging and rows all come from subComments. setNewData swaps the whole
                    // list for the fresh page.
                    public void onSubCommentsReloaded(SubCommentListResult t) {
                        dismissProgressDialog();
                        adapter.isUseEmpty(false);
                        comment.replyNumber = t.data.model.subComments.recordCnt;
                        paging.success(t.data.model.subComments.recordCnt);
                        adapter.setNewData(t.data.model.subComments.list);
                        commentCountText.setText("回复（" + comment.replyNumber + "）");
                        titleText.setText(comment.replyNumber + "条回复");
                        //回复后需要让recyclerview滚动到顶部
                        recyclerView.scrollToPosition(1);
                        //回复后需要通知评论列表也更新评论数字
                        SubCommentListResult.DataBean.ModelBean.SubCommentsBean.ListBean latest = t.data.model.subComments.list.get(0);
                        RxBus.getInstance().post2(4130, new DefaultEvent(4147, comment.id, comment.replyNumber, latest.userId, latest.nickName));
                    }
                });
    }

    //删除评论
    private void deleteComment() {
        // Deletes the top comment itself, not a reply. The request is built with
        // PraiseCommentParam, which carries only the comment id.
        if (UserCache.isLogin()) {
            DialogUtil.showConfirmDialog(this, "确认删除？", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            showProgressDialogWithCancel("删除中...", false);
                            PraiseCommentParam param = new PraiseCommentParam(comment.id);
                            ServiceGenerator.getInstance().createService(NewsServices.class)
                                    .deleteComment(param.getHeaders(), param.getBodyParams())
                                    .compose(InformationReplayActivity.this.<Void>bindToLifecycle())
                                    .subscribeOn(Schedulers.io())
                                    .unsubscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .retryWhen(new RetryWhenNetworkException())
                                    .subscribe(new NetWorkSubscriber() {
                                        @Override
                                        public void onNext(Object t) {
                                            onDeleteSuccess((Void) t);
                                        }

                                        @Override
                                        protected void onHttpError(HttpTimeException e) {
                                            dismissProgressDialog();
                                            LogUtil.e(AppContext.appTag, e.getMessage());
                                            ToastUtil.show(InformationReplayActivity.this, e.getMessage());
                                        }

                                        public void onDeleteSuccess(Void t) {
                                            dismissProgressDialog();
                                            // Tells listeners the comment with this id was
                                            // removed, then closes the screen since its subject no
                                            // longer exists.
                                            RxBus.getInstance().post2(4130, new DefaultEvent(4120, comment.id));
                                            finish();
                                        }
                                    });
                        }
                    }
                    , new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    //点赞
    public void praiseComment() {
        // Likes the top comment. On success the like area is disabled so it cannot be pressed
        // twice.
        if (UserCache.isLogin()) {
            showProgressDialogWithCancel("点赞中...", false);
            PraiseCommentParam param = new PraiseCommentParam(comment.id);
            ServiceGenerator.getInstance().createService(NewsServices.class)
                    .praiseComment(param.getHeaders(), param.getBodyParams())
                    .compose(this.<Void>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber() {
                        @Override
                        public void onNext(Object t) {
                            onPraiseSuccess((Void) t);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            ToastUtil.show(InformationReplayActivity.this, e.getMessage());
                        }

                        public void onPraiseSuccess(Void t) {
                            dismissProgressDialog();
                            comment.praiseComment = true;
                            likeLayout.setEnabled(false);
                            likeIcon.setImageResource(R.drawable.ic_like_small_focused);
                            // The shown count is praiseNumber + 1 while the field stays unchanged:
                            // with praiseNumber 5 the label shows 6 and the field is still 5.
                            likeCountText.setText(String.valueOf(comment.praiseNumber + 1));
                            RxBus.getInstance().post2(4130, new DefaultEvent(4119, comment.id));
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * 添加头部View(评论的顶部那条)
     */
    public View createHeaderView() {
        // Inflated against the list's parent so layout params resolve, without attaching;
        // AutoUtils.auto then scales the view.
        View headerView = getLayoutInflater().inflate(R.layout.layout_replay_head, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(headerView);
        avatarImage = (CircularImageView) headerView.findViewById(R.id.profile_image);
        nameText = (TextView) headerView.findViewById(R.id.tv_name);
        likeIcon = (ImageView) headerView.findViewById(R.id.iv_zan_image);
        likeCountText = (TextView) headerView.findViewById(R.id.tv_zanCount);
        contentText = (TextView) headerView.findViewById(R.id.tv_content);
        likeLayout = (LinearLayout) headerView.findViewById(R.id.ll_zan);
        timeText = (TextView) headerView.findViewById(R.id.tv_time);
        deleteText = (TextView) headerView.findViewById(R.id.tv_delete);
        commentCountText = (TextView) headerView.findViewById(R.id.tv_comment_num);
        likeLayout.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        // The like area only accepts taps while the comment is not yet liked.
        likeLayout.setEnabled(!comment.praiseComment);
        nameText.setText(comment.nickName);
        likeIcon.setImageResource(comment.praiseComment ? R.drawable.ic_like_small_focused : R.drawable.ic_like_small_normal);
        timeText.setText(comment.commentTime);
        // Delete is shown only when a logged-in user's id equals the comment author's userId.
        deleteText.setVisibility(UserCache.isLogin() && UserCache.getUserInfo() != null && UserCache.getUserInfo().data.userId.equals(comment.userId) ? View.VISIBLE : View.GONE);
        likeCountText.setText(String.valueOf(comment.praiseNumber));
        contentText.setText(comment.content);
        commentCountText.setText("回复（" + comment.replyNumber + "）");
        titleText.setText(comment.replyNumber + "条回复");

        // Avatar is requested through StrUtil.buildThumborUrl at 70 by 70.
        String avatarUrl = StrUtil.buildThumborUrl(comment.headPortrait, 70, 70);
        // Loads as a bitmap with a 0.1 thumbnail first and the same default image for placeholder
        // and error. The target writes the bitmap straight into the circular view.
        Glide.with(this).load(avatarUrl).asBitmap().thumbnail(0.1f)
                .placeholder(R.drawable.default_image_small).error(R.drawable.default_image_small).into(new BitmapImageViewTarget(avatarImage) {
            @Override
            protected void setResource(Bitmap resource) {
                ImageView view = getView();
                view.setImageBitmap(resource);
            }
        });
        return headerView;
    }

    //点赞
    @Override
    public void onLikeClick(final SubCommentListResult.DataBean.ModelBean.SubCommentsBean.ListBean comment) {
        // Likes one reply row. The parameter shadows the comment field, so the changes below apply
        // to the row's bean, not the top comment.
        if (UserCache.isLogin()) {
            showProgressDialogWithCancel("点赞中...", false);
            PraiseCommentParam param = new PraiseCommentParam(comment.id);
            ServiceGenerator.getInstance().createService(NewsServices.class)
                    .praiseComment(param.getHeaders(), param.getBodyParams())
                    .compose(this.<Void>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber() {
                        @Override
                        public void onNext(Object t) {
                            onLikeSuccess((Void) t);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            ToastUtil.show(InformationReplayActivity.this, e.getMessage());
                        }

                        public void onLikeSuccess(Void t) {
                            dismissProgressDialog();
                            comment.praiseComment = true;
                            // Raises the row's count in place and redraws every row instead of
                            // reloading from the server.
                            comment.praiseNumber++;
                            adapter.notifyDataSetChanged();
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    //打开用户主页
    @Override
    public void onAvatarClick(SubCommentListResult.DataBean.ModelBean.SubCommentsBean.ListBean comment) {
        // Passes the reply author's userId; which activity opens depends on whether that id
        // matches the logged-in user.
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", comment.userId);
        if (TextUtils.equals(comment.userId, UserCache.getUserId())) {
            openActivityWithExtras(OtherDynamicActivity.class, bundle);
        } else {
            openActivityWithExtras(MyHomePageActivity.class, bundle);
        }
    }

    //删除评论
    @Override
    public void onDeleteClick(final SubCommentListResult.DataBean.ModelBean.SubCommentsBean.ListBean comment) {
        if (UserCache.isLogin()) {
            // The index is taken before the dialog opens and used later for removal. An index of
            // -1 means the row is no longer in the data, so nothing is shown.
            final int position = adapter.getData().indexOf(comment);
            if (position != -1) {
                DialogUtil.showConfirmDialog(this, "确认删除？", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                deleteReply(comment, position);
                            }
                        }
                        , new MaterialDialog.SingleButtonCallback() {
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
     * Deletes one reply by id and removes the row at the index captured in onDeleteClick. The
     * qualified InformationReplayActivity.this.comment refers to the top comment, since the
     * parameter shadows the field.
     */
    public void deleteReply(final SubCommentListResult.DataBean.ModelBean.SubCommentsBean.ListBean comment, final int position) {
        showProgressDialogWithCancel("删除中...", false);
        PraiseCommentParam param = new PraiseCommentParam(comment.id);
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .deleteComment(param.getHeaders(), param.getBodyParams())
                .compose(this.<Void>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object t) {
                        onDeleteReplySuccess((Void) t);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        ToastUtil.show(InformationReplayActivity.this, e.getMessage());
                    }

                    public void onDeleteReplySuccess(Void t) {
                        dismissProgressDialog();
                        // position indexes the data list; the header is not counted.
                        adapter.remove(position);
                        if (adapter.getData().size() == 0) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(emptyView);
                        }
                        // The count goes down locally without a reload: 3 becomes 2, shown as
                        // "回复（2）" and "2条回复".
                        InformationReplayActivity.this.comment.replyNumber--;
                        commentCountText.setText("回复（" + InformationReplayActivity.this.comment.replyNumber + "）");
                        titleText.setText(InformationReplayActivity.this.comment.replyNumber + "条回复");
                        RxBus.getInstance().post2(4130, new DefaultEvent(4132, InformationReplayActivity.this.comment.id, InformationReplayActivity.this.comment.replyNumber));
                    }
                });
    }

    //监听回复哪一个人
    @Override
    public void onReplyClick(SubCommentListResult.DataBean.ModelBean.SubCommentsBean.ListBean comment) {
        // The target is stored even when the user is not logged in, before the login check.
        this.replyTarget = comment;
        if (UserCache.isLogin()) {
            replyEditText.setHint("回复" + comment.nickName);
            KeyBoardUtil.showKeyboard(replyEditText, this);
            replyEditText.requestFocus();
        } else {
            openActivity(LoginActivity.class);
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Zero bottoms, as on the first layout, are ignored. With keyboardHeight 300, a bottom
        // moving from 1800 to 1100 (a shrink of 700) counts as the keyboard opening. Growth by
        // more than 300 counts as closing: the hint resets and replyTarget clears, so the next
        // send goes to the top comment.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardHeight)) {
            LogUtil.e(AppContext.appTag, "监听到软键盘弹起...");
            sendButton.setTextColor(getResources().getColor(R.color.color_00c49f));
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardHeight)) {
            LogUtil.e(AppContext.appTag, "监听到软件盘关闭...");
            sendButton.setTextColor(getResources().getColor(R.color.color_afb5b4));
            replyEditText.setHint("回复评论");
            replyTarget = null;
        }
    }

    @Override
    protected void onPause() {
        // Hides the keyboard whenever the screen leaves the foreground.
        KeyBoardUtil.hideKeyboard(replyEditText, this);
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Unregisters the listener added in initViews.
        rootView.removeOnLayoutChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Also hides the keyboard when the screen returns to the foreground.
        KeyBoardUtil.hideKeyboard(replyEditText, this);
        super.onResume();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only the reply field gaining focus matters. A logged-out user gets the keyboard hidden,
        // focus cleared and the login screen opened.
        if (!hasFocus || !v.equals(replyEditText)) {
            return;
        }
        if (!UserCache.isLogin()) {
            KeyBoardUtil.hideKeyboard(replyEditText, this);
            replyEditText.clearFocus();
            openActivity(LoginActivity.class);
        }
    }
}
