/*
 * Shows one square comment with its thread of replies and lets the user page through, post, praise
 * and delete replies. The parent comment arrives as a serialized extra and is drawn in a
 * RecyclerView header built by createHeaderView. loadReplies fills the adapter page by page
 * through the shared Paging object, driven by pull-to-refresh and load-more. Posting goes through
 * submitReply, which picks a nested-reply or plain-reply request from replyTarget, then
 * refreshReplies reloads the list. Every network call runs on the io scheduler, delivers on the
 * main thread, is bound to the lifecycle and retried by RetryWhenNetworkException, and changes to
 * the comment are announced as DefaultEvent posts on RxBus.
 */
package com.zenbetra.benben.activitys;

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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.ReplayAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.square.SquareCommentDeleteParam;
import com.zenbetra.benben.network.model.req.square.SquareCommentPraiseParam;
import com.zenbetra.benben.network.model.req.square.SquareReplayCommentParam;
import com.zenbetra.benben.network.model.req.square.SquareSubCommetAddParam;
import com.zenbetra.benben.network.model.req.square.SquareSubCommetListParam;
import com.zenbetra.benben.network.model.resp.square.SquareCommentListResult;
import com.zenbetra.benben.network.model.resp.square.SquareSubCommentListResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.SquareServices;
import com.zenbetra.benben.utils.DensityUtil;
import com.zenbetra.benben.utils.DeviceUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.GlideUtil;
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
 * Acts as its own click, focus and layout-change listener and as the adapter's listener for
 * praise, avatar, delete and reply taps on rows. onClick dispatches on view id, so the header's
 * like, avatar and delete views and the bottom send button all route through the one method.
 */
public class ReplayActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, View.OnLayoutChangeListener, ReplayAdapter.OnPraiseClickListener {

    private ImageButton backButton;
    private TextView titleView;

    /**
     * headView
     */
    private View headerView;
    /**
     * Header views, all assigned in createHeaderView; they stay null until initViews has called
     * it, and the list handlers in loadReplies, refreshReplies and deleteReply write
     * commentNumView afterwards.
     */
    private CircularImageView avatarView;
    private TextView nameView;
    private TextView contentView;
    private ImageView zanImage;
    private TextView zanCountView;
    private LinearLayout zanLayout;
    private TextView timeView;
    private TextView deleteView;
    private TextView commentNumView;

    /**
     * Parent comment read from the BUNDLE_OBJ extra. Its id keys every list, delete and praise
     * request, and its replyNum, praiseStatus and praiseNumber are changed in place as requests
     * succeed.
     */
    private SquareCommentListResult.DataBean.ListBean comment; // 点击回复的评论
    /**
     * Non-null only between onReplyClick and the next keyboard close seen in onLayoutChange; while
     * set, submitReply posts a nested reply to this reply instead of a plain reply to comment.
     */
    private SquareSubCommentListResult.DataBean.ListBean replyTarget; // 回复的目标回复

    private PtrFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Shared by load-more, pull-to-refresh, the error retry and refreshReplies; curPage is sent as
     * the page number and is overwritten from the server's pageNo after each successful load.
     */
    private Paging paging;
    private ReplayAdapter adapter;

    private EditText replyInput;
    private TextView sendButton;
    private LinearLayout bottomBar;

    /**
     * Threshold for onLayoutChange: a change in the root view's bottom larger than this estimate
     * is taken as the keyboard opening or closing.
     */
    private int keyboardHeight; // 输入法高度
    private LinearLayout rootView; // 根布局，测量高度变化

