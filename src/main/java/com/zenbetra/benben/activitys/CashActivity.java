/*
 * Checkout screen for one order: it loads the order detail for the order id passed in the intent,
 * then shows the payment deadline, the total, any handmade-item fee and the sub-orders, collapsed
 * to two rows with a checkbox to expand. The pay button asks the cashier service for payment data.
 * For Alipay, the returned redirect URL is loaded into an embedded AgentWeb page. For WeChat, a
 * PayReq is built from the returned JSON and handed to the WeChat SDK. Once a pay response with
 * data has been stored in payResult, every later onResume waits five seconds and queries the trade
 * status, and a SUCCESS status closes the open activities and opens the order detail page. Back
 * asks whether to abandon payment, and the web view's lifecycle follows the activity's own.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.just.library.AgentWeb;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.CashAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.model.statistic.StatisticGroupOrder;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.cashier.AppPayMoneyParam;
import com.zenbetra.benben.network.model.req.cashier.TradeInfoParam;
import com.zenbetra.benben.network.model.req.order.OrderDetailParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.model.resp.cashier.AppPayMoneyResult;
import com.zenbetra.benben.network.model.resp.cashier.TradeStatus;
import com.zenbetra.benben.network.model.resp.cashier.TrainInfoResult;
import com.zenbetra.benben.network.model.resp.order.OrderDetailResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.CashierServices;
import com.zenbetra.benben.network.services.OrderServices;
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
 * 支付页面
 */
