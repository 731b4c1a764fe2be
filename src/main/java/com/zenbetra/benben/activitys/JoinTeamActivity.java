/*
 * Shows the groups joined by the user whose id arrives in the launching intent, and opens a
 * group's detail screen on tap. Setup binds the views and makes one unpaged request. handleResult
 * then either replaces the whole list or shows the empty view. A failed request swaps in a retry
 * view that repeats the same request.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.JoinTeamAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.group.GetOtherGroupsParam;
import com.zenbetra.benben.network.model.resp.group.GetJoinGroupResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.GroupServices;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class JoinTeamActivity extends BaseActivity implements View.OnClickListener,BaseQuickAdapter.OnItemClickListener{

    private ImageButton backButton;
    private TextView titleText;
    private RecyclerView recyclerView;
    private JoinTeamAdapter joinTeamAdapter;
    /**
     * Read once during setup and reused by every request, including retries.
     */
    private String userId;
    private View emptyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_team);
        refreshTokenIfNeeded();
    }

    private void refreshTokenIfNeeded() {

        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleText.setText("Ta加入的团");

        // The launching intent must carry extras. getExtras() returns null without them, and this
        // line would then throw a NullPointerException.
        userId = getIntent().getExtras().getString("BUNDLE_STR_KEY");

        emptyView = StateViewUtil.emptyView(this,recyclerView,"没有相关加入的团",R.drawable.content_no);

        joinTeamAdapter = new JoinTeamAdapter();
        joinTeamAdapter.setOnItemClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(joinTeamAdapter);

        showProgressDialog("加载中...");
        loadJoinedGroups();
    }

    private void loadJoinedGroups(){

        GetOtherGroupsParam param = new GetOtherGroupsParam(userId);
        // The response is delivered on the main thread and bound to this activity's lifecycle.
        // RetryWhenNetworkException handles failures before they reach onHttpError.
        ServiceGenerator.getInstance().createService(GroupServices.class)
                .getOtherGroups(param.getHeaders(), param.getBodyParams())
                .compose(this.<GetJoinGroupResult> bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<GetJoinGroupResult>() {
                    @Override
                    public void onNext(GetJoinGroupResult getJoinGroupResult) {
                        handleResult(getJoinGroupResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag,e.getMessage());
                        // Clearing the data first lets the retry state view show in place of any
                        // earlier rows. Clicking it calls loadJoinedGroups again with the same
                        // userId.
                        joinTeamAdapter.setNewData(null);
                        joinTeamAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadJoinedGroups();
                            }
                        }));
                    }
                });
    }

    public void handleResult(GetJoinGroupResult groupResult) {
        dismissProgressDialog();
        joinTeamAdapter.isUseEmpty(false);
        // A null result, null data, null groups or an empty list all lead to the empty view.
        // Otherwise the whole list is replaced, never appended to.
        if(groupResult != null && groupResult.data != null && groupResult.data.groups != null && groupResult.data.groups.size() > 0){
            joinTeamAdapter.setNewData(groupResult.data.groups);
        }else{
            joinTeamAdapter.setNewData(null);
            joinTeamAdapter.setEmptyView(emptyView);
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Guards against a position outside the adapter's current count before the item is cast
        // and read.
        if(joinTeamAdapter.getItemCount() > position){
            GetJoinGroupResult.DataBean.GroupsBean groupsBean = (GetJoinGroupResult.DataBean.
                    GroupsBean)joinTeamAdapter.getItem(position);
            Bundle bundle = new Bundle();
            // The group id is sent as a string under the same key this screen reads its own input
            // from.
            bundle.putString("BUNDLE_STR_KEY",String.valueOf(groupsBean.id));
            openActivityWithExtras(TeamBuyDetailActivity.class,bundle);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.imgbtn_back) {
            finish();
        }
    }
}
