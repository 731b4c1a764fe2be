/*
 * Shows the sign-in reward goods the user can ask to have cleared, together with the user's first
 * saved delivery address, and submits that request. Loading chains the reward-list request into
 * the address request, and the combined subscriber fills the list, the address fields and the
 * commit button state. Submitting either posts the request directly when the reward count is at
 * least 20, or shows a postage dialog whose pay action submits and then opens a payment page in an
 * AgentWeb view inside the container layout. Once a payment result is held, onResume queries the
 * trade status after a delay and closes the screen. The web view follows the activity's onResume,
 * onPause and onDestroy.
 */
package com.zenbetra.benben.activitys;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.library.AgentWeb;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.SignApplyAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.cashier.AppPayMoneyParam;
import com.zenbetra.benben.network.model.req.cashier.TradeInfoParam;
import com.zenbetra.benben.network.model.req.sign.SubmitClearStocksParam;
import com.zenbetra.benben.network.model.resp.cashier.AppPayMoneyResult;
import com.zenbetra.benben.network.model.resp.cashier.TradeStatus;
import com.zenbetra.benben.network.model.resp.cashier.TrainInfoResult;
import com.zenbetra.benben.network.model.resp.sign.ApplyCleanRewardsListResult;
import com.zenbetra.benben.network.model.resp.sign.SubmitClearStocksResult;
import com.zenbetra.benben.network.model.resp.user.UserAddressResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.CashierServices;
import com.zenbetra.benben.network.services.SignService;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.Events;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StateViewUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.EmptyLayout;
import com.zenbetra.benben.view.SignPostageDialog;
import com.zenbetra.benben.view.WeakWebViewClient;
import com.zenbetra.benben.view.WebLayout;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 类说明：签到奖励申请清货页面
 */

public class SignApplyCleanGoodsActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private Button commitButton;
    private SignApplyAdapter adapter;
    private View noDataView;//recyclerView无数据，空视图
    private LinearLayout addressLayout;
    private TextView nameView, mobileView, detailAddressView, groupNameView;
    /**
     * Set inside loadData's flatMap before the address request starts, and read later by onNext
     * and submitApply; it stays null until the first list response arrives.
     */
    private ApplyCleanRewardsListResult rewardsResult;
    /**
     * Assigned only when the address list is non-empty, so a reload that returns no addresses
     * keeps the earlier value and the text already shown.
     */
    private UserAddressResult.DataBean address;
    private FrameLayout containerLayout;//用于放置webView的布局
    private FrameLayout contentLayout;//原中部布局
    private EmptyLayout emptyLayout;//加载及错误状态布局
    /**
     * Created only after a successful pay request, which is why every lifecycle and key callback
     * checks it for null first.
     */
    private AgentWeb agentWeb;
    /**
     * Holds the trade order number that onResume's delayed status query sends.
     */
    private AppPayMoneyResult payResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_apply_clean_goods);
        refreshTokenIfNeeded();
    }

    @Override
    protected void onDefaultEvent(Events<?> eventCode) {
        // Only a DefaultEvent with code 4112 reloads both the list and the address; other codes
        // and payload types are ignored.
        if (eventCode.data instanceof DefaultEvent) {
            DefaultEvent defaultEvent = (DefaultEvent) eventCode.data;
            if (defaultEvent.event == 4112) {
                loadData();
            }
        }
    }

    /**
     * 初始化控件并加载数据
     */
    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        commitButton = (Button) findViewById(R.id.btn_commit_apply);
        nameView = (TextView) findViewById(R.id.tv_name);
        mobileView = (TextView) findViewById(R.id.tv_mobile);
        detailAddressView = (TextView) findViewById(R.id.tv_detail_address);
        addressLayout = (LinearLayout) findViewById(R.id.ll_update_address);
        groupNameView = (TextView) findViewById(R.id.tv_group_name);
        containerLayout = (FrameLayout) findViewById(R.id.container);
        contentLayout = (FrameLayout) findViewById(R.id.fl_contentView);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.setContentViews(new View[]{contentLayout});
        addressLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText("申请清货");
        groupNameView.setText("签到奖励");
        noDataView = StateViewUtil.emptyView(this, recyclerView, "没有相关清货商品", R.drawable.content_no);
        commitButton.setText("提交清货申请");
        // Enabled here only as a starting state; onNext recomputes it from the address fields once
        // data arrives.
        commitButton.setEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Turns off remote debugging of the app's WebViews; this static call exists only from
            // API 19 (KitKat), hence the version check.
            WebView.setWebContentsDebuggingEnabled(false);
        }
        adapter = new SignApplyAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Both the progress dialog and the loading state are cleared in each of loadData's
        // subscriber callbacks.
        showProgressDialog("加载中...");
        emptyLayout.showLoading();
        loadData();
    }

    /**
     * 加载清货商品列表及收货地址
     */
    private void loadData() {
        // The list request runs first and its result is kept in rewardsResult, then the address
        // request runs, so the subscriber receives only the address result and reads the list from
        // the field. A failure in either request reaches onHttpError, and a retry chosen by
        // RetryWhenNetworkException resubscribes the whole chain, so both requests run again.
        ServiceGenerator.getInstance().createService(SignService.class)
                .applyCleanRewardsList(new BaseParam().getHeaders())
                .flatMap(new Func1<ApplyCleanRewardsListResult, Observable<UserAddressResult>>() {
                    @Override
                    public Observable<UserAddressResult> call(ApplyCleanRewardsListResult listResult) {
                        rewardsResult = listResult;
                        return ServiceGenerator.getInstance().createService(UserServices.class)
                                .getUserAddress(new BaseParam().getHeaders());
                    }
                }).compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<UserAddressResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // The error view's retry handler calls loadData again without showing the
                        // progress dialog a second time.
                        emptyLayout.showError(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
                    }

                    @Override
                    public void onNext(UserAddressResult addressResult) {
                        dismissProgressDialog();
                        emptyLayout.showContent();
                        //更新收货地址
                        if (null != addressResult && null != addressResult.data && addressResult.data.size() > 0) {
                            address = addressResult.data.get(0);
                            nameView.setText(address.name);
                            mobileView.setText(address.mobile);
                            // The parts are joined with no separator, for example province, city,
                            // district and details strings placed end to end.
                            String allAddress = address.province + address.city + address.district + address.details;
                            detailAddressView.setText(allAddress);
                        }
                        // A missing or empty goods list shows the empty view and hides the commit
                        // button instead of filling the adapter.
                        if (null != rewardsResult && null != rewardsResult.data && rewardsResult.data.rewardGoods.size() > 0) {
                            commitButton.setVisibility(View.VISIBLE);
                            adapter.setNewData(rewardsResult.data.rewardGoods);
                        } else {
                            adapter.setEmptyView(noDataView);
                            commitButton.setVisibility(View.GONE);
                        }
                        // The button is enabled only when name, mobile and address text are all
                        // non-blank after trimming. The check reads the views rather than the
                        // address field, so text left from an earlier load still counts.
                        String detailAddress = detailAddressView.getText().toString().trim();
                        String name = nameView.getText().toString().trim();
                        String mobile = mobileView.getText().toString().trim();
                        boolean btnEnable = !(TextUtils.isEmpty(detailAddress) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(name));
                        commitButton.setEnabled(btnEnable);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.ll_update_address:
                // Opens the address editor; the address shown here changes only when loadData runs
                // again.
                openActivity(CollectGoodsAddressActivity.class);
                break;
            case R.id.btn_commit_apply:
                // Same non-blank check as in loadData; a blank field stops the submit with no
                // message.
                String detailAddress = detailAddressView.getText().toString().trim();
                String name = nameView.getText().toString().trim();
                String mobile = mobileView.getText().toString().trim();
                boolean btnEnable = !(TextUtils.isEmpty(detailAddress) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(name));
                if (!btnEnable) return;
                submitApply(name, mobile, detailAddress);
                break;
        }
    }

    /**
     * 提交申请
     */
    private void submitApply(final String name, final String mobile, final String address) {
        // Nothing happens until the reward list has loaded.
        if (null == rewardsResult || null == rewardsResult.data) return;
        // A count of 20 or more submits directly and closes the screen, e.g. count 25; a lower
        // count, e.g. 19, shows the postage dialog, whose pay action submits and pays.
        if (rewardsResult.data.count >= 20) {
            showProgressDialogWithCancel("提交申请中...", false);
            SubmitClearStocksParam stocksParam = new SubmitClearStocksParam(name, mobile, address);
            ServiceGenerator.getInstance().createService(SignService.class)
                    .submitClearStocks(stocksParam.getHeaders(), stocksParam.getBodyParams())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber<SubmitClearStocksResult>() {
                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            LogUtil.e(AppContext.appTag, e.getMessage());
                            ToastUtil.show(SignApplyCleanGoodsActivity.this, e.getMessage());
                        }

                        @Override
                        public void onNext(SubmitClearStocksResult submitResult) {
                            dismissProgressDialog();
                            // Broadcasts a DefaultEvent with code 4135 on the bus under key 4130,
                            // then closes this screen.
                            RxBus.getInstance().post2(4130, new DefaultEvent(4135));
                            finish();
                        }
                    });
            // Returning here keeps the postage dialog from also appearing after a direct submit.
            return;
        }
        showPostageDialog(name, mobile, address);
    }

    private void showPostageDialog(final String name, final String mobile, final String address) {
        SignPostageDialog signPostageDialog = new SignPostageDialog(this);
        signPostageDialog.setOnPostageClickListener(new SignPostageDialog.OnPostageClickListener() {
            @Override
            public void onPay() {
                // Submit and payment start only when Alipay is installed; otherwise a dialog
                // prompts its installation and nothing is submitted.
                if (AppUtil.isAlipayInstalled(SignApplyCleanGoodsActivity.this)) {
                    submitAndPay(name, mobile, address);
                } else {
                    DialogUtil.showAlipayInstallDialog(SignApplyCleanGoodsActivity.this);
                }
            }
        });
        signPostageDialog.show();
    }

    /**
     * 提交申请并支付
     */
    private void submitAndPay(final String name, final String mobile, final String address) {
        showProgressDialogWithCancel("支付中...", false);
        final SubmitClearStocksParam stocksParam = new SubmitClearStocksParam(name, mobile, address);
        // Submit and pay are chained, so a failed submit never starts the pay request, and a
        // failure at either step is reported the same way through onHttpError.
        ServiceGenerator.getInstance().createService(SignService.class)
                .submitClearStocks(stocksParam.getHeaders(), stocksParam.getBodyParams())
                .flatMap(new Func1<SubmitClearStocksResult, Observable<AppPayMoneyResult>>() {
                    @Override
                    public Observable<AppPayMoneyResult> call(SubmitClearStocksResult submitResult) {
                        // The submit response's encryptionStr is the only input the pay request
                        // takes.
                        AppPayMoneyParam appPayMoneyParam = new AppPayMoneyParam(submitResult.data.encryptionStr);
                        return ServiceGenerator.getInstance().createService(CashierServices.class)
                                .requestAppPayMoney(appPayMoneyParam.getHeaders(), appPayMoneyParam.getBodyParams());
                    }
                })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<AppPayMoneyResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        ToastUtil.show(SignApplyCleanGoodsActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(AppPayMoneyResult payResult) {
                        dismissProgressDialog();
                        // Stored only when data is present. Once set, every later onResume runs a
                        // delayed trade-status query.
                        if (null != payResult && null != payResult.data) {
                            SignApplyCleanGoodsActivity.this.payResult = payResult;
                            // The web view fills the container layout (-1 is MATCH_PARENT for both
                            // sides) and loads the redirect URL returned by the pay request.
                            agentWeb = AgentWeb.with(SignApplyCleanGoodsActivity.this)
                                    .setAgentWebParent(containerLayout, new FrameLayout.LayoutParams(-1, -1))
                                    .useDefaultIndicator()
                                    .defaultProgressBarColor()
                                    .setSecutityType(AgentWeb.SecurityType.strict)
                                    .setWebViewClient(new WeakWebViewClient(SignApplyCleanGoodsActivity.this))
                                    .setWebLayout(new WebLayout(SignApplyCleanGoodsActivity.this))
                                    .createAgentWeb()
                                    .ready()
                                    .go(payResult.data.redirectUrl);
                            // Resumed at once because the activity's own onResume has already run
                            // before this view existed.
                            agentWeb.getWebLifeCycle().onResume();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        // Without a pending payment, resuming does nothing more.
        if (null == payResult) return;
        showProgressDialogWithCancel("查询支付结果...", false);
        //从支付页面返回后无法直接得到支付回调，延迟5s查询一次支付状态
        Observable.timer(5, TimeUnit.SECONDS)
                .flatMap(new Func1<Long, Observable<TrainInfoResult>>() {
                    @Override
                    public Observable<TrainInfoResult> call(Long aLong) {
                        // payResult.data is present here because submitAndPay stores only results
                        // that carry data.
                        TradeInfoParam tradeInfoParam = new TradeInfoParam(payResult.data.tradeOrderNo);
                        return ServiceGenerator.getInstance().createService(CashierServices.class)
                                .getTradeInfo(tradeInfoParam.getHeaders(), tradeInfoParam.getBodyParams());
                    }
                })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retryWhen(new RetryWhenNetworkException())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetWorkSubscriber<TrainInfoResult>() {
                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(SignApplyCleanGoodsActivity.this, e.getMessage());
                    }

                    @Override
                    public void onNext(TrainInfoResult tradeResult) {
                        dismissProgressDialog();
                        // Event 4115 is posted first for every status result and 4135 after it,
                        // and the screen closes whatever the status.
                        RxBus.getInstance().post2(4130, new DefaultEvent(4115));
                        // Statuses are compared by enum name with the returned string. SUCCESS and
                        // PROCESSING show nothing, FAIL shows a toast, and any other value is also
                        // silent.
                        if (TradeStatus.SUCCESS.name().equals(tradeResult.data.tradeStatus)
                                || TradeStatus.PROCESSING.name().equals(tradeResult.data.tradeStatus)) {
                            //什么也不做
                        } else if (TradeStatus.FAIL.name().equals(tradeResult.data.tradeStatus)) {
                            ToastUtil.show(SignApplyCleanGoodsActivity.this, "支付异常，请稍后重试");
                        }
                        RxBus.getInstance().post2(4130, new DefaultEvent(4135));
                        finish();
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The web view gets the key event first; only keys it does not handle reach the activity.
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        // The web view is paused before the activity, the reverse of onResume, where the activity
        // resumes first.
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
