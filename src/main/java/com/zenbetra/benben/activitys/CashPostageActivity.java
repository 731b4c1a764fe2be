/*
 * Runs a cashier screen for one order: it shows the deadline and price passed in the intent, and
 * the pay button asks the cashier service for a payment by Alipay or by WeChat. An Alipay answer
 * is loaded as a page in an embedded AgentWeb, while a WeChat answer is parsed into a PayReq and
 * handed to the WeChat app. Any answer with data is kept in payResult, and from then on every
 * onResume waits five seconds, asks the service for that trade's status and closes the screen on
 * success. The embedded page follows the activity's resume, pause and destroy, and gets key events
 * before the activity does. Leaving, whether by success or by abandoning in the back dialog, goes
 * through finish(), which posts an RxBus event first.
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
import com.zenbetra.benben.event.DefaultEvent;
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
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AutoRadioGroup;
import com.zenbetra.benben.view.EmptyLayout;
import com.zenbetra.benben.view.WeakWebViewClient;
import com.zenbetra.benben.view.WebLayout;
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

/**
 * 支付宝与微信支付
 */

public class CashPostageActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton backButton;
    private TextView titleView;
    private TextView expireTimeView;
    private TextView priceView;
    private Button payButton;
    private FrameLayout container;
    /**
     * Null until the first Alipay answer arrives; each later Alipay answer destroys the old
     * instance and builds a new one in container, which is why every lifecycle method below checks
     * it for null.
     */
    private AgentWeb agentWeb;
    private FrameLayout contentView;
    private EmptyLayout emptyLayout;
    private AutoRadioGroup payGroup;

    /**
     * Order number read from the intent; both the Alipay and the WeChat pay requests are built
     * from it.
     */
    private String orderNo;
    /**
     * Last pay answer that carried data. Once set it is never cleared, so it works as the switch
     * that makes onResume query the trade each time the screen comes back, for example after the
     * Alipay page or the WeChat app.
     */
    private AppPayMoneyResult payResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postage_cash);
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        expireTimeView= (TextView) findViewById(R.id.tv_expire_time);
        priceView = (TextView) findViewById(R.id.tv_price);
        payButton = (Button) findViewById(R.id.btn_pay);
        container = (FrameLayout)findViewById(R.id.container);
        contentView = (FrameLayout) findViewById(R.id.fl_contentView);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.setContentViews(new View[]{contentView});
        payGroup = (AutoRadioGroup) findViewById(R.id.rg_pay_group);

        titleView.setText("收银台");
        // setWebContentsDebuggingEnabled exists only from API 19 (KITKAT), so older devices skip
        // the call; false turns off remote debugging of this app's web views.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }

        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);

        // Here NEW_KEY holds the expire time and NEW_KEY2 the price, the reverse of
        // CashSaveWorryActivity, so a caller must fill the keys the way this screen reads them.
        Bundle extras = getIntent().getExtras();
        orderNo = extras.getString("BUNDLE_STR_KEY");
        String expireTime = extras.getString("BUNDLE_STR_NEW_KEY");
        String price = extras.getString("BUNDLE_STR_NEW_KEY2");
        // DateUtil reformats the expire time into month, day, hour and minute text for the
        // deadline prompt.
        expireTimeView.setText("请在"+ DateUtil.formatDate(expireTime,"MM月dd日 HH:mm")+"前完成支付");
        // The price must be a numeric string: "12.5" parses to 12.5 before StrUtil formats it to
        // two decimals, while null throws NullPointerException and non-numeric text throws
        // NumberFormatException.
        double priceD = Double.parseDouble(price);
        priceView.setText(StrUtil.formatTwoDecimals(priceD));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgbtn_back:
                onBackPressed();
                break;
              //去支付
            case R.id.btn_pay:
                // Any checked button other than rb_alipay, including no button checked (-1), falls
                // through to the WeChat branch.
                if(payGroup.getCheckedRadioButtonId() == R.id.rb_alipay){
                    // Alipay is requested only when its app is installed; otherwise only the
                    // install dialog shows and no pay request is sent.
                    if(AppUtil.isAlipayInstalled(this)){
                        //已安装支付宝 启动支付宝支付
                        payByAlipay();
                    }else{
                        DialogUtil.showAlipayInstallDialog(this);
                    }
                }else{
                    //微信支付
                    payByWeixin();
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The embedded page is resumed along with the activity, matching the pause in onPause.
        if(agentWeb != null){
            agentWeb.getWebLifeCycle().onResume();
        }
        //返回支付结果
        //弹出进度条 提示交易查询中。。。
        if(payResult != null){
            showProgressDialogWithCancel("查询支付结果...", false);

            // The timer emits once after five seconds, and flatMap replaces that tick with a
            // single getTradeInfo call keyed by the stored answer's tradeOrderNo, so the query
            // always runs five seconds after the resume rather than at once.
            Observable.timer(5L,TimeUnit.SECONDS)
                    .flatMap(new Func1<Long, Observable<TrainInfoResult>>() {
                        @Override
                        public Observable<TrainInfoResult> call(Long aLong) {
                            TradeInfoParam param = new TradeInfoParam(payResult.data.tradeOrderNo);
                            return ServiceGenerator.getInstance().createService(CashierServices.class).
                                    getTradeInfo(param.getHeaders(),param.getBodyParams());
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
                            ToastUtil.show(CashPostageActivity.this, t.getMessage());
                        }

                        // Only a status equal to the text SUCCESS closes the screen; comparing
                        // from the constant's side makes a null tradeStatus simply false. Any
                        // other status only dismisses the dialog and leaves the cashier open.
                        public void onTradeResult(TrainInfoResult result) {
                            dismissProgressDialog();
                            if (TradeStatus.SUCCESS.name().equals(result.data.tradeStatus)) {
                                //success
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * 支付宝支付
     */
    private void payByAlipay(){
        showProgressDialogWithCancel("支付中...",false);
        AppPayMoneyParam param = new AppPayMoneyParam(orderNo);
        // The H5 client type is what makes the answer's redirectUrl a page that is loaded into the
        // web view below.
        param.payType = "ALI_PAY";
        param.clientType = "H5";
        ServiceGenerator.getInstance().createService(CashierServices.class)
                .requestAppPayMoney(param.getHeaders(),param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber(){

                    @Override
                    public void onNext(Object o) {
                        onPayResult((AppPayMoneyResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException t) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag,t.getMessage());
                        ToastUtil.show(CashPostageActivity.this,t.getMessage());
                    }

                    // An answer without data only dismisses the progress dialog; payResult and any
                    // current web page stay as they were.
                    public void onPayResult(AppPayMoneyResult result) {
                        dismissProgressDialog();
                        if(result != null && result.data != null){
                            payResult = result;
                            // The previous page's lifecycle is destroyed before a new AgentWeb is
                            // built into the same container.
                            if (agentWeb != null) {
                                agentWeb.getWebLifeCycle().onDestroy();
                            }
                            //启动webView 加载页面
                            agentWeb = AgentWeb.with(CashPostageActivity.this)
                                    .setAgentWebParent(container, new FrameLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件
                                    .useDefaultIndicator()// 使用默认进度条
                                    .defaultProgressBarColor() // 使用默认进度条颜色
                                    .setSecutityType(AgentWeb.SecurityType.strict) //严格模式
                                    .setWebViewClient(new WeakWebViewClient(CashPostageActivity.this))
                                    .setWebLayout(new WebLayout(CashPostageActivity.this))// 设置WebLayout
                                    .createAgentWeb()
                                    .ready()
                                    .go(result.data.redirectUrl);
                            // The activity is already resumed when this answer arrives, so no
                            // onResume will reach the new page; it is resumed here directly.
                            agentWeb.getWebLifeCycle().onResume();
                        }
                    }
                });
    }

    /**
     * 微信支付
     */
    private void payByWeixin(){
        showProgressDialogWithCancel("支付中...",false);
        AppPayMoneyParam param = new AppPayMoneyParam(orderNo);
        // The APP client type makes bodyInfo a JSON object holding the fields the WeChat SDK's
        // PayReq needs.
        param.payType = "WEIXIN_PAY";
        param.clientType = "APP";
        ServiceGenerator.getInstance().createService(CashierServices.class)
                .requestAppPayMoney(param.getHeaders(),param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber(){
                    @Override
                    public void onNext(Object o) {
                        onPayResult((AppPayMoneyResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException t) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag,t.getMessage());
                        ToastUtil.show(CashPostageActivity.this,t.getMessage());
                    }

                    public void onPayResult(AppPayMoneyResult result) {
                        dismissProgressDialog();
                        // This is set before parsing when data is present, so the next onResume
                        // queries the trade even if bodyInfo is malformed or WeChat is not
                        // installed.
                        if (result != null && result.data != null) {
                            payResult = result;
                        }
                        try {
                            // Every getString below throws JSONException when its key is missing,
                            // so one absent field stops the whole request in the catch block.
                            JSONObject jsonObject = new JSONObject(result.data.bodyInfo);
                            IWXAPI api = WXAPIFactory.createWXAPI(CashPostageActivity.this,
                                    jsonObject.getString("appid"));
                            // Unlike Alipay, WeChat's installed check runs after the service has
                            // answered, so payResult is already set even when only the install
                            // dialog appears.
                            if(api.isWXAppInstalled()){
                                PayReq payReq = new PayReq();
                                payReq.appId = jsonObject.getString("appid");
                                payReq.partnerId = jsonObject.getString("partnerid");
                                payReq.prepayId = jsonObject.getString("prepayid");
                                payReq.nonceStr = jsonObject.getString("noncestr");
                                payReq.timeStamp = jsonObject.getString("timestamp");
                                payReq.packageValue = jsonObject.getString("package");
                                payReq.sign = jsonObject.getString("sign");
                                payReq.extData= "app data"; // optional
                                // sendReq hands control to the WeChat app; this screen learns the
                                // outcome only through the trade query in onResume when the user
                                // returns.
                                api.sendReq(payReq);
                            }else{
                               //安装微信
                                DialogUtil.showWeChatInstallDialog(CashPostageActivity.this);
                            }
                        } catch (JSONException e) {
                            // A malformed bodyInfo or a missing key is told to the user, and no
                            // request reaches WeChat.
                            e.printStackTrace();
                            ToastUtil.show(CashPostageActivity.this, "支付信息有误，请重试");
                        }
                    }
                });

    }

    /**
     * 弹出提示框 提示用户放弃支付 仍要支付
     */
    @Override
    public void onBackPressed() {
        // Only the negative button leaves the screen; the positive one just closes the dialog and
        // keeps the user on the cashier.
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
        // The sizes are applied to the built dialog's views after build() and before show();
        // single-argument setTextSize uses sp.
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
        dialog.getContentView().setTextSize(18);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key events go to the embedded page first, so back steps through its web history; only
        // when the page does not use the key does the default handling run, which for back ends in
        // onBackPressed and the abandon dialog.
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // The page is paused before super.onPause, and in onDestroy it is destroyed after
        // super.onDestroy.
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

    @Override
    public void finish() {
        // Every exit through finish(), after a successful trade or after abandoning, posts this
        // DefaultEvent on RxBus before the activity closes.
        RxBus.getInstance().post2(4130,new DefaultEvent(4115));
        super.finish();
    }
}
