/*
 * Shows a paged list of bloggers the user may follow, using the adapter's built-in load more.
 * initView sets up the list and starts page loads through loadBloggers, which copies the server's
 * paging data into the shared Paging and then fills or appends to the adapter. Follow buttons go
 * through onFollowClick: it sends logged-out users to login and asks for confirmation before an
 * unfollow. toggleFollow then calls the matching service, flips the row's flag and posts an event
 * on RxBus. onDefaultEvent handles bus events, either updating one row's follow state or reloading
 * the list from the start.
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
import com.trello.rxlifecycle.android.ActivityEvent;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.MoreFollowAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.news.BloggerParam;
import com.zenbetra.benben.network.model.req.user.FollowParam;
import com.zenbetra.benben.network.model.resp.news.BloggerResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AhrefSpan;
import com.zenbetra.benben.model.NeedStatistic;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles the back button itself and receives row actions from MoreFollowAdapter through
 * OnFollowClick.
 */
@NeedStatistic(module = "更多感兴趣的人", page = "更多感兴趣的人")
public class MoreFollowActivity extends BaseActivity implements View.OnClickListener, MoreFollowAdapter.OnFollowClick {

    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private MoreFollowAdapter adapter;

    /**
     * The single paging state. curPage is overwritten by the server's pageNo on every successful
     * load.
     */
    private Paging paging;
    private View emptyView;

