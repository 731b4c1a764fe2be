/*
 * Shows the electronic tickets behind one ticket code in a ViewPager, with a "current/total" page
 * counter. On creation it binds the views, reads the code from the launching intent and loads the
 * tickets; the result is handed to LookMarketTicketPagerAdapter. The adapter calls back through
 * onRefreshClick for a single ticket, which is queried by id and its new status passed back to the
 * adapter. EmptyLayout switches between loading, error and content around the first load.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.LookMarketTicketPagerAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.ticket.CodeTicketsParam;
import com.zenbetra.benben.network.model.req.ticket.QueryticketTicketParam;
import com.zenbetra.benben.network.model.resp.ticket.CodeTicketsResult;
import com.zenbetra.benben.network.model.resp.ticket.QueryticketTicketResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.TicketServices;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.EmptyLayout;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 查看商场电子票
 */
public class LookMarketTicketActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener,LookMarketTicketPagerAdapter.OnRefreshClickListener {

    private ImageButton backButton;
    private TextView titleText;
    private ViewPager viewPager;
    private TextView pageNumberText;
    private LookMarketTicketPagerAdapter pagerAdapter;
    private String ticketCode;
    private LinearLayout contentLayout;
    private EmptyLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_market_ticket);
        refreshTokenIfNeeded();
    }

    /**
     * Binds the views and starts the first load. ticketCode has to be read before loadTickets,
     * which builds its request from that field.
     */
    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        pageNumberText = (TextView) findViewById(R.id.tv_page_number);
        //empty layout
        contentLayout = (LinearLayout) findViewById(R.id.ll_contentView);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Hands contentLayout to EmptyLayout; the showLoading, showError and showContent calls
        // below act on it.
        emptyLayout.setContentViews(new View[]{contentLayout});
        titleText.setText("查看电子票");
        pagerAdapter = new LookMarketTicketPagerAdapter(this);
        // The adapter reports refresh taps back to this activity's onRefreshClick.
        pagerAdapter.setRefreshListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // The launcher must supply the code under the key "BUNDLE_STR_KEY" in the intent extras.
        ticketCode = getIntent().getExtras().getString("BUNDLE_STR_KEY");
        showProgressDialog("加载中...");
        emptyLayout.showLoading();
        loadTickets();
    }

    /**
     * Requests all tickets for ticketCode on an io thread and handles the result on the main
     * thread, with the chain tied to this activity's lifecycle and retried through
     * RetryWhenNetworkException.
     */
    private void loadTickets(){
        CodeTicketsParam queryTicketsParam = new CodeTicketsParam(ticketCode);
        ServiceGenerator.getInstance().createService(TicketServices.class)
                .getCodeTickets(queryTicketsParam.getHeaders(), queryTicketsParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleTickets((CodeTicketsResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // The error view's click handler calls loadTickets again, so a retry
                        // repeats the same request without reopening the progress dialog.
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadTickets();
                            }
                        });
                    }

                    public void handleTickets(CodeTicketsResult result) {
                        dismissProgressDialog();
                        // Content is shown even when parts of the result are missing. The adapter
                        // and counter are updated only when result, data, ticketsInfo, market and
                        // list are all non-null; otherwise they keep their previous state.
                        emptyLayout.showContent();
                        if (result != null
                                && result.data != null
                                && result.data.ticketsInfo != null
                                && result.data.market != null
                                && result.data.list != null){
                            pagerAdapter.setData(result);
                            // Starts the counter at page 1 only when there is a ticket. An empty
                            // list shows "0/0" and three tickets show "1/3".
                            int pageNum = 0;
                            if (result.data.list.size() > 0){
                                pageNum = 1;
                            }
                            pageNumberText.setText(
                                    pageNum + "/" + result.data.list.size());
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgbtn_back) {
            finish();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // position is zero-based, so selecting position 1 of four pages shows "2/4". The total
        // comes from the adapter's count, not from the list size used at load time.
        pageNumberText.setText(position + 1 + "/" + pagerAdapter.getCount());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefreshClick(final CodeTicketsResult.DataBean.ListBean ticket) {
        showProgressDialog("刷新中...");
        QueryticketTicketParam queryticketTicketParam = new QueryticketTicketParam(ticket.id);
        ServiceGenerator.getInstance().createService(TicketServices.class)
                .queryTicket(queryticketTicketParam.getHeaders(), queryticketTicketParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleTicketUpdate((QueryticketTicketResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(LookMarketTicketActivity.this,e.getMessage());
                    }

                    public void handleTicketUpdate(QueryticketTicketResult result) {
                        dismissProgressDialog();
                        // Hands the tapped ticket and the status from result.data to the adapter.
                        pagerAdapter.updateUseStatus(ticket,result.data.status);
                    }
                });
    }
}
