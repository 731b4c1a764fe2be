/*
 * Shows one square post in full: a header with the author, text, images and follow or delete
 * controls, a paged comment list under it, a bottom bar for comment, praise, collect and share,
 * and a reply input that replaces that bar while the soft keyboard is open. A load starts at
 * reload, which resets paging and calls loadSquareDetail; that reads the post id from the current
 * intent and, when a post comes back, runs bindSquare and then loadComments, which appends further
 * pages as the list scrolls. The fields square and paging are shared by every handler: praise,
 * collect, follow and comment actions update square in place and then redraw the matching views.
 * Comment requests read square.squareRecordId, so they can only follow a detail response that
 * returned a post. Changes made elsewhere arrive as RxBus events in onDefaultEvent, and this
 * screen posts its own changes on bus code 4130.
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
import android.text.method.LinkMovementMethod;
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
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.SquareDetailCommentAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.model.TitleStateResType;
import com.zenbetra.benben.model.StatisticSquareDetail;
import com.zenbetra.benben.model.StatisticSquareShare;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.news.CollectionAddParam;
import com.zenbetra.benben.network.model.req.square.SquareCommentAddParam;
import com.zenbetra.benben.network.model.req.square.SquareCommentDeleteParam;
import com.zenbetra.benben.network.model.req.square.SquareCommentListParam;
import com.zenbetra.benben.network.model.req.square.SquareCommentPraiseParam;
import com.zenbetra.benben.network.model.req.square.SquareDeleteParam;
import com.zenbetra.benben.network.model.req.square.SquareDetailParam;
import com.zenbetra.benben.network.model.req.square.SquarePraiseParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.req.user.FollowParam;
import com.zenbetra.benben.network.model.resp.square.SquareCommentListResult;
import com.zenbetra.benben.network.model.resp.square.SquareDetailResult;
import com.zenbetra.benben.network.model.resp.square.SquareListResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.NewsServices;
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
import com.zenbetra.benben.view.LinkParser;
import com.zenbetra.benben.view.ShareUMDialog;
import com.zenbetra.benben.view.UniversalImageLoader;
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
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Besides handling clicks, the activity listens to layout changes of the root view to tell when
 * the keyboard opens, takes item and comment callbacks from the comment adapter, and is its own
 * share listener, so the share callbacks at the end of the class show and hide the progress dialog
 * for a share.
 */
