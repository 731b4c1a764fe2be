/*
 * Shows the user's market tickets in one list split over two tabs, each with its own Paging state
 * kept in pagingByTab under the tab view. The first start and every tab switch go through
 * refreshList, which cancels any pending list request and starts the pull-to-refresh layout's auto
 * refresh. onRefreshBegin then resets the current tab's paging and calls loadTickets, while a
 * swipe up at the bottom calls onLoadMoreBegin to fetch the next page. loadTickets fills or
 * appends to the single shared adapter. Row buttons from the adapter open detail screens, continue
 * a payment, or cancel an order after a confirm dialog, which removes the row locally.
 */
package com.zenbetra.benben.activitys;

import android.graphics.Color;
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
import com.zenbetra.benben.adapter.MarketTicketAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.Paging;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.ticket.ContinuePayTicketParam;
import com.zenbetra.benben.network.model.req.ticket.MyTicketsParam;
import com.zenbetra.benben.network.model.resp.ticket.MyTicketsResult;
import com.zenbetra.benben.network.model.resp.ticket.SubmitTicketResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.TicketServices;
import com.zenbetra.benben.utils.DensityUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RecyclerViewUtil;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.CustomFooter;
import com.zenbetra.benben.model.NeedStatistic;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles the back button and both tab clicks itself, and receives the row actions of
 * MarketTicketAdapter through OnMarketTicketClickListener.
 */
