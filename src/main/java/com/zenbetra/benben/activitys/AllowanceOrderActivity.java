/*
 * Shows the user's orders split across three tabs of a top indicator, each tab backed by its own
 * Paging entry keyed by tab index, and lets the user open, cancel, pay for or delete an order.
 * Setup from onCreate binds the views, builds the adapter and loads the first page of the current
 * tab. Scrolling near the end advances that tab's page and calls loadOrders again, and
 * handleOrderList writes the server's paging numbers back into the same Paging object. Switching
 * tabs drops any pending list request, resets that tab's paging and reloads it. A successful
 * cancel and the external refresh event both bring the list back to tab 0, while a successful
 * delete only removes the row locally.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.MyOrderAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.order.CancelOrderParam;
import com.zenbetra.benben.network.model.req.order.ContinueToPayParam;
import com.zenbetra.benben.network.model.req.order.OrderListParam;
import com.zenbetra.benben.network.model.req.order.PayState;
import com.zenbetra.benben.network.model.resp.order.ContinueToPayResult;
import com.zenbetra.benben.network.model.resp.order.OrderListResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.OrderServices;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AhrefSpan;
import com.zenbetra.benben.view.TopIndicator;
import com.zenbetra.benben.model.NeedStatistic;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** 
 * 余量订单
 * */
@NeedStatistic(page = "余量订单")
public class AllowanceOrderActivity extends BaseActivity implements View.OnClickListener, MyOrderAdapter.OnOrderItemClickListener, TopIndicator.OnTopIndicatorListener {

    private ImageButton backButton;
    private TextView titleView;
    private TopIndicator indicator;
    private RecyclerView recyclerView;

