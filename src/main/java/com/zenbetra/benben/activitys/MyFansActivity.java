/*
 * Shows a paged list of the followers of the user whose id arrives in the intent, and lets the
 * viewer follow or unfollow each of them. Setup reads that id, titles the screen by whether it
 * belongs to the signed-in user, and loads page one. Later pages load through the adapter's
 * load-more listener, which uses the shared Paging cursor. A follow change calls the matching
 * endpoint, flips the row's follow flag on success, redraws the list and posts the new state on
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
import com.zenbetra.benben.adapter.MyFansAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.user.FansListForOtherParam;
import com.zenbetra.benben.network.model.req.user.FollowParam;
import com.zenbetra.benben.network.model.resp.user.FansListForOtherResult;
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

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NeedStatistic(module = "个人中心", page = "个人主页-粉丝")
public class MyFansActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, MyFansAdapter.OnFansItemClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private MyFansAdapter adapter;
    private View emptyView;
    private String userId;
    /**
     * Paging cursor shared by the load-more listener and the request handlers. The success handler
     * overwrites curPage with the page number the server reports.
     */
    private Paging paging;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_fans);
        refreshTokenIfNeeded();
    }

    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        adapter = new MyFansAdapter();
        adapter.setItemClickListener(this);
        adapter.setOnItemClickListener(this);
        // A preload count of 4 makes the adapter ask for the next page before the very end of the
        // list. The listener stops once the next page would exceed pageCount; for example, curPage
        // 2 with pageCount 2 gives 3 > 2, so loadMoreEnd is called.
        adapter.setEnableLoadMore(true);
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                if (paging.curPage + 1 > paging.pageCount) {
                    adapter.loadMoreEnd();
                    return;
                }
                paging.curPage++;
                loadFans();
            }
        }, recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        paging = new Paging();

        emptyView = StateViewUtil.emptyView(MyFansActivity.this, recyclerView, "还没有粉丝", R.drawable.content_no);
        // Requires the launching intent to carry extras. The id under "BUNDLE_STR_KEY" selects
        // whose followers are listed.
        userId = getIntent().getExtras().getString("BUNDLE_STR_KEY");
        // The title reads "我的粉丝" only when someone is signed in and the cached user id equals the
        // requested id. A signed-out viewer or a different id gets "TA的粉丝".
        titleView.setText((!UserCache.isLogin() || !UserCache.getUserInfo().data.userId.equals(userId)) ? "TA的粉丝" : "我的粉丝");
        showProgressDialog("加载中...");
        loadFans();
    }

    private void loadFans() {
        // The page number and page size are sent as strings, together with the target user id.
        FansListForOtherParam addressListParam = new FansListForOtherParam(
                String.valueOf(paging.curPage), String.valueOf(paging.pageSize), userId);
        ServiceGenerator.getInstance().createService(UserServices.class)
                .getFansListForOther(addressListParam.getHeaders(), addressListParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        adapter.loadMoreFail();
                        dismissProgressDialog();
                        // An error on page one swaps in a retry view that reloads. An error on a
                        // later page keeps the loaded rows and only toasts the message.
                        if (paging.curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadFans();
                                }
                            }));
                        } else {
                            ToastUtil.show(MyFansActivity.this, e.getMessage());
                        }
                        paging.error();
                    }

                    @Override
                    public void onNext(Object result) {
                        handleResult((FansListForOtherResult) result);
                    }

                    public void handleResult(FansListForOtherResult data) {
                        adapter.loadMoreComplete();
                        dismissProgressDialog();
                        adapter.isUseEmpty(false);
                        if (data != null && data.data != null) {
                            // The page number and page count come from the server's own pageNo,
                            // recordCnt and pageSize rather than from local settings. The
                            // load-more check therefore compares against the server's paging.
                            paging.curPage = data.data.pageNo;
                            paging.totalNumber = data.data.recordCnt;
                            paging.pageCount = StrUtil.divideRoundUp(data.data.recordCnt, data.data.pageSize);
                            paging.mData = data.data.list;
                            if (data.data.list != null) {
                                // On page one the old rows are cleared first. An empty first page
                                // sets the empty view, and the addData call after it adds nothing.
                                if (paging.curPage == 1) {
                                    adapter.getData().clear();
                                    if (data.data.list.size() == 0) {
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyView);
                                    }
                                }
                                adapter.addData(data.data.list);
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            default:
        }
    }

    /**
     * listBean is final so the subscriber can flip its follow flag after the call. The current
     * flag picks cancelFollow when the fan is already followed and addFollow otherwise; both use
     * the same FollowParam built from the fan's userId.
     */
    private void toggleFollow(final FansListForOtherResult.DataBean.ListBean listBean) {
        showProgressDialogWithCancel("加载中...", false);
        FollowParam followParam = new FollowParam(listBean.userId);
        (listBean.follow ?
                ServiceGenerator.getInstance().createService(UserServices.class).cancelFollow(followParam.getHeaders(), followParam.getBodyParams()) :
                ServiceGenerator.getInstance().createService(UserServices.class).addFollow(followParam.getHeaders(), followParam.getBodyParams()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        handleResult((DataResult) result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(MyFansActivity.this, e.getMessage());
                    }

                    public void handleResult(DataResult data) {
                        // Toasts the response's data text, or null when the response itself is
                        // null. It then flips the local flag instead of reloading, and
                        // notifyDataSetChanged redraws every row so the new follow state shows.
                        ToastUtil.show(MyFansActivity.this, data == null ? null : data.data);
                        dismissProgressDialog();
                        listBean.follow = !listBean.follow;
                        adapter.notifyDataSetChanged();
                        // Posts the fan's userId and new follow state, wrapped in a DefaultEvent,
                        // through RxBus post2.
                        RxBus.getInstance().post2(4130, new DefaultEvent(4134, listBean.userId, listBean.follow));
                    }
                });
    }

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Null items are ignored. The tapped fan's id is passed on: OtherDynamicActivity opens
        // when it equals the signed-in user's id, and MyHomePageActivity opens otherwise.
        if (adapter.getItem(position) == null) return;
        FansListForOtherResult.DataBean.ListBean listBean = adapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", listBean.userId);
        if (TextUtils.equals(listBean.userId, UserCache.getUserId())) {
            openActivityWithExtras(OtherDynamicActivity.class, bundle);
        } else {
            openActivityWithExtras(MyHomePageActivity.class, bundle);
        }
    }

    /**
     * Unfollowing asks first: a dialog shows "确认不再关注" with the nickname styled as a coloured link.
     * The first callback dismisses the dialog and calls toggleFollow, and the second only
     * dismisses. Following needs no confirmation and calls toggleFollow at once.
     */
    @Override
    public void onItemClick2(final FansListForOtherResult.DataBean.ListBean listBean) {
        if (listBean.follow) {
            View customView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_clean_goods, null);
            TextView contentView = (TextView) customView.findViewById(R.id.tv_group_name);
            new AhrefSpan().setLinkText("确认不再关注" + StrUtil.wrapAsLink(listBean.nickName))
                    .setLinkColor(getResources().getColor(R.color.color_00c49f)).applyTo(contentView);
            DialogUtil.showCustomViewDialog(MyFansActivity.this, customView, "取消", "确认", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            toggleFollow(listBean);
                        }
                    },
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
        } else {
            toggleFollow(listBean);
        }
    }
}
