/*
 * Lets the user search for other users by keyword and follow or unfollow them from the result
 * list. A search starts from the search button or a history tag: searchKeyword stores the keyword
 * in history, resets paging, shows a dialog and requests page 1, and the load-more callback
 * requests later pages with the same keyword. History is a JSON string list kept in ACache and
 * shown as tags in a view set as the adapter's empty view, so it appears whenever the list has no
 * data. Follow toggles ask for confirmation before unfollowing, call the follow service, flip the
 * item's flag and post a DefaultEvent that onDefaultEvent answers by updating the adapter.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.hkm.soltag.TagContainerLayout;
import co.hkm.soltag.TagView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.SearchUserAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.ACache;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.model.StatisticKeyWords;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.req.user.FollowParam;
import com.zenbetra.benben.network.model.req.user.SearchUserParam;
import com.zenbetra.benben.network.model.resp.user.SearchUserResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.KeyBoardUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AhrefSpan;
import com.zenbetra.benben.view.ClearEditText;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用户搜索页面
 */

public class SearchUserActivity extends BaseActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, SearchUserAdapter.OnFansItemClickListener, ClearEditText.OnTextChangeListener {

    private ImageButton backButton;
    private ClearEditText searchEdit;
    private TextView searchButton;
    private RecyclerView recyclerView;
    private SearchUserAdapter adapter;
    private View emptyView;
    /**
     * Used as the adapter's empty view rather than as a list header, so it only shows while the
     * adapter has no data.
     */
    private View historyHeaderView;//历史搜索头部布局
    private LinearLayout historyLayout;//历史搜索内容布局
    private TagContainerLayout historyTagLayout;//流式标签布局
    private ImageButton deleteHistoryButton;//删除历史搜索记录按钮

    /**
     * Stores the search history as a JSON array string under CACHE_USER_HISTORY_KEY.
     */
    private ACache cache;
    /**
     * Set when a search starts and read by requestSearchUsers for every page, so load-more pages
     * keep using the last searched keyword even after the text box is edited.
     */
    private String keyword;//搜索关键词

