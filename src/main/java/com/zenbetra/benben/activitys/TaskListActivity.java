/*
 * Shows the user's points tasks and lets each row either claim points or open the screen where the
 * task is done. Setup builds the list with a header that holds the rules link and shows a loading
 * state. The task list itself is fetched in onResume, so it reloads each time the screen comes
 * back to the foreground, for example after a task screen opened from here closes. A claim reloads
 * the list on success and on an expired-claim error, so the rows follow the server.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.TaskListAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.point.UserReceivePointTaskParam;
import com.zenbetra.benben.network.model.resp.point.MyPointTaskCoreResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.PointServices;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.EmptyLayout;
import com.zenbetra.benben.model.NeedStatistic;
import com.zhy.autolayout.utils.AutoUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 任务中心
 */
@NeedStatistic(module = "个人中心", page = "任务中心")
public class TaskListActivity extends BaseActivity implements View.OnClickListener, TaskListAdapter.TaskListCallback {

    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private TaskListAdapter adapter;
    private TextView rulesView;
    /**
     * Switches between the loading, content, empty and error states; it wraps only the
     * RecyclerView, set through setContentViews.
     */
    private EmptyLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_list);
        initViews();
    }

    /**
     * Builds the list header, inflated against the RecyclerView's parent without attaching it, and
     * wires its rules link to this activity's click handler. It needs recyclerView to be bound
     * already, which initViews ensures by calling it after findViewById.
     */
    private View refreshTokenIfNeeded(){
        View headerView = getLayoutInflater().inflate(R.layout.adapter_task_list_head, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(headerView);
        rulesView = (TextView) headerView.findViewById(R.id.tv_points_rule);
        rulesView.setOnClickListener(this);
        return headerView;
    }

    /**
     * Prepares views and the loading state only; no request is sent here, because onResume, which
     * follows onCreate, does the load.
     */
    private void initViews(){
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        emptyLayout.setContentViews(new View[]{recyclerView});
        titleView.setText("任务中心");
        adapter = new TaskListAdapter();
        adapter.setHeaderView(refreshTokenIfNeeded());
        adapter.setCallback(this);
        recyclerView.setAdapter(adapter);
        showProgressDialog("加载中...");
        emptyLayout.showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the task states whenever the user comes
        // back.
        loadTasks();
    }

    /**
     * Fetches all tasks in one request that carries only header parameters, with no paging.
     */
    private void loadTasks(){
        BaseParam baseParam = new BaseParam();
        ServiceGenerator.getInstance().createService(PointServices.class).getMyPointTaskCore(baseParam.getHeaders()).compose(this.<MyPointTaskCoreResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber(){

                    @Override
                    public void onNext(Object o) {
                        handleResult((MyPointTaskCoreResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // An error replaces the list with an error view whose click calls
                        // loadTasks again.
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadTasks();
                            }
                        });
                    }

                    public void handleResult(MyPointTaskCoreResult result) {
                        dismissProgressDialog();
                        // Content is shown first, and a null, missing or empty list then switches
                        // to the empty state with its message.
                        emptyLayout.showContent();
                        adapter.isUseEmpty(false);
                        if(result != null && result.data != null && result.data.size() > 0){
                            adapter.setNewData(result.data);
                        }else{
                            emptyLayout.showEmpty("任务已结束了~");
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
            case R.id.tv_points_rule:
                openActivity(TaskExplainActivity.class);
                break;
        }
    }

    @Override
    public void onTaskClick(final MyPointTaskCoreResult.DataBean taskBean) {
        if(taskBean.userTaskState == 1){
            receivePointTask(taskBean.point, taskBean.userTaskPointId);
        }else{
            if(taskBean.type == 0 || taskBean.type == 1){
                // Types 0 and 1 post event 4102, which turns the main screen to its home tab, and
                // close every screen above the main screen.
                RxBus.getInstance().post2(4130, new DefaultEvent(4102));
                AppContext.getInstance().getLifecycleHandler().finishOtherActivities();
            }else if(taskBean.type == 2){
                openActivity(MoreFollowActivity.class);
            }else if(taskBean.type == 3){
                openActivity(PublishArticleActivity.class);
            }else if(taskBean.type == 4){
                openActivity(PublishSquareContentActivity.class);
            }else if(taskBean.type == 5){
                openActivity(PublishWorkSetActivity.class);
            }
        }
    }

    /**
     * Posts the claim for userTaskPointId; point is captured only for the success toast. On
     * success it toasts the amount and reloads the list, and the reload's result handler dismisses
     * the progress dialog.
     */
    private void receivePointTask(final int point, String userTaskPointId){
        showProgressDialogWithCancel("领取中...",false);
        UserReceivePointTaskParam param = new UserReceivePointTaskParam(userTaskPointId);
        ServiceGenerator.getInstance().createService(PointServices.class).receivePointTask(param.getHeaders(), param.getBodyParams())
                .compose(this.<Void>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber(){

                    @Override
                    public void onNext(Object o) {
                        handleResult((Void) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(TaskListActivity.this,e.getMessage());
                        // An expired claim also reloads the list so the row matches the server;
                        // other errors leave the list as it is.
                        if("User Receive Point Expire".equals(e.getReason())){
                            loadTasks();
                        }
                    }

                    public void handleResult(Void aVoid) {
                        ToastUtil.show(TaskListActivity.this,"恭喜你获得"+point+"积分");
                        loadTasks();
                    }
                });
    }

}
