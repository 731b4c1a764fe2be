/*
 * Shows a checkout screen for a submitted ticket order, starts payment either through a web page
 * or through the Weixin SDK, and checks the outcome when the screen comes back to the foreground.
 * The serialized order in the launching intent supplies the amount, the expiry prompt, the one
 * summary row and encryptionStr, which every pay request sends. Both pay paths post the same
 * request with a different payType and clientType, and keep the response in payResult when it
 * carries data. onResume then uses payResult's trade order number to query the trade status after
 * a delay, and on success clears the activities and opens MarketTicketActivity. The AgentWeb page
 * created by the web path is driven from the activity's resume, pause, destroy and key events.
 */
package com.zenbetra.benben.activitys;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.just.library.AgentWeb;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.TicketCashAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.TicketCash;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.cashier.AppPayMoneyParam;
import com.zenbetra.benben.network.model.req.cashier.TradeInfoParam;
import com.zenbetra.benben.network.model.resp.cashier.AppPayMoneyResult;
import com.zenbetra.benben.network.model.resp.cashier.TradeStatus;
import com.zenbetra.benben.network.model.resp.cashier.TrainInfoResult;
import com.zenbetra.benben.network.model.resp.ticket.SubmitTicketResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.CashierServices;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AutoRadioGroup;
import com.zenbetra.benben.view.EmptyLayout;
import com.zenbetra.benben.view.WeakWebViewClient;
import com.zenbetra.benben.view.WebLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Views are looked up once in refreshTokenIfNeeded; payResult and agentWeb start null and are set
 * only by the pay callbacks.
 */
