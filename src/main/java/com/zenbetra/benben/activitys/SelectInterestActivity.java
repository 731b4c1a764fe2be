/*
 * Loads preference options from the server into a three-column grid and submits the ids of the
 * checked ones once at least four are chosen. Loading and submitting both run on the io thread,
 * deliver on the main thread, stop with the activity's lifecycle and retry through
 * RetryWhenNetworkException. A load error swaps the content for an error view with a retry. A
 * submit error only shows a toast. Leaving the screen, whether by the back button, system back or
 * a successful submit, always goes through the overridden onBackPressed.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.SelectInterestAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.user.PreferenceAddParam;
import com.zenbetra.benben.network.model.resp.user.PreferenceListResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.EmptyLayout;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SelectInterestActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private SelectInterestAdapter adapter;
    private TextView confirmButton;

    private LinearLayout contentView;
    /**
     * Switches between the registered content view and an error view.
     */
    private EmptyLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_interest);
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        confirmButton = (TextView) findViewById(R.id.tv_ok);
        contentView = (LinearLayout) findViewById(R.id.ll_contentView);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Registering contentView lets showContent and showError toggle it.
        emptyLayout.setContentViews(new View[]{contentView});
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        titleView.setText("选择您感兴趣的");

        adapter = new SelectInterestAdapter();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        // The progress dialog is opened here rather than inside loadInterests, so a retry from the
        // error view reloads without a dialog.
        showProgressDialog("加载中...");
        loadInterests();
    }

    private void loadInterests() {
        ServiceGenerator.getInstance().createService(UserServices.class)
                .getPreferenceList(new BaseParam().getHeaders())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<PreferenceListResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException httpTimeException) {
                        dismissProgressDialog();
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry calls loadInterests again with the same headers-only
                                // request.
                                loadInterests();
                            }
                        });
                    }

                    @Override
                    public void onNext(PreferenceListResult entity) {
                        dismissProgressDialog();
                        emptyLayout.showContent();
                        // The returned list replaces the whole grid, so any earlier checks are not
                        // carried over.
                        adapter.setNewData(entity.data.list);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                onBackPressed();
                break;
            case R.id.tv_ok:
                // Three or fewer checked items only show a toast; four or more submit. For
                // example, 3 checked gives the toast, and 4 checked calls submitInterests.
                if (adapter.getCheckedItems().size() < 4) {
                    ToastUtil.show(this, "至少选择4项");
                } else {
                    //提交数据
                    submitInterests();
                }
                break;
        }
    }

    private void submitInterests() {
        showProgressDialogWithCancel("加载中...", false);
        // The request body is built from the ids the adapter reports as checked.
        PreferenceAddParam param = new PreferenceAddParam(adapter.getCheckedIds());
        ServiceGenerator.getInstance().createService(UserServices.class)
                .addPreference(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<Void>() {
                    @Override
                    protected void onHttpError(HttpTimeException httpTimeException) {
                        dismissProgressDialog();
                        ToastUtil.show(SelectInterestActivity.this, httpTimeException.getMessage());
                    }

                    @Override
                    public void onNext(Void entity) {
                        dismissProgressDialog();
                        // Success leaves through the overridden onBackPressed, the same path as
                        // the back button.
                        onBackPressed();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // The default back handling is not called; every exit from this screen goes through
        // finishOtherActivities on the app's lifecycle handler.
        AppContext.getInstance().getLifecycleHandler().finishOtherActivities();
    }
}
