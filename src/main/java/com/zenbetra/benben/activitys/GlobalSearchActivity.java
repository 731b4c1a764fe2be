/*
 * Drives a search screen with two result tabs, one for information items (news, articles, videos)
 * and one for users, plus a landing view with hot keywords and saved search history. A keyword
 * arrives through the text action button, a hot tag or a history tag; doSearch then saves it to
 * history and statistics, resets the shared paging and calls loadResults, which picks the request
 * from the checked tab. Each request runs on the io scheduler, is bound to the activity lifecycle
 * and delivers to the main thread, where handlers wrap rows as GlobalSearch items of type 1 or 2
 * and append them to one adapter. Follow changes go through toggleFollow, which flips the row's
 * flag and posts a DefaultEvent whose code matches the one onDefaultEvent handles.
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
import com.zenbetra.benben.adapter.GobalSearchAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.ACache;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.GlobalSearch;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.model.StatisticKeyWords;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.search.SearchAllParam;
import com.zenbetra.benben.network.model.req.search.SearchBusinessType;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.req.user.FollowParam;
import com.zenbetra.benben.network.model.req.user.SearchUserParam;
import com.zenbetra.benben.network.model.resp.news.HotSearchResult;
import com.zenbetra.benben.network.model.resp.news.InformationType;
import com.zenbetra.benben.network.model.resp.search.SearchInfomationResult;
import com.zenbetra.benben.network.model.resp.user.SearchUserResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.NewsServices;
import com.zenbetra.benben.network.services.SearchServices;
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
import com.zenbetra.benben.view.TopGobalSearchView;
import com.zenbetra.benben.model.NeedStatistic;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 全局搜索界面
 */
@NeedStatistic(page = "搜索")
public class GlobalSearchActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, GobalSearchAdapter.OnFansItemClickListener, TopGobalSearchView.OnItemCheckListener {

    private ImageButton backButton;
    private ClearEditText searchEditText;
    /**
     * Action text beside the input; clicking it copies the trimmed input into keyword and
     * searches, or shows a toast if the input is empty.
     */
    private TextView otherTextView;
    private RecyclerView recyclerView;

    /**
     * One paging state shared by both tabs; doSearch and onItemChecked reset it so a new keyword
     * or tab starts again from the first page.
     */
    private Paging paging;
    /**
     * Single adapter for both tabs; rows are told apart by item type 1 (information) and 2 (user).
     */
    private GobalSearchAdapter adapter;
    /**
     * Holds the search history as a JSON string array under the key "CACHE_GOBAL_HISTORY_KEY".
     */
    private ACache cache;
    /**
     * Current search term read by the load methods; every entry point assigns it before calling
     * doSearch, and load-more and tab switches reuse it.
     */
    private String keyword;

    private ImageButton deleteHistoryButton;
    /**
     * Hot keyword tags, filled from the hot search response; tapping one runs a search for it.
     */
    private TagContainerLayout hotTagLayout;
    /**
     * Wrapper around the history tags, hidden whenever no history is stored.
     */
    private LinearLayout historyLayout;
    private TagContainerLayout historyTagLayout;

    /**
     * emptyView is the landing view (hot tags and history) shown while no search is active;
     * noResultView is shown when a first page comes back empty.
     */
    private View emptyView, noResultView;
    /**
     * Tab switcher; check index 0 selects information results, any other index selects user
     * results. It stays hidden on the landing view and appears once results arrive.
     */
    private TopGobalSearchView topSearchView;

