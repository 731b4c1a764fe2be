/*
 * Runs the team-buy mall search screen: a keyword box, a row of four result tabs and one
 * RecyclerView that holds either a suggestion panel (hot tags plus saved history) or paged search
 * results. A search starts from the search button, a hot or history tag, a tab change or the
 * list's load-more callback. Each of these sets the shared keyword and paging state before calling
 * search(), which sends the request that matches the checked tab. Every search also saves the
 * keyword to the cached history. Each result row is wrapped in MallSearchTeamBuy with a type
 * number from 1 to 4, and that number later decides which detail screen a tapped row opens.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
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
import com.zenbetra.benben.adapter.MallSearchTeamBuyAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.ACache;
import com.zenbetra.benben.model.MallSearchTeamBuy;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.group.GetGroupListParam;
import com.zenbetra.benben.network.model.req.group.HotGroupBuyListParam;
import com.zenbetra.benben.network.model.req.point.GroupCommoditySearchParam;
import com.zenbetra.benben.network.model.resp.group.GetGroupListResult;
import com.zenbetra.benben.network.model.resp.group.MoreHotGroupBuyResult;
import com.zenbetra.benben.network.model.resp.mall.MallHotSearchResult;
import com.zenbetra.benben.network.model.resp.point.GroupCommoditySearchResult;
import com.zenbetra.benben.network.model.resp.point.PointCommoditySearchResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.GroupServices;
import com.zenbetra.benben.network.services.MallServices;
import com.zenbetra.benben.network.services.PointServices;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.KeyBoardUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.ClearEditText;
import com.zenbetra.benben.view.TopMallTeamBuySearchView;
import com.zenbetra.benben.model.NeedStatistic;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as its own listener for view clicks, result row clicks and tab changes, so these callbacks
 * all share the fields below.
 */