    /**
     * Read after a successful first load and then cleared, so later loads do not open the keyboard
     * again.
     */
    private boolean needFocus; // 是否需要获取焦点
    /**
     * Built once in initViews and reused whenever the reply list turns out empty, both after a
     * load and after the last reply is deleted.
     */
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay);
        // initViews reads the intent extras and schedules the first refresh, so it has to run
        // after setContentView has inflated the views it looks up.
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);

        rootView = (LinearLayout) findViewById(R.id.actRootview);
        bottomBar = (LinearLayout) findViewById(R.id.ll_bottom_replay);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        replyInput = (EditText) findViewById(R.id.et_replay);
        sendButton = (TextView) findViewById(R.id.tv_send);

        // The root layout's bottom moves when the soft keyboard resizes the window; onLayoutChange
        // reads that movement. The listener is removed again in onDestroy.
        rootView.addOnLayoutChangeListener(this);
        // Focus on the input is watched so that logged-out users are diverted to login before they
        // can type.
        replyInput.setOnFocusChangeListener(this);

        paging = new Paging();

        keyboardHeight = KeyBoardUtil.getKeyboardHeightEstimate(this);

        emptyView = StateViewUtil.emptyView(this,recyclerView, R.layout.layout_information_comment_empty);

        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        replyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called on every edit, with the EditText itself rather than the changed sequence.
                StrUtil.stripWhitespace(replyInput);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both extras are required: BUNDLE_OBJ is the parent comment used by the header and every
        // request, and BUNDLE_STR_NEW_KEY asks for the keyboard to open after the first load.
        Bundle bundle = getIntent().getExtras();
        comment = (SquareCommentListResult.DataBean.ListBean) bundle.getSerializable("BUNDLE_OBJ");
        needFocus = bundle.getBoolean("BUNDLE_STR_NEW_KEY");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // Has to follow reading the extras, since the header is filled from comment; it also
        // assigns every header view field used later.
        headerView = createHeaderView();

        adapter = new ReplayAdapter();
        adapter.setEnableLoadMore(true);
        // Load-more is requested once the list scrolls to within 4 rows of its end.
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // pageCount comes from the last successful response. If it was set to 3, a request
                // at curPage 3 ends loading, while at curPage 2 the page advances to 3 before
                // loadReplies reads it.
                if (paging.curPage + 1 > paging.pageCount) {
                    adapter.loadMoreEnd();
                } else {
                    paging.curPage++;
                    loadReplies();
                }

            }
        }, recyclerView);
        adapter.setPraiseListener(this);
        // The header is added before the adapter is attached, so the first reply sits at adapter
        // position 1; refreshReplies relies on this when it scrolls.
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        MaterialHeader materialHeader = new MaterialHeader(this);
        materialHeader.setPadding(0, DensityUtil.dip2px(this, 20), 0, DensityUtil.dip2px(this, 20));
        refreshLayout.setHeaderView(materialHeader);
        refreshLayout.addPtrUIHandler(materialHeader);
        // With a zero close duration the refresh header disappears at once when refreshComplete is
        // called.
        refreshLayout.setDurationToCloseHeader(0);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // Paging is reset before loading so a pull starts the list over instead of
                // continuing from wherever load-more left it.
                paging.reset();
                loadReplies();

            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh is allowed only when the list is scrolled to its top, so pulling
                // mid-list just scrolls.
                return RecyclerViewUtil.isAtTop(recyclerView);
            }
        });
        // Deferred through post so autoRefresh runs on a later main-thread turn rather than inside
        // onCreate; this first refresh is what triggers the initial loadReplies.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    /**
     * Fetches the page paging.curPage points at for comment.id. The same path serves the first
     * load, pull-to-refresh, load-more and the retry view's click, and handleListResult decides
     * from the returned pageNo whether to replace or append rows.
     */
    private void loadReplies() {
        SquareSubCommetListParam param = new SquareSubCommetListParam(String.valueOf(paging.curPage),
                String.valueOf(paging.pageSize), comment.id, DeviceUtil.getDeviceId(this));

        ServiceGenerator.getInstance()
                .createService(SquareServices.class)
                .getSubComments(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException()) // 重试机制
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object data) {

                        SquareSubCommentListResult result = (SquareSubCommentListResult) data;

                        handleListResult(result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException error) {
                        // Every failure ends the refresh spinner and marks load-more as failed so
                        // the adapter can offer it again.
                        ReplayActivity.this.dismissProgressDialog();
                        refreshLayout.refreshComplete();
                        adapter.loadMoreFail();
                        LogUtil.e(AppContext.appTag, error.getMessage());

                        // Only a failure on the first page swaps the list for a retry state view
                        // and hides the input bar; setHeaderAndEmpty(false) keeps the header out
                        // of that view. On later pages the rows already loaded stay and only a
                        // toast appears.
                        if (paging.curPage == 1) {
                            bottomBar.setVisibility(View.GONE);
                            adapter.setHeaderAndEmpty(false);
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadReplies();
                                }
                            }));
                        } else {
                            ToastUtil.show(ReplayActivity.this, error.getMessage());
                        }

                        paging.error();
                    }

                    public void handleListResult(SquareSubCommentListResult result) {

                        ReplayActivity.this.dismissProgressDialog();

                        // Success undoes what a first-page error did: the input bar comes back and
                        // the header is allowed to show next to an empty view.
                        refreshLayout.refreshComplete();
                        adapter.isUseEmpty(false);
                        adapter.loadMoreComplete();
                        adapter.setHeaderAndEmpty(true);
                        bottomBar.setVisibility(View.VISIBLE);

                        if (result != null && result.data != null) {
                            // Paging state is taken from the server response, not from the page
                            // that was requested, so the load-more check compares the server's
                            // pageNo with pageCount computed from recordCnt and pageSize.
                            paging.curPage = result.data.pageNo;
                            paging.totalNumber = result.data.recordCnt;
                            paging.pageCount = StrUtil.divideRoundUp(result.data.recordCnt, result.data.pageSize);
                            paging.mData = result.data.list;

                            if (result.data.list != null) {
                                // Page one replaces the list: old rows are cleared first, and an
                                // empty page installs emptyView. Any other page is appended to the
                                // rows already shown.
                                if (paging.curPage == 1) {
                                    adapter.getData().clear();
                                    if (result.data.list.size() == 0) {
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyView);
                                    }
                                }
                                adapter.addData(result.data.list);
                            }

                            // replyNum is overwritten with the server's recordCnt, which also
                            // replaces any local decrement made by deleteReply. Header, title and
                            // a DefaultEvent with code 4130, the comment id and the new count,
                            // posted on RxBus channel 4130, all get that value.
                            comment.replyNum = result.data.recordCnt;
                            commentNumView.setText("回复（" + comment.replyNum + "）");
                            titleView.setText(comment.replyNum + "条回复");

                            // 通知正文更新回复数
                            RxBus.getInstance().post2(4130, new DefaultEvent(
                                    4130,
                                    comment.id,
                                    comment.replyNum
                            ));
                        }

                        // Reached only on the success path, so a failing first load never opens
                        // the keyboard; needFocus is cleared first so it happens once.
                        if (needFocus) {
                            needFocus = false;
                            KeyBoardUtil.showKeyboard(replyInput,ReplayActivity.this);
                            replyInput.requestFocus();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // ll_zan, tv_delete and profile_image belong to the header and are registered in
        // createHeaderView; imgbtn_back and tv_send are registered in initViews.
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.ll_zan:
                praiseComment();
                break;
            case R.id.tv_send:

                // Logged-out users are sent to login and the typed text is left in the field.
                if (UserCache.isLogin()) {

                    // Trimming means input made only of spaces is rejected by the emptiness check
                    // below.
                    String content = replyInput.getText().toString().trim();

                    if (TextUtils.isEmpty(content)) {
                        ToastUtil.show(this, "评论内容不能为空");
                        return;
                    }

                    // 发送评论 然后刷新列表
                    KeyBoardUtil.hideKeyboard(replyInput, this);
                    // The trimmed text was captured above, so the field can be cleared before
                    // submitReply sends it.
                    replyInput.setText("");
                    submitReply(content);
                } else {
                    openActivity(LoginActivity.class);
                }

                break;
            case R.id.tv_delete:

                confirmDeleteComment();
                break;

            case R.id.profile_image:
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", comment.userId);
                // Picks the profile screen by comparing the comment author's id with the logged-in
                // user's id.
                if (TextUtils.equals(comment.userId, UserCache.getUserId())) {
                    openActivityWithExtras(OtherDynamicActivity.class, bundle);
                } else {
                    openActivityWithExtras(MyHomePageActivity.class, bundle);
                }
                break;
        }
    }

    // 提交回复
    private void submitReply(String content) {
        // The progress dialog opened here is closed by refreshReplies' handlers after a successful
        // post, or by onHttpError below when the post fails.
        showProgressDialogWithCancel("提交评论中...", false);

        Observable observable;

        // With replyTarget set, the request carries the target's squareRecordId, its
        // parentCommentId and its own id; otherwise the reply attaches directly to comment through
        // its squareRecordId and id.
        if (replyTarget != null) {
            SquareReplayCommentParam param = new SquareReplayCommentParam(replyTarget.squareRecordId, content, replyTarget.parentCommentId,
                    replyTarget.id);

            observable = ServiceGenerator.getInstance()
                    .createService(SquareServices.class)
                    .replyComment(param.getHeaders(), param.getBodyParams());
        } else {
            // 添加回复
            SquareSubCommetAddParam param = new SquareSubCommetAddParam(comment.squareRecordId, content, comment.id);

            observable = ServiceGenerator.getInstance()
                    .createService(SquareServices.class)
                    .addSubComment(param.getHeaders(), param.getBodyParams());
        }

        observable.compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException()) // 重试机制
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        Void result = (Void) data;

                        handleSuccess(result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException error) {
                        ReplayActivity.this.dismissProgressDialog();
                        ToastUtil.show(ReplayActivity.this, error.getMessage());
                    }

                    public void handleSuccess(Void result) {
                        // After a successful post paging is reset and refreshReplies, not
                        // loadReplies, reloads the list, so the rows are replaced by the fresh
                        // page and the view scrolls to its first reply.
                        paging.reset();
                        refreshReplies();
                    }
                });
    }

    /**
     * Used only after a post. It replaces the adapter data outright with the fetched page, hands
     * the record count to paging.success, updates the counts and announces the change on RxBus.
     */
    private void refreshReplies() {
        SquareSubCommetListParam param = new SquareSubCommetListParam(String.valueOf(paging.curPage),
                String.valueOf(paging.pageSize), comment.id, DeviceUtil.getDeviceId(this));

        ServiceGenerator.getInstance()
                .createService(SquareServices.class)
                .getSubComments(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException()) // 重试机制
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object data) {

                        SquareSubCommentListResult result = (SquareSubCommentListResult) data;

                        handleListResult(result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException error) {
                        // A failed reload leaves the current rows as they are and only reports the
                        // error.
                        ReplayActivity.this.dismissProgressDialog();
                        paging.error();
                        ToastUtil.show(ReplayActivity.this, error.getMessage());
                    }

                    public void handleListResult(SquareSubCommentListResult result) {

                        ReplayActivity.this.dismissProgressDialog();

                        headerView.setVisibility(View.VISIBLE);
                        adapter.isUseEmpty(false);
                        // setNewData replaces rather than appends, matching the reset done in
                        // submitReply's success handler.
                        adapter.setNewData(result.data.list);
                        paging.success(result.data.recordCnt);

                        comment.replyNum = result.data.recordCnt;
                        commentNumView.setText("回复（" + comment.replyNum + "）");
                        titleView.setText(comment.replyNum + "条回复");

                        // Precondition: the page holds at least one reply. The first row's userId
                        // and nickName go into a DefaultEvent with code 4148, posted on channel
                        // 4130 together with the comment id and new count.
                        SquareSubCommentListResult.DataBean.ListBean bean = result.data.list.get(0);
                        // 通知正文更新回复数
                        RxBus.getInstance().post2(4130, new DefaultEvent(
                                4148,
                                comment.id,
                                comment.replyNum,
                                bean.userId,
                                bean.nickName
                        ));
                        // Position 1 is the first reply, because adapter position 0 is the header.
                        recyclerView.scrollToPosition(1);
                    }
                });
    }

    /**
     * Deletes the parent comment itself after a confirmation dialog; reached from the header's
     * delete view, which createHeaderView shows only to the comment's author.
     */
    public void confirmDeleteComment() {
        if (UserCache.isLogin()) {
            DialogUtil.showConfirmDialog(ReplayActivity.this, "确认删除？", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    deleteComment();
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
     * On success posts a DefaultEvent with code 4128 and the comment id on channel 4130, then
     * finishes the activity, since the thread's parent is gone.
     */
    public void deleteComment() {
        showProgressDialogWithCancel("删除中...", false);
        SquareCommentDeleteParam param = new SquareCommentDeleteParam(comment.id);

        ServiceGenerator.getInstance()
                .createService(SquareServices.class)
                .deleteComment(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException()) // 重试机制
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        Void result = (Void) data;

                        handleSuccess(result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException error) {

                        ReplayActivity.this.dismissProgressDialog();

                        LogUtil.e(AppContext.appTag, error.getMessage());
                        ToastUtil.show(ReplayActivity.this, error.getMessage());
                    }

                    public void handleSuccess(Void result) {

                        ReplayActivity.this.dismissProgressDialog();

                        RxBus.getInstance().post2(4130, new DefaultEvent(
                                4128,
                                comment.id
                        ));

                        finish();
                    }
                });
    }

    /**
     * Praises the parent comment. On success the like layout is disabled and the icon switched, so
     * the header cannot send the praise twice, and the count is increased locally rather than
     * reread from the server.
     */
    private void praiseComment() {
        if (UserCache.isLogin()) {
            showProgressDialogWithCancel("点赞中...", false);
            SquareCommentPraiseParam param = new SquareCommentPraiseParam(comment.id);

            ServiceGenerator.getInstance()
                    .createService(SquareServices.class)
                    .praiseComment(param.getHeaders(), param.getBodyParams())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException()) // 重试机制
                    .subscribe(new NetWorkSubscriber() {
                        @Override
                        public void onNext(Object data) {
                            Void result = (Void) data;

                            handleSuccess(result);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException error) {
                            ReplayActivity.this.dismissProgressDialog();
                            ToastUtil.show(ReplayActivity.this, error.getMessage());
                        }

                        public void handleSuccess(Void result) {
                            ReplayActivity.this.dismissProgressDialog();
                            comment.praiseStatus = true;
                            comment.praiseNumber++;
                            zanLayout.setEnabled(!comment.praiseStatus);
                            zanImage.setImageResource(R.drawable.ic_like_small_focused);
                            zanCountView.setText("" + comment.praiseNumber);

                            // Announces the praise as a DefaultEvent with code 4133 and the
                            // comment id on channel 4130.
                            RxBus.getInstance().post2(4130, new DefaultEvent(
                                    4133,
                                    comment.id
                            ));
                        }
                    });

        } else {
            openActivity(LoginActivity.class);
        }
    }

    public View createHeaderView() {
        // Inflated against the RecyclerView's parent with attachToRoot false so layout params
        // resolve without adding the view there; the adapter attaches it as its header.
        View headerView = getLayoutInflater().inflate(R.layout.layout_replay_head, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(headerView);

        avatarView = (CircularImageView) headerView.findViewById(R.id.profile_image);
        nameView = (TextView) headerView.findViewById(R.id.tv_name);
        contentView = (TextView) headerView.findViewById(R.id.tv_content);
        zanImage = (ImageView) headerView.findViewById(R.id.iv_zan_image);
        zanCountView = (TextView) headerView.findViewById(R.id.tv_zanCount);
        zanLayout = (LinearLayout) headerView.findViewById(R.id.ll_zan);
        timeView = (TextView) headerView.findViewById(R.id.tv_time);
        deleteView = (TextView) headerView.findViewById(R.id.tv_delete);
        commentNumView = (TextView) headerView.findViewById(R.id.tv_comment_num);

        //判断是否显示删除按钮
        deleteView.setVisibility((UserCache.isLogin() && UserCache.getUserInfo().data.userId.equals(comment.userId))
                ? View.VISIBLE : View.GONE);
        // The delete view is visible only to a logged-in user whose cached user id equals the
        // comment's userId; all three header clicks go to onClick.
        zanLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        nameView.setText(comment.nickName);
        contentView.setText(comment.content);
        // Icon and enabled state both follow praiseStatus, so an already praised comment shows the
        // focused icon and its like layout ignores taps.
        zanImage.setImageResource(comment.praiseStatus ? R.drawable.ic_like_small_focused : R.drawable.ic_like_small_normal);
        commentNumView.setText("回复（" + comment.replyNum + "）");
        titleView.setText(comment.replyNum + "条回复");
        timeView.setText(comment.commentTime);
        zanLayout.setEnabled(!comment.praiseStatus);
        zanCountView.setText("" + comment.praiseNumber);
        // The avatar is loaded as a 70 by 70 thumbnail URL built from headPortrait.
        GlideUtil.loadSmallImage(this, StrUtil.buildThumborUrl(comment.headPortrait, 70, 70), avatarView);
        return headerView;
    }

    /**
     * The parameter shadows the comment field, so here comment is the tapped reply. Its bean is
     * changed in place and notifyDataSetChanged redraws rows from the adapter's data, which shows
     * the change because the adapter handed over that same object.
     */
    @Override
    public void onPraiseClick(final SquareSubCommentListResult.DataBean.ListBean comment) {
        if (UserCache.isLogin()) {
            showProgressDialogWithCancel("点赞中...", false);
            SquareCommentPraiseParam param = new SquareCommentPraiseParam(comment.id);

            ServiceGenerator.getInstance()
                    .createService(SquareServices.class)
                    .praiseComment(param.getHeaders(), param.getBodyParams())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException()) // 重试机制
                    .subscribe(new NetWorkSubscriber() {
                        @Override
                        public void onNext(Object data) {
                            Void result = (Void) data;

                            handleSuccess(result);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException error) {
                            ReplayActivity.this.dismissProgressDialog();
                            ToastUtil.show(ReplayActivity.this, error.getMessage());
                        }

                        public void handleSuccess(Void result) {
                            ReplayActivity.this.dismissProgressDialog();

                            comment.praiseStatus = true;
                            comment.praiseNumber++;

                            adapter.notifyDataSetChanged();
                        }
                    });

        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Same routing as the header avatar case in onClick, keyed on the reply author's id.
     */
    @Override
    public void onAvatarClick(SquareSubCommentListResult.DataBean.ListBean comment) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", comment.userId);
        if (TextUtils.equals(comment.userId, UserCache.getUserId())) {
            openActivityWithExtras(OtherDynamicActivity.class, bundle);
        } else {
            openActivityWithExtras(MyHomePageActivity.class, bundle);
        }
    }

    /**
     * The row position is looked up and captured before the dialog opens; a reply that indexOf
     * cannot find in the adapter data gets no dialog at all.
     */
    @Override
    public void onDeleteClick(final SquareSubCommentListResult.DataBean.ListBean comment) {
        if (UserCache.isLogin()) {
            final int currentPosition = adapter.getData().indexOf(comment);
            if (currentPosition != -1) {
                DialogUtil.showConfirmDialog(ReplayActivity.this, "确认删除？", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        /*
                        调用删除接口删除品论
                         */
                        deleteReply(comment, currentPosition);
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
     * Removes the row by the position captured in onDeleteClick, not by object, so the list must
     * not change between confirming and the response.
     */
    public void deleteReply(final SquareSubCommentListResult.DataBean.ListBean comment, final int currentPosition) {
        showProgressDialogWithCancel("删除中...", false);
        SquareCommentDeleteParam param = new SquareCommentDeleteParam(comment.id);
        ServiceGenerator.getInstance().
                createService(SquareServices.class)
                .deleteComment(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object data) {
                        Void result = (Void) data;

                        handleSuccess(result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException error) {
                        ReplayActivity.this.dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, error.getMessage());
                        ToastUtil.show(ReplayActivity.this, error.getMessage());
                    }

                    public void handleSuccess(Void data) {
                        ReplayActivity.this.dismissProgressDialog();
                        adapter.remove(currentPosition);
                        //判断是显示为空布局
                        if (adapter.getData().size() == 0) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(emptyView);
                        }

                        // ReplayActivity.this.comment is needed because the parameter shadows the
                        // parent comment field. The count is decremented locally, shown in header
                        // and title, and posted in the same 4130 event a load sends, until the
                        // next load overwrites it with recordCnt.
                        ReplayActivity.this.comment.replyNum--;

                        commentNumView.setText("回复（" + ReplayActivity.this.comment.replyNum + "）");
                        titleView.setText(ReplayActivity.this.comment.replyNum + "条回复");

                        // 通知正文评论数减一
                        RxBus.getInstance().post2(4130, new DefaultEvent(
                                4130,
                                ReplayActivity.this.comment.id,
                                ReplayActivity.this.comment.replyNum
                        ));
                    }
                });
    }

    @Override
    public void onReplyClick(SquareSubCommentListResult.DataBean.ListBean comment) {
        // replyTarget is set first so that the next send becomes a nested reply; the hint names
        // the target's nickName and the keyboard opens on the input.
        replyTarget = comment;

        if (UserCache.isLogin()) {
            replyInput.setHint("回复" + comment.nickName);
            KeyBoardUtil.showKeyboard(replyInput, this);
            replyInput.requestFocus();
        } else {
            openActivity(LoginActivity.class);
        }
    }

    // 监听键盘的弹起和收起
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A zero bottom on either side is ignored. With keyboardHeight 300, a bottom falling from
        // 1800 to 1000 drops by 800, counts as the keyboard opening and colours the send button;
        // rising back to 1800 counts as closing. Shifts of 300 or less change nothing.
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardHeight)) {
            LogUtil.e(AppContext.appTag, "监听到软键盘弹起...");
            sendButton.setTextColor(getResources().getColor(R.color.color_00c49f));
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardHeight)) {
            LogUtil.e(AppContext.appTag, "监听到软件盘关闭...");
            sendButton.setTextColor(getResources().getColor(R.color.color_afb5b4));
            // Closing the keyboard drops replyTarget and restores the default hint, so a later
            // send posts a plain reply to comment.
            replyInput.setHint("回复评论");
            replyTarget = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the layout listener registered in initViews before the activity is torn down.
        rootView.removeOnLayoutChangeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // The keyboard is hidden on both resume and pause, so coming back from another screen such
        // as login does not leave it open.
        KeyBoardUtil.hideKeyboard(replyInput,this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        KeyBoardUtil.hideKeyboard(replyInput,this);
        super.onPause();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Logged-out users lose focus on the input and are sent to login, so typing a reply needs
        // a session.
        if (hasFocus && v.equals(replyInput)) {
            if (!UserCache.isLogin()) {
                KeyBoardUtil.hideKeyboard(replyInput,ReplayActivity.this);
                replyInput.clearFocus();
                openActivity(LoginActivity.class);
            }
        }
    }
}
