/*
 * Lists the user's delivery records from a single unpaged request and opens a detail screen for a
 * tapped row. Setup wires the views and adapter and starts the load. The success handler fills the
 * adapter or shows an empty view. The error handler shows a retry view that repeats the whole
 * load.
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
import com.zenbetra.benben.adapter.MyDistributionAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.resp.user.CleanAddressListResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.model.NeedStatistic;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NeedStatistic(page = "我的配送页")
public class MyDistributionActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private MyDistributionAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mydistribution);
        refreshTokenIfNeeded();
    }

    /**
     * Binds the back button and title, attaches a vertical list with this activity as its
     * item-click listener, then starts the first load.
     */
    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("我的配送");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Empty-state view shown when the server returns a null response, a null list or no
        // entries.
        emptyView = StateViewUtil.emptyView(MyDistributionActivity.this, recyclerView, "没有配送信息", R.drawable.distribution_no);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MyDistributionAdapter();
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        loadAddresses();

    }

    private void loadAddresses() {
        // The progress dialog is opened here rather than by the caller, so a click on the retry
        // view shows it again too.
        showProgressDialog("加载中...");
        // Sends only the base headers with no body. The call runs on the io scheduler and the
        // handlers run on the main thread, with the lifecycle binding and network retry applied.
        ServiceGenerator.getInstance().createService(UserServices.class)
                .getCleanAddressList(new BaseParam().getHeaders())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object result) {
                        handleResult((CleanAddressListResult) result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        dismissProgressDialog();
                        // Clears any rows and puts up a retry view whose click calls loadAddresses
                        // again.
                        adapter.setNewData(null);
                        adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadAddresses();
                            }
                        }));
                    }

                    public void handleResult(CleanAddressListResult data) {
                        dismissProgressDialog();
                        adapter.isUseEmpty(false);
                        // A null response, a null list and a zero-size list all fall through to
                        // the empty view. Otherwise the list replaces the adapter data in one
                        // call.
                        if (data != null && data.data != null && data.data.size() > 0) {
                            adapter.setNewData(data.data);
                        } else {
                            adapter.setNewData(null);
                            adapter.setEmptyView(emptyView);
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

    @Override
    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // Ignores positions at or beyond getItemCount. Otherwise it passes the tapped entry's id
        // under "BUNDLE_STR_KEY" to DistributionDetailActivity.
        if (adapter.getItemCount() <= position) {
            return;
        }
        Bundle bundle = new Bundle();
        CleanAddressListResult.DataBean dataBean = adapter.getItem(position);
        bundle.putString("BUNDLE_STR_KEY", dataBean.id);
        openActivityWithExtras(DistributionDetailActivity.class, bundle);
    }
}