@NeedStatistic(page = "集市门票")
public class MarketTicketActivity extends BaseActivity implements View.OnClickListener,
        MarketTicketAdapter.OnMarketTicketClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private TextView goingTab;
    private TextView doneTab;
    /**
     * The selected tab, used as the key into pagingByTab, so it must always be goingTab or
     * doneTab.
     */
    private TextView currentTab;
    private RecyclerView recyclerView;
    private PtrFrameLayout refreshLayout;

    private MarketTicketAdapter adapter;
    /**
     * The latest ticket-list request, kept so refreshList can cancel it before loading another
     * tab; cancel and pay requests are not stored here.
     */
    private Subscription subscription;

    /**
     * Keyed by the tab TextView itself; both entries are filled before the first load is triggered
     * at the end of initView.
     */
    private Map<TextView, Paging> pagingByTab;

    /**
     * Built once and reused whenever a first page comes back empty or the last row is cancelled.
     */
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_ticket);
        initView();
    }

    private void initView() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        goingTab = (TextView) findViewById(R.id.tv_going);
        doneTab = (TextView) findViewById(R.id.tv_done);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        refreshLayout = (PtrFrameLayout) findViewById(R.id.ptrFrameLayout);

        goingTab.setOnClickListener(this);
        doneTab.setOnClickListener(this);
        backButton.setOnClickListener(this);

        titleView.setText("我的集市票");
        backButton.setVisibility(View.VISIBLE);

        // The first tab starts selected, and it is the tab that refreshList at the end of initView
        // loads.
        currentTab = goingTab;

        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有相关门票", R.drawable.order_no);

        adapter = new MarketTicketAdapter();
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layout);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);

        // each tab keeps its own paging state and order-status filter
        pagingByTab = new HashMap<>();
        pagingByTab.put(goingTab, new Paging("0,1"));
        pagingByTab.put(doneTab, new Paging("2"));

        MaterialHeader header = new MaterialHeader(this);
        header.setPadding(0, DensityUtil.dip2px(this, 20f), 0, DensityUtil.dip2px(this, 20f));

        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);

        final CustomFooter footer = new CustomFooter(this);
        refreshLayout.setFooterView(footer);
        refreshLayout.addPtrUIHandler(footer);
        // The header closes at once, with no animation, when refreshComplete is called.
        refreshLayout.setDurationToCloseHeader(0);
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Example: with pageCount 3 and curPage 3, 3 + 1 > 3, so the footer is marked all
                // loaded and no request is sent. With curPage 2 the page is advanced to 3 first,
                // and loadTickets reads that number from the same Paging object.
                Paging paging = pagingByTab.get(currentTab);
                if (paging.curPage + 1 > paging.pageCount) {
                    // Ends the load-more state even though nothing is fetched.
                    frame.refreshComplete();
                    footer.setLoadingAllComplete(true);
                    return;
                }

                paging.curPage += 1;
                loadTickets();
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                Paging paging = pagingByTab.get(currentTab);
                // Clears the all-loaded flag so that load more works again after the reset.
                footer.setLoadingAllComplete(false);
                paging.reset();
                loadTickets();
            }

            @Override
            public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
                // Load more is allowed only when the list is scrolled to the end and no empty or
                // retry view is showing.
                return RecyclerViewUtil.isAtBottom(recyclerView) && adapter.getEmptyViewCount() == 0;
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false turns off the pull-down gesture, so the only refresh path is
                // autoRefresh in refreshList.
                return false;
            }
        });

        refreshList();
    }

    private void loadTickets() {
        // The Paging is read once and captured, so the callbacks below update the tab that was
        // current when the request started, even if the user switches tabs later.
        final Paging paging = pagingByTab.get(currentTab);

        // paging.type carries the tab's status filter string set in initView.
        MyTicketsParam param = new MyTicketsParam(paging.curPage, paging.pageSize, paging.type);
        subscription = ServiceGenerator.getInstance().createService(TicketServices.class)
                .getMyTickets(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<MyTicketsResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // Called first so the header or footer is released whatever the outcome.
                        refreshLayout.refreshComplete();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // On a failed first page, the list is replaced by a retry view. On a
                        // failed later page, the rows already loaded stay, the page number steps back
                        // and a toast is shown.
                        if (paging.curPage == 1) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The retry view reloads with the same Paging, which is still
                                    // on page 1.
                                    loadTickets();
                                }
                            }));
                        } else {
                            // Undoes the increment made in onLoadMoreBegin, so the next swipe asks
                            // for the same page again.
                            paging.curPage -= 1;
                            ToastUtil.show(MarketTicketActivity.this, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(MyTicketsResult result) {
                        refreshLayout.refreshComplete();
                        // Turns off the empty view so that a retry view left by an earlier failure
                        // does not stay over the new rows.
                        adapter.isUseEmpty(false);

                        // A missing body only ends the refresh; the list and the paging stay as
                        // they were.
                        if (result == null || result.data == null) {
                            return;
                        }

                        paging.totalNumber = result.data.totalCount;
                        // pageCount is the limit that onLoadMoreBegin checks against. It is
                        // derived from the server's total and the local page size.
                        paging.pageCount = StrUtil.divideRoundUp(result.data.totalCount, paging.pageSize);
                        paging.mData = result.data.list;
                        if (result.data.list != null) {
                            // A first page replaces the list: the old rows are cleared before
                            // addData. Later pages are appended to the rows already shown.
                            if (paging.curPage == 1) {
                                adapter.getData().clear();
                                // An empty first page clears the adapter and shows the shared
                                // empty view instead.
                                if (result.data.list.size() == 0) {
                                    adapter.setNewData(null);
                                    adapter.setEmptyView(emptyView);
                                }
                            }

                            adapter.addData(result.data.list);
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
            case R.id.tv_going:
                // Tapping the tab that is already selected does nothing, so no reload is started.
                if (goingTab.equals(currentTab))
                    return;

                doneTab.setBackgroundColor(Color.WHITE);
                doneTab.setTextColor(getResources().getColor(R.color.color_333));
                goingTab.setBackgroundResource(R.drawable.tab_square);
                goingTab.setTextColor(getResources().getColor(R.color.color_476656));
                currentTab = goingTab;

                // The newly selected tab is loaded from its first page through the refresh path.
                refreshList();
                break;
            case R.id.tv_done:
                if (doneTab.equals(currentTab))
                    return;

                goingTab.setBackgroundColor(Color.WHITE);
                goingTab.setTextColor(getResources().getColor(R.color.color_333));
                doneTab.setBackgroundResource(R.drawable.tab_square);
                doneTab.setTextColor(getResources().getColor(R.color.color_476656));
                currentTab = doneTab;

                refreshList();
                break;
        }
    }

    private void refreshList() {
        // Cancels an unfinished list request so that a response for the previous tab cannot be
        // written into the shared adapter after the switch.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }

        // Posted so that it runs after the current work on the main thread, for example after
        // onCreate. refreshComplete ends any refresh still in progress so that autoRefresh can
        // start a new one, which leads to onRefreshBegin.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
                refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onContentClick(final MyTicketsResult.DataBean.ListBean bean) {
        Bundle bundle = new Bundle();
        // The detail screen gets the market id, while onLookClick sends the ticket order id under
        // the same key.
        bundle.putString("BUNDLE_STR_KEY", bean.informationMarketId);
        openActivityWithExtras(HandAccountMarketDetailActivity.class, bundle);
    }

    @Override
    public void onCancelClick(final MyTicketsResult.DataBean.ListBean bean) {
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .content("确认取消订单?")
                .contentColor(getResources().getColor(R.color.color_dialog_content))
                .negativeColor(getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(getResources().getColor(R.color.color_dialog_positive))
                .positiveText("确认")
                .negativeText("我再想想")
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
                        // The dialog is closed first, then the cancel request is sent with this
                        // row's order id.
                        cancelOrder(bean.ticketsOrderId);
                    }
                })
                .build();
        // Button and content text sizes are changed after build and before show.
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
        dialog.getContentView().setTextSize(18);
        dialog.show();
    }

    private void cancelOrder(final String orderId) {
        // The progress dialog is closed in both callbacks below.
        showProgressDialogWithCancel("取消中...", false);
        ContinuePayTicketParam param = new ContinuePayTicketParam(orderId);
        // This request is not kept in subscription, so a tab switch does not cancel it.
        ServiceGenerator.getInstance().createService(TicketServices.class)
                .abolishPayTicket(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<Void>() {
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(MarketTicketActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        dismissProgressDialog();
                        // On success the row is removed locally and the list is not reloaded. If
                        // that leaves no rows, the empty view is shown.
                        adapter.removeByOrderId(orderId);
                        if (adapter.getItemCount() == 0) {
                            adapter.setNewData(null);
                            adapter.setEmptyView(emptyView);
                        }
                    }
                });

    }

    @Override
    public void onOkClick(final MyTicketsResult.DataBean.ListBean bean) {
        showProgressDialogWithCancel("继续支付中...", false);
        // Built from the order id only, the same as for a cancel.
        ContinuePayTicketParam param = new ContinuePayTicketParam(bean.ticketsOrderId);
        ServiceGenerator.getInstance().createService(TicketServices.class)
                .continuePayTicket(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<SubmitTicketResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(MarketTicketActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(SubmitTicketResult result) {
                        dismissProgressDialog();
                        // A missing body only closes the progress dialog. Otherwise the whole
                        // result.data is passed to the cash screen as a Serializable under
                        // "BUNDLE_OBJ".
                        if (result == null || result.data == null)
                            return;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("BUNDLE_OBJ", result.data);
                        openActivityWithExtras(CashTicketActivity.class, bundle);
                    }
                });
    }

    @Override
    public void onLookClick(MyTicketsResult.DataBean.ListBean bean) {
        Bundle bundle = new Bundle();
        // The view screen gets the ticket order id.
        bundle.putString("BUNDLE_STR_KEY", bean.ticketsOrderId);
        openActivityWithExtras(LookMarketTicketActivity.class, bundle);
    }
}