@NeedStatistic(module="广场",page="广场详情页")
public class SquareDetailActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener,
        BaseQuickAdapter.OnItemClickListener, SquareDetailCommentAdapter.OnCommentClickListener, UMShareListener {
    /**
     * Its bottom edge moves when the soft keyboard opens or closes; onLayoutChange reads those
     * moves. The listener is added in initView and removed in onDestroy.
     */
    private View rootView;
    private ImageButton backButton;
    private PtrFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    //广场评论内容列表adapter
    private SquareDetailCommentAdapter commentAdapter;
    /**
     * Read again from the intent on every loadSquareDetail, so a new intent switches posts. It is
     * used for the detail request and the statistics records, while the comment, praise, collect
     * and delete requests use square.squareRecordId from the response.
     */
    private String squareId;



    //顶部head view
    private View headView;
    //head view 组件定义

    private CircularImageView avatarView;
    private ImageView levelIcon;
    private TextView nameView;

    private TextView followStateView;
    private TextView deleteView;
    /**
     * Renders the post text through a LinkParser set in bindSquare, so topic and mention links in
     * it can be tapped.
     */
    private MentionTextView contentView;
    /**
     * Filled in bindSquare with one ImageInfo per post image; the image loader it uses is set
     * statically in createHeaderView.
     */
    private NineGridView imageGrid;
    /**
     * Shows the comment count; onDefaultEvent, reloadComments and deleteComment rewrite it
     * whenever square.commentNumber changes.
     */
    private TextView commentCountView;


    //底部评论区域
    private LinearLayout bottomLayout;
    /**
     * Holds the comment count in the bottom bar; tapping it scrolls to the first comment.
     */
    private TextView bottomCommentView;
    private ImageView zanIcon;
    /**
     * Updated from square.praiseNumber after a praise succeeds.
     */
    private TextView zanCountView;
    private ImageView shareIcon;

    //收藏
    private ImageView collectIcon;
    /**
     * Updated from square.dynamicCollectCount after a collect succeeds.
     */
    private TextView collectCountView;


    //底部回复区域
    private EditText replyEditText;
    /**
     * Sends the trimmed text of replyEditText as a new comment; empty text is refused with a
     * toast.
     */
    private TextView sendView;
    /**
     * Built once in initView; the platform picked in it goes to shareSquare, and onResume reads
     * its clicked flag.
     */
    private ShareUMDialog shareDialog;
    /**
     * Comes from the launching extras; after the first comment page loads, a true value opens the
     * keyboard on the reply box once and is then cleared. Deep links always set it to false.
     */
    private boolean focusCommentOnLoad;


    /**
     * Holds the reply input and is visible only while keyboardShowing is true; updateBottomLayout
     * keeps it and bottomLayout in opposite states.
     */
    private LinearLayout bottomReplyLayout;

    //监听系统软件盘
    private int keyboardHeight;
    //软件盘是否展开
    private boolean keyboardShowing;

    //底部点赞布局
    private LinearLayout zanLayout;
    private LinearLayout collectLayout;


    //标题区域
    private TextView titleView;
    //发布时间
    private TextView timeView;

    /**
     * Background of the follow button; its drawable changes with the three follow states, just
     * like followStateView's text and color.
     */
    private LinearLayout followLayout;
    /**
     * Click target for following; its click runs toggleFollow.
     */
    private LinearLayout followClickLayout;

    private TextView replyView;
    //空评论view
    private View emptyView;


    //广场信息
    private SquareListResult.DataBean.ListBean square;
    /**
     * Page cursor for the comment list: curPage, pageSize, pageCount and totalNumber. loadComments
     * fills it from the server, the load-more listener advances it, and reload and sendComment
     * reset it.
     */
    private Paging paging;

    /**
     * The intent that loadSquareDetail reads. onNewIntent replaces it so that a reused activity
     * loads the newly requested post.
     */
    private Intent intent;


    /**
     * Bus events are handled only while a user is logged in; any event that arrives while logged
     * out is dropped with no change to the screen. The branch taken depends on defaultEvent.event.
     */
    @Override
    protected void onDefaultEvent(Events<?>  event) {
        if(event.data instanceof DefaultEvent && UserCache.isLogin()){
            DefaultEvent defaultEvent=(DefaultEvent) event.data;
            // Removes the comment with the given id. If the list becomes empty, the data is set to
            // null and the shared empty view is shown, so the header is then drawn with the
            // placeholder below it.
            if(defaultEvent.event==4128){
                //移除被删除的评论
                String commentId=(String)defaultEvent.obj;
                commentAdapter.removeById(commentId);
                if(commentAdapter.getData().size()==0){
                    commentAdapter.setNewData(null);
                    commentAdapter.setEmptyView(emptyView);
                }
                // Lowers the header count by one. It only runs once a post has loaded, since
                // square is null before that.
                if(square!=null){
                    square.commentNumber--;
                    commentCountView.setText("评论（"+square.commentNumber+"）");
                }
            } else if(defaultEvent.event==4130){
                //更新评论
                Object[] params=defaultEvent.objs;
                // The two objects are passed to the adapter as they are; the adapter decides what
                // they mean.
                commentAdapter.updateReplyCount(params[0],params[1]);
            } else if(defaultEvent.event==4148){
                //更新回复
                Object[] params=defaultEvent.objs;
                // Four objects go to the adapter without any checks, so the sender must supply at
                // least four entries.
                commentAdapter.updateReplyInfo(params[0],params[1],params[2],params[3]);
            } else if(defaultEvent.event==4133){
                // This local shadows the squareId field, which stays unchanged; the id only picks
                // the adapter entries to mark.
                String squareId=(String)defaultEvent.obj;
                //点赞
                commentAdapter.markPraised(squareId);
            } else if(defaultEvent.event==4134){
                // params[0] has to be a String and params[1] a Boolean, or the casts below throw.
                // The change is applied only when the user id matches the author of this post.
                Object[] params=defaultEvent.objs;
                String userId=(String)params[0];
                boolean follow=(Boolean)params[1];
                if(square!=null && TextUtils.equals(square.userId,userId)){
                    square.follow=follow;
                    // Uses the same three styles as bindSquare: following and fans gives the
                    // mutual style, following alone gives the muted style, and not following gives
                    // the filled style. requestFollow flips square.follow but does not restyle
                    // anything, so after a load these lines and bindSquare are the only code here
                    // that redraws the button.
                    if(square.follow){
                        if(square.fans){
                            followStateView.setText("互相关注");
                            followStateView.setTextColor(getResources().getColor(R.color.color_00c49f));
                            followLayout.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
                        } else {
                            followStateView.setText("已关注");
                            followStateView.setTextColor(getResources().getColor(R.color.color_afb5b4));
                            followLayout.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
                        }
                    } else {
                        followStateView.setText("关注");
                        followStateView.setTextColor(getResources().getColor(R.color.color_white));
                        followLayout.setBackgroundResource(R.drawable.bg_box_25_00c49f);
                    }
                }
            } else if(defaultEvent.event == 4098 || defaultEvent.event == 4105 ||
                    defaultEvent.event == 4153){
                // These three codes reload without the progress dialog; paging is reset, and both
                // the detail and the first comment page are fetched again.
                reload(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_detail);
        // Every view lookup, the adapter setup and the first load happen in initView.
        initView();
    }

    /**
     * Inflating against the RecyclerView's parent gives the header correct layout params, and
     * attachToRoot is false because the adapter adds the view as its header. The header's child
     * views are stored in fields that bindSquare fills later.
     */
    public View createHeaderView(){
        View headView=getLayoutInflater().inflate(R.layout.layout_square_detail_head,(ViewGroup)recyclerView.getParent(),false);
        // Scales the inflated header's dimensions with the AutoLayout helper, because this view is
        // inflated by hand rather than through the activity layout.
        AutoUtils.auto(headView);
        avatarView=(CircularImageView)headView.findViewById(R.id.profile_image);
        levelIcon=(ImageView)headView.findViewById(R.id.iv_cardLevel);
        nameView=(TextView)headView.findViewById(R.id.tv_name);
        timeView=(TextView)headView.findViewById(R.id.tv_time);
        followLayout=(LinearLayout)headView.findViewById(R.id.ll_follow);
        followClickLayout=(LinearLayout)headView.findViewById(R.id.ll_square_follow_click);
        followStateView=(TextView)headView.findViewById(R.id.tv_follow_state);
        deleteView=(TextView)headView.findViewById(R.id.tv_delete);
        contentView=(MentionTextView)headView.findViewById(R.id.tv_content);
        imageGrid=(NineGridView)headView.findViewById(R.id.nineGrid);
        commentCountView=(TextView)headView.findViewById(R.id.tv_comment_num);

        followClickLayout.setOnClickListener(this);
        levelIcon.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        levelIcon.setOnClickListener(this);
        //数据加载完成前隐藏
        headView.setVisibility(View.GONE);
        //初始化图片加载器
        NineGridView.setImageLoader(new UniversalImageLoader());
        return headView;
    }

    /**
     * The order of steps matters: paging is created before the load-more listener can use it, the
     * header exists before setHeaderView, and the intent field is set before reload(true), because
     * loadSquareDetail reads it.
     */
    private void initView(){
        rootView=findViewById(R.id.actRootview);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        refreshLayout=(PtrFrameLayout)findViewById(R.id.ptrFrameLayout);
        bottomReplyLayout=(LinearLayout)findViewById(R.id.ll_bottom_replay);
        bottomLayout=(LinearLayout)findViewById(R.id.ll_bottom);
        bottomCommentView=(TextView)findViewById(R.id.tv_bottom_comment);
        zanIcon=(ImageView)findViewById(R.id.iv_bottom_zan_image);
        zanCountView=(TextView)findViewById(R.id.tv_bottom_zanCount);
        zanLayout=(LinearLayout)findViewById(R.id.ll_bottom_zan);
        shareIcon=(ImageView)findViewById(R.id.iv_bottom_share);
        backButton=(ImageButton)findViewById(R.id.imgbtn_back);
        backButton.setOnClickListener(this);
        // The back button is shown explicitly; its click finishes the activity.
        backButton.setVisibility(View.VISIBLE);
        titleView=(TextView)findViewById(R.id.tv_title);
        replyView=(TextView)findViewById(R.id.tv_replay);
        replyView.setOnClickListener(this);
        // Keyboard detection depends on this listener. Without it keyboardShowing stays false and
        // the reply bar never appears.
        rootView.addOnLayoutChangeListener(this);
        replyEditText=(EditText)findViewById(R.id.et_replay);
        sendView=(TextView)findViewById(R.id.tv_send);
        sendView.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        bottomCommentView.setOnClickListener(this);
        bottomLayout.setOnClickListener(this);
        // Kept hidden until there is content: bindSquare's updateBottomLayout and a successful
        // comment page make it visible again.
        bottomLayout.setVisibility(View.GONE);
        zanLayout.setOnClickListener(this);
        collectIcon=(ImageView)findViewById(R.id.iv_bottom_collect_image);
        collectCountView=(TextView)findViewById(R.id.tv_bottom_collectCount);
        collectLayout=(LinearLayout)findViewById(R.id.ll_bottom_collect);
        collectLayout.setOnClickListener(this);
        titleView.setText("广场详情");
        paging=new Paging();
        // Only an estimate, used as the threshold that onLayoutChange compares against.
        keyboardHeight= KeyBoardUtil.getKeyboardHeightEstimate(this);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
        // Inflated once against the RecyclerView and handed back to the adapter every time the
        // list empties.
        emptyView=StateViewUtil.emptyView(this,recyclerView,R.layout.layout_information_comment_empty);
        //添加头部信息
        headView=createHeaderView();


        commentAdapter=new SquareDetailCommentAdapter();
        // Shows the header together with the empty view, so a post with no comments still shows
        // its content.
        commentAdapter.setHeaderAndEmpty(true);
        commentAdapter.setHeaderView(headView);
        commentAdapter.setEnableLoadMore(true);
        commentAdapter.setPreLoadNumber(4);//距离多少个item判断开始加载
        commentAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops when the next page would pass pageCount. With pageCount 3, a request at
                // curPage 3 ends the list, since 4 is greater than 3, while a request at curPage 2
                // moves to 3 and loads it. curPage is advanced before the request is sent.
                if(paging.curPage+1>paging.pageCount){
                    commentAdapter.loadMoreEnd();
                } else {
                    paging.curPage++;
                    loadComments();
                }
            }
        },recyclerView);
        commentAdapter.setOnItemClickListener(this);
        commentAdapter.setCommentListener(this);
        recyclerView.setAdapter(commentAdapter);
        //下滑刷新控件
        MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, DensityUtil.dip2px(this,20.0F),0,DensityUtil.dip2px(this,20.0F));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // A zero close duration makes the refresh header collapse at once when refreshComplete is
        // called.
        refreshLayout.setDurationToCloseHeader(0);
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull to refresh reloads without the progress dialog; the response handlers in
                // loadSquareDetail and loadComments end the refresh.
                reload(false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header1) {
                // Refresh can only start when the list is scrolled to the top, so a pull in the
                // middle of the list scrolls it instead.
                return RecyclerViewUtil.isAtTop(recyclerView);
            }
        });
        shareDialog =new ShareUMDialog(this).setOnShareClickListener(new ShareUMDialog.OnShareClickListener() {
            @Override
            public void onShare(SHARE_MEDIA platform) {
                // Called with the platform the user picked in the dialog; shareSquare assumes
                // square has loaded, and the share icon only opens the dialog once it has.
                shareSquare(platform);
            }
        });

        //监听输入内容变化
        replyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change to the text, so StrUtil.stripWhitespace sees each keystroke
                // and each paste.
                StrUtil.stripWhitespace(replyEditText);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Saved before reload because loadSquareDetail reads this field and not getIntent().
        intent = getIntent();
        reload(true);
    }

    /**
     * Resetting paging first makes the following comment request start again from the first page;
     * loadSquareDetail then loads the post, and its comments after it.
     */
    private void reload(boolean showLoading){
        //加载数据
        if(showLoading){
            showProgressDialog("加载中...");
        }
        paging.reset();
        loadSquareDetail();
    }

    /**
     * Reached when the activity is reused for a new intent: the new intent replaces the old one,
     * and the screen reloads with the loading dialog shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.intent = intent;
        reload(true);
    }

    public void loadSquareDetail(){
        // With no intent nothing is requested, and the progress dialog that reload may have shown
        // stays up.
        if (intent != null) {
            // A link with the benben scheme carries the id as the squareId query parameter and
            // never focuses the comment box. Any other intent takes both values from its extras.
            if (intent.getScheme() != null && intent.getScheme().equals("benben")) {
                Uri data = intent.getData();
                squareId = data.getQueryParameter("squareId");
                focusCommentOnLoad = false;
            } else {
                squareId = intent.getExtras().getString("BUNDLE_STR_KEY");
                focusCommentOnLoad = intent.getExtras().getBoolean("BUNDLE_STR_NEW_KEY");
            }

            // Records a statistics event for every detail load, refreshes and retries included.
            onEvent(GsonUtil.toJsonString(new StatisticSquareDetail(squareId)));

            //获取广场详情
            SquareDetailParam param=new SquareDetailParam(squareId, DeviceUtil.getMacAddress(this));
            // bindToLifecycle ties the request to the activity's lifecycle. The call runs on the
            // IO scheduler, results come back on the main thread, and failed attempts are retried
            // as RetryWhenNetworkException decides before onHttpError runs.
            ServiceGenerator.getInstance().createService(SquareServices.class).getSquareDetails(param.getHeaders(),param.getBodyParams())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<SquareDetailResult>() {
                        @Override
                        protected void onHttpError(HttpTimeException exception) {
                            dismissProgressDialog();
                            refreshLayout.refreshComplete();
                            // On failure the list shows a state view whose retry calls
                            // loadSquareDetail directly, which skips the paging reset and the
                            // loading dialog.
                            commentAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadSquareDetail();
                                }
                            }));
                        }

                        @Override
                        public void onNext(SquareDetailResult result) {
                            dismissProgressDialog();
                            // square is replaced even when the response carries no data.
                            // bindSquare does nothing in that case, and only the refresh spinner
                            // is stopped.
                            square=result.data;
                            bindSquare();
                            if(square!=null){
                                loadComments();
                            } else {
                                refreshLayout.refreshComplete();
                            }
                        }
                    });
        }
    }

    /**
     * Requests the page paging.curPage holds, of size paging.pageSize, for square.squareRecordId.
     * It is called after a detail load, from load more, and from the retry view.
     */
    private void loadComments(){
        //加载广场评论内容
        SquareCommentListParam param=new SquareCommentListParam(String.valueOf(paging.curPage),String.valueOf(paging.pageSize),
                square.squareRecordId, DeviceUtil.getMacAddress(this));
        ServiceGenerator.getInstance().createService(SquareServices.class).getCommentList(param.getHeaders(),param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<SquareCommentListResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException exception) {
                        dismissProgressDialog();
                        commentAdapter.loadMoreFail();
                        refreshLayout.refreshComplete();
                        LogUtil.e(AppContext.appTag,exception.getMessage());
                        // A failed first page clears the list, hides the bottom bar and shows a
                        // retry view; a later page only shows a toast and keeps the comments
                        // already loaded. paging.error is called in both cases.
                        if(paging.curPage==1){
                            bottomLayout.setVisibility(View.GONE);
                            commentAdapter.setNewData(null);
                            commentAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadComments();
                                }
                            }));
                        } else {
                            ToastUtil.show(SquareDetailActivity.this,exception.getMessage());
                        }
                        paging.error();
                    }

                    @Override
                    public void onNext(SquareCommentListResult result) {
                           dismissProgressDialog();
                        commentAdapter.loadMoreComplete();
                        refreshLayout.refreshComplete();
                        // Turns off the adapter's empty view before the page is applied; an empty
                        // first page then sets the shared emptyView below.
                        commentAdapter.isUseEmpty(false);

                        // The bottom bar appears after any successful page, even one that came
                        // back with no data.
                        bottomLayout.setVisibility(View.VISIBLE);
                        if(result!=null && result.data!=null){
                            // Server values replace the local cursor. pageCount is recordCnt
                            // divided by pageSize, rounded up: 45 records at 20 per page give 3
                            // pages.
                            paging.curPage=result.data.pageNo;
                            paging.totalNumber=result.data.recordCnt;
                            paging.pageCount=StrUtil.divideRoundUp(result.data.recordCnt,result.data.pageSize);
                            paging.mData=result.data.list;
                            if(result.data.list!=null){
                                // A first page clears the old comments, so a refresh replaces the
                                // list instead of adding duplicates. Every other page is appended
                                // by addData.
                                if(paging.curPage==1){
                                    commentAdapter.getData().clear();
                                    //如果列表为0
                                    if(result.data.list.size()==0){
                                        commentAdapter.setNewData(null);
                                        commentAdapter.setEmptyView(emptyView);
                                    }
                                }
                                commentAdapter.addData(result.data.list);
                            }
                        }

                        // Runs once only: the flag is cleared before the keyboard opens, so later
                        // pages and refreshes leave the focus alone.
                        if(focusCommentOnLoad){
                            focusCommentOnLoad=false;
                            KeyBoardUtil.showKeyboard(replyEditText,SquareDetailActivity.this);
                            replyEditText.requestFocus();
                        }
                    }
                });
    }

    /**
     * Copies every field of the loaded post into the header and the bottom bar; a null square
     * leaves the screen unchanged. updateBottomLayout runs first so that the bottom bar shown
     * matches the keyboard state.
     */
    private void bindSquare(){
        if(square!=null){
            updateBottomLayout();
            headView.setVisibility(View.VISIBLE);
            // Spans in a TextView only take taps when a LinkMovementMethod is set.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            // Handles link taps. A link containing # opens TopicActivity with every # removed, so
            // "#trip#" becomes "trip". Otherwise, when contentMapjson is not empty, a link
            // containing @ is looked up by its exact text in that JSON map; a missing key leaves
            // the user id as an empty string.
            contentView.setParserConverter(new LinkParser(getResources().getColor(R.color.color_00c49f),
                    new LinkParser.OnClickLinkListener() {
                        @Override
                        public void onLinkClick(String link) {
                            if(link.contains("#")){
                                String text=link.replaceAll("#","");
                                Bundle bundle=new Bundle();
                                bundle.putString("BUNDLE_STR_KEY",text);
                                openActivityWithExtras(TopicActivity.class,bundle);
                            } else if(!TextUtils.isEmpty(square.contentMapjson)){
                                if(link.contains("@")){
                                    //点击的用户
                                    Map mapJson= GsonUtil.parseMap(square.contentMapjson);
                                    Bundle bundle=new Bundle();
                                    String userId="";
                                    if(mapJson.containsKey(link)){
                                        userId=(String)mapJson.get(link);
                                    }
                                    bundle.putString("BUNDLE_STR_KEY",userId);
                                    if(TextUtils.equals(userId, UserCache.getUserId())){
                                        //跳转到我的个人页面
                                        openActivityWithExtras(OtherDynamicActivity.class,bundle);
                                    } else {
                                        //跳转到他人个人页面
                                        openActivityWithExtras(MyHomePageActivity.class,bundle);
                                    }
                                }
                            }
                        }
                    }));
            // The converter is set before the text, so the text is parsed into links as it is set.
            contentView.setText(square.content);
            contentView.setVisibility(TextUtils.isEmpty(square.content)?View.GONE:View.VISIBLE);
            // A drawable id of 0 means the level and sign have no icon, and the icon is then
            // hidden.
            int stateDrawable= TitleStateResType.titleStateRes(square.cardLevel,square.breakSign);
            levelIcon.setVisibility(stateDrawable==0?View.GONE:View.VISIBLE);
            levelIcon.setImageResource(stateDrawable);
            // Loads the avatar as a 70 by 70 thumbnail through StrUtil.buildThumborUrl.
            GlideUtil.loadAvatar(this,StrUtil.buildThumborUrl(square.headPortrait,70,70),avatarView);
            commentCountView.setText("评论（"+square.commentNumber+"）");
            timeView.setText(square.releaseTime);
            nameView.setText(square.nickName);
            zanIcon.setImageResource(square.praise?R.drawable.ic_like_detail_small_focused:R.drawable.ic_like_detail_small_normal);
            zanCountView.setText(""+square.praiseNumber);
            bottomCommentView.setText(""+square.commentNumber);
            // Once the post is praised the bar is disabled, so it cannot be praised a second time
            // from here.
            zanLayout.setEnabled(!square.praise);

            //是否为广场主
            deleteView.setVisibility(UserCache.isLogin() && UserCache.getUserInfo().data.userId.equals(square.userId)?View.VISIBLE:View.GONE);
            followLayout.setVisibility(!UserCache.isLogin() || !UserCache.getUserInfo().data.userId.equals(square.userId)?View.VISIBLE:View.GONE);
            if(square.follow){
                if(square.fans){
                    followStateView.setText("互相关注");
                    followStateView.setTextColor(getResources().getColor(R.color.color_00c49f));
                    followLayout.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
                } else {
                    followStateView.setText("已关注");
                    followStateView.setTextColor(getResources().getColor(R.color.color_afb5b4));
                    followLayout.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
                }
            } else {
                followStateView.setText("关注");
                followStateView.setTextColor(getResources().getColor(R.color.color_white));
                followLayout.setBackgroundResource(R.drawable.bg_box_25_00c49f);
            }

            // Collect works like praise: the count and icon come from the post, and the bar is
            // disabled once collected.
            collectCountView.setText(""+square.dynamicCollectCount);
            collectIcon.setImageResource(square.dynamicIsCollect?
                    R.drawable.icon_houcang_focused:
                    R.drawable.icon_houcang_normal);
            collectLayout.setEnabled(!square.dynamicIsCollect);

            //绑定图片
            List<ImageInfo> imageInfo = new ArrayList<>();
            // A null image list becomes an empty one, so the grid is cleared instead of keeping
            // images from an earlier post.
            List<String> imageList= square.images!=null?square.images:new ArrayList<String>();
            for(String imgUrl:imageList){
                ImageInfo info = new ImageInfo();
                //缩略图尺寸：单张图片用大图，多张用小图
                int width=222;
                int height=222;
                if(square.images.size()==1){
                    width=694;
                    height=694;
                }
                info.setThumbnailUrl(StrUtil.buildThumborUrl(imgUrl,width,height));
                info.setBigImageUrl(imgUrl);
                imageInfo.add(info);
            }
            NineGridViewClickAdapter nineGridViewClickAdapter=new NineGridViewClickAdapter(SquareDetailActivity.this,imageInfo);
            imageGrid.setAdapter(nineGridViewClickAdapter);

            // Posts the post id and its current comment count on the bus each time the post is
            // bound.
            RxBus.getInstance().post2(4130,
                    new DefaultEvent(4131,
                            square.squareRecordId,square.commentNumber));
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the header, the title bar and both bottom bars; views are told apart
        // by their ids.
        switch (v.getId()){
            case R.id.ll_square_follow_click:
                toggleFollow();
                break;
            case R.id.tv_delete:
                //删除
                showDeleteDialog();
                break;
            case R.id.profile_image:
                Bundle bundle=new Bundle();
                // Opens OtherDynamicActivity when the author is the logged-in user and
                // MyHomePageActivity otherwise, with the author id as the extra. It reads
                // square.userId, so it needs a loaded post.
                bundle.putString("BUNDLE_STR_KEY",square.userId);
                if(TextUtils.equals(square.userId, UserCache.getUserId())){
                    //跳转到我的个人页面
                    openActivityWithExtras(OtherDynamicActivity.class,bundle);
                } else {
                    //跳转到他人个人页面
                    openActivityWithExtras(MyHomePageActivity.class,bundle);
                }
                break;
            case R.id.iv_cardLevel:
                openActivity(PointTitleActivity.class);
                break;
            case R.id.imgbtn_back:
                finish();
                break;

            case R.id.ll_zan:
                praiseSquare();
                break;
            case R.id.iv_bottom_share:
                if(square!=null){
                    // A dialog that is already showing is dismissed first, so show() always starts
                    // it fresh.
                    if(shareDialog!=null && shareDialog.isShowing()){
                        shareDialog.dismiss();
                    }
                    shareDialog.show();
                }
                break;
            case R.id.tv_bottom_comment:
                // Position 0 is the header, so position 1 is the first comment, or the empty view
                // when there are no comments.
                recyclerView.scrollToPosition(1);
                break;
            case R.id.tv_replay:
                // Writing a reply requires login. Opening the keyboard triggers onLayoutChange,
                // which switches in the reply bar.
                if(UserCache.isLogin()){
                    KeyBoardUtil.showKeyboard(replyEditText,this);
                    replyEditText.requestFocus();
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            case R.id.tv_send:
                // The text is trimmed first, so input made only of spaces counts as empty and
                // returns before the keyboard is hidden.
                String content=replyEditText.getText().toString().trim();
                if(TextUtils.isEmpty(content)){
                    ToastUtil.show(SquareDetailActivity.this,"评论内容不能为空");
                    return;
                }
                KeyBoardUtil.hideKeyboard(replyEditText,this);
                // The input is cleared as soon as the request is made, before any response
                // arrives.
                replyEditText.setText("");
                sendComment(content);
                break;
            case R.id.ll_bottom_zan:
                praiseSquare();
                break;
            case R.id.ll_bottom_collect:
                collectSquare();

                break;
            default:
                break;
        }
    }

    /**
     * Uses the first post image as the share thumbnail when the list exists and its first item
     * passes StrUtil.isFirstItemNotUrl; otherwise a fixed logo is used. The shared page is built
     * from squareRecordId, and an empty post text is replaced by a fixed description. The share
     * statistic is recorded as soon as share() is called, whatever the outcome.
     */
    private void shareSquare(SHARE_MEDIA platform){
        UMImage image=square.images!=null && !StrUtil.isFirstItemNotUrl(square.images)
                ? new UMImage(SquareDetailActivity.this,square.images.get(0))
                : new UMImage(SquareDetailActivity.this,"https://cdn.share-host.example/images/share_logo.png");
        UMWeb web = new UMWeb("http://api.share-host.example/webview/share/square/"+square.squareRecordId);
        web.setThumb(image);
        web.setTitle("BenBen");
        web.setDescription(TextUtils.isEmpty(square.content)?"在BenBen有30万+的手帐er 在分享他们的精彩瞬间！":square.content);//描述
        new ShareAction(SquareDetailActivity.this)
                .withMedia(web)
                .setPlatform(platform)
                .setCallback(SquareDetailActivity.this)
                .share();
        StatisticSquareShare resourceClickStatistic=new StatisticSquareShare(platform.name(),squareId);
        StatisticCache.recordStatistic(new StatisticParam("广场",
                "广场详情页内“分享”按钮点击次数",
                GsonUtil.toJsonString(resourceClickStatistic)));
    }

    //发表评论
    private void sendComment(String text){
        showProgressDialogWithCancel("提交评论中...", false);
        SquareCommentAddParam param=new SquareCommentAddParam(square.squareRecordId,text);
        ServiceGenerator.getInstance().createService(SquareServices.class).addComment(param.getHeaders(),param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException exception) {
                        dismissProgressDialog();
                        ToastUtil.show(SquareDetailActivity.this,exception.getMessage());
                    }

                    @Override
                    public void onNext(DataResult result) {
                        ToastUtil.show(SquareDetailActivity.this,result.data);
                        // Resets paging so that reloadComments fetches the first page, which shows
                        // the new comment in its sorted place.
                        paging.reset();
                        reloadComments();
                    }
                });
    }

    /**
     * Unlike loadComments, this replaces the whole list with setNewData and takes the comment
     * count from the server's recordCnt. It then scrolls to the first comment and posts the new
     * count on the bus. A failure only shows a toast.
     */
    private void reloadComments(){
        SquareCommentListParam param=new SquareCommentListParam(String.valueOf(paging.curPage),String.valueOf(paging.pageSize),
                square.squareRecordId, DeviceUtil.getMacAddress(this));
        ServiceGenerator.getInstance().createService(SquareServices.class).getCommentList(param.getHeaders(),param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<SquareCommentListResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException exception) {
                        dismissProgressDialog();
                        paging.error();
                        ToastUtil.show(SquareDetailActivity.this,exception.getMessage());
                    }

                    @Override
                    public void onNext(SquareCommentListResult result) {
                        dismissProgressDialog();
                        commentAdapter.isUseEmpty(false);

                        commentAdapter.setNewData(result.data.list);
                        paging.success(result.data.recordCnt);

                        // The server total replaces the local count, so both counters show the
                        // exact number of records after a post.
                        square.commentNumber=result.data.recordCnt;
                        //更新评论数量
                        commentCountView.setText("评论（"+square.commentNumber+"）");
                        bottomCommentView.setText(""+square.commentNumber);
                        recyclerView.scrollToPosition(1);

                        //通知评论数量更新
                        RxBus.getInstance().post2(4130,
                                new DefaultEvent(4131,
                                        square.squareRecordId,
                                        square.commentNumber));
                    }
                });
    }


    //点赞广场
    private void praiseSquare(){
        if(UserCache.isLogin()){
            SquarePraiseParam param=new SquarePraiseParam();
            param.id=square.squareRecordId;
            param.mac=DeviceUtil.getMacAddress(this);
            showProgressDialogWithCancel("点赞中...", false);
            ServiceGenerator.getInstance().createService(SquareServices.class).praiseSquare(param.getHeaders(),param.getBodyParams())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<DataResult>() {
                        @Override
                        protected void onHttpError(HttpTimeException exception) {
                            dismissProgressDialog();
                            LogUtil.e(AppContext.appTag,exception.getMessage());
                            ToastUtil.show(SquareDetailActivity.this,exception.getMessage());
                        }

                        @Override
                        public void onNext(DataResult result) {
                            ToastUtil.show(SquareDetailActivity.this,result.data);
                            dismissProgressDialog();
                            //点赞
                            square.praise=true;
                            // Adds one locally instead of reloading the post; a count of 10 shows
                            // as 11.
                            square.praiseNumber+=1;
                            zanIcon.setImageResource(R.drawable.ic_like_detail_small_focused);
                            zanCountView.setText(""+square.praiseNumber);
                            zanLayout.setEnabled(!square.praise);

                            // Posts event 4129 with the post id, so other listeners can mark the
                            // post as praised.
                            RxBus.getInstance().post2(4130,
                                    new DefaultEvent(4129,
                                            square.squareRecordId));
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Requires login and a loaded post. It uses the collection service with a square-type add
     * request and updates the local count and icon only after success.
     */
    private void collectSquare(){
        if(UserCache.isLogin()){
            if(square!=null){
                showProgressDialogWithCancel("收藏中...", false);
                CollectionAddParam collectionAddParam = CollectionAddParam.createSquareAdd(square.squareRecordId);
                ServiceGenerator.getInstance().createService(NewsServices.class).addInformationCollection(collectionAddParam.getHeaders(), collectionAddParam.getBodyParams())
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .retryWhen(new RetryWhenNetworkException())
                        .subscribe(new NetWorkSubscriber<Void>(){
                            @Override
                            protected void onHttpError(HttpTimeException exception) {
                                dismissProgressDialog();
                                ToastUtil.show(SquareDetailActivity.this,exception.getMessage());
                            }

                            @Override
                            public void onNext(Void result) {
                                dismissProgressDialog();
                                square.dynamicIsCollect = true;
                                square.dynamicCollectCount = square.dynamicCollectCount + 1;
                                collectIcon.setImageResource(R.drawable.icon_houcang_focused);
                                collectCountView.setText("" + square.dynamicCollectCount);
                                collectLayout.setEnabled(!square.dynamicIsCollect);
                                // Posts event 4160 with the post id after the local state has been
                                // updated.
                                RxBus.getInstance().post2(4130,
                                        new DefaultEvent(4160,
                                                square.squareRecordId));
                            }
                        });
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }


    //显示删除dialog
    public void showDeleteDialog(){
        if(UserCache.isLogin()){
            DialogUtil.showConfirmDialog(this, "确认删除？",new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    deleteSquare();
                }
            },new MaterialDialog.SingleButtonCallback() {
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
     * On success it posts event 4117 with the post id and then finishes the screen; on failure the
     * screen stays with a toast.
     */
    private void deleteSquare(){
        if(UserCache.isLogin()){
            showProgressDialogWithCancel("删除中...", false);
            SquareDeleteParam param=new SquareDeleteParam(square.squareRecordId);
            ServiceGenerator.getInstance().createService(SquareServices.class)
                    .deleteSquare(param.getHeaders(),param.getBodyParams())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<Void>() {
                        @Override
                        protected void onHttpError(HttpTimeException exception) {
                            dismissProgressDialog();
                            LogUtil.e(AppContext.appTag,exception.getMessage());
                            ToastUtil.show(SquareDetailActivity.this,exception.getMessage());
                        }

                        @Override
                        public void onNext(Void result) {
                            dismissProgressDialog();
                            //通知广场列表刷新
                            RxBus.getInstance().post2(4130,
                                    new DefaultEvent(4117,
                                            square.squareRecordId));
                            finish();
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }


    //关注或取关单个好友
    public void toggleFollow(){
        if(UserCache.isLogin()){
            if(square.follow){
                //取关 提醒用户
                View contentView= LayoutInflater.from(this).inflate(R.layout.layout_dialog_clean_goods,null);
                TextView contentView2=(TextView)contentView.findViewById(R.id.tv_group_name);
                // 设置数据
                new AhrefSpan().setLinkText("确认不再关注"+StrUtil.wrapAsLink(square.nickName)).setLinkColor(
                        getResources().getColor(R.color.color_00c49f)).applyTo(contentView2);
                DialogUtil.showCustomViewDialog(SquareDetailActivity.this,
                        contentView, "取消","确认", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                //确认取关
                                dialog.dismiss();
                                requestFollow();
                            }
                        }, new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        });
            } else {
                //关注 无需提醒
                requestFollow();
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Chooses cancelFollow or addFollow from the current square.follow. The flag flips only after
     * a successful response, and the user id and new state are then posted as event 4134. The
     * button itself is not restyled here.
     */
    private void requestFollow(){
        showProgressDialogWithCancel("加载中...", false);
        FollowParam param=new FollowParam(square.userId);

        (square.follow?
                ServiceGenerator.getInstance().createService(UserServices.class).cancelFollow(param.getHeaders(),param.getBodyParams()):
                ServiceGenerator.getInstance().createService(UserServices.class).addFollow(param.getHeaders(),param.getBodyParams()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException exception) {
                        dismissProgressDialog();
                        ToastUtil.show(SquareDetailActivity.this,exception.getMessage());
                    }

                    @Override
                    public void onNext(DataResult result) {
                        ToastUtil.show(SquareDetailActivity.this,result!=null?result.data:null);
                        dismissProgressDialog();
                        square.follow=!square.follow;
                        RxBus.getInstance().post2(4130,
                                new DefaultEvent(4134,
                                        square.userId,square.follow));
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position is checked against the item count before getItem, so a stale position does
        // nothing. The tapped comment goes to ReplayActivity as a serializable extra.
        if(commentAdapter.getItemCount()>position){
            SquareCommentListResult.DataBean.ListBean item=commentAdapter.getItem(position);
            //到回复列表
            Bundle bundle=new Bundle();
            bundle.putSerializable("BUNDLE_OBJ",item);
            openActivityWithExtras(ReplayActivity.class,bundle);
        }
    }

    /**
     * A bottom edge that moves up by more than keyboardHeight means the keyboard opened; moving
     * down by the same means it closed. Zero values, as on the first layout, are ignored. With a
     * threshold of 300, a bottom edge going from 1920 to 1100 is a change of 820, which counts as
     * opening.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyboardHeight)) {
            LogUtil.e(AppContext.appTag, "监听到软键盘弹起...");
            keyboardShowing = true;
            updateBottomLayout();
        } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyboardHeight)) {
            LogUtil.e(AppContext.appTag, "监听到软件盘关闭...");
            keyboardShowing = false;
            updateBottomLayout();
        }
    }

    /**
     * Exactly one of the two bars is visible at any time: the action bar while the keyboard is
     * closed, and the reply bar while it is open.
     */
    private void updateBottomLayout(){
        bottomLayout.setVisibility(keyboardShowing?View.GONE:View.VISIBLE);
        bottomReplyLayout.setVisibility(keyboardShowing?View.VISIBLE:View.GONE);
    }

    /**
     * Requires login. After success the comment object is changed in place and the whole adapter
     * is redrawn, because the item's position is not tracked.
     */
    @Override
    public void onPraiseClick(SquareCommentListResult.DataBean.ListBean item) {
        //点赞
        if(UserCache.isLogin()){
            showProgressDialogWithCancel("点赞中...", false);
            SquareCommentPraiseParam param=new SquareCommentPraiseParam(item.id);
            ServiceGenerator.getInstance().createService(SquareServices.class)
                    .praiseComment(param.getHeaders(),param.getBodyParams())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<Void>() {
                        @Override
                        protected void onHttpError(HttpTimeException exception) {
                            dismissProgressDialog();
                            ToastUtil.show(SquareDetailActivity.this,exception.getMessage());
                        }

                        @Override
                        public void onNext(Void result) {
                            dismissProgressDialog();
                            item.praiseStatus=true;
                            item.praiseNumber++;
                            //通知列表更新回复点赞数量
                            commentAdapter.notifyDataSetChanged();
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    @Override
    public void onAvatarClick(SquareCommentListResult.DataBean.ListBean item) {
        //头像点击 for me or other
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", item.userId);
        if (TextUtils.equals(item.userId, UserCache.getUserId())) {
            //For me
            openActivityWithExtras(OtherDynamicActivity.class, bundle);
        } else {
            openActivityWithExtras(MyHomePageActivity.class, bundle);
        }
    }

    @Override
    public void onDeleteClick(SquareCommentListResult.DataBean.ListBean item) {
        //回复删除
        if(UserCache.isLogin()){
            // An index of -1 means the item is no longer in the list, so no dialog is shown.
            int index=commentAdapter.getData().indexOf(item);
            if(index!=-1){
                DialogUtil.showConfirmDialog(this, "确认删除？",new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        deleteComment(item,index);
                    }
                },new MaterialDialog.SingleButtonCallback() {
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
     * Opens the same reply screen as an item tap, and also sets the BUNDLE_STR_NEW_KEY flag to
     * true.
     */
    @Override
    public void onReplyClick(SquareCommentListResult.DataBean.ListBean item) {
        //回复评论
        Bundle bundle=new Bundle();
        bundle.putSerializable("BUNDLE_OBJ",item);
        bundle.putBoolean("BUNDLE_STR_NEW_KEY",true);
        openActivityWithExtras(ReplayActivity.class,bundle);
    }

    /**
     * Opens the profile of the user named in the reply, taken from subReplyUserId, and routes the
     * logged-in user's own id the same way as avatar taps; logged-out users are sent to login.
     */
    @Override
    public void onReplyNicknameClick(SquareCommentListResult.DataBean.ListBean item) {
        //回复被回复人的用户名称
        if(UserCache.isLogin()){
            //我的个人页面 或 他人的个人页面
            Bundle bundle=new Bundle();
            bundle.putString("BUNDLE_STR_KEY",item.subReplyUserId);
            if(TextUtils.equals(UserCache.getUserId(),item.subReplyUserId)){
                openActivityWithExtras(OtherDynamicActivity.class, bundle);
            } else {
                openActivityWithExtras(MyHomePageActivity.class, bundle);
            }
        } else {
            //登录
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Requires login. The comment is removed only after the server confirms the delete; a failure
     * is logged and shown as a toast.
     */
    public void deleteComment(SquareCommentListResult.DataBean.ListBean item,int index){
        if(UserCache.isLogin()){
            showProgressDialogWithCancel("删除中...", false);
            SquareCommentDeleteParam param=new SquareCommentDeleteParam(item.id);
            ServiceGenerator.getInstance().createService(SquareServices.class)
                    .deleteComment(param.getHeaders(),param.getBodyParams())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<Void>() {
                        @Override
                        protected void onHttpError(HttpTimeException exception) {
                            dismissProgressDialog();
                            LogUtil.e(AppContext.appTag,exception.getMessage());
                            ToastUtil.show(SquareDetailActivity.this,exception.getMessage());
                        }

                        @Override
                        public void onNext(Void result) {
                            dismissProgressDialog();
                            // Removed by the comment id, since the list may have changed since
                            // onDeleteClick. If this empties the list, the data is cleared and the
                            // empty view shown. Both comment counters drop by one.
                            commentAdapter.removeById(item.id);

                            if(commentAdapter.getData().size()==0){
                                commentAdapter.setNewData(null);
                                commentAdapter.setEmptyView(emptyView);
                            }
                            // Both count views are updated here, but only when a post has loaded.
                            if(square!=null){
                                square.commentNumber-=1;
                                commentCountView.setText("评论（"+square.commentNumber+"）");
                                bottomCommentView.setText(""+square.commentNumber);
                            }
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * If a share was started from the dialog, coming back to this screen clears that flag and
     * hides the progress dialog that onStart showed, even when no share callback has arrived.
     */
    @Override
    protected void onResume() {
        if(shareDialog.isShareClicked()){
            shareDialog.clearShareClicked();
            dismissProgressDialog();
        }
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the share library so it can finish the platform's flow and
        // call the listener methods below.
        UMShareAPI.get(SquareDetailActivity.this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by the share library when a share begins; onResult, onError and onCancel each dismiss
     * this dialog again.
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
        showProgressDialogWithCancel("分享中...", false);
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        dismissProgressDialog();
        ToastUtil.show(this,"分享成功");
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        dismissProgressDialog();
        // The message shown comes from AppUtil.getErrorMessage for the error the library reported.
        ToastUtil.show(this, AppUtil.getErrorMessage(throwable));
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        dismissProgressDialog();
    }

    @Override
    protected void onDestroy() {
        // Detaches the keyboard listener and releases the share library's resources before the
        // activity is torn down.
        rootView.removeOnLayoutChangeListener(this);
        UMShareAPI.get(SquareDetailActivity.this).release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard on pause so it does not stay open over another screen.
        KeyBoardUtil.hideKeyboard(replyEditText,SquareDetailActivity.this);
        super.onPause();
    }
}
