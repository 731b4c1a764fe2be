/*
 * Shows the signed-in user's collected posts in a paged RecyclerView and handles the row actions
 * the list adapter reports: opening details, likes, follows, comments, image previews and removing
 * a collection. onCreate sets the layout and calls refreshTokenIfNeeded, which wires the views and
 * adapter and fetches page one. loadCollectionList then fetches whichever page the shared Paging
 * object points at and appends the results as sections. Like, follow and delete requests post
 * DefaultEvent codes through RxBus on success, and onDefaultEvent applies those and other codes to
 * the adapter, so rows change through event codes as well as directly.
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
import com.lzy.ninegrid.preview.ImagePreviewActivity;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.HomeRecommandAdapter;
import com.zenbetra.benben.adapter.HomeSquareAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.HomeRecommandSection;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.news.CollectionDeleteParam;
import com.zenbetra.benben.network.model.req.news.CollectionListParam;
import com.zenbetra.benben.network.model.req.news.PariseInformationParam;
import com.zenbetra.benben.network.model.req.square.AddReadNumberParam;
import com.zenbetra.benben.network.model.req.square.SquarePraiseParam;
import com.zenbetra.benben.network.model.req.user.FollowParam;
import com.zenbetra.benben.network.model.resp.square.CommunityHomePageRecommendResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.network.services.SquareServices;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.DeviceUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AhrefSpan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的收藏
 */

