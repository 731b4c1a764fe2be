/*
 * Lists presale group-buys in a two-column staggered grid, loaded page by page from the group
 * service using the filter and sort order currently chosen in TopSaveWorryView. A shared Paging
 * object tracks the current page, page size and page count. Load-more advances it, a filter change
 * resets it, and each response updates it before items are appended or, on page one, replace the
 * list. Tapping an item opens GoodsActivity with that group-buy's id, and on every resume the
 * activity also asks the user service whether an activity banner should show, whose tap records a
 * statistic and opens NewYearActiveActivity.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.MoreHotGroupBuyAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.model.statistic.StatisticNewYearActivity;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.news.MutiCondition;
import com.zenbetra.benben.network.model.req.news.MutiConditionParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.resp.group.MoreHotGroupBuyResult;
import com.zenbetra.benben.network.model.resp.user.NewYearActivityResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.GroupServices;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.TopSaveWorryView;
import com.zenbetra.benben.model.NeedStatistic;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NeedStatistic(module = "省心购",page = "预售团购页")
public class HotGroupBuyActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, TopSaveWorryView.OnItemCheckListener {
    private ImageButton backButton;
    private ImageView newYearActivityImage;
    private TextView titleView,tvOther;
    private RecyclerView recyclerView;
    private MoreHotGroupBuyAdapter groupBuyAdapter;
    private View emptyView;
    /**
     * Shared by load-more, filter changes and response handling; loadGroupBuyList requests
     * whatever page curPage holds.
     */
    private Paging paging;
    private TopSaveWorryView topSaveWorryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_group_buy);
        initView();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_hot_group_buy);
        topSaveWorryView=(TopSaveWorryView)findViewById(R.id.topSaveWorryView);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        newYearActivityImage = (ImageView) findViewById(R.id.iv_newYearActivity);
        titleView = (TextView) findViewById(R.id.tv_title);
        tvOther=(TextView)findViewById(R.id.tv_other);
        tvOther.setOnClickListener(this);
        backButton.setOnClickListener(this);
        newYearActivityImage.setOnClickListener(this);
        topSaveWorryView.setOnItemCheckListener(this);
        titleView.setText("预售团购");
        paging = new Paging<>();
        // Shown for a successful but empty first page; the error view with its retry is built
        // separately in onHttpError.
        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有相关火热团购", R.drawable.content_no);
        groupBuyAdapter = new MoreHotGroupBuyAdapter();
        groupBuyAdapter.setEnableLoadMore(true);
        // Makes the adapter fire load-more while 4 items still remain before the end, so the next
        // page is requested before the user reaches the bottom.
        groupBuyAdapter.setPreLoadNumber(4);
        groupBuyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops paging once the next page would go past pageCount. For example, with
                // pageCount 3, a request at curPage 3 ends loading instead of asking for page 4.
                if(paging.curPage + 1 > paging.pageCount){
                    groupBuyAdapter.loadMoreEnd();
                }else{
                    // curPage is advanced before the request, so loadGroupBuyList reads the new
                    // page number.
                    paging.curPage++;
                    loadGroupBuyList();
                }
            }
        }, recyclerView);
        groupBuyAdapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(groupBuyAdapter);
        showProgressDialog("加载中...");
        loadGroupBuyList();
    }

    private void loadGroupBuyList(){
        // The filter item and sort direction are read from TopSaveWorryView at call time, so a
        // retry or a load-more uses whatever is selected at that moment.
        MutiConditionParam requestParam = new MutiConditionParam(paging.curPage, paging.pageSize, MutiCondition.mutiCondition(topSaveWorryView.getCheckItem()),topSaveWorryView.isCurrentDescending());
        ServiceGenerator.getInstance().createService(GroupServices.class)
                .listHotGroupBuysByCondition(requestParam.getHeaders(), requestParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<MoreHotGroupBuyResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // The load-more is marked failed and the dialog dismissed even for page
                        // one, before the code chooses how to report the error.
                        groupBuyAdapter.loadMoreFail();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // A failed first page clears the list and shows a state view whose click
                        // retries the same page. Later pages keep their items and only show a
                        // toast.
                        if (paging.curPage == 1) {
                            groupBuyAdapter.setNewData(null);
                            groupBuyAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadGroupBuyList();
                                }
                            }));
                        } else {
                            ToastUtil.show(HotGroupBuyActivity.this, e.getMessage());
                        }
                        paging.error();
                    }

                    @Override
                    public void onNext(final MoreHotGroupBuyResult myDynamicResult) {
                        dismissProgressDialog();
                        groupBuyAdapter.isUseEmpty(false);
                        groupBuyAdapter.loadMoreComplete();
                        if (myDynamicResult != null && myDynamicResult.data != null) {
                            // pageCount is recomputed on every response from the server's record
                            // count and page size, so it follows any change in the total between
                            // pages.
                            paging.pageCount = StrUtil.divideRoundUp(myDynamicResult.data.recordCnt, myDynamicResult.data.pageSize);
                            paging.success(myDynamicResult.data.recordCnt);
                            paging.mData = myDynamicResult.data.list;
                            // A null list leaves the grid unchanged, even though paging has
                            // already been updated from this response.
                            if (myDynamicResult.data.list != null) {
                                // On page one the old items are dropped first, so a filter change
                                // or retry replaces the list rather than appending to it. An empty
                                // first page swaps in emptyView.
                                if (paging.curPage == 1) {
                                    groupBuyAdapter.getData().clear();
                                    if (myDynamicResult.data.list.size() == 0) {
                                        groupBuyAdapter.setNewData(null);
                                        groupBuyAdapter.setEmptyView(emptyView);
                                    }
                                }
                                // Items are appended straight to the adapter's list, and the whole
                                // grid is then redrawn with notifyDataSetChanged.
                                groupBuyAdapter.getData().addAll(myDynamicResult.data.list);
                                groupBuyAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields set in initView, not by id.
        if( v.equals(backButton) ){
            finish();
        }else if(v.equals(tvOther)){
            openActivity(SaveWorryTeamBuyGuideActivity.class);
        } else if (v.equals(newYearActivityImage)) {
            // The statistic is recorded before the activity screen opens.
            StatisticCache.recordStatistic(new StatisticParam("团-省心购", "活动入口", GsonUtil.toJsonString(new StatisticNewYearActivity())));
            openActivity(NewYearActiveActivity.class);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item is read back from the adapter at the tapped position, and its groupBuyingId is
        // passed on under BUNDLE_STR_KEY.
        MoreHotGroupBuyResult.DataBean.ListBean groupBuyDataBean = (MoreHotGroupBuyResult.DataBean.ListBean) groupBuyAdapter.getItem(position);
        String groupBuyingId = groupBuyDataBean.groupBuyingId;
        Bundle b = new Bundle();
        b.putString("BUNDLE_STR_KEY", groupBuyingId);
        openActivityWithExtras(GoodsActivity.class, b);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner state is fetched again on every resume, including the first one, so coming
        // back to this screen can show or hide it.
        loadNewYearActivity();
    }


    public void loadNewYearActivity() {
        ServiceGenerator.getInstance()
                .createService(UserServices.class)
                .getNewYearActivity(new BaseParam().getHeaders())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<NewYearActivityResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // Failures are only logged, and the banner keeps whatever visibility it
                        // had.
                        LogUtil.e(AppContext.appTag, e.getMessage());
                    }

                    @Override
                    public void onNext(final NewYearActivityResult activityResult) {
                        boolean isVisible = false;
                        // The banner shows only when data is present and notExpire equals yes
                        // exactly; any other value, null included, hides it.
                        if (activityResult != null && activityResult.data != null && TextUtils.equals("yes", activityResult.data.notExpire)) {
                            isVisible = true;
                        }
                        newYearActivityImage.setVisibility(isVisible ? View.VISIBLE : View.GONE);
                        if (activityResult != null && activityResult.data != null) {
                            // The image is loaded whenever data exists, even when the banner is
                            // hidden, and falls back to icon_new_activity.
                            GlideUtil.loadImageWithFallback(HotGroupBuyActivity.this, activityResult.data.activeImage, newYearActivityImage, R.drawable.icon_new_activity);
                        }
                    }
                });
    }

    @Override
    public void onItemChecked(TopSaveWorryView topSaveWorryView, int position) {
        // Paging is reset before reloading, so the request for the new filter is built from the
        // reset page state, with a progress dialog shown until the reply arrives.
        showProgressDialog("加载中...");
        paging.reset();
        loadGroupBuyList();
    }

}
