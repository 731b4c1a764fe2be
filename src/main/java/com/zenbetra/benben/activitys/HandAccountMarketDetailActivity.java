/*
 * Shows a market detail page in two stages. It first asks the server whether this market has
 * purchasable ticket SKUs, uses the answer to show or hide the buy button, and only then builds an
 * AgentWeb view for the market page. Tapping buy while logged in fetches the SKU list, shows it in
 * a SkuTicketDialog, submits the chosen SKU and count as an order, and opens either a payment
 * screen or a ticket screen depending on the order's isPay flag. The web view is created only
 * after the first network reply, so agentWeb stays null until then, and every lifecycle hook
 * checks for that.
 */
package com.zenbetra.benben.activitys;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.library.AgentWeb;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.ticket.SkuIsExistParam;
import com.zenbetra.benben.network.model.req.ticket.SubmitTicketParam;
import com.zenbetra.benben.network.model.req.ticket.TicketSkuParam;
import com.zenbetra.benben.network.model.resp.ticket.SkuIsExistResult;
import com.zenbetra.benben.network.model.resp.ticket.SubmitTicketResult;
import com.zenbetra.benben.network.model.resp.ticket.TicketSkuResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.TicketServices;
import com.zenbetra.benben.utils.DeviceUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.CustomWebViewClient;
import com.zenbetra.benben.view.EmptyLayout;
import com.zenbetra.benben.view.SkuTicketDialog;
import com.zenbetra.benben.view.WebLayout;
import com.zenbetra.benben.model.NeedStatistic;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NeedStatistic(page = "集市详情")
public class HandAccountMarketDetailActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton backButton;
    private TextView titleView;
    private TextView buyTicketButton;
    private FrameLayout webContainer;

    /**
     * Null until loadMarketWebPage first runs, and replaced on each reload.
     */
    private AgentWeb agentWeb;

    /**
     * Switches the content area between loading, error and content states, both for the SKU check
     * and for the web page.
     */
    private EmptyLayout emptyLayout;
    private LinearLayout contentLayout;
    private String marketId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hand_account_market_detail);
        initView();

    }

    private void initView() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        buyTicketButton =  (TextView) findViewById(R.id.tv_buy_ticket);
        webContainer = (FrameLayout) findViewById(R.id.container);
        contentLayout =  (LinearLayout) findViewById(R.id.ll_contentView);
        emptyLayout =  (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.setContentViews(contentLayout);

        backButton.setOnClickListener(this);
        buyTicketButton.setOnClickListener(this);

        backButton.setVisibility(View.VISIBLE);
        titleView.setText("手帐集市");

        // The launching intent must carry extras with this key. The id is read once here and
        // reused by the SKU check, the page URL and the SKU list request.
        marketId = getIntent().getExtras().getString("BUNDLE_STR_KEY");

        // The progress dialog and the loading state stay up until the SKU check answers, and both
        // outcomes dismiss the dialog.
        showProgressDialog("加载中...");
        emptyLayout.showLoading();
        loadSkuExistence();
    }

    private void loadSkuExistence() {
        SkuIsExistParam param = new SkuIsExistParam(marketId);
        // Runs the request on the io scheduler and delivers results on the main thread. The
        // subscription ends with the activity's lifecycle, and failures pass through
        // RetryWhenNetworkException before onHttpError sees them.
        ServiceGenerator.getInstance().createService(TicketServices.class)
                .isSkuExist(param.getHeaders(),param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<SkuIsExistResult>(){
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // Retry re-runs the SKU check rather than only the page load, so the buy
                        // button's state is settled before any page appears.
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadSkuExistence();
                            }
                        });
                    }

                    @Override
                    public void onNext(SkuIsExistResult skuIsExistResult) {
                        dismissProgressDialog();
                        emptyLayout.showContent();
                        // The buy button is shown only when the server reports that a SKU exists,
                        // and the web page loads either way.
                        buyTicketButton.setVisibility(skuIsExistResult.data? View.VISIBLE: View.GONE);
                        loadMarketWebPage();
                    }
                });

    }

    private void loadMarketWebPage() {
        // On a reload the old web view is destroyed and removed first, so the container never
        // holds two web views.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
            webContainer.removeAllViews();
        }
        // This local variable hides the emptyLayout field, which is why the callbacks below reach
        // the field through HandAccountMarketDetailActivity.this.
        WebLayout emptyLayout = new WebLayout(HandAccountMarketDetailActivity.this);
        // The page URL carries the market id, the cached user token and the device MAC address as
        // query parameters, and all three are read again on each reload.
        String url = "https://api.app.example/webview/market/" + marketId +"?token=" + UserCache.getToken() + "&mac=" + DeviceUtil.getMacAddress(this);
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .setSecutityType(AgentWeb.SecurityType.strict)
                .setWebLayout(emptyLayout)
                .setWebViewClient(new CustomWebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // A page error switches the whole content area to the error state, and its
                        // retry rebuilds the web view through loadMarketWebPage.
                        HandAccountMarketDetailActivity.this.emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadMarketWebPage();
                            }
                        });
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Once any load begins, including a retried one, the content area is shown
                        // again so an earlier error view does not stay over the page.
                        HandAccountMarketDetailActivity.this.emptyLayout.showContent();
                    }
                })
                .createAgentWeb()
                .ready()
                .go(url);
        // The web view is built from a network callback, when the activity's own onResume may
        // already have run while agentWeb was null, so it is resumed here explicitly.
        agentWeb.getWebLifeCycle().onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events reach the web view only once it exists; before that, the default activity
        // handling applies.
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_buy_ticket:
                // Logged-out users are sent to LoginActivity instead of loading SKUs.
                if (UserCache.isLogin()) {
                    requestSkuList();
                } else {
                    openActivity(LoginActivity.class);
                }
                break;
            default:
                break;
        }
    }

    private void requestSkuList() {
        // The SKU list is fetched again on every tap rather than cached.
        showProgressDialogWithCancel("加载中...", false);
        TicketSkuParam param = new TicketSkuParam(marketId);
        ServiceGenerator.getInstance().createService(TicketServices.class)
                .getTicketSku(param.getHeaders(),param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<TicketSkuResult>(){
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        // A failed request only shows a toast, and the page and buy button stay as
                        // they are.
                        ToastUtil.show(HandAccountMarketDetailActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(TicketSkuResult ticketSkuResult) {
                        dismissProgressDialog();
                        // The dialog is built from the whole result, and its selection callback
                        // passes the chosen SKU and quantity on to submitTicketOrder.
                        SkuTicketDialog skuTicketDialog = new SkuTicketDialog(HandAccountMarketDetailActivity.this, ticketSkuResult);
                        skuTicketDialog.setOnSkuClickListener(new SkuTicketDialog.OnSkuClickListener() {
                            @Override
                            public void onSkuSelected(TicketSkuResult.DataBean sku, int buyCount) {
                                submitTicketOrder(sku, buyCount);
                            }
                        }).show();
                    }
                });
    }

    private void submitTicketOrder(TicketSkuResult.DataBean skuBean, int buyCount) {
        showProgressDialogWithCancel("提交订单中...", false);
        // The order is keyed by the SKU's own id and the quantity chosen in the dialog, not by the
        // market id.
        SubmitTicketParam param = new SubmitTicketParam(skuBean.id, buyCount);
        ServiceGenerator.getInstance().createService(TicketServices.class)
        .submitTicket(param.getHeaders(),param.getBodyParams())
        .compose(bindToLifecycle())
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<SubmitTicketResult>(){
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(HandAccountMarketDetailActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(SubmitTicketResult submitTicketResult) {
                        dismissProgressDialog();
                        // A null result or null data only dismisses the progress dialog and leaves
                        // the user on this page.
                        if (submitTicketResult != null && submitTicketResult.data != null) {
                            // When isPay is true, the order data goes to CashTicketActivity as a
                            // serializable extra; otherwise MarketTicketActivity opens with no
                            // extras.
                            if (submitTicketResult.data.isPay) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("BUNDLE_OBJ", submitTicketResult.data);
                                openActivityWithExtras(CashTicketActivity.class, bundle);
                            } else {
                                openActivity(MarketTicketActivity.class);
                            }
                        }
                    }
                });
    }
}
