/*
 * Shows the user's mall orders as one list per order-type tab, with pull-up paging, and lets them
 * open, pay for or delete an order. pagingMap holds one Paging per tab index, filled from the
 * arr_order_b2c_type string array, and every list call reads the entry for the indicator's current
 * index. A tab switch or an auto refresh resets that entry and calls loadOrders, and pull-up
 * advances its page. Each response either replaces the adapter data (page 1) or appends to it. Pay
 * first asks the server for continue-pay data before opening the cash screen, and delete asks for
 * confirmation before sending the request.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.MyOrderB2CAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.services.MallServices;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.model.req.mall.CancelOrderParam;
import com.zenbetra.benben.network.model.req.mall.MallOrderParam;
import com.zenbetra.benben.network.model.req.mall.OrderDetailParam;
import com.zenbetra.benben.network.model.resp.mall.ContinuePayResult;
import com.zenbetra.benben.network.model.resp.mall.MallOrderListResult;
import com.zenbetra.benben.utils.DensityUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.RecyclerViewUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.CustomFooter;
import com.zenbetra.benben.view.TopIndicator;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyB2COrderActivity extends BaseActivity implements View.OnClickListener, MyOrderB2CAdapter.OnOrderItemClickListener, TopIndicator.OnTopIndicatorListener {
    /* widget */
    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView orderRecyclerView;
    private PtrFrameLayout refreshLayout;
    private TopIndicator topIndicator;

    private MyOrderB2CAdapter orderAdapter;
    /**
     * Keyed by tab index 0..n-1, each Paging keeps the type, current page, page size, page count
     * and last list for its tab; load-more, refresh and loadOrders all look it up by the current
     * index, so an entry must exist for every tab before the first load.
     */
    private Map<Integer, Paging> pagingMap;
    /**
     * Holds only the most recent list request; onTabSelected cancels it so a late reply for the
     * old tab is not written into the adapter after the switch.
     */
    private Subscription subscription;
    /**
     * Built once and shown when page 1 comes back with an empty list; load errors use a separate
     * state view that carries a retry click.
     */
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_b2c_order);
        initViews();
    }

    @Override
    protected void onDefaultEvent(Events<?> messageEvent) {
        if (messageEvent.data instanceof DefaultEvent) {
            DefaultEvent defaultEvent = (DefaultEvent) messageEvent.data;
            //切换到第一个标签并刷新
            if (defaultEvent.event == 4104) {
                if (topIndicator.getCurrentIndex() == 0)
                    onTabSelected(0);
                else topIndicator.setTabsDisplay(0);
            }
        }
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        orderRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);
        topIndicator = (TopIndicator) findViewById(R.id.indicator);

        orderAdapter = new MyOrderB2CAdapter();
        orderAdapter.setListener(this);
        orderRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        orderRecyclerView.setAdapter(orderAdapter);

        topIndicator.setOnTopIndicatorListener(this);
        emptyView = StateViewUtil.emptyView(this, orderRecyclerView, "没有相关订单", R.drawable.order_no);

        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("商城订单");

        final MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, DensityUtil.dip2px(this, 20.0F), 0, DensityUtil.dip2px(this, 20.0F));
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        final CustomFooter footer = new CustomFooter(this);
        refreshLayout.setFooterView(footer);
        refreshLayout.addPtrUIHandler(footer);

        // A close duration of 0 makes the header disappear as soon as refreshComplete is called.
        refreshLayout.setDurationToCloseHeader(0);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {

            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Example: pageCount 3 and curPage 3 gives 4 > 3, so no request is sent and the
                // footer is marked complete; with curPage 2 the page becomes 3 and is requested.
                // The increment happens before the request, so onHttpError undoes it on failure.
                Paging paging = pagingMap.get(topIndicator.getCurrentIndex());
                if ((paging.curPage + 1) > paging.pageCount) {
                    frame.refreshComplete();
                    footer.setLoadingAllComplete(true);
                } else {
                    paging.curPage++;
                    loadOrders();
                }
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clears the footer's all-loaded flag so pull-up works again after the reset
                // paging is reloaded.
                footer.setLoadingAllComplete(false);
                pagingMap.get(topIndicator.getCurrentIndex()).reset();
                loadOrders();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                //列表到底且没有空视图时才能上拉加载
                return RecyclerViewUtil.isAtBottom(orderRecyclerView) && orderAdapter.getEmptyViewCount()==0;
            }
        });
        // Filled after the handler is set but before the posted autoRefresh runs, so
        // onRefreshBegin always finds an entry for the current tab.
        pagingMap = new HashMap<>();
        String[] strings = getResources().getStringArray(R.array.arr_order_b2c_type);
        for (int i = 0; i < strings.length; i++)
            pagingMap.put(i, new Paging<>(strings[i]));
        // Posting defers autoRefresh to the message queue, so it runs after onCreate has finished.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        });
    }

    private void loadOrders() {
        // Captured as final, so the callbacks below update the paging of the tab that was current
        // when the request started.
        final Paging paging = pagingMap.get(topIndicator.getCurrentIndex());
        MallOrderParam params = new MallOrderParam(paging.type, paging.curPage, paging.pageSize);
        // The request runs on the io scheduler, is delivered on the main thread, is tied to the
        // activity lifecycle and is retried as RetryWhenNetworkException decides.
        subscription = ServiceGenerator.getInstance().createService(MallServices.class).listMallOrders(params.getHeaders(), params.getBodyParams())
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        onResult((MallOrderListResult) object);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        refreshLayout.refreshComplete();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // A failed first page clears the list and shows a retry view. A failed
                        // later page rolls back the increment from onLoadMoreBegin and keeps the
                        // rows already shown.
                        if (paging.curPage == 1) {
                            orderAdapter.setNewData(null);
                            orderAdapter.setEmptyView(createStateView(orderRecyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadOrders();
                                }
                            }));
                        } else {
                            paging.curPage--;
                            ToastUtil.show(MyB2COrderActivity.this, e.getMessage());
                        }
                    }

                    public void onResult(MallOrderListResult o) {
                        refreshLayout.refreshComplete();
                        // Turns the empty view off first; it is switched back on only when page 1
                        // is empty.
                        orderAdapter.isUseEmpty(false);
                        if (o == null || o.data == null)
                            return;
                        paging.curPage = o.data.pageNo;
                        paging.pageSize = o.data.pageSize;
                        paging.totalNumber = o.data.totalCount;
                        // Page count is rounded up, for example totalCount 23 with pageSize 10
                        // gives 3 pages, which is the limit onLoadMoreBegin checks against.
                        paging.pageCount = StrUtil.divideRoundUp(o.data.totalCount, o.data.pageSize);
                        paging.mData = o.data.list;
                        if (o.data.list != null) {
                            // Page 1 replaces the adapter contents and shows emptyView when
                            // nothing came back; later pages are appended after the existing rows.
                            if (paging.curPage == 1) {
                                orderAdapter.getData().clear();
                                if (o.data.list.size() == 0) {
                                    orderAdapter.setNewData(null);
                                    orderAdapter.setEmptyView(emptyView);
                                }
                            }
                            orderAdapter.addData(o.data.list);
                        }
                    }
                });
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
     * 点击某一条订单
     *
     * @param position
     */
    @Override
    public void onContentClick(int position) {
        // The position is checked against the item count before getItem, so a click on a row that
        // is no longer in the data does nothing.
        if (orderAdapter.getItemCount() > position) {
            MallOrderListResult.DataBean.ListBean order = orderAdapter.getItem(position);
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_STR_KEY", order.id);
            openActivity(B2COrderDetailActivity.class, bundle);
        }
    }

    /**
     * Only a response with data opens the cash screen, passing the order id together with the
     * server's encryptionStr; a null result just closes the progress dialog.
     */
    private void verifyOrder(final String orderId) {
        showProgressDialog("验证订单...", false);
        OrderDetailParam detailParam = new OrderDetailParam(orderId);
        ServiceGenerator.getInstance().createService(MallServices.class).getContinuePay(detailParam.getHeaders(), detailParam.getBodyParams())
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        onResult((ContinuePayResult) object);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(MyB2COrderActivity.this, e.getMessage());
                    }

                    public void onResult(ContinuePayResult o) {
                        dismissProgressDialog();
                        if (o == null || o.data == null) return;
                        Bundle bundle = new Bundle();
                        bundle.putString("BUNDLE_STR_KEY", orderId);
                        bundle.putString("BUNDLE_STR_NEW_KEY", o.data.encryptionStr);
                        openActivity(CashMallActivity.class, bundle);
                    }
                });
    }

    /**
     * 去支付
     *
     * @param position
     */
    @Override
    public void onPayClick(int position) {
        if (orderAdapter.getItemCount() > position) {
            MallOrderListResult.DataBean.ListBean order = orderAdapter.getItem(position);
            verifyOrder(order.id);
        }
    }

    /**
     * 删除订单: 确认后请求删除, 成功后从列表移除
     *
     * @param position
     */
    @Override
    public void onDeleteClick(int position) {
        if (orderAdapter.getItemCount() > position) {
            final MallOrderListResult.DataBean.ListBean order = orderAdapter.getItem(position);
            DialogUtil.showConfirmDialog(this, "确认删除订单?", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    deleteOrder(order);
                }
            }, null);
        }
    }

    private void deleteOrder(final MallOrderListResult.DataBean.ListBean order) {
        showProgressDialog("删除中...", false);
        // The request is keyed by orderNo, but the local row is removed by id; any onNext counts
        // as a successful delete.
        CancelOrderParam param = new CancelOrderParam(order.orderNo);
        ServiceGenerator.getInstance().createService(MallServices.class).deleteOrder(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        dismissProgressDialog();
                        orderAdapter.removeOrderById(order.id);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(MyB2COrderActivity.this, e.getMessage());
                    }
                });
    }

    /*当TopIndicator切换时，调用刷新*/
    @Override
    public void onTabSelected(int index) {
        // Cancels the running list request first, then posts refreshComplete followed by
        // autoRefresh, so any refresh still showing is closed before the new tab's reload starts.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
                refreshLayout.autoRefresh();
            }
        });
    }
}