public class MyCollectActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener,
        HomeRecommandAdapter.OnClickLinkListener, HomeRecommandAdapter.OnDeleteClickListener,HomeRecommandAdapter.OnPraiseClickListener,
        HomeSquareAdapter.OnClickLinkListener, HomeSquareAdapter.OnPraiseClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    /**
     * The single list adapter, created in refreshTokenIfNeeded, which onCreate calls right after
     * setContentView.
     */
    private HomeRecommandAdapter adapter;
    /**
     * Shared page cursor: the load-more listener advances curPage, loadCollectionList reads
     * curPage and pageSize, and the response handlers write pageCount and totalNumber and test
     * curPage == 1 to choose between replacing and appending rows.
     */
    private Paging paging;
    /**
     * Built once and reused whenever the list becomes empty, whether after an empty first page, a
     * delete, or the removal event.
     */
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        // Despite its name, this call does the whole screen setup and starts the first load. It
        // must come after setContentView because it looks views up by id.
        refreshTokenIfNeeded();
    }
    /**
     * 自定义事件分发
     */
    @Override
    protected void onDefaultEvent(Events<?> event) {
        // Only DefaultEvent payloads are handled. The event code picks the action and also decides
        // whether the payload sits in obj or in objs.
        if (event.data instanceof DefaultEvent) {
            DefaultEvent defaultEvent = (DefaultEvent) event.data;
            // Code 4161 is what deleteCollection posts after a successful delete. Removal goes by
            // id, so a row that is already gone gives -1 and nothing happens.
            if (defaultEvent.event == 4161) {
                String id = (String) defaultEvent.obj;
                int position = adapter.findPositionById(id);
                if (position != -1) {
                    adapter.remove(position);
                    // When the last row goes, setNewData(null) resets the data and the prepared
                    // empty view is shown in place of a blank list.
                    if (adapter.getData().size() == 0) {
                        adapter.setNewData(null);
                        adapter.setEmptyView(emptyView);
                    }
                }
            } else if(defaultEvent.event == 4098
                    || defaultEvent.event == 4105
                    || defaultEvent.event == 4102
                    || defaultEvent.event == 4153){
                // These codes restart the list: Paging is reset before the fetch, so the request
                // is built from the reset page values.
                paging.reset();
                loadCollectionList();
            } else if (defaultEvent.event == 4131) {
                // objs carries the id first and the new comment count second. The casts fail if a
                // sender puts them in a different order.
                String id = (String) defaultEvent.objs[0];
                int commentCount = (Integer) defaultEvent.objs[1];
                adapter.updateCommentCount(id, commentCount);
            } else if (defaultEvent.event == 4129) {
                // Code 4129 matches what praiseSquare and praiseInformation post after a
                // successful like.
                String id = (String) defaultEvent.obj;
                adapter.markPraised(id);
            }else if (defaultEvent.event == 4134) {
                // Code 4134 matches what toggleFollow posts: objs[0] is the user id and objs[1] is
                // the follow state after the toggle.
                String id = (String) defaultEvent.objs[0];
                boolean isFollow = (Boolean) defaultEvent.objs[1];
                adapter.setFollowState(id, isFollow);
            }
        }
    }


    /**
     * Finds the title-bar views and the list, and builds the adapter with card levels and delete
     * buttons shown. It registers this activity for the adapter's row callbacks, then shows the
     * progress dialog and requests the first page. Paging and emptyView must exist before
     * loadCollectionList runs, because its response handlers read both.
     */
    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView.setText("我的收藏");
        paging = new Paging();
        emptyView = StateViewUtil.emptyView(this,recyclerView,"还没有相关收藏",R.drawable.me_dynamic_no);
        LinearLayoutManager layoutmgr = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutmgr);
        adapter = new HomeRecommandAdapter();
        adapter.setShowCardLevel(true);
        adapter.setShowDelete(true);
        //load more
        adapter.setEnableLoadMore(true);
        // Asks for the next page while four rows still remain below the visible area, before the
        // user reaches the bottom.
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(
                new BaseQuickAdapter.RequestLoadMoreListener() {
                    @Override
                    public void onLoadMoreRequested() {
                        // Stops paging once the next page would pass pageCount. For example, with
                        // pageCount 3 and curPage 3, 4 > 3 ends load more, while curPage 2 moves
                        // to page 3 and fetches it.
                        if (paging.curPage + 1 > paging.pageCount) {
                            adapter.loadMoreEnd();
                        } else {
                            // curPage is advanced before the request, so the request and its
                            // handlers see the page that was asked for.
                            paging.curPage++;
                            loadCollectionList();
                        }
                    }
                }, recyclerView);
        adapter.setOnClickLinkListener(this);
        adapter.setOnPraiseClickListener(this);
        adapter.setOnDeleteClickListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Either handler of loadCollectionList dismisses this dialog.
        showProgressDialogWithCancel("加载中...", false);
        loadCollectionList();
    }

    private void loadCollectionList() {
        // The request is built from the current Paging values, so callers must set curPage first.
        CollectionListParam listParam = new CollectionListParam(paging.curPage, paging.pageSize);
        // bindToLifecycle ties the subscription to this activity's lifecycle. The call runs on the
        // IO scheduler and results come back on the main thread, where the adapter can be touched.
        // RetryWhenNetworkException decides on retries before onHttpError is reached. The other
        // requests in this class use the same chain.
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .listInformationCollections(listParam.getHeaders(), listParam.getBodyParams())
                .compose(this.<CommunityHomePageRecommendResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<CommunityHomePageRecommendResult>() {
                    @Override
                    public void onNext(CommunityHomePageRecommendResult result) {
                        onSuccess(result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException ex) {
                        // Marks the load-more footer as failed and closes the dialog shown for the
                        // first load.
                        adapter.loadMoreFail();
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, ex.getMessage());
                        // A first-page failure replaces the list with a state view whose click
                        // calls loadCollectionList again. A later-page failure keeps the rows
                        // already shown and only toasts the message.
                        if (paging.curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The retry reuses the current curPage, which on this branch
                                    // is 1.
                                    loadCollectionList();
                                }
                            }));
                        } else {
                            ToastUtil.show(MyCollectActivity.this, ex.getMessage());
                        }
                        paging.error();
                    }

                    public void onSuccess(CommunityHomePageRecommendResult result) {
                        // The spinner and dialog close first. isUseEmpty(false) turns off the
                        // adapter's empty view before new rows arrive, and the empty-list branch
                        // below sets the view again.
                        adapter.loadMoreComplete();
                        dismissProgressDialog();
                        adapter.isUseEmpty(false);
                        if (result != null && result.data != null) {
                            // pageCount comes from StrUtil.divideRoundUp of recordCnt and the
                            // server's pageSize. The load-more listener compares curPage + 1
                            // against it.
                            paging.totalNumber = result.data.recordCnt;
                            paging.pageCount = StrUtil.divideRoundUp(result.data.recordCnt, result.data.pageSize);
                            paging.mData = result.data.list;
                            paging.success(result.data.recordCnt);
                            // A null list leaves the rows untouched, although the Paging totals
                            // above are already updated.
                            if(result.data.list != null) {
                                // Page one replaces rather than appends: clearing getData() drops
                                // rows from an earlier load or a reset before addData. An empty
                                // first page swaps in the empty view.
                                if (paging.curPage == 1) {
                                    adapter.getData().clear();
                                    if (result.data.list.size() == 0) {
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyView);
                                    }
                                }
                                // Each item's dynamicType is mapped to the number passed along
                                // with it: 0 to 3, 1 to 1, 2 to 2, 3 to 4 and 4 to 6. Items with
                                // any other dynamicType are skipped and never shown.
                                List<HomeRecommandSection> sections = new ArrayList<>();
                                for (CommunityHomePageRecommendResult.DataBean.ListBean bean : result.data.list) {
                                    if(bean.dynamicType == 0){
                                        sections.add(new HomeRecommandSection(bean, 3));
                                    } else if(bean.dynamicType == 1){
                                        sections.add(new HomeRecommandSection(bean, 1));
                                    } else if(bean.dynamicType == 2){
                                        sections.add(new HomeRecommandSection(bean, 2));
                                    } else if(bean.dynamicType == 3){
                                        sections.add(new HomeRecommandSection(bean, 4));
                                    } else if(bean.dynamicType == 4){
                                        sections.add(new HomeRecommandSection(bean, 6));
                                    }
                                }
                                // addData appends after the existing rows; on page one that means
                                // just after the clear above.
                                adapter.addData(sections);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.imgbtn_back){
            finish();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only clicks from this activity's adapter are handled, and positions at or past
        // getItemCount are ignored.
        if (adapter.equals(this.adapter)) {
            if (this.adapter.getItemCount() > position) {
                HomeRecommandSection section = (HomeRecommandSection) this.adapter.getItem(position);
                // Each viewType opens its detail screen with the item's dynamicId under
                // BUNDLE_STR_KEY: 2 opens SquareDetailActivity, 3 InformationDetailActivity, 1
                // ArticleDetailActivity and 6 VideoDetailActivity. Rows of type 4 match none of
                // these branches, so clicking them does nothing here.
                if (section.viewType == 2) {
                    CommunityHomePageRecommendResult.DataBean.ListBean bean = (CommunityHomePageRecommendResult.DataBean.ListBean) section.t;
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
                    openActivityWithExtras(SquareDetailActivity.class, bundle);
                } else if(section.viewType == 3){
                    CommunityHomePageRecommendResult.DataBean.ListBean bean = (CommunityHomePageRecommendResult.DataBean.ListBean) section.t;
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
                    openActivityWithExtras(InformationDetailActivity.class, bundle);
                } else if(section.viewType == 1){
                    CommunityHomePageRecommendResult.DataBean.ListBean bean = (CommunityHomePageRecommendResult.DataBean.ListBean) section.t;
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
                    openActivityWithExtras(ArticleDetailActivity.class, bundle);
                } else if (section.viewType == 6) {
                    CommunityHomePageRecommendResult.DataBean.ListBean bean = (CommunityHomePageRecommendResult.DataBean.ListBean) section.t;
                    Bundle bundle = new Bundle();
                    bundle.putString("BUNDLE_STR_KEY", bean.dynamicId);
                    openActivityWithExtras(VideoDetailActivity.class, bundle);
                }
            }
        }
    }

    @Override
    public void onLinkClick(CommunityHomePageRecommendResult.DataBean.ListBean bean, String s) {
        // Any text containing # is treated as a topic and opened with every # removed; for example
        // "#travel#" becomes "travel". This check runs before the @ branch, so text holding both
        // characters goes to TopicActivity.
        if(s.contains("#")){
            String name = s.replaceAll("#", "");
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", name);
            openActivityWithExtras(TopicActivity.class, bundle);
        } else if(!TextUtils.isEmpty(bean.contentMapjson)){
            if(s.contains("@")) {
                // contentMapjson is parsed into a map keyed by the clicked text itself. A name
                // missing from the map gives an empty id rather than null.
                Map<String, String> nameAndID = GsonUtil.parseMap(bean.contentMapjson);
                Bundle bundle = new Bundle();
                String id = nameAndID.containsKey(s) ? nameAndID.get(s) : "";
                bundle.putString("BUNDLE_STR_KEY", id);
                // The screen depends on whether the id equals the cached user id: a match opens
                // OtherDynamicActivity and anything else opens MyHomePageActivity, the same split
                // onAvatarClick uses.
                if (TextUtils.equals(id, UserCache.getUserId())) {
                    openActivityWithExtras(OtherDynamicActivity.class, bundle);
                } else {
                    openActivityWithExtras(MyHomePageActivity.class, bundle);
                }
            }
        }
    }

    @Override
    public void onPraiseClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        // A logged-out user is sent to LoginActivity instead. Items of dynamicType 2 are liked
        // through SquareServices, and every other type goes through praiseInformation.
        if(UserCache.isLogin()){
            if(bean.dynamicType == 2){
                praiseSquare(bean);
            } else {
                praiseInformation(bean);
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * 点赞
     */
    public void praiseSquare(final CommunityHomePageRecommendResult.DataBean.ListBean bean){
        // The request carries the item id and the device MAC address from DeviceUtil.
        SquarePraiseParam squarePraiseParam=new SquarePraiseParam();
        squarePraiseParam.id = bean.dynamicId;
        squarePraiseParam.mac = DeviceUtil.getMacAddress(this);
        showProgressDialogWithCancel("点赞中...", false);
        ServiceGenerator.getInstance().createService(SquareServices.class)
                .praiseSquare(squarePraiseParam.getHeaders(), squarePraiseParam.getBodyParams())
                .compose(this.<DataResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult>() {
                    @Override
                    public void onNext(DataResult result) {
                        onSuccess(result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException ex) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag,ex.getMessage());
                        ToastUtil.show(MyCollectActivity.this, ex.getMessage());
                    }

                    public void onSuccess(DataResult result){
                        // result.data becomes the toast text. Then code 4129 is posted with the
                        // item id, the code onDefaultEvent answers with markPraised; the row
                        // itself is not changed here.
                        ToastUtil.show(MyCollectActivity.this, result.data);
                        dismissProgressDialog();
                        RxBus.getInstance().post2(4130, new DefaultEvent(4129, bean.dynamicId));
                    }
                });
    }

    private void praiseInformation(final CommunityHomePageRecommendResult.DataBean.ListBean bean){
        showProgressDialogWithCancel("点赞中...", false);
        // Unlike praiseSquare, this request object is given the token along with the id and MAC
        // address.
        PariseInformationParam requestBean = new PariseInformationParam(bean.dynamicId, UserCache.getToken(),
                DeviceUtil.getMacAddress(this));
        ServiceGenerator.getInstance()
                .createService(NewsServices.class)
                .praiseInformation(requestBean.getHeaders(), requestBean.getBodyParams())
                .compose(this.<DataResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult>() {
                    @Override
                    public void onNext(DataResult dataResult) {
                        onSuccess(dataResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException ex) {
                        // On failure the dialog is closed and the message toasted, without
                        // logging.
                        dismissProgressDialog();
                        ToastUtil.show(MyCollectActivity.this, ex.getMessage());
                    }

                    public void onSuccess(DataResult result) {
                        ToastUtil.show(MyCollectActivity.this, result.data);
                        dismissProgressDialog();
                        RxBus.getInstance().post2(4130, new DefaultEvent(4129, bean.dynamicId));

                    }
                });
    }


    @Override
    public void onAvatarClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", bean.userId);
        // Same rule as onLinkClick: the cached user's own id opens OtherDynamicActivity, and any
        // other id opens MyHomePageActivity.
        if(TextUtils.equals(bean.userId, UserCache.getUserId())){
            openActivityWithExtras(OtherDynamicActivity.class, bundle);
        } else {
            openActivityWithExtras(MyHomePageActivity.class, bundle);
        }
    }

    @Override
    public void onDeleteClick(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        if(UserCache.isLogin()){
            // The position is looked up before the confirm dialog, and deleteCollection looks the
            // row up again by id before removing it. A -1 result means the bean is not in
            // the list, and no dialog is shown.
            final int position = adapter.findPosition(bean);
            if (position != -1) {
                // Only the confirm callback sends the request; the cancel callback just closes the
                // dialog.
                DialogUtil.showConfirmDialog(this, "确认删除？", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        //request
                        deleteCollection(bean, position);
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

    @Override
    public void onCardLevelClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        openActivity(PointTitleActivity.class);
    }

    /**
     * 删除收藏的动态
     * @param bean
     * @param position
     */
    private void deleteCollection(final CommunityHomePageRecommendResult.DataBean.ListBean bean ,final int position) {
        // The dialog opened here is closed by both response handlers.
        showProgressDialogWithCancel("删除中...", false);
        CollectionDeleteParam delectionParam = new CollectionDeleteParam(bean.dynamicId);
        ServiceGenerator.getInstance().createService(NewsServices.class)
                .deleteInformationCollection(delectionParam.getHeaders(), delectionParam.getBodyParams())
                .compose(this.<Void>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        onSuccess(aVoid);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException ex) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, ex.getMessage());
                        ToastUtil.show(MyCollectActivity.this, ex.getMessage());
                    }

                    public void onSuccess(Void aVoid) {
                        dismissProgressDialog();
                        // The row is found again by dynamicId rather than by the position captured
                        // before the dialog, because rows may have shifted while the dialog and
                        // request were open. A -1 result skips the removal.
                        int current = adapter.findPositionById(bean.dynamicId);
                        if (current != -1) {
                            adapter.remove(current);
                        }
                        // The empty check runs even when no row was removed, so an already-empty
                        // list still shows emptyView.
                        if(adapter.getData().size() == 0) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(emptyView);
                        }
                        // Code 4161 is the code onDefaultEvent handles by removing the row by id.
                        // Since this row is already gone, that lookup gives -1 and stops.
                        RxBus.getInstance().post2(4130, new DefaultEvent(4161, bean.dynamicId));
                    }
                });
    }

    @Override
    public void onFollowClick(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            // Only unfollowing asks for confirmation, with the nickname shown as a coloured link
            // in the dialog text. Following starts at once.
            if(bean.follow){
                View dialogView = LayoutInflater.from(this).inflate(R.layout.
                        layout_dialog_clean_goods, null);
                TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_group_name);
                new AhrefSpan().
                        setLinkText("确认不再关注"+StrUtil.wrapAsLink(bean.userNickName)).
                        setLinkColor(getResources().getColor(R.color.color_00c49f)).
                        applyTo(tvContent);
                // The confirm callback is the one after the two button labels. Its dismiss runs
                // before toggleFollow, which opens its own progress dialog.
                DialogUtil.showCustomViewDialog(this, dialogView, "取消", "确认", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        toggleFollow(bean);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
            } else {
                toggleFollow(bean);
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    private void toggleFollow(final CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        showProgressDialogWithCancel("加载中...", false);
        // bean.follow picks cancelFollow when the user is already followed and addFollow
        // otherwise. It is read before the request and flipped only on success.
        FollowParam param = new FollowParam(bean.userId);
        (bean.follow ? ServiceGenerator.getInstance()
                .createService(UserServices.class).cancelFollow(param.getHeaders(), param.getBodyParams()) :
                ServiceGenerator.getInstance().
                        createService(UserServices.class).addFollow(param.getHeaders(), param.getBodyParams()))
                .compose(this.<DataResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult>() {
                    @Override
                    public void onNext(DataResult result) {
                        onSuccess(result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException ex) {
                        dismissProgressDialog();
                        ToastUtil.show(MyCollectActivity.this, ex.getMessage());
                    }

                    public void onSuccess(DataResult result) {
                        // Unlike the like handlers, this one allows a null result, in which case
                        // the toast gets null.
                        ToastUtil.show(MyCollectActivity.this, result != null ? result.data : null);
                        dismissProgressDialog();
                        // Flipping the local flag makes the next click on this row choose the
                        // opposite call. The posted 4134 event carries the new state for
                        // setFollowState in onDefaultEvent.
                        bean.follow = !bean.follow;
                        RxBus.getInstance().post2(4130, new DefaultEvent(4134, bean.userId, Boolean.valueOf(bean.follow)));
                    }
                });
    }

    @Override
    public void onCommentClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        // For dynamicType 0, 1 and 2, this opens the matching detail screen with
        // BUNDLE_STR_NEW_KEY set to true alongside the id. Other types do nothing, and a
        // logged-out user goes to LoginActivity.
        if (UserCache.isLogin()) {
            if (bean.dynamicType == 0) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("BUNDLE_STR_KEY", bean.dynamicId);
                bundle1.putBoolean("BUNDLE_STR_NEW_KEY", true);
                openActivityWithExtras(InformationDetailActivity.class, bundle1);
            } else if(bean.dynamicType == 1){
                Bundle bundle2 = new Bundle();
                bundle2.putString("BUNDLE_STR_KEY", bean.dynamicId);
                bundle2.putBoolean("BUNDLE_STR_NEW_KEY", true);
                openActivityWithExtras(ArticleDetailActivity.class, bundle2);
            } else if(bean.dynamicType == 2){
                Bundle bundle3 = new Bundle();
                bundle3.putString("BUNDLE_STR_KEY", bean.dynamicId);
                bundle3.putBoolean("BUNDLE_STR_NEW_KEY", true);
                openActivityWithExtras(SquareDetailActivity.class, bundle3);
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }

    @Override
    public void onCollectClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {

    }

    @Override
    public void onLabelClick(CommunityHomePageRecommendResult.DataBean.ListBean bean) {
        Bundle bundle = new Bundle();
        // The label text itself, not an id, is passed under the key.
        bundle.putString("BUNDLE_STR_KEY", bean.informationLabel);
        openActivityWithExtras(InformationLabelActivity.class, bundle);
    }

    @Override
    public void onImageClick(CommunityHomePageRecommendResult.DataBean.ListBean bean, int position, ImageView[] imageViews, String[] imgs, String[] bigimgs) {
        // Only dynamicType 2 previews images in place. Types 0 and 1 open their detail screens
        // with BUNDLE_STR_NEW_KEY, type 3 opens HotGroupBuyActivity, and other types do nothing.
        if (bean.dynamicType == 2) {
            List<ImageInfo> mImageInfo = new ArrayList<>();
            // imgs and bigimgs are indexed with the same i as imageViews, so each needs at least
            // imageViews.length entries.
            for (int i = 0; i < imageViews.length; i++) {
                ImageView imageView = imageViews[i];
                ImageInfo imageInfo = new ImageInfo();
                imageInfo.thumbnailUrl = imgs[i];
                imageInfo.bigImageUrl = bigimgs[i];
                imageInfo.imageViewWidth = imageView.getWidth();
                imageInfo.imageViewHeight = imageView.getHeight();
                int[] points = new int[2];
                // getLocationOnScreen fills the array with x, then y, in screen pixels.
                imageView.getLocationOnScreen(points);
                imageInfo.imageViewX = points[0];
                // Subtracting the status bar height measures y from below the bar; for example, a
                // view at 300 px under a 75 px bar gives 225.
                imageInfo.imageViewY = points[1] - AppUtil.getStatusBarHeight(this);
                mImageInfo.add(imageInfo);
            }
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            Bundle bundle = new Bundle();
            // The list is cast to Serializable for the bundle, which works because ArrayList
            // implements it.
            bundle.putSerializable("IMAGE_INFO", (Serializable) mImageInfo);
            // CURRENT_ITEM is the index of the tapped image, passed on from the adapter.
            bundle.putInt("CURRENT_ITEM", position);

            intent.putExtras(bundle);
            startActivity(intent);
            // Passing 0 and 0 turns off the default activity transition animation.
            overridePendingTransition(0, 0);
            //添加浏览次数
            addReadNumber(bean.dynamicType, bean.dynamicId);
        } else if(bean.dynamicType == 0){
            Bundle bundle1 = new Bundle();
            bundle1.putString("BUNDLE_STR_KEY", bean.dynamicId);
            bundle1.putBoolean("BUNDLE_STR_NEW_KEY", true);
            openActivityWithExtras(InformationDetailActivity.class, bundle1);
        } else if(bean.dynamicType == 1){
            Bundle bundle2 = new Bundle();
            bundle2.putString("BUNDLE_STR_KEY", bean.dynamicId);
            bundle2.putBoolean("BUNDLE_STR_NEW_KEY", true);
            openActivityWithExtras(ArticleDetailActivity.class, bundle2);
        } else if(bean.dynamicType == 3){
            openActivity(HotGroupBuyActivity.class);
        }
    }

    /**
     * 添加阅读量
     * @param i
     * @param dynamicId
     */
    private void addReadNumber(int i, String dynamicId) {
        // Read counts are sent without waiting on the user: no dialog is shown, and both success
        // and failure are only logged.
        AddReadNumberParam addReadNumberParam=new AddReadNumberParam(i, dynamicId);
        ServiceGenerator.getInstance().createService(SquareServices.class)
                .addReadNumber(addReadNumberParam.getHeaders(), addReadNumberParam.getBodyParams())
                .compose(this.<Void>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        onSuccess(aVoid);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException ex) {
                        LogUtil.e(AppContext.appTag,ex.getMessage());
                    }

                    public void onSuccess(Void aVoid){
                        LogUtil.e(AppContext.appTag,"添加阅读量成功");
                    }
                });
    }
}
