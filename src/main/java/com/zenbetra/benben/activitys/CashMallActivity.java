/*
 * Runs the mall checkout screen: it loads an order by the id from the launching intent, shows its
 * expiry time, total price and item list, then starts payment through Alipay or WeChat Pay. Both
 * payment paths send the new-order key to the cashier service. Alipay's response carries a
 * redirect URL, which is loaded into an embedded AgentWeb view. WeChat's response carries JSON
 * fields that are handed to the WeChat app as a pay request. Once a payment response is stored in
 * payResult, each later onResume waits five seconds and queries the trade status; on success it
 * clears the activities and opens the order detail screen.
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
import com.zenbetra.benben.adapter.CashB2CAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.CashB2C;
import com.zenbetra.benben.view.WeakWebViewClient;
import com.zenbetra.benben.network.services.CashierServices;
import com.zenbetra.benben.network.services.MallServices;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.model.req.cashier.AppPayMoneyParam;
import com.zenbetra.benben.network.model.req.cashier.TradeInfoParam;
import com.zenbetra.benben.network.model.req.mall.OrderDetailParam;
import com.zenbetra.benben.network.model.resp.cashier.AppPayMoneyResult;
import com.zenbetra.benben.network.model.resp.cashier.TradeStatus;
import com.zenbetra.benben.network.model.resp.cashier.TrainInfoResult;
import com.zenbetra.benben.network.model.resp.mall.MallOrderDetailResult;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AutoRadioGroup;
import com.zenbetra.benben.view.WebLayout;
import com.zenbetra.benben.view.EmptyLayout;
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
 * des:商城收银台
 */
