/*
 * Shows a paged, pull-to-refresh list of recommended work sets inside a parent HomeFragment. The
 * list has a header image that opens publishing, and each row offers praise, follow, delete,
 * detail and image preview. initViews builds the adapter, header and empty view, then calls
 * loadData for the first page. Refresh and some bus events reset paging before reloading, while
 * the adapter's load-more callback advances paging.curPage first. Each request runs on the io
 * scheduler, is delivered on the main thread, is bound to the fragment lifecycle and is retried
 * through RetryWhenNetworkException; successful responses change the row objects the adapter holds
 * in place.
 */
package com.zenbetra.benben.frgts;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.ninegrid.ImageInfo;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.LoginActivity;
import com.zenbetra.benben.activitys.MainActivity;
import com.zenbetra.benben.activitys.MyHomePageActivity;
import com.zenbetra.benben.activitys.OtherDynamicActivity;
import com.zenbetra.benben.activitys.PublishWorkSetActivity;
import com.zenbetra.benben.activitys.WorkSetDetailActivity;
import com.zenbetra.benben.activitys.WorkSetImagePreviewActivity;
import com.zenbetra.benben.adapter.HomeWorkSetAdapter;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.square.CommunityHomePageRecommendParam;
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
import com.zenbetra.benben.utils.RecyclerViewUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AhrefSpan;
import com.zhy.autolayout.utils.AutoUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomeWorkSetsFragment extends BaseChildLoadingFragment implements
        View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener,
        HomeWorkSetAdapter.OnPraiseClickListener{


    private RecyclerView recyclerView;
    /**
     * Stays null until initViews runs; loadData, canChildScrollUp and onRefreshBegin treat null as
     * not ready.
     */
    private MainActivity mainActivity;
    /**
     * The parent fragment owns the PtrFrameLayout, whose refresh indicator is completed after
     * every page response, success or failure.
     */
    private HomeFragment homeFragment;
    private HomeWorkSetAdapter workSetAdapter;

    /**
     * curPage is the page the next loadData requests; page 1 replaces the list while later pages
     * append to it.
     */
    private Paging paging;
    private View headerView;
    /**
     * Built once in initViews and reused whenever the list becomes empty, whether after a delete,
     * an event removal or an empty first page.
     */
    private View emptyView;

    /**作品集图片布局*/
    private ImageView worksetImageView;

    @Override
    public String getTitle() {
        return "首页";
    }

    @Override
    public String getName() {
        return "作品集";
    }

    @Override
    public String getTabTitle() {
        return "作品集";
    }

    /**
     * Dispatches on DefaultEvent.event. 4117 removes a row by id, 4098 and 4105 reload from page
     * 1, 4131 sets a comment count and 4129 calls updateDemand for an id. 4134 sets follow state,
     * and it is the same code followUser posts. The casts assume the payload types each branch
     * expects; any other type throws ClassCastException.
     */
    @Override
    protected void onEventReceived(Events<?> event) {
        if(event.content instanceof DefaultEvent){
            DefaultEvent defaultEvent = (DefaultEvent) event.content;
            if(defaultEvent.event == 4117){
                String id = (String) defaultEvent.obj;
                int index = workSetAdapter.getPositionById(id);
                if(index != -1){
                    workSetAdapter.remove(index);
                    // Removing the last row calls setNewData(null) and then re-applies emptyView,
                    // so the empty state replaces a blank list.
                    if(workSetAdapter.getData().size() == 0){
                        workSetAdapter.setNewData(null);
                        workSetAdapter.setEmptyView(emptyView);
                    }
                }

            }else if(defaultEvent.event == 4098 ||
                    defaultEvent.event == 4105){

                paging.reset();
                loadData();

            }else if(defaultEvent.event == 4131){
                // objs must hold at least two entries, a String id and then a boxed int count; a
                // null count fails when it is unboxed.
                Object[] objs = (Object[]) defaultEvent.objs;
                String id = (String) objs[0];
                int comment = (int) objs[1];
                workSetAdapter.updateCommentCount(id,comment);

            }else if(defaultEvent.event == 4129){
                String id = (String) defaultEvent.obj;
                workSetAdapter.updateDemand(id);
            }else if(defaultEvent.event == 4134){
                Object[] objs = (Object[]) defaultEvent.objs;
                String id = (String) objs[0];
                // Same layout as 4131 but with a Boolean follow flag; updateFollow applies it by
                // user id, so every row by that user can change.
                boolean isFollow = (boolean) objs[1];
                workSetAdapter.updateFollow(id,isFollow);
            }

        }
    }



    public static HomeWorkSetsFragment newInstance() {
        return new HomeWorkSetsFragment();
    }


    /**
     * Uses the list's parent only for layout params (attachToRoot false), because the adapter
     * attaches the header itself. It must run after recyclerView is assigned. The image view is
     * kept so onClick can tell header clicks apart.
     */
    private View createHeaderView(){
        View headerView = getLayoutInflater().inflate(R.layout.layout_workset_head,
                (ViewGroup) recyclerView.getParent(),false);
        AutoUtils.auto(headerView);
        worksetImageView = (ImageView)headerView.findViewById(R.id.iv_workset);
        worksetImageView.setOnClickListener(this);
        return headerView;
    }

    @Override
    public boolean canChildScrollUp(PtrFrameLayout frame, View content, View header) {
        // A refresh started before initViews is finished here at once, so the frame does not keep
        // spinning.
        if(mainActivity == null){
            frame.refreshComplete();
            return false;
        }
        return RecyclerViewUtil.isScrolledToTop(recyclerView);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Otherwise paging is reset, so loadData asks for page 1 and onNext clears the old rows
        // before adding the new ones.
        if(mainActivity == null){
            frame.refreshComplete();
        }else{
            paging.reset();
            loadData();
        }
    }

    /**
     * Requests paging.curPage at paging.pageSize and does nothing before initViews. Both callbacks
     * complete load-more and the parent's refresh, so neither indicator is left running.
     */
    @Override
    public void loadData() {
        if(mainActivity == null){
            return;
        }
        CommunityHomePageRecommendParam param = new CommunityHomePageRecommendParam(paging.curPage,paging.pageSize);
        ServiceGenerator.getInstance().createService(SquareServices.class).getRecommendList(param.getHeaders(),param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<CommunityHomePageRecommendResult>() {

                    @Override
                    protected void onFailure(HttpTimeException ex) {
                        workSetAdapter.loadMoreFail();
                        homeFragment.getPtrFrameLayout().refreshComplete();
                        LogUtil.e(AppContext.appTag, ex.getMessage());
                        // The page-1 check below reads curPage after paging.error(), so whatever
                        // that call does to curPage decides between the error view and a toast.
                        paging.error();
                        // A failure on the first page clears the rows and shows an error view
                        // whose retry calls loadData again. Later pages keep their rows and only
                        // toast.
                        if(paging.curPage == 1){
                            workSetAdapter.setNewData(null);
                            workSetAdapter.setEmptyView(createErrorView(recyclerView,new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            }));
                        }else{
                            ToastUtil.show(mainActivity,ex.getMessage());
                        }
                    }

                    @Override
                    public void onNext(CommunityHomePageRecommendResult result) {
                        workSetAdapter.loadMoreComplete();
                        homeFragment.getPtrFrameLayout().refreshComplete();
                        workSetAdapter.isUseEmpty(false);
                        if(result != null && result.data != null){
                            // The server's pageSize and record count overwrite the local paging
                            // values, so later requests and the load-more limit follow the server.
                            paging.pageSize = result.data.pageSize;
                            paging.totalNumber = result.data.recordCnt;
                            // pageCount bounds load-more: the listener ends loading once curPage +
                            // 1 would exceed it.
                            paging.pageCount = StrUtil.calcPageCount(result.data.recordCnt,result.data.pageSize);
                            paging.mData = result.data.list;
                            paging.success(result.data.recordCnt);
                            if(result.data.list != null){
                                // On page 1 the old rows are cleared before the new ones are
                                // added, so a refresh replaces rather than duplicates. An empty
                                // page 1 shows emptyView, and a null list leaves the rows
                                // unchanged.
                                if(paging.curPage == 1){
                                    workSetAdapter.getData().clear();
                                    if(result.data.list.size() == 0){
                                        workSetAdapter.setNewData(null);
                                        workSetAdapter.setEmptyView(emptyView);
                                    }
                                }
                                workSetAdapter.addData(result.data.list);
                            }
                        }
                    }
                });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_worksets;
    }

    /**
     * Order matters here: recyclerView must exist before createHeaderView and the empty view use
     * it, and the adapter must be wired before loadData. The casts assume the host is a
     * MainActivity and the parent a HomeFragment.
     */
    @Override
    protected void initViews(View parentView) {
        mainActivity = (MainActivity) activity;
        homeFragment = (HomeFragment) getParentFragment();
        recyclerView = (RecyclerView) parentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.VERTICAL, false));


        paging = new Paging();
        headerView = createHeaderView();
        emptyView = StateViewUtil.createEmptyView(mainActivity,
                recyclerView,"没有相关作品集",R.layout.layout_empty_workset,R.drawable.me_dynamic_no);

        workSetAdapter = new HomeWorkSetAdapter();
        workSetAdapter.setEnableLoadMore(true);
        // Load-more fires when the list is scrolled to within four items of its end.
        workSetAdapter.setPreLoadNumber(4);
        workSetAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // For example, with pageCount 3 and curPage 3, 4 > 3 ends load-more; with curPage
                // 2, curPage becomes 3 before loadData runs.
                if (paging.curPage + 1 > paging.pageCount) {
                    workSetAdapter.loadMoreEnd();
                } else {
                    ++paging.curPage;
                    loadData();
                }
            }
        },recyclerView);
        recyclerView.setAdapter(workSetAdapter);
        // Keeps the publish header visible even while the empty view is shown.
        workSetAdapter.setHeaderAndEmpty(true);
        workSetAdapter.setHeaderView(headerView);
        workSetAdapter.setOnPraiseClickListener(this);
        workSetAdapter.setOnItemClickListener(this);
        loadData();

    }

    /**
     * On success the row object itself is marked praised and its count raised by one, then the
     * whole adapter redraws. Nothing here checks whether the row was already praised.
     */
    private void praiseWorkSet(final CommunityHomePageRecommendResult.DataBean.ListBean content){
        SquarePraiseParam param = new SquarePraiseParam();
        param.id = content.dynamicId;
        param.mac = DeviceUtil.getMacAddress(mainActivity);
        mainActivity.showLoading("点赞中...",false);
        ServiceGenerator.getInstance().createService(SquareServices.class).praise(param.getHeaders(),param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult>() {
                    @Override
                    protected void onFailure(HttpTimeException ex) {
                        mainActivity.hideLoading();
                        LogUtil.e(AppContext.appTag, ex.getMessage());
                        ToastUtil.show(mainActivity,ex.getMessage());
                    }

                    @Override
                    public void onNext(DataResult result) {
                        ToastUtil.show(mainActivity,result.data);
                        mainActivity.hideLoading();
                        content.dynamicIsPraise = true;
                        content.dynamicPraiseCount = content.dynamicPraiseCount+1;
                        workSetAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**点赞*/
    @Override
    public void onPraiseClick(CommunityHomePageRecommendResult.DataBean.ListBean content) {
        if(UserCache.isLogin()){
            praiseWorkSet(content);
        }else{
            openActivity(LoginActivity.class);
        }
    }

    /**进入个人中心*/
    @Override
    public void onUserClick(CommunityHomePageRecommendResult.DataBean.ListBean content) {
        // The user id travels under BUNDLE_STR_KEY; the target activity depends on whether it
        // matches the cached id of the logged-in user.
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY",content.userId);
        if(TextUtils.equals(content.userId,UserCache.getUserId())){
            openActivityWithExtras(OtherDynamicActivity.class,bundle);
        }else{
            openActivityWithExtras(MyHomePageActivity.class,bundle);
        }
    }

    /**删除*/
    @Override
    public void onDeleteClick(final CommunityHomePageRecommendResult.DataBean.ListBean content) {
        if(UserCache.isLogin()){
            // The position is checked before the dialog and looked up again when the deletion
            // succeeds. A row that is no longer in the adapter (-1) gets no dialog.
            final int index = workSetAdapter.getPosition(content);
            if(index != -1){
                // The confirm button passes the index captured before the dialog, but
                // deleteWorkSet finds the row's position again on success.
                DialogUtil.showConfirmDialog(mainActivity, "确认删除？", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        deleteWorkSet(content,index);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
            }
        }else{
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Deletes on the server and, on success, removes the row at the work set's current position.
     * An empty list falls back to the empty view, as with event 4117.
     */
    private void deleteWorkSet(final CommunityHomePageRecommendResult.DataBean.ListBean dynamic,final int index){
         // Login is checked again because this runs later, after the dialog, and the session state
         // may have changed in between.
         if(UserCache.isLogin()){
             mainActivity.showLoading("删除中...",false);
             SquareDeleteParam param = new SquareDeleteParam(dynamic.dynamicId);
             ServiceGenerator.getInstance().createService(SquareServices.class).deleteDynamic(param.getHeaders(),param.getBodyParams())
                     .compose(bindToLifecycle())
                     .subscribeOn(Schedulers.io())
                     .unsubscribeOn(Schedulers.io())
                     .observeOn(AndroidSchedulers.mainThread())
                     .retryWhen(new RetryWhenNetworkException())
                     .subscribe(new NetWorkSubscriber<Void>() {
                         @Override
                         protected void onFailure(HttpTimeException ex) {
                             mainActivity.hideLoading();
                             LogUtil.e(AppContext.appTag, ex.getMessage());
                             ToastUtil.show(mainActivity,ex.getMessage());
                         }

                         @Override
                         public void onNext(Void aVoid) {
                             mainActivity.hideLoading();
                             // Rows can shift while the request is in flight, through load-more,
                             // refresh or an event 4117, so the captured index is not trusted. If
                             // the row has gone (-1), nothing is removed.
                             int position = workSetAdapter.getPosition(dynamic);
                             if(position != -1){
                                 workSetAdapter.remove(position);
                                 if(workSetAdapter.getData().size() == 0){
                                     workSetAdapter.setNewData(null);
                                     workSetAdapter.setEmptyView(emptyView);
                                 }
                             }
                         }
                     });

         }else{
             openActivity(LoginActivity.class);
         }
    }

    /**作品集详情*/
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Acts only for this adapter and for positions below its item count; the cast assumes the
        // item there is a list bean.
        if(adapter.equals(workSetAdapter) && workSetAdapter.getItemCount() > position){
            CommunityHomePageRecommendResult.DataBean.ListBean dynamic =
                    (CommunityHomePageRecommendResult.DataBean.ListBean) workSetAdapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY",dynamic.dynamicId);
            openActivityWithExtras(WorkSetDetailActivity.class,bundle);
        }
    }

    /**关注/取消关注用户*/
    @Override
    public void onFollowClick(final CommunityHomePageRecommendResult.DataBean.ListBean content) {
        if(UserCache.isLogin()){
            // Unfollowing needs confirmation in a custom dialog, while following happens at once.
            if(content.follow){
                //取消关注
                View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.layout_dialog_clean_goods, null);
                TextView groupView = (TextView) dialogView.findViewById(R.id.tv_group_name);
                // The user's nickname goes through toSafeString before it is put into the colored
                // span text.
                new AhrefSpan().setText("确认不再关注" + StrUtil.toSafeString(content.userNickName))
                        .setColor(getResources().getColor(R.color.color_00c49f))
                        .applyTo(groupView);
                DialogUtil.showCustomDialog(mainActivity, dialogView, "取消", "确认", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        followUser(content);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });

            }else{
                followUser(content);
            }
        }else{
            openActivity(LoginActivity.class);
        }
    }

    /**
     * Chooses unfollow or follow from the row's current flag, so the flag must not change between
     * the click and this call. It does not check login itself; onFollowClick does.
     */
    private void followUser(final CommunityHomePageRecommendResult.DataBean.ListBean content){
        mainActivity.showLoading("加载中...",false);
        FollowParam param = new FollowParam(content.userId);
        (content.follow ?
                ServiceGenerator.getInstance().createService(UserServices.class).unfollowUser(param.getHeaders(),param.getBodyParams()):
                ServiceGenerator.getInstance().createService(UserServices.class).followUser(param.getHeaders(),param.getBodyParams()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult>() {
                    @Override
                    protected void onFailure(HttpTimeException ex) {
                        mainActivity.hideLoading();
                        ToastUtil.show(mainActivity,ex.getMessage());
                    }

                    @Override
                    public void onNext(DataResult result) {
                        // A null result still toasts, with null text, before the loading dialog is
                        // hidden.
                        ToastUtil.show(mainActivity,result == null ? null:result.data);
                        mainActivity.hideLoading();
                        // The flag is flipped before posting, so the event carries the new state.
                        // onEventReceived handles code 4134 through updateFollow, which keeps
                        // other rows by the same user in step.
                        content.follow = !content.follow;
                        //通知关注状态变化
                        RxBus.getInstance().post2(4130,new DefaultEvent(4134,content.userId,content.follow));
                    }
                });
    }

    /**作品集详情*/
    @Override
    public void onDetailClick(CommunityHomePageRecommendResult.DataBean.ListBean content) {
        // Opens the same detail screen as a row click, with the same id key, but also sets
        // BUNDLE_STR_NEW_KEY and requires login.
        if(UserCache.isLogin()){
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY",content.dynamicId);
            bundle.putBoolean("BUNDLE_STR_NEW_KEY",true);
            openActivityWithExtras(WorkSetDetailActivity.class,bundle);
        }else{
            openActivity(LoginActivity.class);
        }

    }

    @Override
    public void onImageClick(CommunityHomePageRecommendResult.DataBean.ListBean content,
                             int position,
                             ImageView[] imageViews,
                             String[] thumUrls,
                             String[] bigUrls) {

        // thumUrls and bigUrls must be at least as long as imageViews, because each index is read
        // for every view. Each entry records the view's size and on-screen position so the preview
        // can start from where the image sits.
        List<ImageInfo> imgList = new ArrayList<>();
        for(int i = 0; i < imageViews.length;i++){
            ImageView imageView = imageViews[i];
            ImageInfo imageInfo = new ImageInfo();
            imageInfo.thumbnailUrl = thumUrls[i];
            imageInfo.bigImageUrl = bigUrls[i];
            imageInfo.imageViewWidth = imageView.getWidth();
            imageInfo.imageViewHeight = imageView.getHeight();
            int[] points = new int[2];
            imageView.getLocationOnScreen(points);
            imageInfo.imageViewX = points[0];
            // The Y value is made relative to the area below the status bar: a view at screen y
            // 300 with a 60 px status bar gives 240.
            imageInfo.imageViewY = points[1] - AppUtil.getStatusBarHeight(mainActivity);
            imgList.add(imageInfo);
        }
        Intent intent = new Intent(mainActivity, WorkSetImagePreviewActivity.class);
        Bundle bundle = new Bundle();
        // The cast is valid because the list is an ArrayList, which is Serializable.
        bundle.putSerializable("IMAGE_INFO", (Serializable) imgList);
        bundle.putInt("CURRENT_ITEM", position);
        // LOCK_INFO is true for any nonzero save value, and the nickname and user id are passed
        // for the preview's watermark.
        bundle.putBoolean("LOCK_INFO",content.save != 0);
        bundle.putString("WATER_MARK_NICKNAME",content.userNickName);
        bundle.putString("WATER_MARK_USER_ID",content.userId);

        intent.putExtras(bundle);
        mainActivity.startActivity(intent);
        // Passing 0 and 0 turns off the default activity transition.
        mainActivity.overridePendingTransition(0,0);
    }

    @Override
    public void onClick(View v) {
        // Only the header image is handled; publishing requires login, and otherwise the login
        // screen opens.
        if(v.equals(worksetImageView)){
            if(UserCache.isLogin()){
                openActivity(PublishWorkSetActivity.class);
            }else{
                openActivity(LoginActivity.class);
            }
        }
    }
}