@NeedStatistic(page = "省心购搜索")
public class MallTeamBuySearchActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener,
        TopMallTeamBuySearchView.OnItemCheckListener {
    /**
     * View references are assigned in initViews(); the tag layouts and history row come from the
     * inflated suggestion panel, not from the activity layout.
     */
    private ImageButton backButton;
    private ClearEditText searchEditText;
    private TextView searchTextView;
    private TagContainerLayout hotTagLayout, historyTagLayout;

    /**
     * Tab strip whose checked index chooses the request in search(); it is hidden while the
     * suggestion panel shows and made visible again by every result handler.
     */
    private TopMallTeamBuySearchView topSearchView;

    private RecyclerView recyclerView;
    private MallSearchTeamBuyAdapter searchAdapter;
    /**
     * emptyView is the suggestion panel built once by createEmptyView(); noResultView is the
     * "nothing found" state shown when a first page comes back empty.
     */
    private View emptyView, noResultView;
    /**
     * Disk cache that stores the history list as a JSON array string under
     * "CACHE_MALL_HISTORY_KEY".
     */
    private ACache cache;
    private LinearLayout historySearchLayout;
    private ImageButton deleteHistoryButton;
    /**
     * One paging state shared by all four searches; it is reset on every new search or tab change
     * and advanced by the load-more listener.
     */
    private Paging paging;
    /**
     * Last submitted search term; load-more, tab changes and retry views reuse it, so it must be
     * set before search() runs.
     */
    private String keyword;
    /**
     * Two-column grid, used only while the first tab is checked; onItemChecked swaps in
     * linearLayoutManager for the other tabs.
     */
    private final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2) {
        @Override
        public boolean canScrollVertically() {
            //如果列表的空视图大于 0(不等于0,搜索无内容为1或者搜索错误为1)情况,搜索结果为空或者错误界面不可滑动
            //不处理的话上滑空视图会向上滚动
            return searchAdapter.getEmptyViewCount() == 0;
        }
    };

    private LinearLayoutManager linearLayoutManager;

    /**
     * Inflates the suggestion panel against the RecyclerView's parent without attaching it, so
     * recyclerView must already be found before this runs.
     */
    private View createEmptyView() {
        View view = getLayoutInflater().inflate(R.layout.layout_gobal_search_empty, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(view);

        hotTagLayout = (TagContainerLayout) view.findViewById(R.id.hotLayout);
        historyTagLayout = (TagContainerLayout) view.findViewById(R.id.historyLayout);
        historySearchLayout = (LinearLayout) view.findViewById(R.id.ll_historySearch);

        deleteHistoryButton = (ImageButton) view.findViewById(R.id.imgbtn_delete_histroy);
        deleteHistoryButton.setOnClickListener(this);

        // A tapped hot tag works like typing the text and pressing search. The text is put in the
        // box, page state is reset, and a blocking progress dialog is shown before the request.
        hotTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                searchEditText.setText(text);
                keyword = text;
                paging.reset();
                showProgressDialogWithCancel("搜索中...", false);
                search();
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }
        });

        // History tags behave the same as hot tags; tapping one also moves it to the front of the
        // history through saveSearchHistory().
        historyTagLayout.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                searchEditText.setText(text);
                keyword = text;
                paging.reset();
                showProgressDialogWithCancel("搜索中...", false);
                search();
            }

            @Override
            public void onTagLongClick(int position, String text) {

            }
        });
        return view;
    }


    /**
     * Maps the checked tab to a request: 0 hot group buys, 1 point goods, 2 group goods, 3 group
     * list. These produce row types 1 to 4. Any other index sends nothing.
     */
    private void search() {
        switch (topSearchView.getCheckItem()) {
            case 0:
                searchHotGroupBuy();
                break;
            case 1:
                searchPointCommodity();
                break;
            case 2:
                searchGroupCommodity();
                break;
            case 3:
                searchGroupList();
                break;
        }

    }

    /**
     * Requests the current page of point goods for keyword. The keyboard is hidden and the term is
     * saved to history first. Results are handled on the main thread, and the subscription is
     * bound to the activity lifecycle.
     */
    private void searchPointCommodity() {
        KeyBoardUtil.hideKeyboard(searchEditText, this);
        saveSearchHistory(keyword);
        GroupCommoditySearchParam param = new GroupCommoditySearchParam(paging.curPage, paging.pageSize, keyword);
        ServiceGenerator.getInstance().createService(PointServices.class)
                .searchPointCommodity(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<PointCommoditySearchResult>() {
                    @Override
                    public void onNext(PointCommoditySearchResult pointCommoditySearchResult) {
                        // The handler below is declared on the subscriber itself, so it can share
                        // the subscriber's scope with onHttpError.
                        handlePointResult(pointCommoditySearchResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        searchAdapter.loadMoreFail();

                        // Only a failed first page swaps the list for a retry view. A failed later
                        // page keeps the rows already shown, toasts and steps curPage back.
                        if (paging.curPage == 1) {
                            searchAdapter.setNewData(null);
                            searchAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    searchPointCommodity();
                                }
                            }));
                            paging.reset();
                        } else {
                            ToastUtil.show(MallTeamBuySearchActivity.this, e.getMessage());
                            // Steps back the increment the load-more listener made, so the next
                            // scroll asks for the same page again. Example: page 3 fails, curPage
                            // goes back to 2, and the next load-more requests page 3 again.
                            paging.curPage--;
                        }
                    }

                    public void handlePointResult(PointCommoditySearchResult result) {
                        dismissProgressDialog();
                        topSearchView.setVisibility(View.VISIBLE);
                        // Turns off the empty view so the panel or retry view shown before does
                        // not stay under the incoming rows.
                        searchAdapter.isUseEmpty(false);
                        searchAdapter.loadMoreComplete();

                        if (result != null && result.data != null) {
                            paging.totalNumber = result.data.recordCnt;
                            // pageCount is worked out from the server's record count and page
                            // size, and the load-more listener compares curPage against it to
                            // decide when to stop.
                            paging.pageCount = StrUtil.divideRoundUp(result.data.recordCnt, result.data.pageSize);
                            paging.mData = result.data.list;

                            if (result.data.list != null) {
                                // A first page replaces the rows of the previous search, while
                                // later pages are appended. An empty first page puts the no-result
                                // view in place.
                                if (paging.curPage == 1) {
                                    searchAdapter.getData().clear();

                                    if (result.data.list.size() == 0) {
                                        searchAdapter.setNewData(null);
                                        searchAdapter.setEmptyView(noResultView);
                                    }
                                }

                                List<MallSearchTeamBuy> list = new ArrayList<>();
                                for (PointCommoditySearchResult.DataBean.ListBean listBean : result.data.list) {
                                    // Type 2 marks point goods; onItemClick opens
                                    // MallPointGoodsDetailActivity for this type.
                                    list.add(new MallSearchTeamBuy(2, listBean));
                                }

                                searchAdapter.addData(list);
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as searchPointCommodity but against the group-goods endpoint, and its rows get
     * type 3. Failure handling and paging work the same way.
     */
    private void searchGroupCommodity() {
        KeyBoardUtil.hideKeyboard(searchEditText, this);
        saveSearchHistory(keyword);
        GroupCommoditySearchParam param = new GroupCommoditySearchParam(paging.curPage, paging.pageSize, keyword);
        ServiceGenerator.getInstance().createService(PointServices.class)
                .searchGroupCommodity(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<GroupCommoditySearchResult>() {
                    @Override
                    public void onNext(GroupCommoditySearchResult pointCommoditySearchResult) {
                        handleGroupResult(pointCommoditySearchResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        searchAdapter.loadMoreFail();

                        if (paging.curPage == 1) {
                            searchAdapter.setNewData(null);
                            searchAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    searchGroupCommodity();
                                }
                            }));
                            paging.reset();
                        } else {
                            ToastUtil.show(MallTeamBuySearchActivity.this, e.getMessage());
                            paging.curPage--;
                        }
                    }

                    public void handleGroupResult(GroupCommoditySearchResult result) {
                        dismissProgressDialog();
                        topSearchView.setVisibility(View.VISIBLE);
                        searchAdapter.isUseEmpty(false);
                        searchAdapter.loadMoreComplete();

                        if (result != null && result.data != null) {
                            paging.totalNumber = result.data.recordCnt;
                            paging.pageCount = StrUtil.divideRoundUp(result.data.recordCnt, result.data.pageSize);
                            paging.mData = result.data.list;

                            if (result.data.list != null) {
                                if (paging.curPage == 1) {
                                    searchAdapter.getData().clear();

                                    if (result.data.list.size() == 0) {
                                        searchAdapter.setNewData(null);
                                        searchAdapter.setEmptyView(noResultView);
                                    }
                                }

                                List<MallSearchTeamBuy> list = new ArrayList<>();
                                for (GroupCommoditySearchResult.DataBean.ListBean listBean : result.data.list) {
                                    // Type 3 rows open GoodsActivity, keyed by groupBuyingId.
                                    list.add(new MallSearchTeamBuy(3, listBean));
                                }

                                searchAdapter.addData(list);
                            }
                        }
                    }
                });
    }

    /**
     * Group-list search is not paged. It sends the keyword with two fixed "0" values and replaces
     * the whole list with each response.
     */
    private void searchGroupList() {
        KeyBoardUtil.hideKeyboard(searchEditText, this);
        saveSearchHistory(keyword);

        GetGroupListParam param = new GetGroupListParam(keyword, String.valueOf(0), String.valueOf(0));
        ServiceGenerator.getInstance().createService(GroupServices.class)
                .getGroupList(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<GetGroupListResult>() {
                    @Override
                    public void onNext(GetGroupListResult groupListResult) {
                        handleGroupListResult(groupListResult);
                    }

                    // Any failure here clears the list and shows a retry view that reruns this
                    // same search. No page state is touched.
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(MallTeamBuySearchActivity.this, e.getMessage());
                        searchAdapter.setNewData(null);
                        searchAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                searchGroupList();
                            }
                        }));
                    }

                    public void handleGroupListResult(GetGroupListResult result) {
                        dismissProgressDialog();
                        topSearchView.setVisibility(View.VISIBLE);
                        searchAdapter.isUseEmpty(false);

                        // A non-empty list becomes the full data set as type 4 rows; a missing or
                        // empty result shows the no-result view instead.
                        if (result != null && result.data != null && result.data.list.size() > 0) {
                            List<MallSearchTeamBuy> list = new ArrayList<>();
                            for (GetGroupListResult.DataBean.ListBean listBean : result.data.list) {
                                list.add(new MallSearchTeamBuy(4, listBean));
                            }
                            searchAdapter.setNewData(list);
                        } else {
                            searchAdapter.setNewData(null);
                            searchAdapter.setEmptyView(noResultView);
                        }
                    }
                });
    }

    /**
     * Paged hot group-buy search for the first tab. The results fill the two-column grid.
     */
    private void searchHotGroupBuy() {
        KeyBoardUtil.hideKeyboard(searchEditText, this);
        saveSearchHistory(keyword);
        HotGroupBuyListParam param = new HotGroupBuyListParam(paging.curPage, paging.pageSize, keyword);
        ServiceGenerator.getInstance().createService(GroupServices.class)
                .listHotGroupBuys(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<MoreHotGroupBuyResult>() {
                    @Override
                    public void onNext(MoreHotGroupBuyResult moreHotGroupBuyResult) {
                        handleHotGroupResult(moreHotGroupBuyResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        searchAdapter.loadMoreFail();

                        LogUtil.e(AppContext.appTag, e.getMessage());
                        if (paging.curPage == 1) {
                            searchAdapter.setNewData(null);
                            searchAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // This retry view reruns search(), which goes by whichever tab
                                    // is checked when it is tapped, rather than calling this
                                    // method directly.
                                    search();
                                }
                            }));
                        } else {
                            ToastUtil.show(MallTeamBuySearchActivity.this, e.getMessage());
                        }

                        // Called after both the first-page and later-page branches, where the
                        // other paged searches reset or decrement curPage themselves.
                        paging.error();
                    }

                    public void handleHotGroupResult(MoreHotGroupBuyResult result) {
                        dismissProgressDialog();
                        topSearchView.setVisibility(View.VISIBLE);
                        searchAdapter.loadMoreComplete();
                        searchAdapter.isUseEmpty(false);

                        if (result != null && result.data != null) {
                            paging.totalNumber = result.data.recordCnt;
                            // This page count uses the page size the client requested, where the
                            // other handlers use the page size returned by the server.
                            paging.pageCount = StrUtil.divideRoundUp(paging.totalNumber, paging.pageSize);
                            paging.mData = result.data.list;

                            if (result.data.list != null) {
                                if (paging.curPage == 1) {
                                    searchAdapter.getData().clear();

                                    if (result.data.list.size() == 0) {
                                        searchAdapter.setNewData(null);
                                        searchAdapter.setEmptyView(noResultView);
                                    }
                                }

                                List<MallSearchTeamBuy> list = new ArrayList<>();
                                for (MoreHotGroupBuyResult.DataBean.ListBean listBean : result.data.list) {
                                    // Type 1 rows open GoodsActivity, keyed by groupBuyingId.
                                    list.add(new MallSearchTeamBuy(1, listBean));
                                }

                                searchAdapter.addData(list);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews(), because it looks up every view by id.
        setContentView(R.layout.activity_teambuy_mall_search);

        initViews();
    }

    /**
     * Wires views, listeners, the adapter and paging, then loads hot tags. Order matters here:
     * recyclerView and paging exist before the panel is built, and the adapter exists before any
     * request can return.
     */
    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        searchEditText = ((ClearEditText) findViewById(R.id.et_search));
        searchTextView = ((TextView) findViewById(R.id.tv_other));

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        topSearchView = (TopMallTeamBuySearchView) findViewById(R.id.topMallSearchView);

        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        topSearchView.setOnItemCheckListener(this);

        cache = ACache.get(this);
        paging = new Paging();

        emptyView = createEmptyView();
        // The "no related results" view with an empty-content image, built once and reused for
        // every search that finds nothing.
        noResultView = StateViewUtil.emptyView(this, recyclerView, "没有搜索相关信息", R.drawable.content_no);

        backButton.setOnClickListener(this);
        searchTextView.setOnClickListener(this);

        searchEditText.setListener(new ClearEditText.OnTextChangeListener() {
            @Override
            public void onTextChanged2(ClearEditText v, CharSequence s, int start, int before, int count) {
                //去除前后空格
                StrUtil.stripWhitespace(v);
            }

            @Override
            public void onAfterTextChanged(ClearEditText v, Editable s) {
                // Clearing the box goes back to the suggestion panel. If no hot tags were ever
                // loaded, the tags are fetched again first; otherwise the panel and history are
                // shown at once.
                if (TextUtils.isEmpty(v.getText().toString().trim())) {
                    KeyBoardUtil.hideKeyboard(searchEditText, MallTeamBuySearchActivity.this);

                    if (hotTagLayout.getTags().size() == 0) {
                        loadHotSearch();
                    } else {
                        searchAdapter.setNewData(null);
                        searchAdapter.setEmptyView(emptyView);

                        showSearchHistory();
                    }
                }
            }
        });

        searchAdapter = new MallSearchTeamBuyAdapter();
        // Load-more is enabled here. With a pre-load number of 4, the callback asks for the next
        // page before the user reaches the last rows.
        searchAdapter.setEnableLoadMore(true);
        searchAdapter.setPreLoadNumber(4);
        searchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops paging once the next page would pass pageCount. Example: 25 records giving
                // pageCount 3 means a request made while on page 3 ends loading.
                if (paging.curPage + 1 > paging.pageCount) {
                    searchAdapter.loadMoreEnd();
                    return;
                }

                // curPage is raised before the request, and each search's error path undoes or
                // handles that raise.
                paging.curPage++;
                search();
            }
        }, recyclerView);

        searchAdapter.setOnItemClickListener(this);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(searchAdapter);

        // The first hot-tag load decides whether the suggestion panel appears on entry.
        loadHotSearch();
    }

    private void loadHotSearch() {
        // Fetches hot search tags with header-only parameters.
        ServiceGenerator.getInstance().createService(MallServices.class).getMallHotSearch(new BaseParam().getHeaders())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<MallHotSearchResult>() {
                    @Override
                    public void onNext(MallHotSearchResult hotSearchResult) {
                        handleHotSearchResult(hotSearchResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // Failures are only logged, so the panel stays hidden and the hot tags
                        // stay empty; clearing the search box later tries the load again.
                        LogUtil.e(AppContext.appTag, e.getMessage());
                    }

                    public void handleHotSearchResult(MallHotSearchResult result) {
                        // A usable result shows the suggestion panel as the list's empty view,
                        // replaces the hot tags and refreshes history.
                        if (result != null && result.data != null) {
                            searchAdapter.setNewData(null);
                            searchAdapter.setEmptyView(emptyView);

                            hotTagLayout.removeAllTags();
                            hotTagLayout.setTags(result.data);

                            showSearchHistory();
                        }

                    }
                });
    }

    /**
     * Hides the tabs while suggestions show, then loads history from the cache. The history row is
     * hidden when nothing is stored.
     */
    private void showSearchHistory() {
        topSearchView.setVisibility(View.GONE);
        //获取历史记录
        String tagString = cache.getAsString("CACHE_MALL_HISTORY_KEY");
        boolean isTagEmpty = TextUtils.isEmpty(tagString);

        historySearchLayout.setVisibility(isTagEmpty ? View.GONE : View.VISIBLE);

        if (!isTagEmpty) {
            List<String> tagList = GsonUtil.fromJsonArray(tagString, String.class);
            historyTagLayout.removeAllTags();
            historyTagLayout.setTags(tagList);
        }
    }


    /**
     * Moves tag to the front of the list currently shown in historyTagLayout, dropping an older
     * copy so each term appears once. The result is written back to the cache as JSON and shown
     * again.
     */
    private void saveSearchHistory(String tag) {
        List<String> tagList = historyTagLayout.getTags();

        if (tagList.contains(tag)) {
            //在集合中已经包含该tag
            tagList.remove(tag);
        }

        tagList.add(0, tag);
        String tagString = GsonUtil.toJsonString(tagList);
        cache.put("CACHE_MALL_HISTORY_KEY", tagString);

        historyTagLayout.removeAllTags();
        historyTagLayout.setTags(tagList);
    }

    /**
     * Handles back, clear-history and the search button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back: {
                finish();
            }
            break;
            case R.id.imgbtn_delete_histroy: {
                // Confirming deletes the cached history and empties and hides the history row;
                // cancelling only closes the dialog.
                DialogUtil.showConfirmDialog(MallTeamBuySearchActivity.this, "您确定要清空历史搜索记录?", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        cache.remove("CACHE_MALL_HISTORY_KEY");
                        historyTagLayout.removeAllTags();
                        historySearchLayout.setVisibility(View.GONE);
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
            }
            break;
            case R.id.tv_other: {
                // The term is trimmed before use. An empty term shows a prompt and sends no
                // request, and keyword keeps the value just read.
                keyword = searchEditText.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.show(MallTeamBuySearchActivity.this, "请输入搜索内容");
                    return;
                }

                paging.reset();
                showProgressDialogWithCancel("搜索中...", false);
                search();
            }
            break;
        }
    }

    /**
     * A tab change clears the rows and picks grid or linear layout from the first-tab check. The
     * adapter is set again so the new layout manager lays it out, and the same keyword is searched
     * again from page 1.
     */
    @Override
    public void onItemChecked(int position) {
        searchAdapter.clearData();
        recyclerView.setLayoutManager(topSearchView.isFirstTab() ? gridLayoutManager : linearLayoutManager);
        recyclerView.setAdapter(searchAdapter);

        paging.reset();
        showProgressDialogWithCancel("搜索中...", false);
        search();
    }

    /**
     * Opens the detail screen that matches the row type set when the rows were built.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MallSearchTeamBuy item = (MallSearchTeamBuy) searchAdapter.getItem(position);
        if (item != null) {

            String id = null;
            Class cls = null;

            if (item.getItemType() == 1) {
                id = ((MoreHotGroupBuyResult.DataBean.ListBean) item.target).groupBuyingId;
                cls = GoodsActivity.class;
            } else if (item.getItemType() == 2) {
                id = ((PointCommoditySearchResult.DataBean.ListBean) item.target).pointCommodityId;
                cls = MallPointGoodsDetailActivity.class;
            } else if (item.getItemType() == 3) {
                id = ((GroupCommoditySearchResult.DataBean.ListBean) item.target).groupBuyingId;
                cls = GoodsActivity.class;
            } else if (item.getItemType() == 4) {
                // Group-list ids are turned into a string, since every type passes its id as a
                // String extra.
                id = ((GetGroupListResult.DataBean.ListBean) item.target).id + "";
                cls = TeamBuyDetailActivity.class;
            }

            // An unknown type leaves cls null, and an empty id also sends nothing; otherwise the
            // id goes under "BUNDLE_STR_KEY".
            if (cls != null && !TextUtils.isEmpty(id)) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", id);
                openActivityWithExtras(cls, bundle);
            }
        }
    }
}
