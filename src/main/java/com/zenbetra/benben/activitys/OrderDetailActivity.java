/*
 * Shows one order's details, fetched with a key taken from the launching intent, and lets the user
 * cancel the order, continue to payment, open the warehouse screen or preview a goods image.
 * Control runs from onCreate to refreshTokenIfNeeded, which binds views and reads the extras, then
 * to loadOrderDetail, whose response goes to handleDetail. handleDetail fills the text views and
 * shows or hides each section based on the OrderPayStatus it derives from the response. The
 * response is kept in orderDetail for the pay button, and a non-empty newKeyValue switches the
 * cancel and pay requests to their shopping-cart endpoints.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.CashAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.OrderPayStatus;
import com.zenbetra.benben.model.ProductPreview;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.order.CancelOrderParam;
import com.zenbetra.benben.network.model.req.order.ContinueToPayParam;
import com.zenbetra.benben.network.model.req.order.OrderDetailParam;
import com.zenbetra.benben.network.model.req.order.PayState;
import com.zenbetra.benben.network.model.resp.group.TeamBuyType;
import com.zenbetra.benben.network.model.resp.order.ContinueToPayResult;
import com.zenbetra.benben.network.model.resp.order.OrderDetailResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.OrderServices;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.view.AhrefSpan;
import com.zenbetra.benben.view.EmptyLayout;

import java.util.ArrayList;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 订单详情界面
 */

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener,CashAdapter.OnImageClickListener {

	private TextView titleText,teamBuyStateText,joinTeamNumberText,orderNoText,groupBuyNameText,
			orderTimeText,payTimeText,goodsTotalPriceText,rebatePointText,cancelOrderButton,
			refuseTimeText,goodsAmountText,priceRefuseText,refuseReasonText,doneTipText,orderInfoText;
	private TextView goToPayText,goToStoreText,doneCancelButton,priceSymbolText;
	private ImageButton backButton;
	private RecyclerView goodsRecyclerView;
	private CashAdapter cashAdapter;
	private LinearLayout joinTeamNumberLayout,payTimeLayout,refuseTimeLayout,
			goodsAmountLayout, groupBuyOrderInfoLayout,refuseReasonLayout, rebatePointLayout;
	/**
	 * Holds the last detail response; handleDetail assigns it before checking for null data, and
	 * it stays null until the first response arrives.
	 */
	private OrderDetailResult orderDetail;
	/**
	 * orderKey identifies the order in the detail and cancel requests; when newKeyValue is
	 * non-empty, cancel and continue-to-pay use the shopping-cart endpoints and the cancel dialog
	 * shows the master-order tip.
	 */
	private String orderKey, newKeyValue;
	private NestedScrollView scrollView;
	/**
	 * Wraps scrollView so that its showLoading, showError and showContent calls decide whether the
	 * order content or a placeholder is visible.
	 */
	private EmptyLayout emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before refreshTokenIfNeeded runs, because every findViewById
		// there depends on it.
		setContentView(R.layout.activity_order_detail);
		refreshTokenIfNeeded();
	}
	
	/**
	 * Binds all views, wires click listeners, sets up the goods list, reads the two intent extras
	 * and starts the first detail load, in that order.
	 */
	private void refreshTokenIfNeeded() {
		goodsRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);

		payTimeLayout = (LinearLayout) findViewById(R.id.ll_pay_time);
		groupBuyOrderInfoLayout = (LinearLayout) findViewById(R.id.ll_groupbuy_order_info);
		refuseReasonLayout = (LinearLayout) findViewById(R.id.ll_refunse_reason);
		backButton = (ImageButton) findViewById(R.id.imgbtn_back);
		doneCancelButton = (TextView) findViewById(R.id.tv_done_cancel);
		refuseReasonText = (TextView) findViewById(R.id.tv_refuse_reason);
		orderInfoText = (TextView) findViewById(R.id.tv_order_info);
		goodsAmountLayout = (LinearLayout) findViewById(R.id.ll_goods_amount);
		goodsAmountText = (TextView) findViewById(R.id.tv_goods_amount);
		doneTipText = (TextView) findViewById(R.id.tv_done_tip);
		priceRefuseText = (TextView) findViewById(R.id.tv_price_refuse);//退款金额
		priceSymbolText = (TextView) findViewById(R.id.tv_price_symbol); //人民币符号“¥”
		goToStoreText = (TextView) findViewById(R.id.tv_goto_store);//我的仓库
		goToPayText = (TextView) findViewById(R.id.tv_goto_pay);
		backButton.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.tv_title);
		teamBuyStateText = (TextView) findViewById(R.id.tv_teambuy_state);//拼团状态
		joinTeamNumberText = (TextView) findViewById(R.id.tv_join_team_number);//参团人数
		joinTeamNumberLayout = (LinearLayout) findViewById(R.id.ll_join_team_number);//参团人数布局
		orderNoText = (TextView) findViewById(R.id.tv_order_no);//订单号
		orderTimeText = (TextView) findViewById(R.id.tv_order_time);//下单时间
		payTimeText = (TextView) findViewById(R.id.tv_pay_time);//付款时间
		goodsTotalPriceText = (TextView) findViewById(R.id.tv_goods_total_price);//商品总价
		rebatePointText = (TextView) findViewById(R.id.tv_rebate_point);//返积分
		cancelOrderButton = (TextView) findViewById(R.id.tv_cancel_order);//取消订单
		groupBuyNameText = (TextView) findViewById(R.id.tv_groupbuy_name);
		cancelOrderButton.setOnClickListener(this);
		scrollView = (NestedScrollView) findViewById(R.id.scrollView);
		emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
		refuseTimeText = (TextView) findViewById(R.id.tv_refuse_time);//退款时间
		refuseTimeLayout = (LinearLayout) findViewById(R.id.ll_refunse_time);
		rebatePointLayout = (LinearLayout) findViewById(R.id.ll_rebate_point);
		// Registers scrollView as the content view so that emptyLayout can hide it while loading
		// or after an error.
		emptyLayout.setContentViews(new View[]{scrollView});
		backButton.setOnClickListener(this);
		goToStoreText.setOnClickListener(this);
		goToPayText.setOnClickListener(this);
		backButton.setVisibility(View.VISIBLE);
		// Hidden until handleDetail knows whether the total is a money amount; points totals never
		// show the currency symbol.
		priceSymbolText.setVisibility(View.GONE);
		titleText.setText("订单详情");
		cashAdapter = new CashAdapter();
		cashAdapter.setImageClickListener(this);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		goodsRecyclerView.setLayoutManager(layoutManager);
		goodsRecyclerView.setAdapter(cashAdapter);
		// The activity must be started with extras, because getExtras returns null otherwise and
		// this chain would throw; either key may be absent, which leaves the field null.
		orderKey = getIntent().getExtras().getString("BUNDLE_STR_KEY");
		newKeyValue = getIntent().getExtras().getString("BUNDLE_STR_NEW_KEY");
		loadOrderDetail();
	}
	/** 获取详情数据 */
	private void loadOrderDetail(){
		// Shows both a progress dialog and the loading state, and each response path dismisses the
		// dialog again.
		showProgressDialog("加载中...");
		emptyLayout.showLoading();
		OrderDetailParam param = new OrderDetailParam(orderKey);
		// The request runs on the io scheduler and is delivered on the main thread;
		// bindToLifecycle ties the subscription to this activity, and retryWhen resubscribes
		// according to RetryWhenNetworkException before any error reaches onHttpError.
		ServiceGenerator.getInstance().createService(OrderServices.class)
				.getOrderDetails(param.getHeaders(), param.getBodyParams())
				.compose(bindToLifecycle())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWhenNetworkException())
				.subscribe(new NetWorkSubscriber() {
					@Override
					public void onNext(Object object) {
						handleDetail((OrderDetailResult) object);
					}

					@Override
					protected void onHttpError(HttpTimeException e) {
						dismissProgressDialog();
						LogUtil.e(AppContext.appTag, e.getMessage());
						// The error view's click handler calls loadOrderDetail again, so a retry
						// repeats the full sequence of dialog, loading state and request.
						emptyLayout.showError(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								loadOrderDetail();
							}
						});
					}
				});
	}
	/** 处理详情页面内容 */
	public void handleDetail(OrderDetailResult detail) {
		dismissProgressDialog();
		// Content is shown before the null check, so a response without data leaves the screen
		// with only its layout defaults and no error view.
		emptyLayout.showContent();
		orderDetail = detail;
		if(detail == null || detail.data == null){
			return;
		}
		// Points orders switch the adapter and several texts below to points formatting instead of
		// money formatting.
		cashAdapter.setPointsMode(detail.data.point);
		groupBuyNameText.setText(detail.data.groupBuyingName);
		//团购状态及类型处理
		String teamBuyState = TeamBuyType.getDesc(detail.data.groupBuyingState, detail.data.groupBuyingDeliveryState);
		teamBuyStateText.setText(teamBuyState);
		teamBuyStateText.setBackgroundResource(TeamBuyType.getOrderBackground(detail.data.groupBuyingState));
		teamBuyStateText.setVisibility(TextUtils.isEmpty(teamBuyState) ? View.GONE : View.VISIBLE);
		//共参团件数
		joinTeamNumberText.setText(detail.data.commodityNum + "件");
		//订单号
		orderNoText.setText(detail.data.orderNo);
		//下单时间
		orderTimeText.setText(detail.data.createTime);
		//付款时间
		payTimeText.setText(detail.data.payTime);
		//退款时间
		refuseTimeText.setText(detail.data.refundTime);
		//返积分
		rebatePointText.setText("获得" + detail.data.returnPoint + "个积分");
		//商品总价
		String totalPrice;
		// A points order renders the amount with toPlainString2 plus "积分" and keeps the symbol
		// hidden; a money order uses two decimals, and the symbol is shown when that string is
		// non-empty.
		if(detail.data.point){
			totalPrice =  StrUtil.toPlainString2(detail.data.amount) + "积分";
		}else {
			totalPrice= StrUtil.formatTwoDecimals(detail.data.amount);
		}
		goodsTotalPriceText.setText(totalPrice);
		priceSymbolText.setVisibility((!TextUtils.isEmpty(totalPrice) && !detail.data.point) ? View.VISIBLE : View.GONE);
		//是否团购订单
		boolean isGroupBuy = !TextUtils.isEmpty(detail.data.groupBuyingId);
		joinTeamNumberLayout.setVisibility(isGroupBuy ? View.VISIBLE : View.GONE);
		orderInfoText.setVisibility(isGroupBuy ? View.GONE:View.VISIBLE);
		groupBuyOrderInfoLayout.setVisibility(isGroupBuy ? View.VISIBLE:View.GONE);
		goodsAmountLayout.setVisibility(isGroupBuy ? View.GONE:View.VISIBLE);
		//商品总数量
		String goodsCountAndLength;
		// For a points order, commodityNum 5 becomes "5件"; otherwise pieces and meters are joined,
		// so 3 pieces and 12 meters read "3件，12m".
		if(detail.data.point){
			goodsCountAndLength= detail.data.commodityNum + "件";
		}else{
			goodsCountAndLength= detail.data.pieces + "件，" + detail.data.meters + "m";
		}
		goodsAmountText.setText(goodsCountAndLength);

		//订单状态处理
		OrderPayStatus payStatus = OrderPayStatus.getOrderPayStatus(detail.data.payState,
				detail.data.refundState, detail.data.groupBuyingState,
				detail.data.groupBuyingDeliveryState, detail.data.expiredTime,
				detail.data.groupBuyingId, detail.data.cuteMeter,
				detail.data.groupBuyGoodsCleanState());
		//是否显示进入我的仓库按钮
		goToStoreText.setVisibility(payStatus.isEnterStore() ? View.VISIBLE : View.GONE);
		//是否显示退款金额
		priceRefuseText.setVisibility(payStatus.isShowRefusePrice() ? View.VISIBLE : View.GONE);
		//是否显示现在支付
		goToPayText.setVisibility(OrderPayStatus.SGCOrderPayStatusDidNoPay.equals(payStatus) ? View.VISIBLE : View.GONE);

		// The refund text is filled for every order but is visible only when the status allows a
		// refund price.
		priceRefuseText.setText("(退款:￥"+StrUtil.formatTwoDecimals(detail.data.refundMoney)+")");
		cancelOrderButton.setVisibility(payStatus.isCancelOrder() ? View.VISIBLE : View.GONE);
		doneTipText.setVisibility(TextUtils.isEmpty(payStatus.getOrderDetailDesc()) ? View.GONE : View.VISIBLE);
		payTimeLayout.setVisibility(payStatus.isShowPayTime() ? View.VISIBLE : View.GONE);
		refuseTimeLayout.setVisibility(payStatus.isShowRefuseTime() ? View.VISIBLE : View.GONE);
		// The refund-reason row uses the same flag as the refund-time row, so the two always
		// appear together.
		refuseReasonLayout.setVisibility(payStatus.isShowRefuseTime() ? View.VISIBLE : View.GONE);
		// The points reward row needs both a group-buy order and a payState string equal to the
		// PAY_SUCCESS enum name.
		rebatePointLayout.setVisibility( isGroupBuy && PayState.PAY_SUCCESS.name().equals(detail.data.payState) ? View.VISIBLE : View.GONE);
		doneCancelButton.setText(payStatus.getOrderDetailName());
		doneTipText.setText(payStatus.getOrderDetailDesc());
		refuseReasonText.setText(detail.data.refundCause);
		// The goods list is handed to the adapter after setPointsMode has been called, so its rows
		// see the order's points mode.
		cashAdapter.setNewData(detail.data.list);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgbtn_back:
				finish();
				break;
			case R.id.tv_cancel_order:
				// The dialog takes the order name from the text already shown, so it reflects
				// whatever handleDetail last set, and is empty before the first response.
				String product = groupBuyNameText.getText().toString().trim();
				View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_cancle_order,null);
				TextView tvGroupName = (TextView) view.findViewById(R.id.tv_group_name);
				TextView tvMasterTip = (TextView) view.findViewById(R.id.tv_master_order_tip);
				// The master-order tip appears only when newKeyValue is non-empty, the same
				// condition that selects the shopping-cart cancel endpoint.
				tvMasterTip.setVisibility(TextUtils.isEmpty(newKeyValue) ? View.GONE:View.VISIBLE);
				// The order name is wrapped as a link and coloured through AhrefSpan inside the
				// question text.
				String str = StrUtil.wrapAsLink(product);
				new AhrefSpan().setLinkText("您要取消" + str + "订单？")
						.setLinkColor(getResources().getColor(R.color.color_00c49f))
						.applyTo(tvGroupName);
				// The first callback dismisses the dialog and then calls cancelOrder; the second
				// callback only dismisses it.
				DialogUtil.showCustomViewDialog(this, view, "我再想想", "确认", new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
						cancelOrder();
					}
				}, new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
					}
				});
				break;
			case R.id.tv_goto_pay:
				// Taps before the first response are ignored; after it, newKeyValue decides which
				// pay endpoint checks the order.
				if(orderDetail != null){
					if(TextUtils.isEmpty(newKeyValue)){
						continueToPay(orderDetail.data.orderId);
					}else {
						continueToPayAlt(orderDetail.data.orderId);
					}
				}
				break;
			case R.id.tv_goto_store:
				openActivity(MyStoreHouseActivity.class);
				break;
			default:
				break;
		}

	}
	/** 取消订单 */
	private void cancelOrder(){
		showProgressDialogWithCancel("取消中...", false);
		CancelOrderParam param = new CancelOrderParam(orderKey);
		Map<String,String> headers = param.getHeaders();
		Map<String,String> params = param.getBodyParams();
		OrderServices ss = ServiceGenerator.getInstance().createService(OrderServices.class);
		Observable<Void> oa = null;
		if(TextUtils.isEmpty(newKeyValue)){
			oa = ss.cancelOrder(headers,params);
		}else {
			oa = ss.cancelShoppingCartOrder(headers,params);
		}
		oa.compose(bindToLifecycle())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWhenNetworkException())
				.subscribe(new NetWorkSubscriber() {
					@Override
					public void onNext(Object object) {
						handleCancelled((Void) object);
					}

					@Override
					protected void onHttpError(HttpTimeException e) {
						dismissProgressDialog();
						LogUtil.e(AppContext.appTag, e.getMessage());
						// Failures leave the activity open and show the error message as a toast.
						ToastUtil.show(OrderDetailActivity.this, e.getMessage());
					}
				});
	}

	/**
	 * After a successful cancel, posts a DefaultEvent on RxBus so other subscribers can react,
	 * then closes this screen.
	 */
	public void handleCancelled(Void order){
		dismissProgressDialog();
		RxBus.getInstance().post2(4130, new DefaultEvent(4104));
		finish();
	}
	/** 跳转到现在支付页面
	 * 1.验证订单状态
	 * */
	private void continueToPay(final String orderId) {
		showProgressDialogWithCancel("验证订单...", false);
		ContinueToPayParam param = new ContinueToPayParam(orderId);
		ServiceGenerator.getInstance().createService(OrderServices.class)
				.continueToPay(param.getHeaders(), param.getBodyParams())
				.compose(bindToLifecycle())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWhenNetworkException())
				.subscribe(new NetWorkSubscriber() {
					@Override
					public void onNext(Object object) {
						handleContinueToPay((ContinueToPayResult) object, orderId);
					}

					@Override
					protected void onHttpError(HttpTimeException e) {
						dismissProgressDialog();
						ToastUtil.show(OrderDetailActivity.this, e.getMessage());
					}
				});
	}
	/** 跳转到现在支付页面
	 * 1.验证订单状态
	 * */
	private void continueToPayAlt(final String orderId) {
		showProgressDialogWithCancel("验证订单...", false);
		ContinueToPayParam param = new ContinueToPayParam(orderId);
		ServiceGenerator.getInstance().createService(OrderServices.class)
				.continueToPayForShoppingCart(param.getHeaders(), param.getBodyParams())
				.compose(bindToLifecycle())
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWhenNetworkException())
				.subscribe(new NetWorkSubscriber() {
					@Override
					public void onNext(Object object) {
						handleContinueToPay((ContinueToPayResult) object, orderId);
					}

					@Override
					protected void onHttpError(HttpTimeException e) {
						dismissProgressDialog();
						ToastUtil.show(OrderDetailActivity.this, e.getMessage());
					}
				});
	}

	/** 处理跳转到现在支付页面逻辑 */
	public void handleContinueToPay(ContinueToPayResult result, String orderId){
		dismissProgressDialog();
		if(result == null || result.data == null){
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("BUNDLE_STR_KEY", orderId);
		bundle.putString("BUNDLE_STR_NEW_KEY", result.data.encryptionParameters);
		openActivityWithExtras(CashActivity.class, bundle);
	}

	@Override
	public void onImageClick(OrderDetailResult.DataBean.ListBean bean) {
		ArrayList<ProductPreview> data = new ArrayList<>();
		ProductPreview preview = new ProductPreview();
		preview.url = bean.commodityImg;
		preview.title = bean.commodityName;
		data.add(preview);
		Bundle bundle = new Bundle();
		bundle.putSerializable("PRODUCT_PREVIEW_TAG", data);
		openActivityWithExtras(ProductPreviewActivity.class, bundle);
	}
}
