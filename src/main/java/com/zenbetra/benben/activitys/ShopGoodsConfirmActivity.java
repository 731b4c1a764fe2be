/*
 * Shows an order confirmation screen for the goods passed in through the intent, then submits the
 * order. loadData chains five requests in a fixed order: user address, coupon list, an optional
 * freight quote, sign info and account balance. Each step stores its result in a field. The final
 * success handler fills the address header and the goods list, then appends the footer, and
 * updateTotals turns the shared fields into the displayed amounts. Picking a coupon, toggling the
 * card checkbox or receiving event code 4112 refreshes the totals or reloads the data. submitOrder
 * reads the same fields to build the request.
 */
package com.zenbetra.benben.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.ShopGoodsConfirmAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.model.CouponCompartor;
import com.zenbetra.benben.model.CouponUseState;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.MallServices;
import com.zenbetra.benben.network.services.SignService;
import com.zenbetra.benben.network.services.CouponServices;
import com.zenbetra.benben.network.services.UserServices;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.network.model.req.coupon.CouponListParam;
import com.zenbetra.benben.network.model.req.mall.FreightCalculateParam;
import com.zenbetra.benben.network.model.req.mall.MallGoods;
import com.zenbetra.benben.network.model.req.mall.SubmitOrderParam;
import com.zenbetra.benben.network.model.resp.coupon.CouponListResult;
import com.zenbetra.benben.network.model.resp.mall.RreightCalculateResult;
import com.zenbetra.benben.network.model.resp.mall.ShoppingTrolleyListResult;
import com.zenbetra.benben.network.model.resp.mall.SubmitOrderResult;
import com.zenbetra.benben.network.model.resp.sign.QueryAccountResult;
import com.zenbetra.benben.network.model.resp.sign.SignInfoResult;
import com.zenbetra.benben.network.model.resp.user.UserAddressResult;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.RxBus;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.Events;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Also acts as the click listener for the header, footer and bottom bar, and as the checked-change
 * listener for the footer checkbox.
 */
public class ShopGoodsConfirmActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {


    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private ShopGoodsConfirmAdapter adapter;
    private TextView totalPriceView;
    private TextView totalPieceView;
    private TextView commitOrderView;
    private View headView;
    private View footView;

    private TextView noAddressView;
    private LinearLayout updateAddressLayout;
    private LinearLayout haveAddressLayout;
    private TextView nameView, mobileView, addressView;
    private TextView postagePriceView;
    private TextView cardValueView;
    private TextView orderPriceView;
    private TextView couponPriceView;
    private CheckBox checkBox;
    private LinearLayout bottomLayout;
    private TextView postageExplainView;


    /**
     * Goods read from the intent extras in initViews; every total in loadData and
     * recalculateFreight is summed from this list as price times num.
     */
    private ArrayList<ShoppingTrolleyListResult.DataBean.ListBean> goodsList;
    private UserAddressResult.DataBean userAddress;
    /**
     * When true, submitOrder sends false as its order flag, and the reverse.
     */
    private boolean buyNow;
    private RreightCalculateResult freightResult;
    private QueryAccountResult accountResult;
    private CouponListResult couponResult;
    /**
     * Id of the applied coupon, sent with the order; it stays null until a coupon qualifies or one
     * is returned by the coupon picker.
     */
    private String couponUserId;
    /**
     * Amount taken off by the applied coupon; it is 0 when none is applied and is subtracted both
     * from the freight-quote amount and from the payable total.
     */
    private double couponReduction;
    private SignInfoResult signInfoResult;
    /**
     * Position of the applied coupon in couponResult.data.list, in server order, not in sorted
     * order; -1 means no coupon is applied and hides the coupon amount.
     */
    private int couponIndex = -1;


    @Override
    protected void onDefaultEvent(Events<?> eventMessage) {
        // Only a DefaultEvent with code 4112 triggers a full reload; every other event is ignored
        // here.
        if (eventMessage.data instanceof DefaultEvent && ((DefaultEvent) eventMessage.data).event == 4112) {
            showProgressDialog("加载中...");
            loadData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_goods_confirm);
        initViews();
    }


