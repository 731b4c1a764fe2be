/*
 * Shows the user's prize records, with a supplement count (signSupplementNum) at the top and a
 * paged list below. Setup in onCreate wires the views and the list adapter, may show a one-time
 * prize dialog, then shows a progress dialog and calls loadSignNum. Only after the count request
 * succeeds does it call loadRecords for the current page. Scrolling near the list end advances the
 * shared Paging state and calls loadRecords again, and its results are appended to the adapter.
 * Errors on the count or on page 1 offer a retry that restarts from loadSignNum, while errors on
 * later pages only show a toast.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.MyPrizeRecordAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.model.MyPrizeRecord;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.sign.UserRecordParam;
import com.zenbetra.benben.network.model.resp.sign.SupplementRecordNumResult;
import com.zenbetra.benben.network.model.resp.sign.SupplementRecordResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.SignService;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.EmptyLayout;
import com.zenbetra.benben.view.SignPrizeNotifyDialog;
import com.zenbetra.benben.model.NeedStatistic;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NeedStatistic(module = "签到",page = "我的奖品页")
public class MyPrizeRecordActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private RecyclerView recyclerView;
    private MyPrizeRecordAdapter adapter;
    private TextView repairCardNumView,titleView,otherView;
    private LinearLayout bottomLayout,contentView;
    private EmptyLayout emptyLayout;
    /**
     * Shared page cursor: onLoadMoreRequested advances curPage, loadRecords sends curPage and
     * pageSize, and each successful response overwrites curPage, totalNumber and pageCount with
     * the server's values.
     */
    private Paging paging;
    /**
     * Prebuilt empty-state view, shown when page 1 comes back with no records; it is separate from
     * the retry view built on errors.
     */
    private View emptyStateView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myprize_record);
        refreshTokenIfNeeded();
    }

    /**
     * Runs once from onCreate: binds the views, configures the RecyclerView and its load-more
     * adapter, creates the Paging state and starts the first load. The EmptyLayout is given the
     * content view it swaps out for its error state.
     */
    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        otherView = (TextView) findViewById(R.id.tv_other);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        repairCardNumView = (TextView) findViewById(R.id.tv_repairCard_num);
        contentView = (LinearLayout) findViewById(R.id.ll_contentView);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.setContentViews(new View[]{contentView});
        bottomLayout.setOnClickListener(this);
        otherView.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        emptyStateView = StateViewUtil.emptyView(this,recyclerView,"没有相关补签卡",R.drawable.content_no);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView.setText("我的奖品");
        adapter = new MyPrizeRecordAdapter();
        adapter.setEnableLoadMore(true);
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops when the next page would pass the known page count. For example, curPage 3
                // and pageCount 3 gives 4 > 3, so loadMoreEnd is called and no request is sent.
                if ((paging.curPage + 1) > paging.pageCount){
                    adapter.loadMoreEnd();
                    return;
                }
                // The page number is advanced before the request because loadRecords builds its
                // parameters from curPage.
                paging.curPage +=1;
                loadRecords();
            }
        },recyclerView);
        recyclerView.setAdapter(adapter);
        // Created after the load-more listener is registered, which works because the listener
        // reads this field only when it fires.
        paging = new Paging();
        if (!UserCache.isSignPrizeNotifyShown()){//未提示过时弹出奖品提示，关闭后跳转我的仓库
           SignPrizeNotifyDialog dialog =  new SignPrizeNotifyDialog(this);
           dialog.setOnCloseListener(new SignPrizeNotifyDialog.OnCloseListener() {
               @Override
               public void onClose() {
                   // The flag is set only when the dialog closes through this listener, so until
                   // then the dialog is shown again each time this setup runs.
                   UserCache.setSignPrizeNotifyShown(true);
                   openActivity(MyStoreHouseActivity.class);
               }
           }).show();
        }
        // The progress dialog stays up across both requests; it is dismissed by the success of
        // loadRecords or by either error handler.
        showProgressDialog("加载中...");
        loadSignNum();
    }

    /**
     * Fetches the supplement count with the user's headers. Network failures are retried through
     * RetryWhenNetworkException, and the result is delivered on the main thread only while the
     * activity is alive (bindToLifecycle). Its success is what starts the initial page load.
     */
    private void loadSignNum(){
        ServiceGenerator.getInstance().createService(SignService.class)
                .getMyAwardNum(new BaseParam().getHeaders())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber(){
                    @Override
                    public void onNext(Object result) {
                        handleResult((SupplementRecordNumResult) result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException exception) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag,exception.getMessage());
                        // On failure the whole content view is swapped for an error state whose
                        // retry repeats this count request.
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadSignNum();
                            }
                        });
                    }

                    public void handleResult(SupplementRecordNumResult result) {
                        emptyLayout.showContent();
                        int num = 0;
                        // A null result or null data leaves the count at 0 instead of failing.
                        if (result != null && result.data != null){
                            num = result.data.signSupplementNum;
                        }
                        repairCardNumView.setText(num + "");
                        // Records load only after the count arrives, so a count failure leaves the
                        // list unloaded.
                        loadRecords();
                    }
                });
    }

    /**
     * Requests one page, sending curPage and pageSize as strings. It is used for the first page
     * and for every load-more step, and the response handler decides whether to replace or append.
     */
    private void loadRecords(){
        UserRecordParam param = new UserRecordParam(String.valueOf(paging.curPage), String.valueOf(paging.pageSize));
        ServiceGenerator.getInstance().createService(SignService.class)
                .getSupplementRecord(param.getHeaders(),param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber(){
                    @Override
                    public void onNext(Object result) {
                        handleResult((SupplementRecordResult) result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException exception) {
                        dismissProgressDialog();
                        // The load-more footer is put into its failed state before the code
                        // decides how to show the error.
                        adapter.loadMoreFail();
                        // A failure on page 1 clears the list and shows a retry view whose retry
                        // goes back to loadSignNum, so the count is refreshed too. On later pages
                        // the items already shown stay, and only the message is toasted.
                        if (paging.curPage == 1){
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadSignNum();
                                }
                            }));
                        }else {
                            ToastUtil.show(MyPrizeRecordActivity.this,exception.getMessage());
                        }
                        paging.error();
                    }

                    public void handleResult(SupplementRecordResult result) {
                        dismissProgressDialog();
                        adapter.isUseEmpty(false);
                        adapter.loadMoreComplete();
                        if (result != null && result.data != null){
                            // The server's page number replaces the local one, so paging follows
                            // what was actually returned.
                            paging.curPage = result.data.pageNo;
                            paging.totalNumber = result.data.recordCnt;
                            // pageCount is the value onLoadMoreRequested compares against when it
                            // decides to stop requesting pages.
                            paging.pageCount = StrUtil.divideRoundUp(result.data.recordCnt, result.data.pageSize);
                            paging.mData = result.data.list;
                            if (result.data.list != null){
                                // On page 1 the old items are cleared first, so a reload replaces
                                // the list instead of appending to it. An empty page 1 switches
                                // the list to emptyStateView.
                                if (paging.curPage == 1){
                                    adapter.getData().clear();
                                    if (result.data.list.size() == 0){
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyStateView);
                                    }
                                }
                                // Each server item is wrapped in a MyPrizeRecord before being
                                // added. For later pages, addData appends these after the existing
                                // items.
                                List<MyPrizeRecord> list = new ArrayList<>();
                                for (SupplementRecordResult.DataBean.ListBean bean : result.data.list) {
                                   list.add(new MyPrizeRecord(bean,2));
                                }
                                adapter.addData(list);
                            }
                        }
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Both the back button and the bottom bar close the screen, and the tv_other label opens
        // the task list.
        switch (v.getId()){
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.ll_bottom:
                finish();
                break;
            case R.id.tv_other:
                openActivity(TaskListActivity.class);
                break;
        }
    }
}
