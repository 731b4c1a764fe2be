/*
 * Shows one tab of the user's order list and handles the actions on each order: open details,
 * cancel, delete, pay, and merged payment. initView reads the tab index and order type from the
 * arguments, builds the adapter and its load-more listener, then calls loadData. Load-more
 * advances paging.curPage and calls loadData again, and refresh resets paging and reloads. The
 * paging, adapter and subscription fields tie these calls together. Every action shows a progress
 * dialog on the host activity, calls the order service, and dismisses the dialog in both the
 * success and the error callbacks.
 */
package com.zenbetra.benben.frgts;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.CashActivity;
import com.zenbetra.benben.activitys.CashSaveWorryActivity;
import com.zenbetra.benben.activitys.MyOrderActivity;
import com.zenbetra.benben.activitys.OrderDetailActivity;
import com.zenbetra.benben.adapter.MyOrderAdapter;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.GuideCircleHighlightArea;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.order.CancelOrderParam;
import com.zenbetra.benben.network.model.req.order.ConsolidatedPaymentParam;
import com.zenbetra.benben.network.model.req.order.ContinueToPayParam;
import com.zenbetra.benben.network.model.req.order.OrderListParam;
import com.zenbetra.benben.network.model.req.order.PayState;
import com.zenbetra.benben.network.model.resp.order.ContinueToPayResult;
import com.zenbetra.benben.network.model.resp.order.OrderListResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.OrderServices;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AhrefSpan;
import com.yuyh.library.EasyGuide;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Fragment for a single order-state tab; the adapter calls back into it through
 * OnOrderItemClickListener for every button on an order row.
 */
public class MyOrderFragment extends BaseLoadingFragment implements MyOrderAdapter.OnOrderItemClickListener {
    private RecyclerView recyclerView;
    private MyOrderAdapter adapter;
    /**
     * The host activity, cast in initView; its current page index, search text, progress dialog,
     * delayed posting and tab view are all used below.
     */
    private MyOrderActivity activity11;
    /**
     * Holds the current page, page size, page count and the order type taken from the arguments;
     * curPage drives both the request and every first-page check.
     */
    private Paging paging;
    /**
     * Only the list request is kept, so refresh can cancel a load that is still running; the
     * action requests are not stored.
     */
    private Subscription subscription;
    /**
     * Position of this tab in the host activity; loadData compares it with the activity's current
     * page.
     */
    private int tabIndex;
    /**
     * Kept in a field so the guide's own button handler can dismiss it.
     */
    private EasyGuide guide;
    /**
     * Built once in initView and reused whenever the first page comes back empty or the last
     * remaining order is deleted.
     */
    private View emptyView;

    /**
     * Public reload from page one. Returning while activity11 is null avoids touching paging and
     * the adapter before initView has created them.
     */
    public void refresh() {
        if (activity11 == null) {
            return;
        }
        // Cancels an unfinished load so that a late response for an older page cannot be added to
        // the list after the reset.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // The reset comes before loadData so the new request is built from the reset page values.
        paging.reset();
        loadData();
    }