    private MyOrderAdapter orderAdapter;
    /**
     * Holds only the most recent list request started by loadOrders, so onTabSelected can
     * unsubscribe it before loading another tab; cancel, pay and delete requests are not stored
     * here.
     */
    private Subscription subscription;
    /**
     * Maps tab index 0, 1 and 2 to the paging state of that tab; every lookup uses
     * indicator.getCurrentIndex() or the selected position, so the keys must match the indicator's
     * tab order.
     */
    private Map<Integer, Paging> pagingMap;
    /**
     * Built once during setup and reused whenever the first page comes back with an empty list.
     */
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allowance_order);
        // The called method binds every view, configures the adapter and fires the first load, so
        // it must run after setContentView, which supplies the ids it looks up.
        refreshTokenIfNeeded();
    }

    @Override
    protected void onDefaultEvent(Events<?> events){
        if(events.data instanceof DefaultEvent){
            DefaultEvent defaultEvent = (DefaultEvent) events.data;
            // Code 4104 reloads the first tab: on tab 0 the tab is reloaded directly, otherwise
            // the indicator is asked to display tab 0.
            switch (defaultEvent.event){
                case 4104: //订单刷新全部
                    if(indicator.getCurrentIndex() == 0){
                        onTabSelected(0);
                    }else{
                        indicator.setTabsDisplay(0);
                    }
                    break;
            }
        }
    }

    private void refreshTokenIfNeeded(){
        backButton = (ImageButton) this.findViewById(R.id.imgbtn_back);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        indicator = (TopIndicator) this.findViewById(R.id.indicator);
        recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);

        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("余量订单");
        indicator.setOnTopIndicatorListener(this);


        // The type string of each entry is what loadOrders sends as the order filter, so tab 0
        // requests "ALL", tab 1 "DID_NO_PAY" and tab 2 "CANCEL_ORDER".
        pagingMap = new HashMap<>();
        pagingMap.put(0, new Paging<>("ALL"));
        pagingMap.put(1, new Paging<>("DID_NO_PAY"));
        pagingMap.put(2, new Paging<>("CANCEL_ORDER"));

        // Created against the RecyclerView with the text and image shown when a tab has no orders.
        this.emptyView = StateViewUtil.emptyView(this, recyclerView, "还没有相关订单", R.drawable.order_no);

        orderAdapter = new MyOrderAdapter();
        orderAdapter.setEnableLoadMore(true);
        // Asks the adapter to request the next page when four items remain before the end, rather
        // than only at the last row.
        orderAdapter.setPreLoadNumber(4);
        orderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Example: with pageCount 3, curPage 2 passes the check, becomes 3 and loads,
                // while curPage 3 gives 4 > 3 and ends loading without a request.
                Paging paging = pagingMap.get(indicator.getCurrentIndex());
                if(paging.curPage + 1 > paging.pageCount){
                    orderAdapter.loadMoreEnd();
                    return;
                }
                // The page is advanced before loadOrders because loadOrders builds its request
                // from paging.curPage.
                paging.curPage++;
                loadOrders();
            }
        }, recyclerView);
        orderAdapter.setListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(orderAdapter);

        // The dialog is dismissed in both the success and the error handler of loadOrders.
        showProgressDialog("加载中...");
        loadOrders();
    }

    private void loadOrders(){
        // The Paging is read once and captured, so the callbacks below update the entry of the tab
        // that was current when this request started.
        final Paging<OrderListResult.DataBean.ListBean> paging = pagingMap.get(indicator.getCurrentIndex());
        // Page number and page size are sent as strings, together with the tab's type filter; the
        // last argument is passed as null.
        OrderListParam orderListParam = PayState.getOrderListParam(String.valueOf(paging.curPage), String.valueOf(paging.pageSize), paging.type, null);
        subscription = ServiceGenerator
                .getInstance()
                .createService(OrderServices.class)
                .listOrders(orderListParam.getHeaders(), orderListParam.getBodyParams())
                .compose(this.<OrderListResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleOrderList((OrderListResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException ex) {
                        dismissProgressDialog();
                        paging.error();
                        orderAdapter.loadMoreFail();
                        LogUtil.e(AppContext.appTag, ex.getMessage());
                        // A failure on the first page clears the list and shows a state view whose
                        // click retries; a failure on a later page keeps the rows already shown
                        // and only toasts the message.
                        if(paging.curPage == 1){
                            orderAdapter.setNewData(null);
                            orderAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The retry reads the current tab's paging again, so it
                                    // repeats the failed page of whichever tab is now shown.
                                    loadOrders();
                                }
                            }));
                        }else{
                            ToastUtil.show(AllowanceOrderActivity.this, ex.getMessage());
                        }
                    }

                    public void handleOrderList(OrderListResult result) {
                        dismissProgressDialog();
                        orderAdapter.isUseEmpty(false);
                        orderAdapter.loadMoreComplete();
                        if(result != null && result.data != null){
                            // Server values overwrite the local page number, size and record
                            // count, so later load-more checks follow what the server reported
                            // rather than what was requested.
                            paging.curPage = result.data.pageNo;
                            paging.pageSize = result.data.pageSize;
                            paging.totalNumber = result.data.recordCnt;
                            // pageCount is derived from the record count and page size and is the
                            // upper bound checked by the load-more listener.
                            paging.pageCount = StrUtil.divideRoundUp(result.data.recordCnt, result.data.pageSize);
                            paging.mData = result.data.list;
                            if(result.data.list != null){
                                if(paging.curPage == 1){
                                    // On page 1 the old rows are cleared first, so a reload or tab
                                    // switch replaces the list; later pages skip this and are
                                    // appended to what is already shown.
                                    orderAdapter.getData().clear();
                                    if(result.data.list.size() == 0){
                                        orderAdapter.setNewData(null);
                                        orderAdapter.setEmptyView(emptyView);
                                    }
                                }
                                // Runs for every non-null list, including an empty one, which adds
                                // no rows.
                                orderAdapter.addData(result.data.list);
                            }
                        }
                    }
                });

    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.imgbtn_back){
            finish();
        }
    }

    @Override
    public void onTabSelected(int postion) {
        // Stops a list request still running for the previous tab so it cannot add its rows after
        // this tab's load begins.
        if(subscription != null && !subscription.isUnsubscribed()){
            subscription.unsubscribe();
        }
        showProgressDialog("加载中...");
        Paging paging = pagingMap.get(postion);
        // The tab's paging is reset before loadOrders reads it, so selecting a tab always starts
        // again from its reset state.
        paging.reset();
        loadOrders();
    }

    @Override
    public void onContentClick(int position) {
        // Guards against a position past the adapter's item count or an empty slot before casting
        // the item.
        if(orderAdapter.getItemCount() > position && orderAdapter.getItem(position) != null){
            OrderListResult.DataBean.ListBean listBean = (OrderListResult.DataBean.ListBean) orderAdapter.getItem(position);
            if(listBean == null){
                return;
            }
            Bundle bundle = new Bundle();
            // The detail screen receives only the order id under this key.
            bundle.putString("BUNDLE_STR_KEY", listBean.orderId);
            openActivityWithExtras(OrderDetailActivity.class, bundle);
        }
    }

    @Override
    public void onCancelClick(int position) {
        if(orderAdapter.getItemCount() > position && orderAdapter.getItem(position) != null){
            final OrderListResult.DataBean.ListBean listBean = (OrderListResult.DataBean.ListBean) orderAdapter.getItem(position);
            if(listBean == null){
                return;
            }
            View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_cancle_order, null);
            TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_group_name);
            AhrefSpan ahrefSpan = new AhrefSpan();
            // The group-buying name is wrapped as link text and colored so it stands out inside
            // the question shown in the dialog.
            ahrefSpan.setLinkText("您要取消" + StrUtil.wrapAsLink(listBean.groupBuyingName) +"订单？")
                    .setLinkColor(getResources().getColor(R.color.color_00c49f)).applyTo(tvTitle);

            // Only the first callback calls cancelOrder; the second just closes the dialog,
            // leaving the order untouched.
            DialogUtil.showCustomViewDialog(this, dialogView, "我再想想", "确认", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                    cancelOrder(listBean.orderId);
                }
            }, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    dialog.dismiss();
                }
            });
        }
    }

    private void cancelOrder(String orderId){
        // The progress dialog stays up until either the success or the error handler dismisses it.
        showProgressDialogWithCancel("取消中...", false);
        // The request carries only the order id; the same parameter type is reused by deleteOrder.
        CancelOrderParam cancelOrderParam = new CancelOrderParam(orderId);
        ServiceGenerator
                .getInstance()
                .createService(OrderServices.class)
                .cancelOrder(cancelOrderParam.getHeaders(), cancelOrderParam.getBodyParams())
                .compose(this.<Void>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleCancelResult((Void) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException ex) {
                        dismissProgressDialog();
                        ToastUtil.show(AllowanceOrderActivity.this, ex.getMessage());
                    }

                    public void handleCancelResult(Void result) {
                        dismissProgressDialog();
                        ToastUtil.show(AllowanceOrderActivity.this, "订单已取消");

                        // After a cancel the whole list is refreshed from tab 0, the same way as
                        // the 4104 event, because the cancelled order's state has changed on the
                        // server.
                        if(indicator.getCurrentIndex() == 0){
                            onTabSelected(0);
                        }else{
                            indicator.setTabsDisplay(0);
                        }
                    }
                });

    }


    @Override
    public void onPayClick(int position) {
        if(orderAdapter.getItemCount() > position && orderAdapter.getItem(position) != null){
            final OrderListResult.DataBean.ListBean listBean = (OrderListResult.DataBean.ListBean) orderAdapter.getItem(position);
            if(listBean == null){
                return;
            }
            // Payment does not start here; the order is first checked with the server, and only a
            // successful response opens the cash screen.
            continueToPay(listBean.orderId);
        }
    }

    @Override
    public void onDeleteClick(int position) {
        final OrderListResult.DataBean.ListBean listBean = (OrderListResult.DataBean.ListBean) orderAdapter.getItem(position);
        if(listBean == null){
            return;
        }

        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .content("确认删除订单?")
                .contentColor(getResources().getColor(R.color.color_dialog_content))
                .negativeColor(getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(getResources().getColor(R.color.color_dialog_positive))
                .positiveText("确认删除")
                .negativeText("取消")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        deleteOrder(listBean.orderId);
                    }
                }).build();
        // Button and content text sizes are set on the built dialog before show so they apply when
        // it first appears.
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
        dialog.getContentView().setTextSize(18);
        dialog.show();
    }

    private void continueToPay(final String orderId){
        // While the order is being checked, the progress dialog covers the screen until either
        // callback dismisses it.
        showProgressDialogWithCancel("验证订单...", false);
        ContinueToPayParam continueToPayParam = new ContinueToPayParam(orderId);
        ServiceGenerator
                .getInstance()
                .createService(OrderServices.class)
                .continueToPay(continueToPayParam.getHeaders(), continueToPayParam.getBodyParams())
                .compose(this.<ContinueToPayResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleContinueToPayResult((ContinueToPayResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException ex) {
                        dismissProgressDialog();
                        ToastUtil.show(AllowanceOrderActivity.this, ex.getMessage());
                    }

                    public void handleContinueToPayResult(ContinueToPayResult result) {
                        dismissProgressDialog();
                        if (result != null && result.data != null){
                            Bundle bundle = new Bundle();
                            bundle.putString("BUNDLE_STR_KEY", orderId);
                            // The cash screen receives both the order id and the
                            // encryptionParameters string from the server; a null result or data
                            // opens nothing.
                            bundle.putString("BUNDLE_STR_NEW_KEY", result.data.encryptionParameters);
                            openActivityWithExtras(CashActivity.class, bundle);
                        }
                    }
                });
    }

    private void deleteOrder(final String orderId){
        showProgressDialogWithCancel("删除中...", false);
        // Deletion sends the same order-id parameter object as cancellation, only to the
        // deleteOrder endpoint.
        CancelOrderParam cancelOrderParam = new CancelOrderParam(orderId);
        ServiceGenerator
                .getInstance()
                .createService(OrderServices.class)
                .deleteOrder(cancelOrderParam.getHeaders(), cancelOrderParam.getBodyParams())
                .compose(this.<Void>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleDeleteResult((Void) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException ex) {
                        dismissProgressDialog();
                        ToastUtil.show(AllowanceOrderActivity.this, ex.getMessage());
                    }

                    public void handleDeleteResult(Void result) {
                        dismissProgressDialog();
                        // On success the row is removed from the adapter by order id instead of
                        // reloading, so the current tab keeps its paging and scroll position.
                        orderAdapter.removeOrderById(orderId);
                    }
                });
    }



    @Override
    public void onMergePayClick(int currentIndex) {

    }
}
