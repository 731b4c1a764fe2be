/*
 * Shows a paged list of the users followed by the user whose id arrives in the intent extras, and
 * lets the viewer follow or unfollow each one. onCreate sets the layout and then calls
 * refreshTokenIfNeeded, which wires the views, adapter and paging and requests page 1 through
 * loadFollowList. Scrolling near the end advances the shared Paging object and calls
 * loadFollowList again; its response handler either replaces or appends rows, or shows an empty or
 * retry view. A tap on an item's follow control goes through onItemClick3 to followUser, which
 * flips the item's follow flag only after the server answers and then broadcasts the new state on
 * RxBus.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.MyFollowAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.user.FollowListForOtherParam;
import com.zenbetra.benben.network.model.req.user.FollowParam;
import com.zenbetra.benben.network.model.resp.user.FollowListForOtherResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AhrefSpan;
import com.zenbetra.benben.model.NeedStatistic;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 关注列表
 */
@NeedStatistic(module = "个人中心", page = "个人主页-关注")
public class MyFollowActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, MyFollowAdapter.OnFansItemClickListener {
    private RecyclerView recyclerView;

    private MyFollowAdapter adapter;

    /**
     * Shared by the load-more listener and both response handlers: curPage is the page to request,
     * pageCount is the limit the listener checks, and the handler overwrites curPage with the page
     * number the server returns.
     */
    private Paging paging;

    /**
     * Read from the "BUNDLE_STR_KEY" extra, sent with every request, and compared with the
     * logged-in user's id to choose the title.
     */
    private String userId;//用户id

    private ImageButton backButton;

    private TextView titleView;