    /**
     * Reacts to follow changes posted elsewhere, including by toggleFollow here, so any listed
     * user's follow button matches the new state; events are ignored while logged out.
     */
    @Override
    protected void onDefaultEvent(Events<?> events) {
        if (events.data instanceof DefaultEvent) {
            if (UserCache.isLogin()) {
                //收到关注成功或者取消关注成功
                DefaultEvent event = (DefaultEvent) events.data;
                // objs[0] is the user id and objs[1] the new follow flag, in the order
                // toggleFollow puts them into the DefaultEvent it posts.
                if (event.event == 4134) {
                    String ID = (String) event.objs[0];
                    boolean isFollow = (Boolean) event.objs[1];
                    //更新关注按钮状态
                    adapter.updateFollowState(ID, isFollow);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);
        initViews();
    }

    /**
     * Builds the landing view: inflates it against the RecyclerView's parent without attaching,
     * since the adapter attaches it as its empty view, binds the hot tag, history tag and delete
     * history views, and makes a tag tap fill the input and search that text.
     */
    private View refreshTokenIfNeeded() {
        View view = getLayoutInflater().inflate(R.layout.layout_gobal_search_empty, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(view);
        hotTagLayout = view.findViewById(R.id.hotLayout);

        historyTagLayout = view.findViewById(R.id.historyLayout);
        historyLayout = view.findViewById(R.id.ll_historySearch);
        deleteHistoryButton = view.findViewById(R.id.imgbtn_delete_histroy);
        // The delete button routes to onClick, which asks for confirmation before clearing
        // history.
        deleteHistoryButton.setOnClickListener(GlobalSearchActivity.this);


        // A hot tag tap puts its text in the input and in keyword, then searches at once.
        hotTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int i, String s) {
                searchEditText.setText(s);
                keyword = s;
                doSearch();
            }

            @Override
            public void onTagLongClick(int i, String s) {

            }
        });

        // A history tag tap works like a hot tag tap; doSearch will then move that entry to the
        // front of the history.
        historyTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int i, String s) {
                searchEditText.setText(s);
                keyword = s;
                doSearch();
            }

