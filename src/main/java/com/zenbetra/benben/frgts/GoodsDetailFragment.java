/*
 * Shows the goods list of a distribution record, taking its source from the address info held by
 * the hosting DistributionDetailActivity. The same precedence is applied twice: initView picks the
 * adapter and loadData picks the request. Storehouse ids lead to the storehouse detail call and
 * CashAdapter, a b2c order id leads to the mall order call and CashB2CAdapter, and a share order
 * id leads to the prize order call and SignApplyAdapter. Each loader first shows a loading view,
 * then either converts the rows it gets into the type its adapter shows or shows a no-data or
 * retry view.
 */
package com.zenbetra.benben.frgts;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.DistributionDetailActivity;
import com.zenbetra.benben.adapter.BaseQuickAutoLayoutAdapter;
import com.zenbetra.benben.adapter.CashAdapter;
import com.zenbetra.benben.adapter.CashB2CAdapter;
import com.zenbetra.benben.adapter.SignApplyAdapter;
import com.zenbetra.benben.model.CashB2C;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.mall.OrderDetailParam;
import com.zenbetra.benben.network.model.req.storehourse.CleanStorehouseDetailParam;
import com.zenbetra.benben.network.model.resp.mall.MallOrderDetailResult;
import com.zenbetra.benben.network.model.resp.order.OrderDetailResult;
import com.zenbetra.benben.network.model.resp.sign.ApplyCleanRewardsListResult;
import com.zenbetra.benben.network.model.resp.sign.H5ApplyCleanRewardsListResult;
import com.zenbetra.benben.network.model.resp.storehouse.H5CleanStoreOrderDetailResult;
import com.zenbetra.benben.network.model.resp.storehouse.StorehouseDetailResult;
import com.zenbetra.benben.network.model.resp.storehouse.StorehouselistResult;
import com.zenbetra.benben.network.model.resp.user.CleanAddressInfoResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.MallServices;
import com.zenbetra.benben.network.services.StoreHourseServices;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoodsDetailFragment extends BaseLoadingFragment {

    /**
     * Typed host activity, set in initView; loadData reads the address info from it.
     */
    private DistributionDetailActivity activity4;
    private RecyclerView recyclerView;
    /**
     * The no-data and loading views are built once in initView, and the loaders swap them in as
     * the adapter's empty view.
     */
    private View noDataView;
    private View loadingView;
    /**
     * Its concrete type is chosen in initView and must match the row type that the chosen loader
     * passes to replaceData.
     */
    private BaseQuickAutoLayoutAdapter adapter;
    public static final String TAG = "GoodsDetailFragment";
    @Override
    public void loadData() {
        if (activity4 != null) {
            CleanAddressInfoResult result = activity4.getAddressInfo();
            if (result != null) {
                if (!TextUtils.isEmpty(result.data.recordId) && !TextUtils.isEmpty(result.data.storehouseId)) {
                    loadStorehouseDetail(result.data.recordId, result.data.storehouseId);
                } else if (!TextUtils.isEmpty(result.data.b2cOrderId)) {
                    loadMallOrder(result.data.b2cOrderId);
                }else if (!TextUtils.isEmpty(result.data.wechatShareOrderId)) {
                    loadWechatShareOrder(result.data.wechatShareOrderId);
                }
            }
        }
    }
    private void loadWechatShareOrder(String orderNo) {
        // The loading view stays in place until one of the callbacks replaces it.
        adapter.setEmptyView(loadingView);
        OrderDetailParam param = new OrderDetailParam(orderNo);
        ServiceGenerator.getInstance().createService(StoreHourseServices.class).getPrizeOrderInfo(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((H5CleanStoreOrderDetailResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException error) {
                        // Errors are logged, the rows are cleared and a retry view is shown;
                        // clicking it runs loadData again from the top.
                        LogUtil.e(AppContext.appTag, error.getMessage());
                        adapter.setNewData(null);
                        adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadData();
                            }
                        }));
                    }

                    public void handleResult(H5CleanStoreOrderDetailResult result) {

                        adapter.isUseEmpty(false);
                        // Each prize row is copied into a RewardGoodsBean, the row type
                        // SignApplyAdapter is given, taking the image, the name and the unpacking
                        // time formatted as yyyy.MM.dd HH:mm:ss. A null or empty list shows the
                        // no-data view.
                        if (result != null && result.data != null&&result.data.size()>0) {
                            List<ApplyCleanRewardsListResult.DataBean.RewardGoodsBean> beanList=new ArrayList<>();
                            for (H5ApplyCleanRewardsListResult beanH5:result.data){
                                ApplyCleanRewardsListResult.DataBean.RewardGoodsBean bean=new ApplyCleanRewardsListResult.DataBean.RewardGoodsBean();
                                bean.goodsImg=beanH5.prizeImg;
                                bean.goodsNames=beanH5.prizeName;
                                bean.createTime= DateUtil.formatDate(beanH5.unpakeingSuccessTime,"yyyy.MM.dd HH:mm:ss");
                                beanList.add(bean);
                            }
                            adapter.replaceData(beanList);
                        } else {
                            adapter.setNewData(null);
                            adapter.setEmptyView(noDataView);
                        }
                    }
                });

    }

    /**
     * Loads the mall order with the given order number, for the CashB2CAdapter chosen in initView.
     */
    private void loadMallOrder(String orderNo) {
        adapter.setEmptyView(loadingView);
        OrderDetailParam param = new OrderDetailParam(orderNo);
        ServiceGenerator.getInstance().createService(MallServices.class).getMallOrderDetails(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((MallOrderDetailResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException error) {
                        LogUtil.e(AppContext.appTag, error.getMessage());
                        adapter.setNewData(null);
                        adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadData();
                            }
                        }));
                    }

                    public void handleResult(MallOrderDetailResult result) {
                        adapter.isUseEmpty(false);
                        // Only a non-empty details list is shown, and CashB2C.getList turns it
                        // into the rows CashB2CAdapter displays. A missing level anywhere in the
                        // response falls back to the no-data view.
                        if (result != null && result.data != null&&result.data.details!=null&&result.data.details.size()>0) {
                            List<CashB2C> list = CashB2C.getList(result.data.details);
                            adapter.replaceData(list);
                        } else {
                            adapter.setNewData(null);
                            adapter.setEmptyView(noDataView);
                        }
                    }
                });

    }

    /**
     * Loads the storehouse detail for a record id and storehouse id pair, both of which the caller
     * requires to be non-empty.
     */
    private void loadStorehouseDetail(String recordId, String storehouseId) {
        adapter.setEmptyView(loadingView);
        CleanStorehouseDetailParam param = new CleanStorehouseDetailParam(recordId, storehouseId);
        ServiceGenerator.getInstance().createService(StoreHourseServices.class).getCleanStorehouseDetail(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResult((StorehouseDetailResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException error) {
                        LogUtil.e(AppContext.appTag, error.getMessage());
                        adapter.setNewData(null);
                        adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadData();
                            }
                        }));
                    }

                    public void handleResult(StorehouseDetailResult result) {

                        adapter.isUseEmpty(false);
                        // Each storehouse detail is wrapped in an OrderDetailResult list bean
                        // through its constructor, which gives CashAdapter its row type. An absent
                        // or empty detail list shows the no-data view.
                        if (result != null && result.data != null&&result.data.storeHouseDetails!=null&&result.data.storeHouseDetails.size()>0) {
                            List<OrderDetailResult.DataBean.ListBean> list = new ArrayList<>();
                            for (StorehouselistResult.DataBean.StoreHouseDetailsBean bean : result.data.storeHouseDetails) {
                                list.add(new OrderDetailResult.DataBean.ListBean(bean));
                            }
                            adapter.replaceData(list);
                        } else {
                            adapter.setNewData(null);
                            adapter.setEmptyView(noDataView);
                        }
                    }
                });

    }

    @Override
    protected void initView(final View view) {
        // The host must be a DistributionDetailActivity; the cast throws otherwise.
        activity4 = (DistributionDetailActivity) activity;
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        noDataView = StateViewUtil.emptyView(activity4, recyclerView, "没有相关的物流商品", R.drawable.distribution_no);
        loadingView = StateViewUtil.loadingView(activity4, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        // The address info must already be set on the host when the view is built, since its data
        // fields are read here directly.
        CleanAddressInfoResult result = activity4.getAddressInfo();
        if (!TextUtils.isEmpty(result.data.recordId) && !TextUtils.isEmpty(result.data.storehouseId)) {
            adapter = new CashAdapter();
        } else if (!TextUtils.isEmpty(result.data.b2cOrderId)) {
            adapter = new CashB2CAdapter();
        }else if (!TextUtils.isEmpty(result.data.wechatShareOrderId)) {
            adapter = new SignApplyAdapter();
        }
        // The adapter must exist before loadData, because each loader starts by setting its
        // loading view on it.
        recyclerView.setAdapter(adapter);
        loadData();
    }

    /**
     * Takes no arguments; the fragment gets all its input from the host activity.
     */
    public static GoodsDetailFragment newInstance() {
        return new GoodsDetailFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mydisribution_detail;
    }
}