public class CashMallActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	private ImageButton backButton;
	private TextView titleView;
	private TextView expireTimeView;
	private TextView priceView;
	private RecyclerView recyclerView;
	private Button payButton;
	private FrameLayout webContainer;
	private FrameLayout contentView;

	private AutoRadioGroup payGroup;
	private CheckBox moreCheckBox;
	private EmptyLayout emptyLayout;
	/**
	 * Holds only the rows currently shown, either the first two items or all of them, while
	 * cashB2CList keeps the full list used to expand it again.
	 */
	private CashB2CAdapter adapter;
	/**
	 * Used to load the order details and passed on to the order detail screen after a successful
	 * payment.
	 */
	private String orderId;
	/**
	 * Sent with every payment request; the trade status query uses the trade number from payResult
	 * instead.
	 */
	private String newOrderKey;
	/**
	 * Null until an Alipay response arrives, so each lifecycle forward and the key handling check
	 * it first.
	 */
	private AgentWeb agentWeb;
	private List<CashB2C> cashB2CList;
	/**
	 * Set only after a payment request returns data; a non-null value is what makes onResume poll
	 * the trade status.
	 */
	private AppPayMoneyResult payResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_cash);
		initViews();
	}

	private void initViews() {
		backButton = (ImageButton) findViewById(R.id.imgbtn_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		expireTimeView = (TextView) findViewById(R.id.tv_expire_time);
		priceView = (TextView) findViewById(R.id.tv_price);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		moreCheckBox = (CheckBox) findViewById(R.id.cb_more);
		payButton = (Button) findViewById(R.id.btn_pay);
		webContainer = (FrameLayout) findViewById(R.id.container);
		contentView = (FrameLayout) findViewById(R.id.fl_contentView);
		emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
		// emptyLayout switches contentView between the loading, error and content states that
		// loadOrder requests.
		emptyLayout.setContentViews(new View[]{contentView});
		payGroup = (AutoRadioGroup) findViewById(R.id.rg_pay_group);
		titleView.setText("收银台");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// The static method exists only from KitKat on, hence the version check; it turns off
			// remote debugging of web contents.
			WebView.setWebContentsDebuggingEnabled(false);
		}
		backButton.setOnClickListener(this);
		payButton.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);

		cashB2CList = new ArrayList<>();
		adapter = new CashB2CAdapter();
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(adapter);
		moreCheckBox.setOnCheckedChangeListener(this);

		// The launching intent must carry both keys before loadOrder runs, because the request is
		// built from orderId.
		Bundle bundle = getIntent().getExtras();
		newOrderKey = bundle.getString("BUNDLE_STR_NEW_KEY");
		orderId = bundle.getString("BUNDLE_STR_KEY");
		loadOrder();
	}


	/**
	 * Shows a progress dialog and a loading state, then fetches the order on an io thread and
	 * handles the result on the main thread. On an HTTP error the error view's click calls
	 * loadOrder again, so a retry repeats the whole request.
	 */
	private void loadOrder() {
		showProgressDialog("加载中...");
		emptyLayout.showLoading();
		OrderDetailParam orderDetailParam = new OrderDetailParam(orderId);
		ServiceGenerator.getInstance().createService(MallServices.class).getMallOrderDetails(orderDetailParam.getHeaders(), orderDetailParam.getBodyParams())
				.compose(bindToLifecycle()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWhenNetworkException())
				.subscribe(new NetWorkSubscriber<MallOrderDetailResult>() {
					@Override
					protected void onHttpError(HttpTimeException e) {
						dismissProgressDialog();
						LogUtil.e(AppContext.appTag, e.getMessage());
						emptyLayout.showError(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								loadOrder();
							}
						});
					}

					@Override
					public void onNext(MallOrderDetailResult orderDetailResult) {
						handleOrderDetail(orderDetailResult);
					}

					public void handleOrderDetail(MallOrderDetailResult orderDetailResult) {
						dismissProgressDialog();
						emptyLayout.showContent();
						// A null result or null data still shows the content, but the expiry,
						// price and list stay empty.
						if (orderDetailResult != null && orderDetailResult.data != null) {
							expireTimeView.setText("请在" + DateUtil.formatDate(orderDetailResult.data.expireTime, "MM月dd日 HH:mm") + "前完成支付");
							if (orderDetailResult.data.details != null) {
								cashB2CList = CashB2C.getList(orderDetailResult.data.details);
								// The expand box appears only when there are more than two items.
								// For example, five items add the first two rows and show the box,
								// while two items add both rows and hide it.
								moreCheckBox.setVisibility(cashB2CList.size() > 2 ? View.VISIBLE : View.GONE);
								priceView.setText(StrUtil.formatTwoDecimals(orderDetailResult.data.order.orderPracticalPrice));
								// collapsed list shows only the first two items
								if (cashB2CList.size() > 2) {
									for (int i = 0; i < 2; i++) {
										CashB2C b2C = cashB2CList.get(i);
										// Rows are appended to the adapter's existing data rather
										// than replacing it.
										adapter.getData().add(b2C);
									}
								} else {
									adapter.getData().addAll(cashB2CList);
								}
								adapter.notifyDataSetChanged();
							}
						}
					}
				});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgbtn_back:
				onBackPressed();
				break;
			case R.id.btn_pay:
				// Only the Alipay radio leads to Alipay. Any other state, including no selection,
				// goes to WeChat Pay.
				if (payGroup.getCheckedRadioButtonId() == R.id.rb_alipay) {
					boolean isInstalled = AppUtil.isAlipayInstalled(this);
					if (isInstalled) {
						payByAlipay();
					} else {
						DialogUtil.showAlipayInstallDialog(this);
					}
				} else {
					payByWeixin();
				}
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (agentWeb != null) {
			agentWeb.getWebLifeCycle().onResume();
		}
		// The first resume after creation skips this because payResult is still null. Returning
		// from the WeChat app or from the web page triggers the delayed query.
		if (payResult != null) {
			showProgressDialog("查询支付结果...",false);
			Observable.timer(5, TimeUnit.SECONDS).flatMap(new Func1<Long, Observable<TrainInfoResult>>() {
				@Override
				public Observable<TrainInfoResult> call(Long aLong) {

					// The trade number comes from the stored payment response, so the query
					// follows the latest payment attempt.
					TradeInfoParam tradeInfoParam = new TradeInfoParam(payResult.data.tradeOrderNo);
					return ServiceGenerator.getInstance()
							.createService(CashierServices.class)
							.getTradeInfo(tradeInfoParam.getHeaders(), tradeInfoParam.getBodyParams());
				}
			}).compose(bindToLifecycle()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
					.retryWhen(new RetryWhenNetworkException())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new NetWorkSubscriber<TrainInfoResult>() {
						@Override
						protected void onHttpError(HttpTimeException e) {
							dismissProgressDialog();
							ToastUtil.show(CashMallActivity.this, e.getMessage());
						}

						@Override
						public void onNext(TrainInfoResult trainInfoResult) {
							handleTradeInfo(trainInfoResult);
						}

						public void handleTradeInfo(TrainInfoResult trainInfoResult) {
							dismissProgressDialog();
							// Only SUCCESS acts. Any other status just closes the dialog and
							// leaves the user here, and the next resume queries again.
							if (TradeStatus.SUCCESS.name().equals(trainInfoResult.data.tradeStatus)) {
								// All activities are finished before the detail screen opens with
								// the same orderId, so this checkout screen does not stay behind
								// it.
								AppContext.getInstance().getLifecycleHandler().finishAllActivities();
								Bundle bundle = new Bundle();
								bundle.putString("BUNDLE_STR_KEY", orderId);
								openActivity(B2COrderDetailActivity.class, bundle);
							}
						}
					});
		}
	}


	/**
	 * Requests an H5 Alipay payment. Its response's redirectUrl is shown in a new AgentWeb view
	 * inside webContainer rather than in the Alipay app.
	 */
	private void payByAlipay() {
		showProgressDialog("支付中...",false);
		AppPayMoneyParam appPayMoneyParam = new AppPayMoneyParam(newOrderKey);
		appPayMoneyParam.payType = "ALI_PAY";
		appPayMoneyParam.clientType = "H5";
		ServiceGenerator.getInstance().createService(CashierServices.class).requestAppPayMoney(appPayMoneyParam.getHeaders(),
				appPayMoneyParam.getBodyParams())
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
						ToastUtil.show(CashMallActivity.this, e.getMessage());
					}

					@Override
					public void onNext(AppPayMoneyResult appPayMoneyResult) {
						handlePayInfo(appPayMoneyResult);
					}

					public void handlePayInfo(AppPayMoneyResult appPayMoneyResult) {
						dismissProgressDialog();
						if (appPayMoneyResult != null && appPayMoneyResult.data != null) {
							payResult = appPayMoneyResult;
							// The previous web view is destroyed before a new one is built, so
							// repeated pay taps do not keep older views running.
							if (agentWeb != null) {
								agentWeb.getWebLifeCycle().onDestroy();
							}
							agentWeb = AgentWeb.with(CashMallActivity.this)
									.setAgentWebParent(webContainer, new FrameLayout.LayoutParams(-1, -1))
									.useDefaultIndicator()
									.defaultProgressBarColor()
									.setSecutityType(AgentWeb.SecurityType.strict)
									.setWebViewClient(new WeakWebViewClient(CashMallActivity.this))
									.setWebLayout(new WebLayout(CashMallActivity.this))
									.createAgentWeb()
									.ready()
									.go(appPayMoneyResult.data.redirectUrl);
							// The activity is already resumed when this view is created, so its
							// onResume is called here directly instead of waiting for the next
							// activity resume.
							agentWeb.getWebLifeCycle().onResume();
						}

					}
				});


	}

	/**
	 * Requests an APP-type WeChat payment. The response's bodyInfo is a JSON string whose fields
	 * are copied one by one into a WeChat PayReq.
	 */
	private void payByWeixin() {
		showProgressDialog("支付中...",false);
		AppPayMoneyParam appPayMoneyParam = new AppPayMoneyParam(newOrderKey);
		appPayMoneyParam.payType = "WEIXIN_PAY";
		appPayMoneyParam.clientType = "APP";
		ServiceGenerator.getInstance().createService(CashierServices.class)
				.requestAppPayMoney(appPayMoneyParam.getHeaders(),
						appPayMoneyParam.getBodyParams())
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
						ToastUtil.show(CashMallActivity.this, e.getMessage());
					}

					@Override
					public void onNext(AppPayMoneyResult appPayMoneyResult) {
						handlePayInfo(appPayMoneyResult);
					}

					public void handlePayInfo(AppPayMoneyResult appPayMoneyResult) {
						dismissProgressDialog();
						if (appPayMoneyResult != null && appPayMoneyResult.data != null) {
							payResult = appPayMoneyResult;
						}
						try {
							JSONObject jsonObject = new JSONObject(appPayMoneyResult.data.bodyInfo);
							IWXAPI iwxapi = WXAPIFactory.createWXAPI(CashMallActivity.this, jsonObject.getString("appid"));
							// If WeChat is missing, only the install dialog is shown, but
							// payResult has already been stored, so the next resume still polls
							// the trade status.
							if (iwxapi.isWXAppInstalled()) {
								PayReq request = new PayReq();
								request.appId = jsonObject.getString("appid");
								request.partnerId = jsonObject.getString("partnerid");
								request.prepayId = jsonObject.getString("prepayid");
								request.nonceStr = jsonObject.getString("noncestr");
								request.timeStamp = jsonObject.getString("timestamp");
								request.packageValue = jsonObject.getString("package");
								request.sign = jsonObject.getString("sign");
								request.extData = "app data";
								iwxapi.sendReq(request);
							} else {
								DialogUtil.showWeChatInstallDialog(CashMallActivity.this);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(CashMallActivity.this, "支付信息有误");
						}
					}
				});
	}

	/**
	 * Checking the box replaces the adapter data with the full list. Unchecking trims it back to
	 * the first two rows and redraws only if rows were removed.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		moreCheckBox.setText(isChecked ? "收起内容" : "展开更多");
		if (isChecked) {
			adapter.replaceData(cashB2CList);
		} else {
			if (adapter.getData().size() > 2) {
				// i stays at 2 and each pass removes the element that slides into index 2, so five
				// rows take three removals and leave two.
				for (int i = 2; i < adapter.getData().size(); ) {
					adapter.getData().remove(i);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Back is intercepted with a confirmation dialog. Continuing only closes the dialog, while
	 * giving up finishes the screen and posts an event on RxBus.
	 */
	@Override
	public void onBackPressed() {
		MaterialDialog dialog =new MaterialDialog.Builder(this)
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
						CashMallActivity.this.finish();
						RxBus.getInstance().post2(4130, new DefaultEvent(4144));
					}
				})
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
					}
				})
				.build();
		// Button and content text sizes can only be set after build(), because the views exist
		// only once the dialog is built.
		dialog.getActionButton(DialogAction.POSITIVE).setTextSize(16);
		dialog.getActionButton(DialogAction.NEGATIVE).setTextSize(16);
		dialog.getContentView().setTextSize(18);
		dialog.show();
	}


	/**
	 * Key events reach the embedded web view first once it exists. If it handles them they are
	 * consumed, and otherwise the activity's normal handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// The web view is paused before the activity's own onPause, the reverse of onResume's
		// order.
		if (agentWeb != null) {
			agentWeb.getWebLifeCycle().onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The web view is torn down only if an Alipay attempt ever created it.
		if (agentWeb != null) {
			agentWeb.getWebLifeCycle().onDestroy();
		}
	}
}