    private Paging paging;
    @Override
    protected void onDefaultEvent(Events<?> events) {
        // Handled only for DefaultEvent data while logged in; for event 4134, objs[0] must be the
        // user id String and objs[1] a Boolean, the same shape toggleFollow posts.
        if (events.data instanceof DefaultEvent && UserCache.isLogin()) {
            DefaultEvent defaultEvent = (DefaultEvent) events.data;
            switch (defaultEvent.event) {
                case 4134://用户关注状态更新
                    String userId = (String) defaultEvent.objs[0];
                    boolean isFollow = (Boolean) defaultEvent.objs[1];
                    adapter.updateFollowState(userId,isFollow);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_user);
        initViews();
    }
    private View createHistoryHeader(){
        // Inflated against the RecyclerView's parent without attaching, so layout params resolve
        // while the adapter decides where the view goes; AutoUtils.auto is applied to the view
        // before its children are looked up.
        View headerView = getLayoutInflater().inflate(R.layout.layout_search_teambuy_empty,(ViewGroup)recyclerView.getParent(),false);
        AutoUtils.auto(headerView);
        historyLayout = (LinearLayout) headerView.findViewById(R.id.ll_historySearch);
        historyTagLayout = (TagContainerLayout) headerView.findViewById(R.id.historyLayout);
        deleteHistoryButton = (ImageButton) headerView.findViewById(R.id.imgbtn_delete_histroy);

        deleteHistoryButton.setOnClickListener(this);
        historyTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // A tag click sets the text and the keyword directly, skipping the trim and empty
                // check done for the search button.
                searchEdit.setText(text);
                keyword = text;
                searchKeyword();
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }
        });
        return headerView;
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        searchEdit = (ClearEditText) findViewById(R.id.et_search);
        searchButton = (TextView) findViewById(R.id.tv_other);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEdit.setListener(this);

        cache = ACache.get(this);
        paging = new Paging();
        // Must come before loadSearchHistory, which uses historyLayout and historyTagLayout
        // created here.
        historyHeaderView = createHistoryHeader();
        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有找到相关用户", R.drawable.content_no);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SearchUserAdapter();
        adapter.setEnableLoadMore(true);
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Same stop rule as the news list: with pageCount 3 and curPage 3, 4 > 3 so
                // loading ends.
                if (paging.curPage + 1 > paging.pageCount) {
                    adapter.loadMoreEnd();
                    return;
                }
                paging.curPage++;
                requestSearchUsers();
            }
        },recyclerView);
        adapter.setFollowListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Runs last because it calls into the adapter created above.
        loadSearchHistory();
    }

    /**
     * 处理点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back://返回上一页面
                finish();
                break;
            case R.id.imgbtn_delete_histroy://清空搜索历史记录
                DialogUtil.showConfirmDialog(this, "您确定要清空历史搜索记录?", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Removes the cached list, the shown tags and the history section
                        // together, so a later saveSearchHistory starts from an empty tag list.
                        cache.remove("CACHE_USER_HISTORY_KEY");
                        historyTagLayout.removeAllTags();
                        historyLayout.setVisibility(View.GONE);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.tv_other://搜索结果
                // Trimmed before the check, so a keyword of only spaces counts as empty and only
                // shows a toast.
                keyword = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.show(this, "请输入搜索内容");
                } else {
                    searchKeyword();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTextChanged2(ClearEditText view, CharSequence s, int start, int before, int count) {
        // Each text change passes the field to StrUtil.stripWhitespace.
        StrUtil.stripWhitespace(view);
    }

    /**
     * 检索搜索关键字
     */
    private void searchKeyword() {
        // History is saved before the request, so a keyword is recorded even if the search fails.
        saveSearchHistory(keyword);
        paging.reset();
        showProgressDialog("搜索中...");
        requestSearchUsers();

    }

    @Override
    public void onAfterTextChanged(ClearEditText editText, Editable editable) {
        // When the box becomes empty after trimming, the results are dropped and the history view
        // comes back.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            KeyBoardUtil.hideKeyboard(searchEdit, this);
            loadSearchHistory();//加载本地搜索历史
        }
    }

    /**
     * 加载本地搜索历史记录
     */
    private void loadSearchHistory() {
        // Clearing the data is what makes the history empty view show.
        adapter.setNewData(null);
        adapter.setEmptyView(historyHeaderView);
        String result = cache.getAsString("CACHE_USER_HISTORY_KEY");
        boolean isEmpty = TextUtils.isEmpty(result);
        // The history section is hidden when nothing is cached.
        historyLayout.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (!isEmpty) {
            List<String> list = GsonUtil.fromJsonArray(result, String.class);
            // Existing tags are removed first so setTags replaces them rather than adding to them.
            historyTagLayout.removeAllTags();
            historyTagLayout.setTags(list);
        }
    }

    /**
     * 搜索用户信息列表
     */
    private void requestSearchUsers() {
        //请求数据前隐藏软键盘
        KeyBoardUtil.hideKeyboard(searchEdit, this);
        //添加搜索关键词统计
        StatisticKeyWords statisticKeyWords = new StatisticKeyWords(keyword);
        // A statistic is recorded on every request, load-more pages and retries included, with the
        // keyword wrapped as JSON.
        StatisticCache.recordStatistic(new StatisticParam("广场", "搜索页搜索栏", GsonUtil.toJsonString(statisticKeyWords)));

        // A new param is built for each request from the current page, page size and keyword.
        SearchUserParam param = new SearchUserParam(paging.curPage,paging.pageSize, keyword);
        ServiceGenerator.getInstance().createService(UserServices.class)
                .searchUser(param.getHeaders(), param.getBodyParams())
                .compose(this.<SearchUserResult>bindToLifecycle()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException()).subscribe(new NetWorkSubscriber() {
            @Override
            public void onNext(Object result) {
                onSuccess((SearchUserResult) result);
            }

            @Override
            protected void onHttpError(HttpTimeException ex) {
                dismissProgressDialog();
                adapter.loadMoreFail();
                LogUtil.e(AppContext.appTag, ex.getMessage());
                // Only a page-1 failure replaces the list with a state view; its click repeats
                // requestSearchUsers with the same page and keyword.
                if (paging.curPage == 1) {
                    adapter.setNewData(null);
                    adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestSearchUsers();
                        }
                    }));
                } else {
                    ToastUtil.show(SearchUserActivity.this, ex.getMessage());
                }
                paging.error();
            }

            public void onSuccess(SearchUserResult response) {
                dismissProgressDialog();
                adapter.loadMoreComplete();
                adapter.isUseEmpty(false);
                if (response != null && response.data!=null) {
                    // Unlike the news list, curPage and pageSize stay local; pageCount comes from
                    // recordCnt and the local pageSize.
                    paging.totalNumber = response.data.recordCnt;
                    paging.pageCount = StrUtil.divideRoundUp(paging.totalNumber, paging.pageSize);
                    paging.mData = response.data.list;
                    if (response.data.list != null) {
                        // Page 1 replaces the previous search's results, and an empty page 1 shows
                        // the no-users view; a null list adds nothing.
                        if (paging.curPage == 1) {
                            adapter.getData().clear();
                            if (response.data.list.size() == 0) {
                                adapter.setNewData(null);
                                adapter.setEmptyView(emptyView);
                            }
                        }
                        adapter.addData(response.data.list);
                    }

                }
            }
        });
    }

    /**
     * 保存标签到本地缓存
     *
     * @param text 要保存的标签内容
     */
    private void saveSearchHistory(String text) {
        // A keyword already present is skipped, so each keyword appears once, at its first
        // position; otherwise the whole list is saved again as JSON and the tags are reset from
        // it. There is no limit on list size.
        List<String> list = historyTagLayout.getTags();
        if (!list.contains(text)) {
            list.add(text);
            String json = GsonUtil.toJsonString(list);
            cache.put("CACHE_USER_HISTORY_KEY", json);
            historyTagLayout.setTags(list);
        }
    }

    /**
     * 列表子项点击事件
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Only checks the position is in range before casting; the target screen depends on
        // whether the tapped userId equals UserCache.getUserId().
        if (this.adapter.getItemCount() > position) {
            SearchUserResult.DataBean.ListBean user = (SearchUserResult.DataBean.ListBean) this.adapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", user.userId);
            if (TextUtils.equals(user.userId,UserCache.getUserId())){
                openActivity(OtherDynamicActivity.class,bundle);
            }
            else{
                openActivity(MyHomePageActivity.class, bundle);
            }
        }
    }

    @Override
    public void onFansItemClick(final SearchUserResult.DataBean.ListBean user) {
        // Logged-out users go to LoginActivity; unfollowing asks first, with the nickname shown as
        // colored link text, while following happens at once.
        if (UserCache.isLogin()) {
            if (user.follow) {
                View conentView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_clean_goods, null);
                TextView titleView = (TextView) conentView.findViewById(R.id.tv_group_name);
                new AhrefSpan().setLinkText("确认不再关注" + StrUtil.wrapAsLink(user.nickName)).setLinkColor(getResources().getColor(R.color.color_00c49f))
                        .applyTo(titleView);
                DialogUtil.showCustomViewDialog(this, conentView, "取消", "确认",
                        new MaterialDialog.SingleButtonCallback() {// 确认
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                toggleFollow(user);
                            }
                        }, new MaterialDialog.SingleButtonCallback() {
                            // 取消
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        });
            } else {
                toggleFollow(user);
            }
        } else {
            openActivity(LoginActivity.class);
        }
    }
    private void toggleFollow(final SearchUserResult.DataBean.ListBean user) {
        showProgressDialogWithCancel("加载中...", false);
        FollowParam param = new FollowParam(user.userId);
        // Picks cancelFollow or addFollow from the flag's current value, which is read before the
        // success callback flips it.
        Observable<DataResult> observable = user.follow ? ServiceGenerator.getInstance().createService(UserServices.class).cancelFollow(param.getHeaders(), param.getBodyParams()) :
                ServiceGenerator.getInstance().createService(UserServices.class).addFollow(param.getHeaders(), param.getBodyParams());
        observable.compose(this.<DataResult>bindToLifecycle()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException()).subscribe(new NetWorkSubscriber() {
            @Override
            public void onNext(Object result) {
                onSuccess((DataResult) result);
            }

            @Override
            protected void onHttpError(HttpTimeException ex) {
                // On failure the follow flag is left unchanged.
                dismissProgressDialog();
                ToastUtil.show(SearchUserActivity.this, ex.getMessage());
            }

            public void onSuccess(DataResult response) {
                // The toast shows response.data when there is a response; the flag is flipped and
                // an event is posted on code 4130, carrying a DefaultEvent 4134 with the user id
                // and the new follow state.
                ToastUtil.show(SearchUserActivity.this, response != null ? response.data : null);
                dismissProgressDialog();
                user.follow = !user.follow;
                RxBus.getInstance().post2(4130,
                        new DefaultEvent(4134, user.userId, Boolean.valueOf(user.follow)));
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the screen is paused.
        KeyBoardUtil.hideKeyboard(searchEdit, this);
    }
}