    /**
     * Requests the page in paging.curPage for this tab's type and the activity's search text, then
     * fills or extends the adapter from the response.
     */
    @Override
    public void loadData() {
        // Only the visible tab loads, so hidden tabs neither fire requests nor open the activity's
        // progress dialog; initView's first call is skipped too when the tab is not current.
        if (tabIndex != activity11.getCurrentPageIndex()) {
            return;
        }
        // A blocking dialog appears only for the first page; later pages rely on the adapter's
        // load-more footer.
        if (paging.curPage == 1) {
            activity11.showProgressDialogWithCancel("加载中...", false);
        }
        // The page number and page size are sent as strings together with the type and the search
        // text.
        OrderListParam param = PayState.getOrderListParam(String.valueOf(paging.curPage), String.valueOf(paging.pageSize), paging.type, activity11.getSearchText());
        // The request is bound to the fragment lifecycle, runs on the io scheduler, delivers on
        // the main thread, and RetryWhenNetworkException decides whether a failure is retried.
        subscription = ServiceGenerator.getInstance()
                .createService(OrderServices.class).listOrdersByMasterOrderId(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<OrderListResult>() {
                    @Override
                    public void onNext(OrderListResult orderListResult) {
                        handleOrderList(orderListResult);
                    }

                    // On failure the paging state and the load-more footer are both marked as
                    // failed before the UI is updated.
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        activity11.dismissProgressDialog();
                        paging.error();
                        adapter.loadMoreFail();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // A failed first page empties the list and shows a state view whose click
                        // calls loadData again. A failed later page only shows a toast, so the
                        // orders already loaded stay visible.
                        if (paging.curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadData();
                                }
                            }));
                        } else {
                            ToastUtil.show(activity11, e.getMessage());
                        }
                    }

                    // Dismisses the dialog and ends the load-more spinner, then copies the
                    // server's page number and record count into paging so later load-more checks
                    // use the server's values.
                    public void handleOrderList(OrderListResult orderListResult) {
                        activity11.dismissProgressDialog();
                        adapter.isUseEmpty(false);
                        adapter.loadMoreComplete();
                        if (orderListResult != null && orderListResult.data != null) {
                            paging.curPage = orderListResult.data.pageNo;
                            paging.totalNumber = orderListResult.data.recordCnt;
                            // The page count is derived from the record count and the page size
                            // through StrUtil.divideRoundUp; onLoadMoreRequested compares curPage
                            // against it to decide when to stop.
                            paging.pageCount = StrUtil.divideRoundUp(orderListResult.data.recordCnt, orderListResult.data.pageSize);
                            paging.mData = orderListResult.data.list;
                            if (orderListResult.data.list != null) {
                                // On page one the old items are cleared first, so a refresh
                                // replaces the list instead of appending to it. An empty first
                                // page switches to emptyView.
                                if (paging.curPage == 1) {
                                    adapter.getData().clear();
                                    if (orderListResult.data.list.size() == 0) {
                                        adapter.setNewData(null);
                                        adapter.setEmptyView(emptyView);
                                    }
                                }
                                // Later pages are appended to the items already shown; a null list
                                // leaves the adapter unchanged apart from the updated paging
                                // fields.
                                adapter.addData(orderListResult.data.list);
                            }
                            // Runs after every response that carries data, whatever the list size;
                            // showGuide itself decides whether anything is shown.
                            showGuide();
                        }
                    }
                });

    }

    /**
     * Only the STOCK_DOING and STOCKED types have guide text. The guide is shown at most until the
     * user acknowledges it, tracked per type through UserCache.
     */
    private void showGuide() {
        String guideStr = null;
        if (TextUtils.equals("STOCK_DOING", paging.type)) {
            guideStr = "“已收到社团的货物，即将进入缠胶带\n流程（购买整卷的可清货）”";
        } else if (TextUtils.equals("STOCKED", paging.type)) {
            guideStr = "“全部商品可清货，订单会出现在\n这里”";
        }
        if (!TextUtils.isEmpty(guideStr) && !UserCache.isGuideShown(paging.type)) {
            final String message = guideStr;
            // The highlight is built 500 ms later from whatever tab view the activity reports at
            // that moment.
            activity11.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View view = activity11.getCurrentTabView();
                    GuideCircleHighlightArea guideCircleHighlightArea = new GuideCircleHighlightArea(view);
                    // Circles the current tab, places the indicator at the highlight area's
                    // offsets and adds the message plus a single acknowledge button.
                    guide = new EasyGuide.Builder(activity11)
                            .addHightLightArea(guideCircleHighlightArea)
                            .addIndicator(R.drawable.guide_right_top,
                                    guideCircleHighlightArea.offX(),
                                    guideCircleHighlightArea.offY())
                            .addMessage(message, 18)
                            .setPositiveButton("知道了", 17, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The shown flag is saved only from this button. With
                                    // dismissAnyWhere(false), touching elsewhere cannot close the
                                    // guide without recording it.
                                    guide.dismiss();
                                    UserCache.setGuideShown(paging.type, true);
                                }
                            })
                            .dismissAnyWhere(false)
                            .build();
                    guide.show();
                }
            }, 500);
        }
    }

    /**
     * Wires up the fragment; the argument keys read here must match those written in newInstance.
     */
    @Override
    protected void initView(View view) {
        activity11 = (MyOrderActivity) activity;
        tabIndex = getArguments().getInt("BUNDLE_INT_ARGUMENTS_KEY");
        paging = new Paging<OrderListResult.DataBean.ListBean>(getArguments().getString("BUNDLE_STR_ARGUMENTS_KEY"));
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleView);
        // The empty view is created once with the no-orders message and image, then reused by
        // handleOrderList and handleDeleteResult.
        emptyView = StateViewUtil.emptyView(activity11, recyclerView, "还没有相关订单", R.drawable.order_no);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity11, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MyOrderAdapter();
        adapter.setEnableLoadMore(true);
        // The adapter asks for more data when four items remain below the visible area.
        adapter.setPreLoadNumber(4);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Stops paging once the next page would pass pageCount. For example, with curPage
                // 3 and pageCount 3 the footer shows the end; with curPage 2 it moves to page 3
                // and loads.
                if (paging.curPage + 1 > paging.pageCount) {
                    adapter.loadMoreEnd();
                    return;
                }
                paging.curPage++;
                loadData();
            }
        }, recyclerView);
        // Row buttons call the onXxxClick methods below.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // The first load, which still does nothing unless this tab is the activity's current page.
        loadData();
    }

    /**
     * payState becomes the paging type sent with each request; index is what loadData compares
     * with the activity's current page.
     */
    public static MyOrderFragment newInstance(String payState, int index) {
        MyOrderFragment myOrderFragment = new MyOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_ARGUMENTS_KEY", payState);
        bundle.putInt("BUNDLE_INT_ARGUMENTS_KEY", index);
        myOrderFragment.setArguments(bundle);
        return myOrderFragment;
    }

    /**
     * Opens the order detail screen with the order id and the master order id. The position check
     * ignores clicks on rows past the adapter's item count.
     */
    @Override
    public void onContentClick(int position) {
        if (adapter.getItemCount() > position) {
            OrderListResult.DataBean.ListBean listBean = adapter.getItem(position);
            if (listBean != null) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_STR_KEY", listBean.orderId);
                bundle.putString("BUNDLE_STR_NEW_KEY", listBean.masterOrderId);
                navigateTo(OrderDetailActivity.class, bundle);
            }
        }
    }

    /**
     * Asks for confirmation before cancelling. The group name appears as a colored link, and the
     * master-order tip shows only when the order has a non-empty masterOrderId.
     */
    @Override
    public void onCancelClick(int position) {
        if (adapter.getItemCount() > position) {
            final OrderListResult.DataBean.ListBean listBean = adapter.getItem(position);
            if (listBean != null) {
                View view = LayoutInflater.from(activity11).inflate(R.layout.layout_dialog_cancle_order, null);
                TextView textViewContent = (TextView) view.findViewById(R.id.tv_group_name);
                TextView textViewTip = (TextView) view.findViewById(R.id.tv_master_order_tip);
                textViewTip.setVisibility(TextUtils.isEmpty(listBean.masterOrderId) ? View.GONE : View.VISIBLE);
                new AhrefSpan().setLinkText("您要取消" + StrUtil.wrapAsLink(listBean.groupBuyingName) + "订单？")
                        .setLinkColor(getResources().getColor(R.color.color_00c49f)).applyTo(textViewContent);
                // The first callback belongs to the confirm button and the second to the
                // keep-order button; only the first one calls cancelOrder.
                DialogUtil.showCustomViewDialog(activity11, view, "我再想想", "确认", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                cancelOrder(listBean.orderId);
                            }
                        },
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        });
            }
        }
    }

    /**
     * Cancels one order. On success the adapter is left untouched; instead an event is posted on
     * RxBus with code 4130 carrying a DefaultEvent(4104), and any list update comes from code
     * subscribed to that event.
     */
    private void cancelOrder(String orderId) {
        activity11.showProgressDialogWithCancel("取消中...", false);
        CancelOrderParam param = new CancelOrderParam(orderId);
        ServiceGenerator.getInstance()
                .createService(OrderServices.class).cancelOrder(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<Void>() {
                    @Override
                    public void onNext(Void v) {
                        handleCancelResult(v);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        activity11.dismissProgressDialog();
                        ToastUtil.show(activity11, e.getMessage());
                    }


                    public void handleCancelResult(Void v) {
                        activity11.dismissProgressDialog();
                        ToastUtil.show(activity11, "订单已取消");
                        RxBus.getInstance().post2(4130, new DefaultEvent(4104));
                    }
                });
    }

    /**
     * Deletes one order on the server and then removes it locally by id. orderId is final so the
     * success callback can use it.
     */
    private void deleteOrder(final String orderId) {
        activity11.showProgressDialogWithCancel("删除中...", false);
        CancelOrderParam param = new CancelOrderParam(orderId);
        ServiceGenerator.getInstance()
                .createService(OrderServices.class).deleteOrder(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<Void>() {
                    @Override
                    public void onNext(Void v) {
                        handleDeleteResult(v);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        activity11.dismissProgressDialog();
                        ToastUtil.show(activity11, e.getMessage());
                    }


                    public void handleDeleteResult(Void v) {
                        ToastUtil.show(activity11, "订单已删除");
                        activity11.dismissProgressDialog();
                        adapter.removeOrderById(orderId);
                        // Deleting the last remaining order switches the list to emptyView instead
                        // of leaving a blank screen.
                        if (adapter.getData().isEmpty()) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(emptyView);
                        }
                    }
                });
    }

    /**
     * Pay path for orders without a master order. On success it opens CashActivity with the order
     * id and the server's encryptionParameters; a null result or null data only closes the dialog.
     */
    private void continueToPay(final String orderId) {
        activity11.showProgressDialogWithCancel("验证订单...", false);
        ContinueToPayParam param = new ContinueToPayParam(orderId);
        ServiceGenerator.getInstance()
                .createService(OrderServices.class).continueToPay(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<ContinueToPayResult>() {
                    @Override
                    public void onNext(ContinueToPayResult continueToPayResult) {
                        handleContinueResult(continueToPayResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        activity11.dismissProgressDialog();
                        ToastUtil.show(activity11, e.getMessage());
                    }


                    public void handleContinueResult(ContinueToPayResult continueToPayResult) {
                        activity11.dismissProgressDialog();
                        if (continueToPayResult != null && continueToPayResult.data != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("BUNDLE_STR_KEY", orderId);
                            bundle.putString("BUNDLE_STR_NEW_KEY", continueToPayResult.data.encryptionParameters);
                            navigateTo(CashActivity.class, bundle);

                        }
                    }
                });
    }

    /**
     * Same flow as continueToPay except that it calls continueToPayForShoppingCart. onPayClick
     * uses it for orders that have a masterOrderId.
     */
    private void payAgain(final String orderId) {
        activity11.showProgressDialogWithCancel("验证订单...", false);
        ContinueToPayParam param = new ContinueToPayParam(orderId);
        ServiceGenerator.getInstance()
                .createService(OrderServices.class).continueToPayForShoppingCart(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<ContinueToPayResult>() {
                    @Override
                    public void onNext(ContinueToPayResult continueToPayResult) {
                        handleContinueResult(continueToPayResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        activity11.dismissProgressDialog();
                        ToastUtil.show(activity11, e.getMessage());
                    }


                    public void handleContinueResult(ContinueToPayResult continueToPayResult) {
                        activity11.dismissProgressDialog();
                        if (continueToPayResult != null && continueToPayResult.data != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("BUNDLE_STR_KEY", orderId);
                            bundle.putString("BUNDLE_STR_NEW_KEY", continueToPayResult.data.encryptionParameters);
                            navigateTo(CashActivity.class, bundle);

                        }
                    }
                });
    }

    /**
     * Picks the pay endpoint by masterOrderId: empty means continueToPay, anything else means
     * payAgain. Both paths send the row's orderId.
     */
    @Override
    public void onPayClick(int position) {
        if (adapter.getItemCount() > position) {
            OrderListResult.DataBean.ListBean item = adapter.getItem(position);
            if (item != null) {
                String orderId = item.orderId;
                if (TextUtils.isEmpty(item.masterOrderId)) {
                    continueToPay(orderId);
                } else {
                    payAgain(orderId);
                }
            }
        }
    }

    /**
     * Starts a merged payment using the row's masterOrderId.
     */
    @Override
    public void onMergePayClick(int position) {
        if (adapter.getItemCount() > position) {
            OrderListResult.DataBean.ListBean item = adapter.getItem(position);
            if (item != null) {
                consolidatedPay(item.masterOrderId);
            }
        }

    }

    /**
     * Requests a consolidated payment for a master order and opens CashSaveWorryActivity. Unlike
     * the single-order path, that screen receives encryptionParameters, price, endTime and the
     * master order id under four separate keys.
     */
    private void consolidatedPay(final String masterOrderId) {
        activity11.showProgressDialogWithCancel("验证订单...", false);
        ConsolidatedPaymentParam param = new ConsolidatedPaymentParam(masterOrderId);
        ServiceGenerator.getInstance()
                .createService(OrderServices.class).consolidatedPayment(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<ContinueToPayResult>() {
                    @Override
                    public void onNext(ContinueToPayResult continueToPayResult) {
                        handleConsolidatedResult(continueToPayResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        activity11.dismissProgressDialog();
                        ToastUtil.show(activity11, e.getMessage());
                    }


                    public void handleConsolidatedResult(ContinueToPayResult continueToPayResult) {
                        activity11.dismissProgressDialog();
                        if (continueToPayResult != null && continueToPayResult.data != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("BUNDLE_STR_KEY", continueToPayResult.data.encryptionParameters);
                            bundle.putString("BUNDLE_STR_NEW_KEY", continueToPayResult.data.price);
                            bundle.putString("BUNDLE_STR_NEW_KEY2", continueToPayResult.data.endTime);
                            bundle.putString("BUNDLE_STR_NEW_KEY3", masterOrderId);
                            navigateTo(CashSaveWorryActivity.class, bundle);

                        }
                    }
                });
    }

    /**
     * Shows a delete confirmation, and only the positive button calls deleteOrder with the row's
     * order id.
     */
    @Override
    public void onDeleteClick(final int position) {
        final OrderListResult.DataBean.ListBean item = adapter.getItem(position);
        if (item != null) {
            MaterialDialog dialog = new MaterialDialog.Builder(activity11)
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
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            deleteOrder(item.orderId);
                        }
                    })
                    .build();
            // Text sizes are changed on the built dialog before show, so they apply from the first
            // frame.
            dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
            dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
            dialog.getContentView().setTextSize(18);
            dialog.show();

        }
    }

    /**
     * This layout must contain the recycleView id that initView looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_page_order;
    }
}
