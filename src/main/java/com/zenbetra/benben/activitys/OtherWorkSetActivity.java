/*
 * Shows one user's list of works as a paged, vertically scrolling list and lets the viewer like,
 * delete, follow, comment on or open each entry, or view its images full screen. Every server call
 * goes through ServiceGenerator, runs on the io scheduler and delivers its result on the main
 * thread. Paging state in the paging field decides which page loadWorkSet requests and whether
 * load-more stops. Adapter rows are changed both by those responses and by bus events arriving in
 * onDefaultEvent, some of which this screen posts itself.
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
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.HomeWorkSetAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.square.CommunityHomePageOtherListParam;
import com.zenbetra.benben.network.model.req.square.SquareDeleteParam;
import com.zenbetra.benben.network.model.req.square.SquarePraiseParam;
import com.zenbetra.benben.network.model.req.user.FollowParam;
import com.zenbetra.benben.network.model.resp.square.CommunityHomePageRecommendResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.SquareServices;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.DeviceUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.Events;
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

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Screen listing the works of the user whose id arrives in the launching intent. It is also the
 * adapter's listener for row clicks, likes, avatars, deletes, follows, comments and images.
 */
@NeedStatistic(module = "个人中心", page = "个人主页-作品集")
public class OtherWorkSetActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, HomeWorkSetAdapter.OnPraiseClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private HomeWorkSetAdapter adapter;
    /**
     * Id of the user whose works are listed, read once from the intent in initView and sent with
     * every page request.
     */
    private String userId;
    /**
     * Current page, page size and page count shared by loadWorkSet, its response handlers and the
     * load-more listener.
     */
    private Paging paging;
    /**
     * Placeholder shown whenever the list becomes empty after a load, a delete or a removal event;
     * built once in initView and reused.
     */
    private View emptyView;


    @Override
    protected void onDefaultEvent(Events<?> event) {
        // Only DefaultEvent payloads are handled; anything else is ignored. The casts below assume
        // each code carries the payload shape its branch reads, and a different type would throw
        // ClassCastException.
        if (event.data instanceof DefaultEvent) {
            DefaultEvent e = (DefaultEvent) event.data;
            // Code 4117 carries a dynamic id in obj. The row is removed only if the adapter still
            // holds it, and removing the last row swaps in the empty view.
            if (e.event == 4117) {
                String id = (String) e.obj;
                int index = adapter.indexOfDynamicId(id);
                if (index != -1) {
                    adapter.remove(index);
                    if (adapter.getData().size() == 0) {
                        adapter.setNewData(null);
                        adapter.setEmptyView(emptyView);
                    }
                }
            } else if (e.event == 4098
                    || e.event == 4105
                    ) {
                // Paging is reset first, so the reload starts again from the first page.
                paging.reset();
                loadWorkSet();
            } else if (e.event == 4131) {
                // For 4131, objs[0] is the dynamic id and objs[1] the new comment count.
                String id = (String) e.objs[0];
                int count = (int) e.objs[1];
                adapter.updateCommentCount(id, count);
            } else if (e.event == 4129) {
                String id = (String) e.obj;
                // For 4129 the row with that dynamic id is marked as praised without a reload.
                adapter.markPraised(id);
            } else if (e.event == 4102) {
                // Code 4102 also resets paging and reloads, as 4098 and 4105 do.
                paging.reset();
                loadWorkSet();
            } else if (e.event == 4134) {
                // For 4134, objs[0] is a user id and objs[1] its follow state, the same order
                // followUser posts.
                String uId = (String) e.objs[0];
                boolean isFollow = (boolean) e.objs[1];
                adapter.updateFollow(uId, isFollow);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_workset);
        initView();
    }

    private void initView() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有相关作品集", R.drawable.me_dynamic_no);
        // Requires the launching intent to carry extras with this key; with no extras getExtras()
        // returns null and this line throws.
        userId = getIntent().getExtras().getString("BUNDLE_STR_KEY");
        // The title picks the first string when the listed user is the logged-in user and the
        // second otherwise.
        String title = TextUtils.equals(UserCache.getUserId(), userId)?"我的作品集":"Ta的作品集";
        titleView.setText(title);
        paging = new Paging();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new HomeWorkSetAdapter();
        // Follow controls are hidden on rows, since every row belongs to the same user.
        adapter.setHideFollow(true);
        adapter.setEnableLoadMore(true);
        // Load-more fires when 4 rows remain below the visible area, so the next page is requested
        // before the end is reached.
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(
                new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        // Stops once the next page would pass pageCount. With pageCount 3 and
                        // curPage 2, curPage becomes 3 and one more page loads. On the next call 3
                        // + 1 > 3, so the footer shows the end.
                        if (paging.curPage + 1 > paging.pageCount) {
                            adapter.loadMoreEnd();
                        } else {
                            paging.curPage++;
                            loadWorkSet();
                        }
                    }
                }, recyclerView);
        adapter.setPraiseListener(this);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // The dialog opened here is closed by handleResult or onHttpError of this first load.
        showProgressDialogWithCancel("加载中...",false);
        loadWorkSet();
    }

    private void loadWorkSet() {
        // The request is built from the current paging state, so callers must set curPage before
        // calling this method.
        CommunityHomePageOtherListParam param = new CommunityHomePageOtherListParam(userId, paging.curPage, paging.pageSize);
        ServiceGenerator.getInstance().createService(SquareServices.class)
                .getPhotoList(param.getHeaders(), param.getBodyParams()).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<CommunityHomePageRecommendResult>() {
                    @Override
                    public void onNext(CommunityHomePageRecommendResult result) {
                        handleResult(result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // Marks the footer as failed so a later load-more can try again.
                        adapter.loadMoreFail();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // A failed first page replaces the list with a state view whose click
                        // reloads the same page. A failed later page keeps the loaded rows and
                        // only shows a toast.
                        if (paging.curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadWorkSet();
                                }
                            }));
                        } else {
                            ToastUtil.show(OtherWorkSetActivity.this, e.getMessage());
                        }
                        paging.error();
                    }

                    public void handleResult(CommunityHomePageRecommendResult result) {
                        dismissProgressDialog();
                        // Closes the load-more cycle before rows are added, so the next scroll can
                        // trigger another load.
                        adapter.loadMoreComplete();
                        adapter.isUseEmpty(false);
                        if (result != null && result.data != null) {
                            paging.totalNumber = result.data.recordCnt;
                            // The page count is derived from the record count and the page size
                            // the server reports, not from paging.pageSize. The load-more listener
                            // compares against this value.
                            paging.pageCount = StrUtil.divideRoundUp(result.data.recordCnt, result.data.pageSize);
                            paging.mData = result.data.list;
                            paging.success(result.data.recordCnt);
                            if (result.data.list != null) {
                                // Only page 1 clears earlier rows. This makes a reset followed by
                                // a reload replace the list, while later pages append.
                                if (paging.curPage == 1) {
                                    adapter.getData().clear();
                                    // An empty first page shows the empty view. The addData call
                                    // below then adds nothing.
                                    if (result.data.list.size() == 0) {
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyView);
                                    }
                                }
                                adapter.addData(result.data.list);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view registered to this listener; other ids fall through.
        switch (view.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }

    @Override
    public void onLike(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        // Liking needs a login; guests are sent to the login screen instead.
        if (UserCache.isLogin()) {
            praiseDynamic(bean);
        } else {
            openActivity(LoginActivity.class);
        }
    }

    private void praiseDynamic(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        SquarePraiseParam param = new SquarePraiseParam();
        param.id = bean.dynamicId;
        // The request carries the entry's dynamic id and the device MAC address from DeviceUtil.
        param.mac = DeviceUtil.getMacAddress(this);
        showProgressDialogWithCancel("点赞中...",false);
        ServiceGenerator.getInstance().createService(SquareServices.class)
                .praiseSquare(param.getHeaders(), param.getBodyParams()).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult>() {
                    @Override
                    public void onNext(DataResult result) {
                        handlePraiseResult(result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        ToastUtil.show(OtherWorkSetActivity.this, e.getMessage());
                    }

                    public void handlePraiseResult(DataResult result) {
                        // The server's message is toasted as-is. The row is then marked praised,
                        // its count grows by one, and the whole list is redrawn.
                        ToastUtil.show(OtherWorkSetActivity.this, result.data);
                        dismissProgressDialog();
                        // This path only ever sets the praise flag to true; there is no un-praise
                        // request here.
                        bean.dynamicIsPraise = true;
                        bean.dynamicPraiseCount++;
                        adapter.notifyDataSetChanged();
                    }
                });
    }


    @Override
    public void onAvatarClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", bean.userId);
        // The screen chosen depends on whether the avatar belongs to the logged-in user: their own
        // id opens OtherDynamicActivity, any other id opens MyHomePageActivity.
        if (TextUtils.equals(bean.userId, UserCache.getUserId())) {
            openActivityWithExtras(OtherDynamicActivity.class, bundle);
        } else {
            openActivityWithExtras(MyHomePageActivity.class, bundle);
        }
    }

    @Override
    public void onDeleteClick(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            // The position is looked up when the dialog opens. deleteWork looks the post up again
            // by id after the server confirms.
            final int index = adapter.indexOfBean(bean);
            // Does nothing when the bean is no longer in the adapter.
            if (index != -1) {
                DialogUtil.showConfirmDialog(this, "确认删除？", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        deleteWork(bean, index);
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

    private void deleteWork(CommunityHomePageRecommendResult.DataBean.ListBean bean, final int index) {
        // Login is checked again because the session may have changed while the dialog was open.
        if (UserCache.isLogin()) {
            showProgressDialogWithCancel("删除中...",false);
            SquareDeleteParam param = new SquareDeleteParam(bean.dynamicId);
            ServiceGenerator.getInstance().createService(SquareServices.class)
                    .deleteSquare(param.getHeaders(), param.getBodyParams()).compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<Void>() {
                        @Override
                        public void onNext(Void aVoid) {
                            handleDeleteResult(aVoid);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            LogUtil.e(AppContext.appTag, e.getMessage());
                            ToastUtil.show(OtherWorkSetActivity.this, e.getMessage());
                        }

                        public void handleDeleteResult(Void aVoid) {
                            dismissProgressDialog();
                            // The row is found again by dynamic id, because rows may have been
                            // removed or reloaded during the request. If it is already gone, only
                            // the empty-state check runs.
                            int current = adapter.indexOfDynamicId(bean.dynamicId);
                            if (current != -1) {
                                adapter.remove(current);
                            }
                            if (adapter.getData().size() == 0) {
                                adapter.setNewData(null);
                                adapter.setEmptyView(emptyView);
                            }
                        }
                    });
        } else {
            openActivity(LoginActivity.class);
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        // Handles clicks only from this screen's adapter. The bounds check keeps getItem from
        // reading past the rows the adapter reports.
        if (adapter.equals(this.adapter)) {
            if (this.adapter.getItemCount() > i) {
                CommunityHomePageRecommendResult.DataBean.ListBean bean = this.adapter.getItem(i);
                Bundle bundle = new Bundle();
                // The detail screen receives the entry's dynamic id under the same key that is
                // used for user ids elsewhere in this class.
                bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
                openActivityWithExtras(WorkSetDetailActivity.class, bundle);
            }
        }
    }

    @Override
    public void onFollowClick(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            // Unfollowing asks for confirmation in a custom dialog that shows the nickname as a
            // link. Following happens at once with no dialog.
            if (bean.follow) {
                View customView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_clean_goods,null);
                TextView tvTip = (TextView) customView.findViewById(R.id.tv_group_name);
                new AhrefSpan()
                        .setLinkText("确认不再关注"+StrUtil.wrapAsLink(bean.userNickName))
                        .setLinkColor(getResources().getColor(R.color.color_00c49f))
                        .applyTo(tvTip);
                DialogUtil.showCustomViewDialog(this, customView, "取消", "确认", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        followUser(bean);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
            } else {
                followUser(bean);
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    private void followUser(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        showProgressDialogWithCancel("加载中...",false);
        FollowParam param = new FollowParam(bean.userId);
        Observable<DataResult> observable;
        // bean.follow picks the request: true sends cancelFollow, false sends addFollow. The flag
        // is flipped only after the server succeeds.
        if (bean.follow) {
            observable = ServiceGenerator.getInstance().createService(UserServices.class)
                    .cancelFollow(param.getHeaders(), param.getBodyParams());
        } else {
            observable = ServiceGenerator.getInstance().createService(UserServices.class)
                    .addFollow(param.getHeaders(), param.getBodyParams());
        }
        observable.compose(bindToLifecycle())
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult>() {
                    @Override
                    public void onNext(DataResult dataResult) {
                        handleFollowResult(dataResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(OtherWorkSetActivity.this, e.getMessage());
                    }

                    public void handleFollowResult(DataResult result) {
                        // A null result is allowed here and yields a null toast message.
                        ToastUtil.show(OtherWorkSetActivity.this, result!=null?result.data:null);
                        dismissProgressDialog();
                        bean.follow = !bean.follow;
                        // Posts the new state on bus tag 4130 as event 4134, carrying the user id
                        // and then the flag. Any screen listening for 4134, including this one's
                        // onDefaultEvent, can update rows for that user.
                        RxBus.getInstance().post2(4130,new DefaultEvent(4134,bean.userId,bean.follow));
                    }
                });
    }

    @Override
    public void onCommentClick(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        // Commenting needs a login. The extra boolean flag tells the detail screen this was opened
        // from the comment action.
        if (UserCache.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
            bundle.putBoolean("BUNDLE_STR_NEW_KEY", true);
            openActivityWithExtras(WorkSetDetailActivity.class, bundle);
        } else {
            openActivity(LoginActivity.class);
        }
    }

    @Override
    public void onImageClick(CommunityHomePageRecommendResult.DataBean.ListBean bean, int currentItem, ImageView[] imageViews, String[] thumbnailUrls, String[] bigImageUrls) {
        // Builds one ImageInfo per image view. thumbnailUrls and bigImageUrls are read at the same
        // index, so both must be at least as long as imageViews.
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
            // Screen Y is shifted up by the status bar height. For example, a view at screen y 300
            // with a 72-pixel status bar is recorded at 228.
            info.imageViewY = points[1] - AppUtil.getStatusBarHeight(this);
            imageInfo.add(info);
        }
        Intent intent = new Intent(OtherWorkSetActivity.this, WorkSetImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        // The cast relies on ArrayList being Serializable, since the list is built with that type
        // above.
        bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
        bundle.putInt("CURRENT_ITEM", currentItem);
        // Any nonzero save value sends LOCK_INFO as true. The nickname and user id are sent as
        // watermark data.
        bundle.putBoolean("LOCK_INFO", bean.save != 0);
        bundle.putString("WATER_MARK_NICKNAME", bean.userNickName);
        bundle.putString("WATER_MARK_USER_ID", bean.userId);
        intent.putExtras(bundle);
        startActivity(intent);
        // Passing 0 for both animations turns off the default transition, so the preview starts
        // straight from the recorded image positions.
        overridePendingTransition(0, 0);
    }
}