            @Override
            public void onTagLongClick(int i, String s) {

            }
        });
        return view;
    }

    /**
     * Runs a new search from the first page. Order matters: history and statistics are written
     * first, and paging is reset just before loadResults so the request asks for the first page.
     */
    private void doSearch() {
        // Guards against blank keywords from any caller; nothing is saved or requested.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        KeyBoardUtil.hideKeyboard(searchEditText, GlobalSearchActivity.this);
        saveHistory(keyword);
        showProgressDialog("搜索中...");
        StatisticKeyWords keyWords = new StatisticKeyWords(keyword);
        // Logs the keyword as a JSON StatisticKeyWords payload under the home search bar labels.
        StatisticCache.recordStatistic(new StatisticParam("首页搜索", "搜索栏", GsonUtil.toJsonString(keyWords)));
        paging.reset();
        loadResults();
    }

    /**
     * Binds views and wires the adapter, listeners and landing view, then starts the hot keyword
     * request; the RecyclerView must be bound before the landing and no-result views are built
     * because both are inflated against it.
     */
    private void initViews() {
        topSearchView = findViewById(R.id.topGobalSearchView);
        backButton = this.findViewById(R.id.imgbtn_back);
        searchEditText = this.findViewById(R.id.et_search);
        otherTextView = this.findViewById(R.id.tv_other);
        recyclerView = this.findViewById(R.id.recyclerView);
        paging = new Paging();
        cache = ACache.get(this);
        adapter = new GobalSearchAdapter();
        adapter.setEnableLoadMore(true);
        adapter.setPreLoadNumber(4);
        // Load-more callback. It stops when the next page would pass pageCount and otherwise
        // advances curPage and loads that page with the same keyword and tab.
        adapter.setOnLoadMoreListener(() -> {
            // Example: with curPage 3 and pageCount 3, 4 > 3 so loading ends; with curPage 2 the
            // page becomes 3 and is requested.
            if (paging.curPage + 1 > paging.pageCount) {
                adapter.loadMoreEnd();
                return;
            }
            paging.curPage++;
            loadResults();
        }, recyclerView);
        adapter.setOnItemClickListener(this);
        adapter.setOnFansItemClickListener(this);
        topSearchView.setOnItemCheckListener(this);
        // Landing view built once and reused whenever the input is cleared or hot keywords arrive.
        emptyView = refreshTokenIfNeeded();
        noResultView = StateViewUtil.emptyView(this, recyclerView, "没有找到相关内容", R.drawable.content_no);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(this);
        otherTextView.setOnClickListener(this);
        // Watches the input; each change is passed to StrUtil.stripWhitespace, and clearing it
        // returns the screen to the landing state.
        searchEditText.setListener(new ClearEditText.OnTextChangeListener() {
            @Override
            public void onTextChanged2(ClearEditText tv, CharSequence s, int start, int before, int count) {
                StrUtil.stripWhitespace(tv);
            }

            @Override
            public void onAfterTextChanged(ClearEditText tv, Editable s) {
                // When the trimmed text is empty: hide the keyboard, reload history, drop all
                // result rows and show the landing view.
                if (TextUtils.isEmpty(tv.getText().toString().trim())) {
                    KeyBoardUtil.hideKeyboard(searchEditText, GlobalSearchActivity.this);
                    refreshHistory();
                    adapter.setNewData(null);
                    adapter.setEmptyView(emptyView);
                }
            }
        });
        // Until this request succeeds or the input is cleared, no empty view is set on the
        // adapter.
        loadHotSearch();
    }

    /**
     * Fetches hot keywords; a failure is only logged, so the hot tags stay empty.
     */
    private void loadHotSearch() {
        BaseParam param = new BaseParam();
        ServiceGenerator.getInstance().createService(NewsServices.class).getHotSearch(param.getHeaders())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        handleHotSearch((HotSearchResult) result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        LogUtil.e(AppContext.appTag, e.getMessage());
                    }

                    // Shows the landing view with the returned keyword names as hot tags, then
                    // refreshes the history tags; a null response or data list changes nothing.
                    public void handleHotSearch(HotSearchResult result) {
                        if (result == null || result.data == null) {
                            return;
                        }
                        adapter.setNewData(null);
                        adapter.setEmptyView(emptyView);
                        List<String> items = new ArrayList<>();
                        for (HotSearchResult.DataBean data : result.data) {
                            items.add(data.businessName);
                        }
                        // Existing tags are removed first so repeated responses replace the list
                        // instead of adding to it.
                        hotTagLayout.removeAllTags();
                        hotTagLayout.setTags(items);
                        refreshHistory();
                    }
                });
    }

    /**
     * Fills the history tags from the cache. It also hides the tab switcher, because history is
     * only shown on the landing view.
     */
    private void refreshHistory() {
        topSearchView.setVisibility(View.GONE);
        String gobal_history = cache.getAsString("CACHE_GOBAL_HISTORY_KEY");
        // A missing or empty cached string hides the history block and leaves the tag list as it
        // was.
        boolean isHistoryNull = TextUtils.isEmpty(gobal_history);
        historyLayout.setVisibility(isHistoryNull ? View.GONE : View.VISIBLE);
        if (!isHistoryNull) {
            // The cached string is the JSON array written by saveHistory.
            List<String> histories = GsonUtil.fromJsonArray(gobal_history, String.class);
            historyTagLayout.removeAllTags();
            historyTagLayout.setTags(histories);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the back button, the delete history button and the search action text.
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;

            case R.id.imgbtn_delete_histroy:
                // Clearing history needs confirmation; the positive callback removes the cached
                // entry and the tags, the negative one only closes the dialog.
                DialogUtil.showConfirmDialog(this, "您确定要清空历史搜索记录?", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        //删除缓存中历史搜索值
                        cache.remove("CACHE_GOBAL_HISTORY_KEY");
                        //删除历史搜索值列表中所有的标签
                        historyTagLayout.removeAllTags();
                        // Hides the history block right away instead of waiting for the next
                        // refreshHistory.
                        historyLayout.setVisibility(View.GONE);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
                break;

            case R.id.tv_other:
                // The input is trimmed, so text made only of spaces counts as empty.
                keyword = searchEditText.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.show(this, "请输入搜索内容");
                    return;
                }
                doSearch();
                break;
        }
    }

    /**
     * Sends the request for the checked tab using the current keyword and paging; used for new
     * searches, tab switches, load-more and error retries.
     */
    private void loadResults() {
        if (topSearchView.getCheckItem() == 0) {
            loadInformationResults();
        } else {
            loadUserResults();
        }
    }

    /**
     * Requests one page of users matching keyword and appends them as type 2 rows.
     */
    private void loadUserResults() {
        SearchUserParam param = new SearchUserParam(paging.curPage, paging.pageSize, keyword);
        ServiceGenerator.getInstance().createService(UserServices.class).searchUser(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        handleUserResult((SearchUserResult) result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        adapter.loadMoreFail();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // A failed first page replaces the list with a state view whose click
                        // retries the same page; a later page keeps its rows and shows the error
                        // as a toast.
                        if (paging.curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadResults();
                                }
                            }));
                        } else {
                            ToastUtil.show(GlobalSearchActivity.this, e.getMessage());
                        }
                        paging.error();
                    }

                    // Closes the progress dialog, shows the tab switcher and ends the load-more
                    // spinner before looking at the data, so a null response still leaves the UI
                    // idle.
                    public void handleUserResult(SearchUserResult result) {
                        dismissProgressDialog();
                        topSearchView.setVisibility(View.VISIBLE);
                        adapter.loadMoreComplete();
                        // Turns off the adapter's empty view while rows arrive; a first page with
                        // no rows sets noResultView after this.
                        adapter.isUseEmpty(false);
                        if (result == null || result.data == null) {
                            return;
                        }
                        // The page count comes from recordCnt and pageSize through
                        // StrUtil.divideRoundUp and is what the load-more check compares against.
                        paging.totalNumber = result.data.recordCnt;
                        paging.pageCount = StrUtil.divideRoundUp(paging.totalNumber, paging.pageSize);
                        paging.mData = result.data.list;
                        if (result.data.list != null) {
                            // On the first page old rows are cleared before appending, so a new
                            // keyword or tab does not mix with previous results.
                            if (paging.curPage == 1) {
                                adapter.getData().clear();
                                if (result.data.list.size() == 0) {
                                    adapter.setNewData(null);
                                    adapter.setEmptyView(noResultView);
                                }
                            }
                            List<GlobalSearch> items = new ArrayList<>();
                            for (SearchUserResult.DataBean.ListBean bean : result.data.list) {
                                // Type 2 tells the adapter and onItemClick that the row holds a
                                // user bean.
                                items.add(new GlobalSearch(2, bean));
                            }
                            adapter.addData(items);
                        }
                    }
                });
    }

    /**
     * Requests one page of information items for keyword, with the INFORMATION business type and
     * page values sent as strings, and appends them as type 1 rows.
     */
    private void loadInformationResults() {
        SearchAllParam searchAllParam = new SearchAllParam(keyword, SearchBusinessType.INFORMATION.name(), String.valueOf(paging.curPage), String.valueOf(paging.pageSize));
        ServiceGenerator.getInstance().createService(SearchServices.class).searchInfomation(searchAllParam.getHeaders(), searchAllParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        handleInformationResult((SearchInfomationResult) result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        adapter.loadMoreFail();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // Same failure handling as the user search: retry view on the first page,
                        // toast on later pages.
                        if (paging.curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadResults();
                                }
                            }));
                        } else {
                            ToastUtil.show(GlobalSearchActivity.this, e.getMessage());
                        }
                        paging.error();
                    }

                    // Unlike the user handler, this one reads result.data without a null check; it
                    // records totalHits and hands it to paging.success before building rows.
                    public void handleInformationResult(SearchInfomationResult result) {
                        dismissProgressDialog();
                        topSearchView.setVisibility(View.VISIBLE);
                        adapter.loadMoreComplete();
                        adapter.isUseEmpty(false);
                        paging.totalNumber = result.data.totalHits;
                        paging.mData = result.data.data;
                        paging.success(result.data.totalHits);
                        if (result.data.data != null) {
                            // First page clears earlier rows; an empty first page shows
                            // noResultView.
                            if (paging.curPage == 1) {
                                adapter.getData().clear();
                                if (result.data.data.size() == 0) {
                                    adapter.setNewData(null);
                                    adapter.setEmptyView(noResultView);
                                }
                            }
                            List<GlobalSearch> items = new ArrayList<>();
                            for (SearchInfomationResult.DataBeanX.DataBean bean : result.data.data) {
                                // Type 1 marks an information row for the adapter and for
                                // onItemClick.
                                items.add(new GlobalSearch(1, bean));
                            }
                            adapter.addData(items);
                        }
                    }
                });
    }

    /**
     * Moves keyword to the front of the history, keeping one copy, then stores the list as JSON
     * and redraws the tags. Example: history [a, b, c] and keyword b give [b, a, c]; keyword d
     * gives [d, a, b, c]. The list has no size limit here.
     */
    private void saveHistory(String keyword) {
        // History is read from the displayed tags, so it reflects the cache only as far as
        // refreshHistory last loaded it.
        List<String> histories = historyTagLayout.getTags();

        if (histories.contains(keyword)) {
            histories.remove(keyword);
        }

        histories.add(0, keyword);
        String json = GsonUtil.toJsonString((Object) histories);
        cache.put("CACHE_GOBAL_HISTORY_KEY", json);
        historyTagLayout.removeAllTags();
        historyTagLayout.setTags(histories);
    }

    /**
     * Opens the detail screen for a tapped row. The lookup uses the adapter field, not the
     * parameter of the same name.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        GlobalSearch item = (GlobalSearch) this.adapter.getItem(position);
        if (item == null) {
            return;
        }
        // Information rows open the news, article or video detail by their type string with the id
        // passed as a string; any other type does nothing.
        if (item.getItemType() == 1) {
            SearchInfomationResult.DataBeanX.DataBean target = (SearchInfomationResult.DataBeanX.DataBean) item.target;
            Bundle bundle = new Bundle();
            if (TextUtils.equals(InformationType.NEWS.name(), target.type)) {
                bundle.putString("BUNDLE_STR_KEY", String.valueOf(target.id));
                openActivityWithExtras(InformationDetailActivity.class, bundle);
            } else if (TextUtils.equals(InformationType.ARTICLE.name(), target.type)) {
                bundle.putString("BUNDLE_STR_KEY", String.valueOf(target.id));
                openActivityWithExtras(ArticleDetailActivity.class, bundle);
            } else if (TextUtils.equals(InformationType.VIDEO.name(), target.type)) {
                bundle.putString("BUNDLE_STR_KEY", String.valueOf(target.id));
                openActivityWithExtras(VideoDetailActivity.class, bundle);
            }
        } else {
            // User rows pass the user id; when it equals the logged-in user's id
            // OtherDynamicActivity opens, otherwise MyHomePageActivity.
            SearchUserResult.DataBean.ListBean target = (SearchUserResult.DataBean.ListBean) item.target;
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", target.userId);
            if (TextUtils.equals(target.userId, UserCache.getUserId())) {
                openActivityWithExtras(OtherDynamicActivity.class, bundle);
            } else {
                openActivityWithExtras(MyHomePageActivity.class, bundle);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyBoardUtil.hideKeyboard(searchEditText, this);
    }

    /**
     * Tab switch: restarts paging and loads the first page of the newly checked tab with the
     * current keyword.
     */
    @Override
    public void onItemChecked(int index) {
        paging.reset();
        showProgressDialog("加载中...");
        loadResults();
    }

    /**
     * Called by the tab switcher when it needs a logged-in user; opens the login screen.
     */
    @Override
    public void onLoginRequired() {
        openActivity(LoginActivity.class);
    }

    /**
     * Follow button on a user row. Logged-out users go to login; following someone needs no
     * confirmation, but unfollowing asks first through a dialog naming the user as a link.
     */
    @Override
    public void onFansItemClick(SearchUserResult.DataBean.ListBean user) {
        if (UserCache.isLogin()) {
            if (user.follow) {
                //当前是已关注，提示确认取消关注
                View customView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_clean_goods, null);
                TextView groupNameTextView = customView.findViewById(R.id.tv_group_name);

                AhrefSpan ahrefSpan = new AhrefSpan();
                ahrefSpan.setLinkText("确认不再关注" + StrUtil.wrapAsLink(user.nickName))
                        .setLinkColor(getResources().getColor(R.color.color_00c49f)).applyTo(groupNameTextView);

                // Button labels are cancel and confirm; only the confirm callback calls
                // toggleFollow.
                DialogUtil.showCustomViewDialog(this, customView, "取消", "确认", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        toggleFollow(user);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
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

    /**
     * Sends cancelFollow when the user is currently followed and addFollow otherwise, chosen from
     * the row's follow flag at call time.
     */
    private void toggleFollow(SearchUserResult.DataBean.ListBean user) {
        showProgressDialogWithCancel("加载中...", false);
        FollowParam param = new FollowParam(user.userId);
        // 已关注则取消关注，否则添加关注
        (user.follow
                ? ServiceGenerator.getInstance().createService(UserServices.class).cancelFollow(param.getHeaders(), param.getBodyParams())
                : ServiceGenerator.getInstance().createService(UserServices.class).addFollow(param.getHeaders(), param.getBodyParams()))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        handleFollowResult((DataResult) result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(GlobalSearchActivity.this, e.getMessage());
                    }

                    public void handleFollowResult(DataResult result) {
                        // Shows the server's data field as the toast text, or null if there is no
                        // result.
                        ToastUtil.show(GlobalSearchActivity.this, result != null ? result.data : null);
                        dismissProgressDialog();
                        // The flag flips only after the server answers, so a failed request leaves
                        // the row unchanged.
                        user.follow = !user.follow;
                        // Posts on channel 4130 an event with code 4134, the user id and the new
                        // flag; onDefaultEvent reads those values in that order to update every
                        // matching row.
                        RxBus.getInstance().post2(4130, new DefaultEvent(4134, user.userId, Boolean.valueOf(user.follow)));
                    }
                });
    }
}