public class CashTicketActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private FrameLayout contentView, container;
    private EmptyLayout emptyLayout;
    private RecyclerView recyclerView;
    private TicketCashAdapter adapter;
    private TextView priceView, expireTimeView;
    private Button payButton;
    /**
     * Null until a pay response with data arrives; nothing here clears it, so once set, every
     * later onResume queries the trade status again.
     */
    private AppPayMoneyResult payResult;
    /**
     * Copied from the order extra and passed to AppPayMoneyParam on each pay attempt, for both pay
     * types.
     */
    private String encryptionStr;
    private AutoRadioGroup payGroup;
    /**
     * Null until an ALI_PAY response with data arrives; each later one replaces it after the old
     * one's web lifecycle is destroyed.
     */
    private AgentWeb agentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_cash);
        // Must come after setContentView, because it looks up views in that layout.
        refreshTokenIfNeeded();
    }

    private void refreshTokenIfNeeded() {
        backButton = findViewById(R.id.imgbtn_back);
        titleView = findViewById(R.id.tv_title);
        expireTimeView = findViewById(R.id.tv_expire_time);
        priceView = findViewById(R.id.tv_price);
        recyclerView = findViewById(R.id.recyclerView);
        payButton = findViewById(R.id.btn_pay);
        container = findViewById(R.id.container);
        contentView = findViewById(R.id.fl_contentView);
        emptyLayout = findViewById(R.id.empty_layout);
        emptyLayout.setContentViews(new View[]{contentView});
        payGroup = findViewById(R.id.rg_pay_group);
        titleView.setText("收银台");
        // WebView.setWebContentsDebuggingEnabled exists only from API 19, so the check keeps older
        // devices from calling it; false turns off debugging of web contents in this app's
        // process.
        if(Build.VERSION.SDK_INT>=19)
            WebView.setWebContentsDebuggingEnabled(false);
        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        adapter = new TicketCashAdapter();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The launching intent must carry a SubmitTicketResult.DataBean under BUNDLE_OBJ; the cast
        // and every field read below depend on it.
        SubmitTicketResult.DataBean dataBean = (SubmitTicketResult.DataBean) getIntent().getExtras().getSerializable("BUNDLE_OBJ");
        encryptionStr = dataBean.encryptionStr;
        priceView.setText(StrUtil.formatTwoDecimals(dataBean.money));
        // failureTime is shown as month, day, hour and minute inside a prompt asking for payment
        // before that moment.
        String expireTime = "请在" + DateUtil.formatDate(dataBean.failureTime, "MM月dd日 HH:mm") +
                "前完成支付";
        expireTimeView.setText(expireTime);
        List<TicketCash> ticketCashes = new ArrayList<>();
        TicketCash item;
        // The loop runs once, so the list always holds exactly one row built from the order.
        for (int i = 0; i < 1; i++) {
            item = new TicketCash();
            item.name = dataBean.marketName;
            item.number = dataBean.num;
            item.ticketType = dataBean.skuName;
            // Joins start date and time with end date and time into one range string, with dates
            // as yyyy.MM.dd and times used as the order gives them.
            item.time = DateUtil.formatDate(dataBean.startDate, "yyyy.MM.dd") + " " +
                    dataBean.startTime + " - " +
                    DateUtil.formatDate(dataBean.endDate, "yyyy.MM.dd") + " " +
                    dataBean.endTime;
            ticketCashes.add(item);
        }
        adapter.setNewData(ticketCashes);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // Any checked id other than rb_alipay goes to payByWeixin.
                int checkId = payGroup.getCheckedRadioButtonId();
                if (checkId == R.id.rb_alipay){
                    // When the app is missing only the install dialog is shown and no pay request
                    // is sent.
                    if(AppUtil.isAlipayInstalled(CashTicketActivity.this)){
                        payByAlipay();
                    } else {
                        DialogUtil.showAlipayInstallDialog(CashTicketActivity.this);
                    }
                } else {
                    payByWeixin();
                }
                break;
            case R.id.imgbtn_back:
                // Goes through onBackPressed so the on-screen back button shows the same give-up
                // confirmation as the system back key.
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the page loaded by the web pay path, if one exists.
        if(agentWeb!=null)
            agentWeb.getWebLifeCycle().onResume();
        // The query runs only after a pay attempt has returned data, and then on each resume.
        if (payResult != null) {
            showProgressDialogWithCancel("查询支付结果...", false);
            // 延迟 5 秒后查询交易状态
            Observable.timer(5L, TimeUnit.SECONDS)
                    .flatMap(new Func1<Long, Observable<TrainInfoResult>>() {
                        @Override
                        public Observable<TrainInfoResult> call(Long aLong) {
                            // The trade order number comes from the stored pay response.
                            TradeInfoParam param = new TradeInfoParam(payResult.data.tradeOrderNo);
                            return ServiceGenerator.getInstance().createService(CashierServices.class)
                                    .getTradeInfo(param.getHeaders(), param.getBodyParams());
                        }
                    }).compose(this.<TrainInfoResult>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .retryWhen(new RetryWhenNetworkException())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetWorkSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onTradeInfo((TrainInfoResult) o);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            ToastUtil.show(CashTicketActivity.this, e.getMessage());
                        }

                        public void onTradeInfo(TrainInfoResult result) {
                            dismissProgressDialog();
                            // Only a status equal to the name of TradeStatus.SUCCESS leads on; any
                            // other status just closes the dialog and keeps the screen, so the
                            // next resume queries again.
                            if (TradeStatus.SUCCESS.name().equals(result.data.tradeStatus)) {
                                // Clears the activities tracked by the app's lifecycle handler
                                // before opening MarketTicketActivity.
                                AppContext.getInstance().getLifecycleHandler().finishAllActivities();
                                openActivity(MarketTicketActivity.class);
                            }
                        }
                    });
        }
    }

    /**
     * Asks the server for an ALI_PAY payment with clientType H5 and opens the returned redirectUrl
     * in an AgentWeb page inside container; the payment outcome is learned later in onResume.
     */
    private void payByAlipay() {
        showProgressDialogWithCancel("支付中...", false);
        final AppPayMoneyParam param = new AppPayMoneyParam(encryptionStr);
        param.payType = "ALI_PAY";
        param.clientType = "H5";
        ServiceGenerator.getInstance().createService(CashierServices.class)
                .requestAppPayMoney(param.getHeaders(), param.getBodyParams())
                .compose(this.<AppPayMoneyResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onPayMoney((AppPayMoneyResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        ToastUtil.show(CashTicketActivity.this, e.getMessage());
                    }

                    public void onPayMoney(AppPayMoneyResult result) {
                        dismissProgressDialog();
                        // Stored only when the response carries data, so onResume can read the
                        // trade order number from it.
                        if(result != null && result.data != null){
                            payResult = result;
                            // Destroying the previous page's lifecycle first means a second
                            // attempt does not leave the old page running behind the new one.
                            if (agentWeb != null) {
                                agentWeb.getWebLifeCycle().onDestroy();
                            }
                            agentWeb = AgentWeb.with(CashTicketActivity.this)//传入Activity或者Fragment
                                    .setAgentWebParent(container, new FrameLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件
                                    .useDefaultIndicator()// 使用默认进度条
                                    .defaultProgressBarColor()
                                    .setSecutityType(AgentWeb.SecurityType.strict) // 严格模式
                                    .setWebViewClient(new WeakWebViewClient(CashTicketActivity.this))
                                    .setWebLayout(new WebLayout(CashTicketActivity.this))
                                    .createAgentWeb()
                                    .ready()
                                    .go(result.data.redirectUrl);
                            // Resumes the new page right away, because the activity's own onResume
                            // only reaches agentWeb on the next resume.
                            agentWeb.getWebLifeCycle().onResume();
                        }
                    }
                });
    }

    /**
     * Posts the same request as payByAlipay with WEIXIN_PAY and clientType APP, then hands the
     * signed fields in the response's bodyInfo to the Weixin SDK.
     */
    private void payByWeixin() {
        showProgressDialogWithCancel("支付中...", false);
        final AppPayMoneyParam param = new AppPayMoneyParam(encryptionStr);
        param.payType = "WEIXIN_PAY";
        param.clientType = "APP";
        ServiceGenerator.getInstance().createService(CashierServices.class)
                .requestAppPayMoney(param.getHeaders(), param.getBodyParams())
                .compose(this.<AppPayMoneyResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onPayMoney((AppPayMoneyResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        ToastUtil.show(CashTicketActivity.this, e.getMessage());
                    }

                    public void onPayMoney(AppPayMoneyResult result) {
                        dismissProgressDialog();
                        // Set before parsing when data is present, so a status query still runs on
                        // the next resume even if the Weixin app is missing or bodyInfo cannot be
                        // parsed.
                        if (result != null && result.data != null) {
                            payResult = result;
                        }
                        try {
                            // bodyInfo must be a JSON object with appid, partnerid, prepayid,
                            // noncestr, timestamp, package and sign. If any key is missing, this
                            // throws, the request is never sent, and an error is shown.
                            JSONObject jsonObject = new JSONObject(result.data.bodyInfo);
                            // The SDK handle is created with the appid taken from the response.
                            IWXAPI iwxapi = WXAPIFactory.createWXAPI(CashTicketActivity.this, jsonObject.getString("appid"));
                            if (iwxapi.isWXAppInstalled()) {
                                PayReq req = new PayReq();
                                req.appId = jsonObject.getString("appid");
                                req.partnerId = jsonObject.getString("partnerid");
                                req.prepayId = jsonObject.getString("prepayid");
                                req.nonceStr = jsonObject.getString("noncestr");
                                req.timeStamp = jsonObject.getString("timestamp");
                                req.packageValue = jsonObject.getString("package");
                                req.sign = jsonObject.getString("sign");
                                req.extData = "app data";
                                // Hands control to the Weixin app; when the user returns here,
                                // onResume queries the trade status with payResult.
                                iwxapi.sendReq(req);
                            } else {
                                DialogUtil.showWeChatInstallDialog(CashTicketActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(CashTicketActivity.this, "支付信息有误");
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour with a confirmation: the positive button keeps the
        // user on this screen, and only the negative one finishes the activity.
        MaterialDialog materialDialog = new MaterialDialog.Builder(this)
                .content("您要放弃支付吗?")
                .negativeColor(Color.GRAY)
                .contentColor(getResources().getColor(R.color.color_dialog_content))
                .negativeColor(getResources().getColor(R.color.color_dialog_cancle))
                .positiveColor(getResources().getColor(R.color.color_dialog_positive))
                .positiveText("继续支付")
                .negativeText("放弃支付")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        // The text sizes are set on the built dialog, because its buttons and content view are
        // reached only through it.
        materialDialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
        materialDialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
        materialDialog.getContentView().setTextSize(18);
        materialDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When agentWeb takes the key, the activity's own handling, including the back
        // confirmation, is skipped; otherwise the key goes to the superclass.
        if(agentWeb!=null && agentWeb.handleKeyEvent(keyCode,event)){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The web page is paused before the superclass pause runs.
        if(agentWeb!=null){
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The web page is torn down after the activity's own teardown.
        super.onDestroy();
        if(agentWeb!=null)
            agentWeb.getWebLifeCycle().onDestroy();
    }
}