    private View createHeadView() {
        //init the headview
        View headView = getLayoutInflater().inflate(R.layout.layout_shop_goods_head, (ViewGroup) recyclerView.getParent(), false);
        // These address views must exist before loadData's success handler writes to them, so
        // initViews builds the header before it starts loading.
        noAddressView = (TextView) headView.findViewById(R.id.tv_no_address);
        updateAddressLayout = (LinearLayout) headView.findViewById(R.id.ll_update_address);
        haveAddressLayout = (LinearLayout) headView.findViewById(R.id.ll_have_address);
        updateAddressLayout.setOnClickListener(this);
        nameView = (TextView) headView.findViewById(R.id.tv_name);
        mobileView = (TextView) headView.findViewById(R.id.tv_mobile);
        addressView = (TextView) headView.findViewById(R.id.tv_detail_address);
        AutoUtils.auto(headView);
        return headView;
    }

    private View createFootView() {
        //init the footview
        View footView = getLayoutInflater().inflate(R.layout.layout_shop_goods_foot, (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(footView);
        postageExplainView = (TextView) footView.findViewById(R.id.tv_postage_explain);
        postagePriceView = (TextView) footView.findViewById(R.id.tv_postage_price);
        cardValueView = (TextView) footView.findViewById(R.id.tv_card_value);
        priceView = (TextView) footView.findViewById(R.id.tv_price);
        orderPriceView = (TextView) footView.findViewById(R.id.tv_order_price);
        couponPriceView = (TextView) footView.findViewById(R.id.tv_coupon_price);
        checkBox = (CheckBox) footView.findViewById(R.id.cb_check);
        footView.findViewById(R.id.ll_coupon).setOnClickListener(this);
        checkBox.setOnCheckedChangeListener(this);
        postageExplainView.setOnClickListener(this);
        return footView;
    }


    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        totalPieceView = (TextView) findViewById(R.id.tv_total_piece);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        commitOrderView = (TextView) findViewById(R.id.tv_commit_order);
        commitOrderView.setOnClickListener(this);

        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView.setText("订单确认");
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ShopGoodsConfirmAdapter();
        recyclerView.setAdapter(adapter);
        // Header and footer are inflated against the RecyclerView's parent, so they can only be
        // built after recyclerView is looked up.
        headView = createHeadView();
        footView = createFootView();
        // getExtras() must not be null; goodsList has to be set before loadData, which iterates
        // it.
        goodsList = (ArrayList) getIntent().getExtras().getSerializable("BUNDLE_OBJ");
        buyNow = getIntent().getExtras().getBoolean("BUNDLE_STR_KEY", false);
        showProgressDialog("加载中...");
        loadData();
    }

    private void loadData() {
        //首先是获取用户地址信息接口
        ServiceGenerator.getInstance().createService(UserServices.class)
                .getUserAddress(new BaseParam().getHeaders())
                .flatMap(new Func1<UserAddressResult, Observable<CouponListResult>>() {
                    @Override
                    public Observable<CouponListResult> call(UserAddressResult userAddressResult) {
                        // Only the first address is used; with no data the field keeps its
                        // previous value, which is null on the first load.
                        if (userAddressResult != null && userAddressResult.data != null && userAddressResult.data.size() > 0) {
                            userAddress = userAddressResult.data.get(0);
                        }
                        // Example: two items at 12.5 with num 2 plus one at 5 with num 1 give 30.
                        double totalPrice = 0;
                        for (ShoppingTrolleyListResult.DataBean.ListBean item : goodsList) {
                            totalPrice += item.price * item.num;
                        }
                        //计算出总价以后去获取优惠券信息
                        CouponListParam param = new CouponListParam(1, Integer.MAX_VALUE, "1", totalPrice);
                        return ServiceGenerator.getInstance().createService(CouponServices.class)
                                .listCoupons(param.getHeaders(), param.getBodyParams());
                    }
                })
                .flatMap(new Func1<CouponListResult, Observable<RreightCalculateResult>>() {
                    @Override
                    public Observable<RreightCalculateResult> call(CouponListResult couponListResult) {
                        couponResult = couponListResult;
                        double totalPrice = 0;
                        for (ShoppingTrolleyListResult.DataBean.ListBean item : goodsList) {
                            totalPrice += item.price * item.num;
                        }
                        //先计算好最优的优惠券
                        if (couponResult != null && couponResult.data != null && couponResult.data.list != null) {
                            // The list is sorted as a copy so couponResult.data.list keeps the
                            // server order that couponIndex and the coupon picker rely on.
                            List<CouponListResult.DataBean.ListBean> selectLists = new ArrayList<>();
                            selectLists.addAll(couponResult.data.list);
                            Collections.sort(selectLists, new CouponCompartor());
                            // The first coupon in CouponCompartor order that is unused, inside its
                            // time window and within the limit is chosen. If none qualifies, the
                            // three coupon fields keep their current values.
                            for (CouponListResult.DataBean.ListBean item : selectLists) {
                                boolean canUse = (item.goodsCouponUser.useState == CouponUseState.UN_USE.getUseState());
                                boolean canTime = DateUtil.isNowBetween(item.goodsCoupon.startTime, item.goodsCoupon.expireTime, "yyyy-MM-dd HH:mm:ss");
                                // The limit is inclusive: a total of 30 meets a limitMoney of 30.
                                boolean enough = totalPrice >= item.goodsCoupon.limitMoney;
                                if (enough && canTime && canUse) {
                                    couponUserId = item.goodsCouponUser.id;
                                    couponReduction = item.goodsCoupon.reductionMoney;
                                    couponIndex = couponResult.data.list.indexOf(item);
                                    break;
                                }
                            }
                        }
                        if (userAddress != null) {
                            //一定要有地址才能获取最新运费
                            String address = userAddress.province + " " + userAddress.city + " " + userAddress.district + " " + userAddress.details;
                            // The quote is requested for the post-coupon amount, for example 30
                            // minus a 5 reduction gives 25.
                            FreightCalculateParam p = new FreightCalculateParam(address, totalPrice - couponReduction);
                            return ServiceGenerator.getInstance().createService(MallServices.class)
                                    .calculateFreight(p.getHeaders(), p.getBodyParams());
                        }
                        // Without an address an empty result is emitted, so the chain still goes
                        // on to the sign info and account requests.
                        RreightCalculateResult rreightCalculateResult = new RreightCalculateResult();
                        return Observable.just(rreightCalculateResult);
                    }
                })
                .flatMap(new Func1<RreightCalculateResult, Observable<SignInfoResult>>() {
                    @Override
                    public Observable<SignInfoResult> call(RreightCalculateResult rreightCalculateResult) {
                        freightResult = rreightCalculateResult;
                        return ServiceGenerator.getInstance().createService(SignService.class).getSignInfo(new BaseParam().getHeaders());
                    }
                })
                .flatMap(new Func1<SignInfoResult, Observable<QueryAccountResult>>() {
                    @Override
                    public Observable<QueryAccountResult> call(SignInfoResult signInfoResult) {
                        // The lambda parameter shadows the field of the same name, so the field is
                        // written through the outer instance.
                        ShopGoodsConfirmActivity.this.signInfoResult = signInfoResult;
                        return ServiceGenerator.getInstance().createService(SignService.class).queryAccount(new BaseParam().getHeaders());
                    }
                })
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {

                    @Override
                    public void onNext(Object o) {
                        // Only the last step's result reaches onNext; the earlier results were
                        // already stored in fields by the flatMap steps.
                        onSuccess((QueryAccountResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // On failure the goods list is cleared and replaced by a state view whose
                        // click reruns the whole chain.
                        bottomLayout.setVisibility(View.GONE);
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        View view = createStateView(recyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData();
                            }
                        });
                        adapter.setNewData(null);
                        adapter.setEmptyView(view);
                    }

                    // Runs once all five steps succeed, so freightResult, signInfoResult and
                    // accountResult are all set before updateTotals reads them.
                    public void onSuccess(QueryAccountResult basicResult) {
                        bottomLayout.setVisibility(View.VISIBLE);
                        accountResult = basicResult;
                        dismissProgressDialog();
                        if (userAddress != null) {
                            noAddressView.setVisibility(View.GONE);
                            haveAddressLayout.setVisibility(View.VISIBLE);
                            nameView.setText(userAddress.name);
                            mobileView.setText(userAddress.mobile);
                            addressView.setText(userAddress.province + userAddress.city + userAddress.district + userAddress.details);
                            haveAddressLayout.setVisibility(userAddress != null ? View.VISIBLE : View.GONE);
                            noAddressView.setVisibility(userAddress == null ? View.VISIBLE : View.GONE);
                        } else {
                            noAddressView.setVisibility(View.VISIBLE);
                            haveAddressLayout.setVisibility(View.GONE);
                        }
                        adapter.setHeaderView(headView);
                        // The order can only be committed with an address, which submitOrder
                        // dereferences without a check.
                        commitOrderView.setEnabled(userAddress != null);
                        int resColor = userAddress != null ? R.color.color_476656 : R.color.color_ebe;
                        commitOrderView.setBackgroundColor(getResources().getColor(resColor));
                        postagePriceView.setText("¥" + StrUtil.formatTwoDecimals(freightResult.data));
                        // This shows the raw account balance; updateTotals converts it with the
                        // exchange rate before using it as money.
                        cardValueView.setText("" + accountResult.data);
                        adapter.setNewData(goodsList);
                        adapter.setFooterView(footView);
                        // Called after setNewData because the totals come from the adapter's
                        // current goods.
                        updateTotals();
                    }
                });
    }