    /**
     * Built once in setup and reused whenever page 1 comes back with an empty list; error cases
     * use a separate retry view instead.
     */
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before refreshTokenIfNeeded runs, because it looks up every view
        // by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        refreshTokenIfNeeded();
    }

    /**
     * Binds the views and configures the adapter, paging and title, then starts the first load.
     * paging, userId and the progress dialog are all set before loadFollowList, because the
     * request reads paging and userId and both response handlers dismiss the dialog.
     */
    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        adapter = new MyFollowAdapter();
        adapter.setEnableLoadMore(true);
        // With this setting the adapter asks for more data while four items are still left below
        // the visible area, so the next page is usually ready before the user reaches the end.
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The listener stops once the next page would pass pageCount. For example, with
                // pageCount 3 and curPage 3, 4 > 3, so it calls loadMoreEnd and sends no request;
                // with curPage 2 it moves to 3 and fetches.
                if (paging.curPage + 1 > paging.pageCount) {
                    adapter.loadMoreEnd();
                    return;
                }
                paging.curPage++;
                loadFollowList();
            }
        }, recyclerView);
        adapter.setItemClickListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        paging = new Paging();
        emptyView = StateViewUtil.emptyView(this, recyclerView, "还没有关注", R.drawable.content_no);
        // The same key is used in onItemClick when opening a profile screen.
        userId = getIntent().getExtras().getString("BUNDLE_STR_KEY");
        // isLogin is checked first, so getUserInfo is read only for a logged-in user; the list
        // counts as the viewer's own only when the ids match.
        titleView.setText(UserCache.isLogin()&&UserCache.getUserInfo().data.userId.equals(userId) ? "我的关注" : "TA的关注");

        showProgressDialog("加载中...");
        loadFollowList();
    }

    private void loadFollowList() {
        // The page number and page size are sent as strings, together with the id of the user
        // whose follow list is shown.
        FollowListForOtherParam param = new FollowListForOtherParam(String.valueOf(paging.curPage), String.valueOf(paging.pageSize), userId);
        // The request is tied to the activity lifecycle, runs on the io scheduler and delivers its
        // result on the main thread. On network errors RetryWhenNetworkException may resubscribe
        // before onHttpError is reached.
        ServiceGenerator.getInstance().createService(UserServices.class).getFollowListForOther(param.getHeaders(), param.getBodyParams())
                .compose(this.<FollowListForOtherResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<FollowListForOtherResult>() {
                    @Override
                    public void onNext(FollowListForOtherResult o) {
                        handleListResult(o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // Resets the load-more footer to its failed state, whichever page failed.
                        adapter.loadMoreFail();
                        dismissProgressDialog();
                        // If the first page fails, the list is cleared and a retry view is shown;
                        // its click reloads with the same curPage. A failure on a later page keeps
                        // the rows already loaded and only shows a toast.
                        if (paging.curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadFollowList();
                                }
                            }));

                        } else {
                            ToastUtil.show(MyFollowActivity.this, e.getMessage());
                        }
                        paging.error();
                    }

                    public void handleListResult(FollowListForOtherResult o) {
                        // Both handlers clear the load-more footer and the progress dialog first,
                        // so the UI leaves its loading state even when the response has no data.
                        adapter.loadMoreComplete();
                        dismissProgressDialog();
                        // Turns off the adapter's empty view before new rows arrive, so an earlier
                        // empty or retry view does not stay over them; it comes back below only
                        // for an empty page 1.
                        adapter.isUseEmpty(false);
                        if (o != null && o.data != null) {
                            paging.curPage = o.data.pageNo;
                            paging.totalNumber = o.data.recordCnt;
                            // pageCount is derived from the total record count and the page size
                            // the server reports, not from the local pageSize; the load-more limit
                            // check compares against it.
                            paging.pageCount = StrUtil.divideRoundUp(o.data.recordCnt, o.data.pageSize);
                            paging.mData = o.data.list;
                            paging.success(o.data.recordCnt);
                            if (o.data.list != null) {
                                // A page 1 response replaces the existing rows, so a retry or
                                // reload does not duplicate them; later pages are appended.
                                if (paging.curPage == 1) {
                                    adapter.getData().clear();
                                    if (o.data.list.size() == 0) {
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyView);
                                    }
                                }
                                // For an empty page 1 this adds nothing and leaves the empty view
                                // in place.
                                adapter.addData(o.data.list);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }

    /**
     * 点击关注/取消关注
     */
    @Override
    public void onItemClick3(final FollowListForOtherResult.DataBean.ListBean item) {
        // Unfollowing an already-followed user needs confirmation in a dialog; following someone
        // not yet followed runs at once.
        if (item.follow) {//当前自己关注的
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_clean_goods, null);
            TextView content = (TextView) dialogView.findViewById(R.id.tv_group_name);
            // The nickname is wrapped as a link so that AhrefSpan can colour it inside the
            // confirmation text.
            String ncontent = "确认不再关注" + StrUtil.wrapAsLink(item.nickName);
            new AhrefSpan().setLinkText(ncontent).setLinkColor(getResources().getColor(R.color.color_00c49f)).applyTo(content);

            // Only the first callback goes on to followUser; the second just closes the dialog and
            // changes nothing.
            DialogUtil.showCustomViewDialog(this, dialogView, "取消", "确认", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    followUser(item);
                }
            }, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            });
        } else {//当前未关注人
            followUser(item);
        }
    }

    private void followUser(final FollowListForOtherResult.DataBean.ListBean t) {
        // The dialog stays up until a response or error arrives, and both paths dismiss it.
        showProgressDialogWithCancel("加载中...", false);
        FollowParam param = new FollowParam(t.userId);
        // The request is chosen by the item's current flag, which is still the state before the
        // tap: false calls addFollow and true calls cancelFollow. This holds because the flag is
        // flipped only in handleFollowResult.
        Observable<DataResult> observable = !t.follow ?
                ServiceGenerator.getInstance().createService(UserServices.class).addFollow(param.getHeaders(), param.getBodyParams()) :
                ServiceGenerator.getInstance().createService(UserServices.class).cancelFollow(param.getHeaders(), param.getBodyParams());//根据当前是否关注了此人确定关注还是取消关注网络请求
        observable
                .compose(this.<DataResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult>() {

                    @Override
                    public void onNext(DataResult o) {
                        handleFollowResult(o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // On failure the follow flag is left as it was, so the row still shows its
                        // earlier state.
                        dismissProgressDialog();
                        ToastUtil.show(MyFollowActivity.this, e.getMessage());
                    }

                    public void handleFollowResult(DataResult o) {
                        // The toast text is the data string from the server response, or null if
                        // there was no response body.
                        ToastUtil.show(MyFollowActivity.this, o != null ? o.data : null);
                        dismissProgressDialog();
                        // Flipping the flag on the shared item object updates the row once the
                        // whole list is redrawn. The RxBus event then carries the user id and the
                        // new flag, so the other screens that listen for it can update too.
                        t.follow = !t.follow;

                        MyFollowActivity.this.adapter.notifyDataSetChanged();
                        //通知其他界面更新关注状态
                        RxBus.getInstance().post2(4130, new DefaultEvent(4134, t.userId, t.follow));
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Rows are looked up through the field adapter rather than the callback parameter, and
            // a null item at that position is ignored.
            if(this.adapter.getItem(position) != null) {
                FollowListForOtherResult.DataBean.ListBean followItem = (FollowListForOtherResult.DataBean.ListBean)this.adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", followItem.userId);
                // The tapped user's id is passed on under the same key. OtherDynamicActivity opens
                // when the id equals the logged-in user's id, and MyHomePageActivity opens for
                // anyone else.
                if(TextUtils.equals(followItem.userId, UserCache.getUserId())) {
                    openActivityWithExtras(OtherDynamicActivity.class, bundle);
                } else {
                    openActivityWithExtras(MyHomePageActivity.class, bundle);
                }
            }
    }
}
