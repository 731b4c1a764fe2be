/*
 * Shows the delivery trace of the hosting DistributionDetailActivity's parcel as a vertical list.
 * initView casts the host, builds a loading view and a no-express view, and installs
 * LogisticsDetailAdapter with the loading view as its empty view. It then calls loadData, which
 * reads the express company code and tracking number from the host's address info. loadData
 * requests the trace from UserServices on an IO thread and handles the reply on the main thread.
 * The reply either swaps the empty view for the no-express view or a retry view, or fills the
 * adapter with typed LogisticsDetail rows.
 */
package com.zenbetra.benben.frgts;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.DistributionDetailActivity;
import com.zenbetra.benben.adapter.LogisticsDetailAdapter;
import com.zenbetra.benben.model.LogisticsDetail;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.user.ExpressInfoParam;
import com.zenbetra.benben.network.model.resp.user.CleanAddressInfoResult;
import com.zenbetra.benben.network.model.resp.user.ExpressInfoResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 物流情况
 */
public class LogisticsDetailFragment extends BaseLoadingFragment {


    public static final String TAG = "LogisticsDetailFragment";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mydisribution_detail_logsitics;
    }


    private RecyclerView recyclerView;
    private LogisticsDetailAdapter adapter;
    private View emptyView;
    /**
     * Set in initView by casting mActivity, so attaching this fragment to any other activity type
     * fails there with a ClassCastException.
     */
    private DistributionDetailActivity activity;
    /**
     * Shown when no trace exists: no express code, the server's not-found reason, or a reply
     * without traces.
     */
    private View noExpressView;

    @Override
    protected void initView(View view) {
        activity = (DistributionDetailActivity) mActivity;
        recyclerView = view.findViewById(R.id.recyclerView);
        // The loading view stays on screen if loadData returns early because the host has no
        // address info yet.
        emptyView = StateViewUtil.loadingView(activity, recyclerView);
        noExpressView = StateViewUtil.emptyView(activity, recyclerView, "没有查到物流信息，请联系团长或快递公司查询", R.drawable.distribution_no);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LogisticsDetailAdapter();
        recyclerView.setAdapter(adapter);
        // Starting with no data makes the adapter display the empty view set on the next line.
        adapter.setNewData(null);
        adapter.setEmptyView(emptyView);

        loadData();
    }

    @Override
    public void loadData() {
        // activity is only assigned in initView, so a call made before initView does nothing.
        if (activity == null) {
            return;
        }

        CleanAddressInfoResult addressInfo = activity.getAddressInfo();
        if (addressInfo == null || addressInfo.data == null) {
            return;
        }

        // Without an express code no request is sent, and the no-express view replaces the loading
        // view at once.
        if (TextUtils.isEmpty(addressInfo.data.expressCode)) {
            adapter.setNewData(null);
            adapter.setEmptyView(noExpressView);
            return;
        }

        ExpressInfoParam param = new ExpressInfoParam(addressInfo.data.expressCode, addressInfo.data.trackingNo);
        // bindToLifecycle ties delivery to this fragment's lifecycle, and retryWhen hands failures
        // to RetryWhenNetworkException, which decides whether to resubscribe.
        ServiceGenerator.getInstance()
                .createService(UserServices.class)
                .getExpressInfo(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        ExpressInfoResult expressInfoResult = (ExpressInfoResult) o;
                        showTraces(expressInfoResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // Only this exact reason string counts as not found; any other error shows
                        // a state view whose click calls loadData again.
                        if ("Can not get express information".equals(e.getReason())) {
                            //没有找到物流信息
                            adapter.setNewData(null);
                            adapter.setEmptyView(noExpressView);
                        } else {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            }));
                        }
                    }

                    public void showTraces(ExpressInfoResult result) {
                        // A null or trace-less result shows the no-express view; the empty view
                        // is turned off only once traces are present.
                        if (result == null) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(noExpressView);
                            return;
                        }
                        if (result.data == null
                                || result.data.Traces == null
                                || result.data.Traces.size() <= 0) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(noExpressView);
                            return;
                        }
                        adapter.isUseEmpty(false);
                        List<LogisticsDetail> list = new ArrayList<>();
                        // With several traces the first is typed 1, the last 3 and all others 2,
                        // and the list is then reversed so the newest entry comes first. Example:
                        // traces a, b, c become a(1), b(2), c(3) and are shown as c(3), b(2),
                        // a(1).
                        if (result.data.Traces.size() > 1) {
                            int lastPosition = result.data.Traces.size() - 1;
                            for (int i = 0; i < result.data.Traces.size(); i++) {
                                ExpressInfoResult.DataBean.TracesBean tracesBean = result.data.Traces.get(i);
                                LogisticsDetail logisticsDetail = null;
                                if (i == 0) {
                                    logisticsDetail = new LogisticsDetail(1, tracesBean.AcceptStation, tracesBean.AcceptTime);
                                } else if (i == lastPosition) {
                                    logisticsDetail = new LogisticsDetail(3, tracesBean.AcceptStation, tracesBean.AcceptTime);
                                } else {
                                    logisticsDetail = new LogisticsDetail(2, tracesBean.AcceptStation, tracesBean.AcceptTime);
                                }
                                list.add(logisticsDetail);
                            }

                            Collections.reverse(list);
                        } else {
                            // A single trace gets type 4 and needs no reversing.
                            ExpressInfoResult.DataBean.TracesBean tracesBean = result.data.Traces.get(0);
                            LogisticsDetail logisticsDetail = new LogisticsDetail(4, tracesBean.AcceptStation, tracesBean.AcceptTime);
                            list.add(logisticsDetail);
                        }

                        adapter.setNewData(list);
                    }
                });
    }


    /**
     * Takes no arguments because the fragment reads its data from the host activity, not from a
     * Bundle.
     */
    public static LogisticsDetailFragment newInstance() {
        LogisticsDetailFragment fragment = new LogisticsDetailFragment();
        return fragment;
    }


}
