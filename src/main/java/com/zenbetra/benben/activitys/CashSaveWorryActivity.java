/*
 * Runs the cashier screen for an order: the deadline and price come from the intent, and on load
 * the order's serial number is wrapped in a StatisticOrder, turned into JSON and passed to
 * onEvent. The pay button asks the cashier service for an Alipay payment, shown as a page in an
 * embedded AgentWeb, or a WeChat payment, handed to the WeChat app as a PayReq. Any answer with
 * data is kept in payResult, and from then on every onResume waits five seconds, queries that
 * trade and, on success, opens PaySuccessSaveWorryActivity with the order number from the reply.
 * Backing out asks whether to abandon; abandoning closes the app's screens and opens the order
 * list.
 */
package com.zenbetra.benben.activitys;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.statistic.StatisticOrder;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.cashier.AppPayMoneyParam;
import com.zenbetra.benben.network.model.req.cashier.TradeInfoParam;
import com.zenbetra.benben.network.model.resp.cashier.AppPayMoneyResult;
import com.zenbetra.benben.network.model.resp.cashier.TradeStatus;
import com.zenbetra.benben.network.model.resp.cashier.TrainInfoResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.CashierServices;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AutoRadioGroup;
import com.zenbetra.benben.view.EmptyLayout;
import com.zenbetra.benben.view.WeakWebViewClient;
import com.zenbetra.benben.view.WebLayout;
import com.zenbetra.benben.model.NeedStatistic;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@NeedStatistic(module = "省心购",page = "收银台页")
public class CashSaveWorryActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private TextView expireTimeView;
    private TextView priceView;
    private Button payButton;
    private FrameLayout container;
    /**
     * Stays null until an Alipay answer arrives and is rebuilt on each later one, so every
     * lifecycle method checks it for null before use.
     */
    private AgentWeb agentWeb;
    private FrameLayout contentView;
    private EmptyLayout emptyLayout;
    private AutoRadioGroup payGroup;

    /**
     * Order number from the intent; it goes into both kinds of pay request.
     */
    private String orderNo;
    /**
     * First set by a pay answer with data and never cleared afterwards; while non-null, every
     * onResume starts a trade query for its tradeOrderNo.
     */
    private AppPayMoneyResult payResult;

    /**
     * Order serial from the intent, used only for the statistics label in initViews; pay requests
     * use orderNo instead.
     */
    private String orderSn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_worry_cash);
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        expireTimeView = (TextView) findViewById(R.id.tv_expire_time);
        priceView = (TextView) findViewById(R.id.tv_price);
        payButton = (Button) findViewById(R.id.btn_pay);
        container = (FrameLayout) findViewById(R.id.container);
        contentView = (FrameLayout) findViewById(R.id.fl_contentView);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.setContentViews(new View[]{contentView});
        payGroup = (AutoRadioGroup) findViewById(R.id.rg_pay_group);

        titleView.setText("收银台");
        // The debugging switch exists only from API 19 (KITKAT); false turns off remote debugging
        // of this app's web views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        // Here NEW_KEY is the price, NEW_KEY2 the expire time and NEW_KEY3 the serial, which is
        // the reverse of CashPostageActivity for the first two, so callers must fill the keys for
        // this screen.
        Bundle extras = getIntent().getExtras();
        orderNo = extras.getString("BUNDLE_STR_KEY");
        orderSn = extras.getString("BUNDLE_STR_NEW_KEY3");
        String price = extras.getString("BUNDLE_STR_NEW_KEY");
        String expireTime = extras.getString("BUNDLE_STR_NEW_KEY2");
        // The price must parse as a double: "99" becomes 99.0 before StrUtil formats it to two
        // decimals, while null or non-numeric text throws here and onCreate fails.
        priceView.setText(StrUtil.formatTwoDecimals(Double.parseDouble(price)));
        // This screen's pattern gives a dash-separated month and day followed by hour and minute,
        // such as 03-05 14:30.
        expireTimeView.setText("请在" + DateUtil.formatDate(expireTime, "MM-dd HH:mm") + "前完成支付");

        // The label is the JSON form of a StatisticOrder built from orderSn, and it is sent once
        // for each onCreate.
        String eventLabel=GsonUtil.toJsonString(new StatisticOrder(orderSn));
        onEvent(eventLabel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                onBackPressed();
                break;
            //去支付
            case R.id.btn_pay:
                // When no button is checked, getCheckedRadioButtonId returns -1, so the WeChat
                // branch runs.
                if (payGroup.getCheckedRadioButtonId() == R.id.rb_alipay) {
                    // Without the Alipay app only the install dialog shows; no request goes to the
                    // cashier service.
                    if (AppUtil.isAlipayInstalled(this)) {
                        //已安装支付宝 启动支付宝支付
                        payByAlipay();
                    } else {
                        DialogUtil.showAlipayInstallDialog(this);
                    }
                } else {
                    //微信支付
                    payByWeixin();
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The embedded page resumes with the activity, mirroring the pause in onPause.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        //返回支付结果
        //弹出进度条 提示交易查询中。。。
        if (payResult != null) {
            showProgressDialogWithCancel("查询支付结果...", false);

            // One tick after five seconds is replaced through flatMap by a single getTradeInfo
            // call for the stored tradeOrderNo.
            Observable.timer(5L, TimeUnit.SECONDS)
                    .flatMap(new Func1<Long, Observable<TrainInfoResult>>() {
                        @Override
                        public Observable<TrainInfoResult> call(Long aLong) {
                            TradeInfoParam param = new TradeInfoParam(payResult.data.tradeOrderNo);
                            return ServiceGenerator.getInstance().createService(CashierServices.class).
                                    getTradeInfo(param.getHeaders(), param.getBodyParams());
                        }
                    })
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .retryWhen(new RetryWhenNetworkException())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetWorkSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onTradeResult((TrainInfoResult) o);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException t) {
                            dismissProgressDialog();
                            ToastUtil.show(CashSaveWorryActivity.this, t.getMessage());
                        }

                        public void onTradeResult(TrainInfoResult result) {
                            dismissProgressDialog();
                            // Only a status matching the text SUCCESS counts, and a null status
                            // compares as false. On success the success screen gets the orderNo
                            // taken from the trade reply, not this activity's field; this method
                            // does not call finish, so the cashier stays underneath. Any other
                            // status just dismisses the dialog.
                            if (TradeStatus.SUCCESS.name().equals(result.data.tradeStatus)) {
                                //success
                                Bundle extras = new Bundle();
                                extras.putString("BUNDLE_STR_KEY",result.data.orderNo);
                                openActivityWithExtras(PaySuccessSaveWorryActivity.class,extras);
                            }
                        }
                    });
        }
    }

    /**
     * 支付宝支付
     */
    private void payByAlipay() {
        showProgressDialogWithCancel("支付中...", false);
        AppPayMoneyParam param = new AppPayMoneyParam(orderNo);
        param.payType = "ALI_PAY";
        // With the H5 client type the answer carries a redirectUrl, which is loaded as a page
        // below.
        param.clientType = "H5";
        ServiceGenerator.getInstance().createService(CashierServices.class)
                .requestAppPayMoney(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        onPayResult((AppPayMoneyResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException t) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, t.getMessage());
                        ToastUtil.show(CashSaveWorryActivity.this, t.getMessage());
                    }

                    public void onPayResult(AppPayMoneyResult result) {
                        dismissProgressDialog();
                        // An answer without data leaves payResult and the current page unchanged,
                        // so no query follows the next resume.
                        if (result != null && result.data != null) {
                            payResult = result;
                            // The old page's lifecycle is destroyed before a new AgentWeb replaces
                            // it in container.
                            if (agentWeb != null) {
                                agentWeb.getWebLifeCycle().onDestroy();
                            }
                            //启动webView 加载页面
                            agentWeb = AgentWeb.with(CashSaveWorryActivity.this)
                                    .setAgentWebParent(container, new FrameLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
                                    .useDefaultIndicator()// 使用默认进度条
                                    .defaultProgressBarColor() // 使用默认进度条颜色
                                    .setSecutityType(AgentWeb.SecurityType.strict) //严格模式
                                    .setWebViewClient(new WeakWebViewClient(CashSaveWorryActivity.this))
                                    .setWebLayout(new WebLayout(CashSaveWorryActivity.this))// 设置WebLayout
                                    .createAgentWeb()
                                    .ready()
                                    .go(result.data.redirectUrl);
                            // The activity has already resumed by the time this answer arrives, so
                            // the new page is resumed here directly.
                            agentWeb.getWebLifeCycle().onResume();
                        }
                    }
                });
    }

    /**
     * 微信支付
     */
    private void payByWeixin() {
        showProgressDialogWithCancel("支付中...", false);
        AppPayMoneyParam param = new AppPayMoneyParam(orderNo);
        param.payType = "WEIXIN_PAY";
        // With the APP client type the answer's bodyInfo is a JSON object holding the PayReq
        // fields read below.
        param.clientType = "APP";
        ServiceGenerator.getInstance().createService(CashierServices.class)
                .requestAppPayMoney(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onPayResult((AppPayMoneyResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException t) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, t.getMessage());
                        ToastUtil.show(CashSaveWorryActivity.this, t.getMessage());
                    }

                    public void onPayResult(AppPayMoneyResult result) {
                        dismissProgressDialog();
                        // This is set before parsing when data is present, so the next onResume
                        // queries the trade even if parsing fails or WeChat is missing.
                        if (result != null && result.data != null) {
                            payResult = result;
                        }
                        try {
                            // Each getString throws JSONException on a missing key, so one absent
                            // field sends control to the catch block before any request is built.
                            JSONObject jsonObject = new JSONObject(result.data.bodyInfo);
                            IWXAPI api = WXAPIFactory.createWXAPI(CashSaveWorryActivity.this,
                                    jsonObject.getString("appid"));
                            // The installed check comes after the service answered, so payResult
                            // is already set even when only the install dialog shows.
                            if (api.isWXAppInstalled()) {
                                PayReq payReq = new PayReq();
                                payReq.appId = jsonObject.getString("appid");
                                payReq.partnerId = jsonObject.getString("partnerid");
                                payReq.prepayId = jsonObject.getString("prepayid");
                                payReq.nonceStr = jsonObject.getString("noncestr");
                                payReq.timeStamp = jsonObject.getString("timestamp");
                                payReq.packageValue = jsonObject.getString("package");
                                payReq.sign = jsonObject.getString("sign");
                                payReq.extData = "app data"; // optional
                                // The WeChat app takes over from here; the result is learned only
                                // through the trade query on the next onResume.
                                api.sendReq(payReq);

                            } else {
                                //安装微信
                                DialogUtil.showWeChatInstallDialog(CashSaveWorryActivity.this);
                            }
                        } catch (JSONException e) {
                            // Bad JSON or a missing key shows an error, and nothing is sent to
                            // WeChat.
                            e.printStackTrace();
                            ToastUtil.show(CashSaveWorryActivity.this, "支付信息有误");
                        }
                    }
                });

    }

    /**
     * 弹出提示框 提示用户放弃支付 仍要支付
     */
    @Override
    public void onBackPressed() {
        // Only the negative choice leaves the cashier; the positive one closes the dialog and
        // nothing else.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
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
                        // Abandoning closes every screen and then opens the order list.
                        AppContext.getInstance().getLifecycleHandler().finishAllActivities();
                        openActivity(MyOrderActivity.class);
                    }
                })
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        // The sizes are set on the built dialog's views between build() and show();
        // single-argument setTextSize works in sp.
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
        dialog.getContentView().setTextSize(18);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The embedded page gets key events first, so back walks its web history; when it declines
        // the key, default handling turns back into onBackPressed and the abandon dialog.
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The page pauses before super.onPause, while onDestroy destroys it after super.onDestroy.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
    }
}