    private TextView priceView;

    /**
     * Applies the same three tests as the automatic selection in loadData, but against the adapter
     * total. The count only feeds the hint on the coupon row.
     */
    private int getCouponCount() {
        int count = 0;
        if (couponResult != null && couponResult.data != null && couponResult.data.list != null) {
            for (CouponListResult.DataBean.ListBean item : couponResult.data.list) {
                //can use state
                boolean canUse = (item.goodsCouponUser.useState == CouponUseState.UN_USE.getUseState());
                boolean canTime = DateUtil.isNowBetween(item.goodsCoupon.startTime, item.goodsCoupon.expireTime, "yyyy-MM-dd HH:mm:ss");
                boolean enough = adapter.getTotalPrice() >= item.goodsCoupon.limitMoney;
                if (enough && canTime && canUse) {
                    count++;
                }
            }
        }
        return count;

    }

    /**
     * Worked example: goods 30, freight 6 and coupon 5 give 31. A balance of 500 at rate 100 gives
     * a card value of 5, so with the box checked the deduction is 5 and 26 is payable.
     */
    private void updateTotals() {
        double consumeTotals = adapter.getTotalPrice();
        double price = consumeTotals + freightResult.data - couponReduction;
        //计算选中的情况
        double cardValue = Double.valueOf(accountResult.data) / Double.valueOf(signInfoResult.data.exchangeRate);
        double realPrice = 0;
        if (checkBox.isChecked()) {
            // When the card covers more than is owed, only the amount owed is deducted, and never
            // less than 0. For example, a card value of 40 against 31 deducts 31 and leaves 0 to
            // pay.
            if (cardValue > price) {
                realPrice = price > 0 ? price : 0;
            } else {
                realPrice = cardValue;
            }
        } else {
            realPrice = 0;
        }
        // The payable total is clamped at 0, so a coupon larger than goods plus freight never
        // shows a negative amount.
        price = price - realPrice > 0 ? price - realPrice : 0;
        int couponCount = getCouponCount();
        orderPriceView.setText("¥" + StrUtil.formatTwoDecimals(consumeTotals));
        priceView.setText("¥" + StrUtil.formatTwoDecimals(realPrice));
        totalPieceView.setText("（共" + adapter.getTotalNum() + "件）");
        totalPriceView.setText(StrUtil.formatTwoDecimals(price) + "");
        // With no coupon the text is cleared so the count hint below shows instead.
        couponPriceView.setText(couponIndex > -1 ? "-¥" + StrUtil.formatTwoDecimals(couponReduction) : null);
        couponPriceView.setHint(couponCount > 0 ? "有" + couponCount + "张可用优惠券" : "无可用优惠券");
        postagePriceView.setText(freightResult.data == 0 ? "免邮费" : "¥" + StrUtil.formatTwoDecimals(freightResult.data));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_update_address:
                openActivity(CollectGoodsAddressActivity.class);
                break;
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_commit_order:
                submitOrder();
                break;
            case R.id.ll_coupon:
                //选择优惠券首先计算出商品的总价
                double totalPrice = adapter.getTotalPrice();
                Bundle bundle = new Bundle();
                bundle.putDouble("BUNDLE_STR_KEY", totalPrice);
                bundle.putInt("BUNDLE_STR_NEW_KEY", couponIndex);
                bundle.putSerializable("BUNDLE_OBJ", couponResult);
                openActivityWithExtrasForResult(UseCouponActivity.class, bundle, 800);
                break;
            case R.id.tv_postage_explain:
                openActivity(PostageExplainActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 800:
                // A cancelled pick or missing data leaves the current coupon unchanged.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    couponUserId = data.getStringExtra("BUNDLE_STR_KEY");
                    couponReduction = data.getDoubleExtra("BUNDLE_STR_NEW_KEY", 0);
                    couponIndex = data.getIntExtra("BUNDLE_STR_NEW_KEY2", -1);
                    // The freight quote depends on the post-coupon amount, so a new coupon needs a
                    // new quote before the totals are redrawn.
                    recalculateFreight();
                }
                break;
        }
    }

    /**
     * Requests a freight quote for the new post-coupon total. Without an address nothing is
     * requested and only the totals refresh; commit is disabled in that case anyway.
     */
    private void recalculateFreight() {
        if (userAddress != null) {
            showProgressDialog("加载中...", false);
            // The amount is summed from goodsList, as in loadData, not read from the adapter.
            double totalPrice = 0;
            for (ShoppingTrolleyListResult.DataBean.ListBean item : goodsList) {
                totalPrice += item.price * item.num;
            }
            String address = userAddress.province + " " + userAddress.city + " " + userAddress.district + " " + userAddress.details;
            FreightCalculateParam param1 = new FreightCalculateParam(address, totalPrice - couponReduction);
            ServiceGenerator.getInstance().createService(MallServices.class)
                    .calculateFreight(param1.getHeaders(), param1.getBodyParams())
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new NetWorkSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onSuccess((RreightCalculateResult) o);
                        }

                        // Totals are recomputed once the new freight arrives; on failure they use
                        // the previous freight so the coupon shown matches the one submitted.
                        public void onSuccess(RreightCalculateResult result) {
                            freightResult = result;
                            dismissProgressDialog();
                            updateTotals();
                        }

                        @Override
                        protected void onHttpError(HttpTimeException e) {
                            dismissProgressDialog();
                            ToastUtil.show(ShopGoodsConfirmActivity.this, e.getMessage());
                            updateTotals();
                        }
                    });

        } else {
            updateTotals();
        }
    }

    private void submitOrder() {
        showProgressDialog("提交订单中...", false);
        // userAddress must be set here; the commit button is enabled only when it is.
        String address = userAddress.province + " " + userAddress.city + " " + userAddress.district + " " + userAddress.details;
        List<MallGoods> mallGoods = adapter.getMallGoodsList();
        boolean order = !buyNow;
        // When the card box is checked, the whole queried balance from accountResult is sent;
        // otherwise 0 is sent.
        SubmitOrderParam p = new SubmitOrderParam(userAddress.name, userAddress.mobile, address, checkBox.isChecked() ? accountResult.data : 0, order, mallGoods, couponUserId);
        ServiceGenerator.getInstance().createService(MallServices.class)
                .submitOrder(p.getHeaders(), p.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onSuccess((SubmitOrderResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(ShopGoodsConfirmActivity.this, e.getMessage());
                    }

                    public void onSuccess(SubmitOrderResult result) {
                        dismissProgressDialog();
                        // An empty response only closes the dialog and leaves the screen as it is.
                        if (result == null || result.data == null)
                            return;
                        Bundle bundle = new Bundle();
                        // Orders needing cash payment go to CashMallActivity and close this
                        // screen. Other orders refresh the cached user info, open the order detail
                        // and keep this screen open.
                        if (result.data.rmbPay) {
                            bundle.putString("BUNDLE_STR_NEW_KEY", result.data.encryptionStr);
                            bundle.putString("BUNDLE_STR_KEY", result.data.orderId);
                            openActivity(CashMallActivity.class, bundle);
                            finish();
                        } else {
                            UserCache.refreshUserInfo();
                            bundle.putString("BUNDLE_STR_KEY", result.data.orderId);
                            openActivity(B2COrderDetailActivity.class, bundle);
                        }
                        // Posted in both branches, with code 4130 and event 4137.
                        RxBus.getInstance().post2(4130, new DefaultEvent(4137));
                    }
                });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Toggling the card checkbox changes only the deduction, so recomputing the totals is
        // enough and no request is made.
        updateTotals();
    }
}
