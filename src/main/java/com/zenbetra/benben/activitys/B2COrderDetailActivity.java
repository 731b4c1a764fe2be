/*
 * Shows one mall order: the order number, time, total, item list and delivery address, plus action
 * buttons chosen by the order's status. onCreate calls initViews, which binds the views, reads the
 * order id from the intent and starts loadOrder. loadOrder fetches the order detail, stores it in
 * the orderDetail field, then fetches the user's address and fills the screen once both have
 * arrived. The cancel and continue-payment actions read orderDetail, so they rely on loadOrder
 * having succeeded first; cancelling finishes the activity, while paying opens the payment screen.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.CashB2CAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.CashB2C;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.services.MallServices;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.mall.CancelOrderParam;
import com.zenbetra.benben.network.model.req.mall.MallOrderStatus;
import com.zenbetra.benben.network.model.req.mall.OrderDetailParam;
import com.zenbetra.benben.network.model.resp.coupon.CouponExchangeResult;
import com.zenbetra.benben.network.model.resp.mall.ContinuePayResult;
import com.zenbetra.benben.network.model.resp.mall.MallOrderDetailResult;
import com.zenbetra.benben.network.model.resp.user.UserAddressResult;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.EmptyLayout;

import rx.functions.Func1;
import rx.Observable;

public class B2COrderDetailActivity extends BaseActivity implements View.OnClickListener{

    private TextView orderNoView;
    private TextView nameView;
    private TextView mobileView;
    private TextView addressView;
    private TextView goodsAmountView;
    private TextView orderTimeView;
    private TextView cancelOrderView;
    private TextView gotoPayView;
    private TextView gotoDistributionView;
    private TextView doneCancelView;
    private TextView doneTipView;
    private TextView totalPriceView;
    private NestedScrollView scrollView;
    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private EmptyLayout emptyLayout;
    /**
     * Order id passed in under the intent extra key BUNDLE_STR_KEY; it is only used to request the
     * order detail.
     */
    private String orderId;
    /**
     * Written inside the flatMap step on the io scheduler and read later on the main thread by
     * onResult, cancelOrder and continuePay; it stays null until the first detail response
     * arrives.
     */
    private MallOrderDetailResult orderDetail;
    /**
     * Holds the order's line items; it is filled by setNewData each time a load succeeds.
     */
    private CashB2CAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_b2c_detail);
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        doneTipView = (TextView) findViewById(R.id.tv_done_tip);
        cancelOrderView = (TextView) findViewById(R.id.tv_cancel_order);
        gotoDistributionView = (TextView) findViewById(R.id.tv_goto_distribution);
        gotoPayView = (TextView) findViewById(R.id.tv_goto_pay);
        goodsAmountView = (TextView) findViewById(R.id.tv_goods_amount);
        orderNoView = (TextView) findViewById(R.id.tv_order_no);
        doneCancelView = (TextView) findViewById(R.id.tv_done_cancle);
        orderTimeView = (TextView) findViewById(R.id.tv_order_time);
        nameView = (TextView) findViewById(R.id.tv_name);
        mobileView = (TextView) findViewById(R.id.tv_mobile);
        addressView = (TextView) findViewById(R.id.tv_detail_address);
        totalPriceView = (TextView) findViewById(R.id.tv_goods_total_price);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        scrollView =(NestedScrollView) findViewById(R.id.scrollView);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);

        backButton.setOnClickListener(this);
        cancelOrderView.setOnClickListener(this);
        gotoPayView.setOnClickListener(this);
        gotoDistributionView.setOnClickListener(this);

        // Registers the scroll view as the content that emptyLayout's showLoading, showContent and
        // showError calls switch between.
        emptyLayout.setContentViews(new View[]{scrollView});
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("订单详情");
        // Vertical list with no reversed layout, so items appear in the order the server returns
        // them.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new CashB2CAdapter();
        recyclerView.setAdapter(adapter);
        // getExtras() is called without a check, so the activity must be started with extras that
        // include this key.
        orderId = getIntent().getExtras().getString("BUNDLE_STR_KEY");
        // Loading starts as soon as the views are bound; there is no saved-state path, so a
        // recreated activity fetches the order again.
        loadOrder();
    }

    private void loadOrder() {
        showProgressDialog("加载中...");
        // Both a progress dialog and the layout's loading state are shown; both are cleared in
        // onResult or onHttpError.
        emptyLayout.showLoading();
        OrderDetailParam param = new OrderDetailParam(orderId);
        // load the order first, then the user's address
        ServiceGenerator.getInstance().createService(MallServices.class)
                .getMallOrderDetails(param.getHeaders(), param.getBodyParams())
                .flatMap(new Func1<MallOrderDetailResult,Observable<UserAddressResult>>(){
                    @Override
                    public Observable<UserAddressResult> call(MallOrderDetailResult mallOrderDetailResult) {
                        // flatMap passes only the address result downstream, so the order detail
                        // has to be kept in this field for onResult to read.
                        orderDetail = mallOrderDetailResult;
                        return ServiceGenerator.getInstance().createService(UserServices.class)
                                .getUserAddress(new BaseParam().getHeaders());
                    }
                })
                .compose(bindToLifecycle())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // The subscriber is untyped, so the emitted item is cast to the address
                        // result that the flatMap produces.
                        onResult((UserAddressResult) o);
                    }

                    public void onResult(UserAddressResult response) {
                        dismissProgressDialog();
                        emptyLayout.showContent();
                        // Only the first address is shown; with a null or empty list the name,
                        // mobile and address views keep whatever the layout set.
                        if (null != response && null != response.data && response.data.size() > 0) {

                            UserAddressResult.DataBean addressBean = response.data.get(0);
                            nameView.setText(addressBean.name);
                            mobileView.setText(addressBean.mobile);
                            // Province, city, district and details are concatenated with no
                            // separator, and a null part shows as the word null.
                            String finalAddress = addressBean.province +addressBean.city +addressBean.district +addressBean.details;
                            addressView.setText(finalAddress);
                        }
                        // The order block is skipped when the detail has no data, leaving the
                        // content visible with only the address filled in.
                        if (null != orderDetail && null != orderDetail.data) {
                            orderNoView.setText(orderDetail.data.order.orderNo);
                            orderTimeView.setText(orderDetail.data.order.createTime);
                            totalPriceView.setText(StrUtil.formatTwoDecimals(orderDetail.data.order.orderPracticalPrice));
                            // The item count is shown followed by a unit suffix.
                            goodsAmountView.setText(orderDetail.data.order.goodsCount + "件");
                            adapter.setNewData(CashB2C.getList(orderDetail.data.details));
                            // Status is derived from tradeStatus and sendStatus together and then
                            // drives every button below.
                            MallOrderStatus orderStatus = MallOrderStatus.getOrderStateus(orderDetail.data.order.tradeStatus, orderDetail.data.order.sendStatus);
                            doneCancelView.setText(orderStatus.getOrderDetailTip());
                            // The pay button shows only for TO_PAY, the distribution button only
                            // for IS_SEND, and the cancel button whenever the status allows
                            // cancelling; the tip is hidden only for CANCEL_ORDER.
                            gotoPayView.setVisibility(orderStatus.equals(MallOrderStatus.TO_PAY) ? View.VISIBLE:View.GONE);
                            doneTipView.setVisibility(orderStatus.equals(MallOrderStatus.CANCEL_ORDER) ? View.GONE:View.VISIBLE);
                            gotoDistributionView.setVisibility(orderStatus.equals(MallOrderStatus.IS_SEND) ? View.VISIBLE:View.GONE);
                            cancelOrderView.setVisibility(orderStatus.isCanCancelOrder() ? View.VISIBLE : View.GONE);
                            // For TO_PAY the tip embeds expireTime formatted as month, day, hour
                            // and minute as the payment deadline; any other status uses its own
                            // detail text.
                            String tip = orderStatus.equals(MallOrderStatus.TO_PAY) ? "请在（" + DateUtil.formatDate(orderDetail.data.expireTime, "MM月dd日 HH:mm") + "）前完成支付" : orderStatus.getOrderDetailInfo();
                            doneTipView.setText(tip);
                        }
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // The error state's retry runs loadOrder again, which shows the loading
                        // state and repeats both requests.
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadOrder();
                            }
                        });
                    }
                });
    }


    @Override
    public void onClick(View v) {
        // Taps on any view without a matching case are ignored.
        switch (v.getId()){
            case R.id.tv_goto_distribution:
                openActivity(MyDistributionActivity.class);
                break;
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_cancel_order:
                showCancelDialog();
                break;
            case R.id.tv_goto_pay:
                continuePay();
                break;
        }
    }

    private void showCancelDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_cancle_order,null);
        TextView tipView = (TextView) view.findViewById(R.id.tv_group_name);
        tipView.setText("您要取消当前订单？");
        // The first callback dismisses the dialog and then cancels the order; the second only
        // dismisses it.
        DialogUtil.showCustomViewDialog(this, view, "我再想想",
                "确认", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        cancelOrder();
                    }
                }, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                });
    }

    private void cancelOrder() {
        showProgressDialog("取消中...", false);
        // Uses the order number from the loaded detail rather than the intent's order id, so
        // orderDetail must already be set.
        final CancelOrderParam param = new CancelOrderParam(orderDetail.data.order.orderNo);
        ServiceGenerator.getInstance().createService(MallServices.class)
                .cancelOrder(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onResult((CouponExchangeResult) o);
                    }

                    public void onResult(CouponExchangeResult response) {
                        dismissProgressDialog();
                        // Posts a DefaultEvent through RxBus before finishing; the two numeric
                        // codes are passed through unchanged.
                        RxBus.getInstance().post2(4130, new DefaultEvent(4104));
                        finish();
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // On failure the message is shown as a toast and the activity stays open,
                        // so the user can try again.
                        ToastUtil.show(B2COrderDetailActivity.this, e.getMessage());
                    }
                });
    }
    /**
     * Checks with the server that the order can still be paid and, if so, opens the payment screen
     * with the returned data.
     */
    private void continuePay() {
        showProgressDialog("验证订单...", false);
        // Built from the detail's internal order id rather than the order number used for
        // cancelling.
        OrderDetailParam param = new OrderDetailParam(orderDetail.data.order.id);
        ServiceGenerator.getInstance().createService(MallServices.class)
                .getContinuePay(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .unsubscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onResult((ContinuePayResult) o);
                    }

                    public void onResult(ContinuePayResult response) {
                        dismissProgressDialog();
                        // When the response or its data is null, only the dialog is dismissed and
                        // nothing is opened.
                        if (null != response && null != response.data) {
                            Bundle bundle = new Bundle();
                            // The payment screen receives the order id under BUNDLE_STR_KEY and
                            // the server's encryptionStr under BUNDLE_STR_NEW_KEY.
                            bundle.putString("BUNDLE_STR_KEY", orderDetail.data.order.id);
                            bundle.putString("BUNDLE_STR_NEW_KEY", response.data.encryptionStr);
                            openActivity(CashMallActivity.class, bundle);
                        }
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // Failure leaves the user on this screen with the error message shown as a
                        // toast.
                        ToastUtil.show(B2COrderDetailActivity.this, e.getMessage());
                    }
                });
    }
}