public class CashActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private ImageButton backButton;

    private TextView titleView;

    private TextView priceView;

    private TextView expireTimeView;

    private TextView manualFeeView;

    private RecyclerView recyclerView;

    private Button payButton;

    private CashAdapter adapter;

    private CheckBox moreCheckBox;

    /**
     * Read from the intent extra "BUNDLE_STR_KEY"; used for the order detail request and the
     * statistics records, and passed on to OrderDetailActivity after a successful payment.
     */
    private String orderId;

    /**
     * Read from the intent extra "BUNDLE_STR_NEW_KEY"; this, not orderId, is what both pay
     * requests are built from.
     */
    private String payOrderNo;

    /**
     * Full sub-order list from the last detail response; the adapter may hold only its first two
     * entries, and expanding copies this list back into the adapter.
     */
    private List<OrderDetailResult.DataBean.ListBean> orderItems;

    private AutoRadioGroup payGroup;

    private FrameLayout containerLayout;

    /**
     * Stays null until an Alipay request returns data; each later Alipay attempt destroys the old
     * instance and builds a new one.
     */
    private AgentWeb agentWeb;

    private FrameLayout contentLayout;

    private EmptyLayout emptyLayout;

    /**
     * Non-null only after a pay request returned data; onResume uses it as the signal to poll the
     * trade status and takes tradeOrderNo from it.
     */
    private AppPayMoneyResult payResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash);
        refreshTokenIfNeeded();
    }

    /**
     * Binds every view, sets up the list and click listeners, reads both ids from the intent
     * extras, records the page statistic and then starts the detail load; the ids must be read
     * before loadOrderDetail, which builds its request from orderId.
     */
    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        expireTimeView = (TextView) findViewById(R.id.tv_expire_time);
        priceView = (TextView) findViewById(R.id.tv_price);
        manualFeeView = (TextView) findViewById(R.id.tv_manual_fee);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        moreCheckBox = (CheckBox) findViewById(R.id.cb_more);
        payButton = (Button) findViewById(R.id.btn_pay);
        containerLayout = (FrameLayout) findViewById(R.id.container);
        contentLayout = (FrameLayout) findViewById(R.id.fl_contentView);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.setContentViews(new View[]{contentLayout});
        payGroup = (AutoRadioGroup) findViewById(R.id.rg_pay_group);

        titleView.setText("收银台");
        //关闭WebView调试功能
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setWebContentsDebuggingEnabled only exists from KitKat (API 19), so older devices
            // skip the call; it applies to every WebView in the process.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        // Both the backing list and the adapter must exist before loadOrderDetail, because its
        // success callback fills them.
        orderItems = new ArrayList<>();
        adapter = new CashAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        moreCheckBox.setOnCheckedChangeListener(this);
        Bundle bundle = getIntent().getExtras();
        payOrderNo = bundle.getString("BUNDLE_STR_NEW_KEY");
        orderId = bundle.getString("BUNDLE_STR_KEY");

        /**
         * 页面统计
         */
        StatisticCache.recordStatistic(new StatisticParam("团", "支付页", GsonUtil.toJsonString(new StatisticGroupOrder(orderId))));
        loadOrderDetail();
    }

    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {
        /**
         * 显示进度条
         */
        showProgressDialog("加载中...");
        emptyLayout.showLoading();
        OrderDetailParam param = new OrderDetailParam(orderId);
        // The request runs on the io scheduler and its results arrive on the main thread, so the
        // callbacks can touch views; the subscription is bound to the activity lifecycle, and
        // network failures are retried as RetryWhenNetworkException decides before onHttpError is
        // reached.
        ServiceGenerator.getInstance().createService(OrderServices.class)
                .getOrderDetails(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<OrderDetailResult>() {
                    @Override
                    public void onNext(OrderDetailResult t) {
                        handleOrderDetail(t);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException exception) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, exception.getMessage());
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadOrderDetail();
                            }
                        });
                    }

                    // Switches to the content state before checking the data, so an empty response
                    // leaves a blank screen instead of the error state; a null list returns before
                    // the price is set.
                    public void handleOrderDetail(OrderDetailResult detailResult) {
                        dismissProgressDialog();
                        emptyLayout.showContent();
                        if (detailResult == null || detailResult.data == null) {
                            return;
                        }
                        expireTimeView.setText("请在" + DateUtil.formatDate(detailResult.data.expiredTime, "MM月dd日 HH:mm") + "前完成支付");
                        // A fee of exactly 0 hides the fee line; its text is still set, so the
                        // view is filled either way.
                        manualFeeView.setVisibility(detailResult.data.totalManualFee == 0 ? View.GONE : View.VISIBLE);
                        manualFeeView.setText("(含手工费￥" + StrUtil.formatTwoDecimals(detailResult.data.totalManualFee) + ")");
                        if (detailResult.data.list == null) {
                            return;
                        }
                        // 当一个订单里面有多余两个子订单，默认显示两个列表，展开显示全部
                        orderItems.clear();
                        orderItems.addAll(detailResult.data.list);
                        // Example: with 5 sub-orders, orderItems holds all 5, the checkbox is
                        // shown and only items 0 and 1 go into the adapter; with 2 or fewer, the
                        // checkbox is hidden and every item is added.
                        moreCheckBox.setVisibility(detailResult.data.list.size() > 2 ? View.VISIBLE : View.GONE);
                        priceView.setText(StrUtil.formatTwoDecimals(detailResult.data.amount));

                        // 默认列表数目大于2，取前两个，否则显示全部
                        if (detailResult.data.list.size() > 2) {
                            for (int i = 0; i < 2; i++) {
                                OrderDetailResult.DataBean.ListBean bean = detailResult.data.list.get(i);
                                adapter.getData().add(bean);
                            }
                        } else {
                            adapter.getData().addAll(detailResult.data.list);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                // Only an explicit Alipay choice takes the Alipay path; any other checked id,
                // including none checked, goes to WeChat.
                if (payGroup.getCheckedRadioButtonId() == R.id.rb_alipay) {//判断是哪种方式支付
                    if (AppUtil.isAlipayInstalled(this)) {//判断支付宝是否安装
                        payByAlipay();
                    } else {
                        DialogUtil.showAlipayInstallDialog(this);//提示用户去安装支付包
                    }
                } else {
                    payByWeixin();
                }
                break;
            case R.id.imgbtn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        // payResult is null on the first resume, so polling starts only after a pay request has
        // returned data, for example when the user comes back from WeChat; it is never cleared
        // here, so each later resume queries again.
        if (payResult != null) {
            showProgressDialogWithCancel("查询支付结果...", false);
            // The five-second timer gives the payment time to settle on the server before the
            // trade query, which uses the stored trade order number.
            Observable.timer(5L, TimeUnit.SECONDS)
                    .flatMap(new Func1<Long, Observable<TrainInfoResult>>() {
                        @Override
                        public Observable<TrainInfoResult> call(Long aLong) {
                            TradeInfoParam param = new TradeInfoParam(payResult.data.tradeOrderNo);
                            return ServiceGenerator.getInstance().createService(CashierServices.class)
                                    .getTradeInfo(param.getHeaders(), param.getBodyParams());
                        }
                    })
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .retryWhen(new RetryWhenNetworkException())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetWorkSubscriber<TrainInfoResult>() {
                        @Override
                        public void onNext(TrainInfoResult t) {
                            handleTradeInfo(t);
                        }

                        @Override
                        protected void onHttpError(HttpTimeException exception) {
                            dismissProgressDialog();
                            ToastUtil.show(CashActivity.this, exception.getMessage());
                        }

                        // Only a SUCCESS status acts; any other status just closes the dialog and
                        // leaves payResult set, so the next resume checks again.
                        public void handleTradeInfo(TrainInfoResult result) {
                            dismissProgressDialog();
                            if (TradeStatus.SUCCESS.name().equals(result.data.tradeStatus)) {
                                /**
                                 * 支付成功后跳转到订单详情页面
                                 */
                                StatisticCache.recordStatistic(new StatisticParam("团", "支付成功页", GsonUtil.toJsonString(new StatisticGroupOrder(orderId))));
                                // The open activities are closed through the app's lifecycle
                                // handler first, and then the order detail page is opened with the
                                // order id under the same key this screen received it with.
                                AppContext.getInstance().getLifecycleHandler().finishAllActivities();
                                Bundle bundle = new Bundle();
                                bundle.putString("BUNDLE_STR_KEY", orderId);
                                openActivityWithExtras(OrderDetailActivity.class, bundle);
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
        AppPayMoneyParam param = new AppPayMoneyParam(payOrderNo);
        param.payType = "ALI_PAY";
        param.clientType = "H5";
        ServiceGenerator.getInstance().createService(CashierServices.class)
                .requestAppPayMoney(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<AppPayMoneyResult>() {
                    @Override
                    public void onNext(AppPayMoneyResult t) {
                        handlePayResult(t);
                    }


                    @Override
                    protected void onHttpError(HttpTimeException exception) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, exception.getMessage());
                        ToastUtil.show(CashActivity.this, exception.getMessage());
                    }

                    public void handlePayResult(AppPayMoneyResult result) {
                        dismissProgressDialog();
                        // A response without data leaves payResult and any existing web page
                        // untouched.
                        if (result == null || result.data == null) {
                            return;
                        }
                        // Stored only when data is present, so onResume can read the trade order
                        // number from it.
                        payResult = result;
                        // Destroying the previous AgentWeb keeps a repeated tap from leaving an
                        // older page alive in the same container.
                        if (agentWeb != null) {
                            agentWeb.getWebLifeCycle().onDestroy();
                        }
                        // The parent size of -1 by -1 is MATCH_PARENT in both directions, so the
                        // web page fills containerLayout; strict security mode and the
                        // WeakWebViewClient are set before the URL is loaded.
                        agentWeb = AgentWeb.with(CashActivity.this)//传入Activity or Fragment
                                .setAgentWebParent(containerLayout, new FrameLayout.LayoutParams(-1, -1))//传入AgentWeb 的父控件 。必须
                                .useDefaultIndicator()// 使用默认进度条
                                .defaultProgressBarColor() // 使用默认进度条颜色
                                .setSecutityType(AgentWeb.SecurityType.strict)//严格模式
                                .setWebViewClient(new WeakWebViewClient(CashActivity.this))
                                .setWebLayout(new WebLayout(CashActivity.this))//设置WebView的布局
                                .createAgentWeb()//创建AgentWeb
                                .ready()
                                .go(result.data.redirectUrl);
                        // The activity is already resumed when this callback runs, so the new page
                        // would not get its resume call from onResume until the next resume.
                        agentWeb.getWebLifeCycle().onResume();//恢复
                    }
                });
    }

    /**
     * 微信支付
     */
    private void payByWeixin() {
        showProgressDialogWithCancel("支付中...", false);
        AppPayMoneyParam param = new AppPayMoneyParam(payOrderNo);
        param.payType = "WEIXIN_PAY";
        param.clientType = "APP";
        ServiceGenerator.getInstance().createService(CashierServices.class)
                .requestAppPayMoney(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<AppPayMoneyResult>() {
                    @Override
                    public void onNext(AppPayMoneyResult t) {
                        handlePayResult(t);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException exception) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, exception.getMessage());
                        ToastUtil.show(CashActivity.this, exception.getMessage());
                    }

                    public void handlePayResult(AppPayMoneyResult result) {
                        dismissProgressDialog();
                        // payResult is updated only when data is present, so an empty response
                        // keeps any earlier result for polling.
                        if (result != null && result.data != null) {
                            payResult = result;
                        }
                        try {
                            // If the JSON is malformed or any key is missing, the exception is
                            // printed and the user is shown a short message.
                            JSONObject jsonObject = new JSONObject(result.data.bodyInfo);
                            // The same appid is used to create the API object and as the request's
                            // appId.
                            IWXAPI wxapi = WXAPIFactory.createWXAPI(CashActivity.this, jsonObject.getString("appid"));
                            // The WeChat install check happens after the JSON is parsed, so a
                            // malformed body shows the error toast even when WeChat is missing.
                            boolean wxAppInstalled = wxapi.isWXAppInstalled();
                            if (wxAppInstalled) {
                                PayReq payReq = new PayReq();
                                payReq.appId = jsonObject.getString("appid");
                                payReq.partnerId = jsonObject.getString("partnerid");
                                payReq.prepayId = jsonObject.getString("prepayid");
                                payReq.nonceStr = jsonObject.getString("noncestr");
                                payReq.timeStamp = jsonObject.getString("timestamp");
                                payReq.packageValue = jsonObject.getString("package");
                                payReq.sign = jsonObject.getString("sign");
                                payReq.extData = "app data";
                                // sendReq only hands the request to WeChat; the actual outcome is
                                // learned later from the trade query in onResume.
                                wxapi.sendReq(payReq);
                            } else {
                                //如果没安装就提示下载安装
                                DialogUtil.showWeChatInstallDialog(CashActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.show(CashActivity.this, "支付信息有误");
                        }
                    }
                });
    }

    /**
     * Expanding replaces the adapter data with the full orderItems list; collapsing trims the
     * adapter back to its first two rows, and does nothing if it already has two or fewer.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        moreCheckBox.setText(isChecked ? "收起内容" : "展开更多");
        // 展开时重新装载数据，收起的时候移除数据
        if (isChecked) {
            adapter.replaceData(orderItems);
        } else if (adapter.getData().size() > 2) {
            int start = 2;
            // Removing at the fixed index 2 works because each removal shifts the later items
            // down; with 5 rows, three removals at index 2 leave rows 0 and 1.
            while (start < adapter.getData().size()) {
                adapter.getData().remove(start);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Back always asks first. "继续支付" only closes the dialog, while "放弃支付" closes the open
     * activities and opens MyOrderActivity.
     */
    @Override
    public void onBackPressed() {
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
        // The button and content text sizes are set on the built dialog's views, after build and
        // before show.
        dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
        dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
        dialog.getContentView().setTextSize(18);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The AgentWeb page gets the key event first; if it handles the event, for example by
        // going back in its history, the event is consumed and the activity's own back handling
        // does not run.
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        // Otherwise default handling applies, which for the back key leads to the confirmation
        // dialog in onBackPressed.
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        // The web page is paused before the activity's own pause handling.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The web page is destroyed only if an Alipay attempt ever created one.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
    }

}