    @Override
    protected void onDefaultEvent(Events<?> event) {
        if (event.data instanceof DefaultEvent) {
            // Bus events are ignored while no user is logged in.
            if (!UserCache.isLogin())
                return;

            DefaultEvent e = (DefaultEvent) event.data;
            // For this event, objs[0] must be the user id as a String and objs[1] a Boolean follow
            // state, or the casts below fail.
            if (e.event == 4134) {
                String userId = (String) e.objs[0];
                boolean isFollow = (boolean) e.objs[1];

                adapter.updateFollow(userId, isFollow);
            } else if (e.event == 4105 || e.event == 4098) {
                // Both of these events reset the paging and reload the list.
                paging.reset();
                loadBloggers();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_follow);
        initView();
    }

    private void initView() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        paging = new Paging();

        titleView.setText("更多感兴趣的人");
        backButton.setVisibility(View.VISIBLE);

        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有感兴趣的人", R.drawable.content_no);

        backButton.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new MoreFollowAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // With load more on, the adapter calls onLoadMoreRequested as the list nears its end, four
        // rows ahead as set by setPreLoadNumber.
        adapter.setEnableLoadMore(true);
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with pageCount 2 and curPage 2, 2 + 1 > 2, so loadMoreEnd marks the
                // list complete and nothing is fetched.
                if (paging.curPage + 1 > paging.pageCount) {
                    adapter.loadMoreEnd();
                    return;
                }
                paging.curPage += 1;
                loadBloggers();
            }
        }, recyclerView);

        // The first load shows a progress dialog, which either callback in loadBloggers closes.
        showProgressDialogWithCancel("加载中...", false);
        loadBloggers();
    }

    private void loadBloggers() {
        BloggerParam param = new BloggerParam(paging.curPage, paging.pageSize);
        // bindUntilEvent(DESTROY) keeps this request alive until the activity is destroyed, while
        // the follow requests use bindToLifecycle.
        ServiceGenerator.getInstance().createService(NewsServices.class).getBlogger(param.getHeaders(), param.getBodyParams())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<BloggerResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // Puts the adapter's load-more footer into its failed state.
                        adapter.loadMoreFail();

                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // A failed first page replaces the list with a retry view that calls
                        // loadBloggers again. A failed later page keeps the rows and shows a
                        // toast.
                        if (paging.curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadBloggers();
                                }
                            }));
                        } else {
                            ToastUtil.show(MoreFollowActivity.this, e.getMessage());
                        }

                        paging.error();
                    }

                    @Override
                    public void onNext(BloggerResult result) {
                        dismissProgressDialog();
                        // Turns off the empty view and ends the load-more state before the body is
                        // checked, so both happen even when the body is missing.
                        adapter.isUseEmpty(false);
                        adapter.loadMoreComplete();

                        if (result == null || result.data == null)
                            return;

                        // The server's pageNo, record count and page size are used as they come.
                        // pageCount is computed with the server's page size, not the local one.
                        paging.curPage = result.data.pageNo;
                        paging.totalNumber = result.data.recordCnt;
                        paging.pageCount = StrUtil.divideRoundUp(result.data.recordCnt, result.data.pageSize);
                        paging.mData = result.data.list;
                        paging.success(result.data.recordCnt);

                        if (result.data.list != null) {
                            // A first page clears the old rows before addData, and an empty first
                            // page shows the empty view. Later pages are appended.
                            if (paging.curPage == 1) {
                                adapter.getData().clear();
                                if (result.data.list.size() == 0) {
                                    adapter.setNewData(null);
                                    adapter.setEmptyView(emptyView);
                                }
                            }

                            adapter.addData(result.data.list);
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

    @Override
    public void onFollowClick(final BloggerResult.DataBean.ListBean bean) {
        if (UserCache.isLogin()) {
            // An unfollow needs confirmation, while a follow is sent at once. The dialog text
            // wraps the nickname as a link, colored through AhrefSpan.
            if (bean.follow) {
                View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_clean_goods, null);
                TextView tv = ((TextView) view.findViewById(R.id.tv_group_name));
                new AhrefSpan()
                        .setLinkText("确认不再关注" + StrUtil.wrapAsLink(bean.nickName))
                        .setLinkColor(getResources().getColor(R.color.color_00c49f))
                        .applyTo(tv);
                // The first callback passed here runs the unfollow; the second only closes the
                // dialog.
                DialogUtil.showCustomViewDialog(this, view, "取消", "确认", new MaterialDialog.SingleButtonCallback() {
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
            // Logged-out users are sent to the login screen and nothing is sent to the server.
            openActivity(LoginActivity.class);
        }
    }

    private void toggleFollow(final BloggerResult.DataBean.ListBean bean) {
        showProgressDialogWithCancel("加载中...", false);

        // The service is chosen from the current flag: cancelFollow when bean.follow is true,
        // addFollow otherwise, with the same FollowParam in both cases.
        FollowParam param = new FollowParam(bean.id);
        (bean.follow
                ? ServiceGenerator.getInstance().createService(UserServices.class)
                        .cancelFollow(param.getHeaders(), param.getBodyParams())
                : ServiceGenerator.getInstance().createService(UserServices.class)
                        .addFollow(param.getHeaders(), param.getBodyParams()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<DataResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(MoreFollowActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(DataResult result) {
                        // The toast shows result.data, or null when result is null.
                        ToastUtil.show(MoreFollowActivity.this, (result != null ? result.data : null));
                        MoreFollowActivity.this.dismissProgressDialog();
                        // The flag is flipped only after the server answers. The whole list is
                        // redrawn because the row's position is not known here.
                        bean.follow = !bean.follow;
                        adapter.notifyDataSetChanged();
                        // Posts the new state for other listeners: event 4149 with the user id and
                        // the new follow flag, sent under 4130.
                        RxBus.getInstance().post2(4130,
                                new DefaultEvent(4149, bean.id, bean.follow));
                    }
                });
    }

    @Override
    public void onAvatarClick(BloggerResult.DataBean.ListBean bean) {
        Bundle b = new Bundle();
        b.putString("BUNDLE_STR_KEY", bean.id);
        // When the tapped id equals the logged-in user's id, OtherDynamicActivity opens; any other
        // id opens MyHomePageActivity. Both get the id under "BUNDLE_STR_KEY".
        if (TextUtils.equals(bean.id, UserCache.getUserId())) {
            openActivityWithExtras(OtherDynamicActivity.class, b);
        } else {
            openActivityWithExtras(MyHomePageActivity.class, b);
        }
    }
}
