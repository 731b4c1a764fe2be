/*
 * Shows the user's system messages as a paged list and sends taps on links inside a message to the
 * matching screen. Setup binds the views, builds the adapter with a load-more listener and sends
 * the first request. Each request asks for the page in the shared Paging object. Its response
 * replaces the list for page one and appends to it for later pages. Load-more advances the page
 * before it requests. A failed first page shows a retry view. A link tap records a statistic first
 * and then dispatches on the link's urlType.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.SystemMessageAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.model.MessageDetailLink;
import com.zenbetra.benben.model.MessageLinkType;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.model.StatisticLink;
import com.zenbetra.benben.model.statistic.StatisticNewYearActivity;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.inmail.InMailParam;
import com.zenbetra.benben.network.model.req.inmail.InMailType;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.resp.inmail.InMailResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.InMailServices;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.utils.UserUtil;
import com.zenbetra.benben.model.NeedStatistic;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NeedStatistic(module = "消息", page = "系统消息详情页")
public class SystemMessageActivity extends BaseActivity implements View.OnClickListener, SystemMessageAdapter.OnLinkClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;

    private SystemMessageAdapter adapter;
    /**
     * Paging state shared by setup, the load-more listener and both response handlers: curPage
     * picks the page loadMessages requests, and pageCount caps load-more.
     */
    private Paging paging;
    /**
     * Empty-state view built once in setup and shown when the first page comes back with no
     * messages.
     */
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        refreshTokenIfNeeded();
    }

    /**
     * Binds the views and rebuilds all list state from scratch with a fresh Paging and a fresh
     * adapter, so calling it again (as onNewIntent does) drops the loaded pages and starts over.
     * The views must be found before StateViewUtil.emptyView, which takes the RecyclerView.
     */
    private void refreshTokenIfNeeded(){
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有相关的系统消息", R.drawable.content_no);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        paging = new Paging();
        titleView.setText("系统消息");
        LinearLayoutManager mManager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(mManager);
        adapter = new SystemMessageAdapter();
        adapter.setEnableLoadMore(true);
        // Tells the adapter to fire load-more when four items remain below the visible ones, so
        // the next page is requested before the user reaches the end.
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops paging once the next page would exceed pageCount. For example, curPage 3
                // with pageCount 3 gives 4 > 3, so loadMoreEnd shows the end footer and no request
                // is made.
                if (paging.curPage + 1 > paging.pageCount) {
                    adapter.loadMoreEnd();
                } else {
                    // The page is advanced before loadMessages because the request reads
                    // paging.curPage directly.
                    paging.curPage++;
                    loadMessages();
                }
            }
        }, recyclerView);
        adapter.setLinkClickListener(this);
        recyclerView.setAdapter(adapter);
        // The dialog is dismissed by whichever handler, success or error, gets the response.
        showProgressDialog("加载中...");
        loadMessages();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-runs the full setup, so a new intent reloads the list from a fresh Paging instead of
        // keeping the pages already shown.
        refreshTokenIfNeeded();
    }

    private void loadMessages(){
        // Page number, page size and the last flag are all sent as strings.
        InMailParam param = new InMailParam(InMailType.getSystemMessageType(),paging.curPage+"",paging.pageSize+"","true");
        // The call runs on the io scheduler, delivers to the main thread, is bound to this
        // activity's lifecycle and is retried according to RetryWhenNetworkException.
        ServiceGenerator.getInstance().createService(InMailServices.class).getInMail(param.getHeaders(),param.getBodyParams())
                .compose(this.<InMailResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber(){

                    @Override
                    public void onNext(Object o) {
                        handleResult((InMailResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // Marks the load-more footer as failed, hands the failure to
                        // paging.error() and logs the message.
                        dismissProgressDialog();
                        paging.error();
                        adapter.loadMoreFail();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // A failed first page clears the list and shows a state view whose click
                        // calls loadMessages again. A later page keeps what is already shown and
                        // only toasts the error.
                        if(paging.curPage == 1){
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadMessages();
                                }
                            }));
                            return;
                        }
                        ToastUtil.show(SystemMessageActivity.this,e.getMessage());
                    }

                    // Updates Paging from recordCnt, then appends the page's items. Old items are
                    // cleared only on page one, so page one replaces the list and later pages
                    // extend it.
                    public void handleResult(InMailResult result) {
                        dismissProgressDialog();
                        adapter.loadMoreComplete();
                        adapter.isUseEmpty(false);
                        // A null result or null data leaves Paging and the list untouched, while
                        // the dialog and footer were still reset above.
                        if(result != null && result.data != null){
                            paging.totalNumber = result.data.recordCnt;
                            // divideRoundUp turns recordCnt and pageSize into the page count that
                            // the load-more guard compares against.
                            paging.pageCount = StrUtil.divideRoundUp(result.data.recordCnt, paging.pageSize);
                            paging.mData = result.data.list;
                            paging.success(result.data.recordCnt);
                            if(result.data.list != null){
                                // On page one the old items are cleared first. An empty page one
                                // also installs the prepared empty view, and addData then runs
                                // with nothing to add.
                                if(paging.curPage == 1){
                                    adapter.getData().clear();
                                    if(result.data.list.size() == 0){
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }

    @Override
    public void onLinkClick(InMailResult.DataBean.ListBean bean, MessageDetailLink link) {
        StatisticLink statisticLink = new StatisticLink(link.data.urlType);
        StatisticCache.recordStatistic(new StatisticParam("消息", "系统消息详情页内链接点击次数", GsonUtil.toJsonString(statisticLink)));
        if(MessageLinkType.GROUP.name().equals(link.data.urlType)){
            UserUtil.openGroupPage(this,null);
        }else if(MessageLinkType.GROUPBUYING.name().equals(link.data.urlType)){
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", link.data.urlId);
            openActivityWithExtras(GoodsActivity.class, bundle);
        }else if(MessageLinkType.STOREHOUSE.name().equals(link.data.urlType)){
            openActivity(MyStoreHouseActivity.class);
        }else if(MessageLinkType.ADDRESS.name().equals(link.data.urlType)){
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", link.data.urlId);
            openActivityWithExtras(DistributionDetailActivity.class, bundle);
        }else if(MessageLinkType.NEWYEARACTIVE.name().equals(link.data.urlType)){
            // This link type records a second, separate statistic before opening its screen.
            StatisticCache.recordStatistic(new StatisticParam("消息中心", "系统消息-领取通知链接", GsonUtil.toJsonString(new StatisticNewYearActivity())));
            openActivity(NewYearActiveActivity.class);
        }else if(MessageLinkType.SIGN.name().equals(link.data.urlType)){
            openActivity(SignDateActivity.class);
        }else if(MessageLinkType.RECOMMEDSQUARE.name().equals(link.data.urlType)){//广场
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY",link.data.urlId);
            openActivityWithExtras(SquareDetailActivity.class,bundle);
        }else if(MessageLinkType.RECOMMEDINFORMATION.name().equals(link.data.urlType)){//资讯
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY",link.data.urlId);
            openActivityWithExtras(ArticleDetailActivity.class,bundle);
        }
    }
}
