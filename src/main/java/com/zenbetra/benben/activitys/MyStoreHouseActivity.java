/*
 * Lists the user's storehouses that have at least one detail entry, each with a request-clean
 * action. Setup binds the views, builds a fresh adapter and calls loadStoreHouses. The same setup
 * runs again from onNewIntent, and loadStoreHouses also runs again when onDefaultEvent receives a
 * DefaultEvent with code 4115. When the adapter reports a clean click through
 * OnCleanStoreClickListener, ApplyCleanGoodsActivity opens for that storehouse.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.MyStoreHouseAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.resp.storehouse.StorehouselistResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.StoreHourseServices;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.model.NeedStatistic;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NeedStatistic(module = "我的仓库",page = "仓库页面浏览数")
public class MyStoreHouseActivity extends BaseActivity implements View.OnClickListener,MyStoreHouseAdapter.OnCleanStoreClickListener{
    private ImageButton backButton;
    private RecyclerView recyclerView;
    private MyStoreHouseAdapter adapter;
    private TextView titleView;
    /**
     * Shown whenever no storehouse with details remains; it is separate from the retry view built
     * on request errors.
     */
    private View emptyView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mystore_house);
        refreshTokenIfNeeded();
    }

    @Override
    protected void onDefaultEvent(Events<?> event) {
        if (event.data instanceof DefaultEvent){
           if (((DefaultEvent) event.data).event == 4115){
               loadStoreHouses();
           }
        }
    }

    /**
     * Binds the views and installs a new adapter before loading, so calling it again, as
     * onNewIntent does, resets the list instead of adding to it.
     */
    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        emptyView = StateViewUtil.emptyView(this,recyclerView,"没有团仓库",R.drawable.storehouse_no);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("我的仓库");
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new MyStoreHouseAdapter();
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        loadStoreHouses();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        refreshTokenIfNeeded();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
        }
    }

    /**
     * Public and callable repeatedly. Each call shows the progress dialog, and the response
     * replaces the adapter's whole content.
     */
    public void loadStoreHouses() {
        showProgressDialog("加载中...");
        ServiceGenerator.getInstance().createService(StoreHourseServices.class)
                .getStorehouseList(new BaseParam().getHeaders())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber(){
                    @Override
                    public void onNext(Object object) {
                        handleResult((StorehouselistResult) object);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException exception) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag,exception.getMessage());
                        // On failure the list is emptied and a state view is shown whose click
                        // repeats the load.
                        adapter.setNewData(null);
                        adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadStoreHouses();
                            }
                        }));
                    }

                    public void handleResult(StorehouselistResult result) {
                        dismissProgressDialog();
                        adapter.isUseEmpty(false);
                        // Null data, an empty list and a list where every storehouse lacks details
                        // all end in the same empty view.
                        if (result != null && result.data != null && result.data.size() > 0) {
                            List<StorehouselistResult.DataBean> list = new ArrayList<>();
                            for (StorehouselistResult.DataBean bean : result.data) {
                                if (bean.storeHouseDetails.size() > 0){//排除没有明细的仓库
                                    list.add(bean);
                                }
                            }
                            if (list.size() > 0){
                                // replaceData swaps in the filtered list, so entries from an
                                // earlier load do not remain.
                                adapter.replaceData(list);
                            }else {
                                adapter.setNewData(null);
                                adapter.setEmptyView(emptyView);
                            }
                        } else {
                            adapter.setNewData(null);
                            adapter.setEmptyView(emptyView);
                        }
                    }
                });
    }

    @Override
    public void onCleanClick(StorehouselistResult.DataBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY",bean.id);
        bundle.putString("BUNDLE_STR_NEW_KEY",bean.groupId);
        openActivityWithExtras(ApplyCleanGoodsActivity.class,bundle);
    }
}
