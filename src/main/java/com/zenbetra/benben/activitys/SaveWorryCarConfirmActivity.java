/*
 * Shows the order confirmation for a shopping-cart purchase: the cart groups passed in the intent
 * are listed in a RecyclerView, usable coupons are fetched and filtered, and the bottom bar shows
 * item counts, reward points, coupon state and the payable total. onCreate wires the views and
 * starts the coupon request. Its success handler hands the cart to the adapter and calls
 * refreshPrices, which recomputes every figure from the adapter's contents and the chosen coupon.
 * Choosing a coupon goes through a separate screen under request code 800, whose result updates
 * couponKey and selectedCouponIndex and reruns refreshPrices. Submitting posts the cart with
 * couponKey and, on success, opens the payment screen with the returned order data.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.SaveWorryCarConfirmAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.CouponUseState;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.coupon.CouponListParam;
import com.zenbetra.benben.network.model.req.order.ShoppingCarOrder;
import com.zenbetra.benben.network.model.req.order.ShoppingCarOrderParam;
import com.zenbetra.benben.network.model.resp.coupon.CouponListResult;
import com.zenbetra.benben.network.model.resp.group.GroupBuyingGoodsType;
import com.zenbetra.benben.network.model.resp.order.CommitOrderResult;
import com.zenbetra.benben.network.model.resp.shoppingcar.MyShoppingCartResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.CouponServices;
import com.zenbetra.benben.network.services.OrderServices;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.model.NeedStatistic;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NeedStatistic(module = "省心购", page = "订单确认页")
public class SaveWorryCarConfirmActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView commitOrderView;
    private TextView goodsAmountView;
    private TextView titleView;
    private RecyclerView recyclerView;
    private SaveWorryCarConfirmAdapter adapter;
    private TextView sendPointView;
    private TextView totalPriceView;
    private LinearLayout bottomLayout;
    private LinearLayout couponLayout;
    /**
     * Value returned by the coupon chooser and sent with the order; it stays null until a coupon
     * is chosen.
     */
    private String couponKey;
    /**
     * Holds the server response, but after loading its list is replaced by only the usable
     * coupons, so indices into it refer to that filtered list.
     */
    private CouponListResult couponResult;
    private TextView couponPriceView;
    private TextView orderPriceView;
    /**
     * Position in the filtered coupon list, where -1 means no coupon is chosen; refreshPrices also
     * treats an index past the end of the list as no coupon.
     */
    private int selectedCouponIndex = -1;
    /**
     * Cart groups read from the intent under BUNDLE_OBJ; they are the source for both the
     * displayed list and the submitted order.
     */
    private ArrayList<MyShoppingCartResult.DataBean> cartItems;
    private ImageView tipImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_worry_car_confirm);
        refreshTokenIfNeeded();
    }

    /**
     * Wires views and listeners, reads the cart from the launching intent, attaches an empty
     * adapter and starts the coupon request; the intent must carry extras, or getExtras() returns
     * null and the read throws a NullPointerException.
     */
    private void refreshTokenIfNeeded() {
        assignViews();
        couponLayout.setOnClickListener(this);
        commitOrderView.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView.setText("订单确认");
        cartItems = (ArrayList<MyShoppingCartResult.DataBean>) getIntent().getExtras().getSerializable("BUNDLE_OBJ");
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SaveWorryCarConfirmAdapter();
        recyclerView.setAdapter(adapter);
        loadCoupons();
    }

    private void loadCoupons() {
        showProgressDialogWithCancel("加载中...", false);
        CouponListParam param = new CouponListParam("1,2", "1", 1, Integer.MAX_VALUE, "1");
        // The request runs on the io scheduler and delivers results on the main thread, and
        // bindToLifecycle ties it to this activity; retryWhen with RetryWhenNetworkException
        // decides on resubscription before an error reaches onHttpError.
        ServiceGenerator.getInstance().createService(CouponServices.class).
                listAvailableCoupons(param.getHeaders(), param.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onCouponsLoaded((CouponListResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // On failure the list is cleared and an empty view with a retry action is
                        // shown; only the success path makes the bottom bar visible.
                        adapter.setNewData(null);
                        adapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadCoupons();
                            }
                        }));
                    }

                    public void onCouponsLoaded(CouponListResult couponListResult) {
                        dismissProgressDialog();
                        bottomLayout.setVisibility(View.VISIBLE);
                        couponResult = couponListResult;
                        // The coupon threshold check uses the cart total from the adapter helper,
                        // computed before any coupon applies.
                        double totalPrice = adapter.totalPrice(cartItems);
                        if (couponResult != null && couponResult.data != null && couponResult.data.list != null) {
                            List<CouponListResult.DataBean.ListBean> canUseCoupons = new ArrayList<>();
                            // A coupon is kept only if it is unused, the current time falls
                            // between its start and expiry times, and the cart total reaches
                            // limitMoney; for example, limitMoney 100 against a total of 99.5
                            // excludes it.
                            for (CouponListResult.DataBean.ListBean couponBean : couponResult.data.list) {
                                boolean notUsed = couponBean.goodsCouponUser.useState == CouponUseState.UN_USE.getUseState();
                                boolean notExpired = DateUtil.isNowBetween(couponBean.goodsCoupon.startTime, couponBean.goodsCoupon.expireTime, "yyyy-MM-dd HH:mm:ss");
                                boolean isEnough = totalPrice >= couponBean.goodsCoupon.limitMoney;
                                if (isEnough && notExpired && notUsed) {
                                    canUseCoupons.add(couponBean);
                                }
                            }
                            // The cart reaches the adapter only when the response carries a coupon
                            // list, and refreshPrices below reads its figures from the adapter.
                            adapter.setNewData(cartItems);
                            // Replacing the list means the chooser screen and refreshPrices only
                            // ever see usable coupons.
                            couponResult.data.list = canUseCoupons;
                        }
                        refreshPrices();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 800 pairs with the request started from the coupon row; a cancelled or data-less result
        // leaves the current choice untouched.
        if (requestCode == 800 && resultCode == RESULT_OK) {
            if (data != null) {
                couponKey = data.getStringExtra("BUNDLE_STR_KEY");
                // The index defaults to -1, which refreshPrices treats as no coupon.
                selectedCouponIndex = data.getIntExtra("BUNDLE_STR_NEW_KEY", -1);
                refreshPrices();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_commit_order:
                commitOrder();
                break;
            case R.id.ll_coupon:
                Bundle bundle = new Bundle();
                // The chooser receives the current index and the filtered coupon result so it can
                // mark the present choice.
                bundle.putInt("BUNDLE_STR_KEY", selectedCouponIndex);
                bundle.putSerializable("BUNDLE_OBJ", couponResult);
                openActivityWithExtrasForResult(UseCouponTeamBuyActivity.class, bundle, 800);
                break;
        }
    }

    private void commitOrder() {
        // Builds one ShoppingCarOrder per cart group, each listing that group's commodities with
        // their id, commodity reference and quantity.
        List<ShoppingCarOrder> shoppingCarOrders = new ArrayList<>();
        for (MyShoppingCartResult.DataBean dataBean : cartItems) {
            List<ShoppingCarOrder.ShoppingCarOrderDetails> commodityList = new ArrayList<>();
            for (MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean goodsBean : dataBean.groupBuyingCommodityList) {
                ShoppingCarOrder.ShoppingCarOrderDetails details = new ShoppingCarOrder.ShoppingCarOrderDetails(goodsBean.id, goodsBean.groupBuyingCommodity, goodsBean.groupBuyingCommodityNum);
                commodityList.add(details);
            }
            shoppingCarOrders.add(new ShoppingCarOrder(dataBean.groupBuyingId, commodityList));
        }
        showProgressDialogWithCancel("提交订单中...", false);
        // couponKey is sent as it is held, which is null when no coupon was chosen.
        ShoppingCarOrderParam param = new ShoppingCarOrderParam(shoppingCarOrders, couponKey);
        ServiceGenerator.getInstance().createService(OrderServices.class)
                .commitShoppingCartOrder(param.getHeaders(), param.getBodyParams())
                .delay(1L, TimeUnit.SECONDS)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetWorkSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onOrderCommitted((CommitOrderResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(SaveWorryCarConfirmActivity.this, e.getMessage());
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        // These three reasons close the screen after the toast; any other error
                        // leaves the user on this page.
                        if (TextUtils.equals(e.getReason(), "StockException") || TextUtils.equals(e.getReason(), "Goods Understock") ||
                                TextUtils.equals(e.getReason(), "ShoppingCart to make order expire")) {
                            finish();
                        }
                    }

                    public void onOrderCommitted(CommitOrderResult commitOrderResult) {
                        dismissProgressDialog();
                        Bundle bundle = new Bundle();
                        // The payment screen receives the encryptionParameters, practicalPrice,
                        // expiredTime and orderId fields under the shared bundle keys.
                        bundle.putString("BUNDLE_STR_KEY", commitOrderResult.data.encryptionParameters);
                        bundle.putString("BUNDLE_STR_NEW_KEY", commitOrderResult.data.practicalPrice);
                        bundle.putString("BUNDLE_STR_NEW_KEY2", commitOrderResult.data.expiredTime);
                        bundle.putString("BUNDLE_STR_NEW_KEY3", commitOrderResult.data.orderId);
                        openActivityWithExtras(CashSaveWorryActivity.class, bundle);
                    }
                });
    }

    private void refreshPrices() {
        // Recomputes all bottom-bar figures from the adapter's data, so it must run after the
        // adapter holds the cart; both item kinds add price times quantity to the total and differ
        // only in which counter they raise.
        int singleGoods = 0, subPackage = 0;
        double totalPrice = 0;
        List<MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean> amountBeans = adapter.collectCommodities();
        for (MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean amountBean : amountBeans) {
            int amountNum = amountBean.groupBuyingCommodityNum;
            // Items whose type equals the SUB_PACKAGE ordinal count toward subPackage; every other
            // type counts as single goods.
            if (GroupBuyingGoodsType.SUB_PACKAGE.ordinal() == amountBean.groupBuyingCommodityType) {
                subPackage += amountNum;
                totalPrice += amountBean.groupBuyingCommodityPrice * amountNum;
            } else {
                singleGoods += amountNum;
                totalPrice += amountBean.groupBuyingCommodityPrice * amountNum;
            }
        }

        int sendPoint = 0;
        List<MyShoppingCartResult.DataBean> shoppingCartItems = adapter.getData();
        // Points are summed per cart group and truncated to int per group, so fractions never
        // carry across groups; for example, proportion 0.05 on 2 items at 19.9 gives 1.99 and adds
        // 1 point.
        for (MyShoppingCartResult.DataBean shoppingCartItem : shoppingCartItems) {
            double subPoint = 0;
            for (MyShoppingCartResult.DataBean.GroupBuyingCommodityListBean goodsBean : shoppingCartItem.groupBuyingCommodityList) {
                subPoint += goodsBean.returnPointProportion * goodsBean.groupBuyingCommodityNum * goodsBean.groupBuyingCommodityPrice;
            }
            sendPoint += (int) subPoint;
        }
        orderPriceView.setText(StrUtil.formatTwoDecimals(totalPrice));
        // Counts and points are hidden together when no item has a quantity.
        goodsAmountView.setVisibility((subPackage == 0 && singleGoods == 0) ? View.GONE : View.VISIBLE);
        sendPointView.setVisibility((subPackage == 0 && singleGoods == 0) ? View.GONE : View.VISIBLE);
        goodsAmountView.setText("(共" + singleGoods + "件," + subPackage + "m)");
        sendPointView.setText("可获得" + sendPoint + "积分");
        String couponText;
        int canUseCoupons;
        boolean noAvailableCoupons = couponResult == null || couponResult.data == null || couponResult.data.list == null
                || couponResult.data.list.size() == 0;
        // A coupon applies only when one is selected, usable coupons exist and the index is inside
        // the list; otherwise the row only says whether any coupon can be used.
        if (selectedCouponIndex != -1 && !noAvailableCoupons && couponResult.data.list.size() > selectedCouponIndex) {
            CouponListResult.DataBean.ListBean selectedCoupon = couponResult.data.list.get(selectedCouponIndex);
            // Discount coupons scale the total by discount/10, rounded half-up to cents; for
            // example, discount 8.5 on 100.00 gives 85.00.
            double priceWithCoupon = selectedCoupon.goodsCoupon.discount / 10.0 * totalPrice;
            BigDecimal bigDecimal = new BigDecimal(priceWithCoupon);
            priceWithCoupon = bigDecimal.setScale(2, RoundingMode.HALF_UP).doubleValue();
            // couponType 1 subtracts a fixed amount, other types apply a discount rate
            double priceWithReduction = totalPrice - selectedCoupon.goodsCoupon.reductionMoney;
            // A reduction larger than the total clamps to zero; for example, 50 off a 30.00 total
            // pays 0.00.
            priceWithReduction = priceWithReduction > 0 ? priceWithReduction : 0;
            totalPrice = selectedCoupon.goodsCoupon.couponType == 1 ? priceWithReduction : priceWithCoupon;
            couponText = selectedCoupon.goodsCoupon.couponType == 1 ? "¥" + StrUtil.formatTwoDecimals(selectedCoupon.goodsCoupon.reductionMoney) : StrUtil.toPlainString2(selectedCoupon.goodsCoupon.discount) + "折";
            // The arrow tip hides once a coupon applies and shows only while usable coupons exist
            // but none is applied.
            canUseCoupons = View.GONE;
        } else {
            couponText = noAvailableCoupons ? "无可用优惠券" : "可使用优惠券";
            canUseCoupons = noAvailableCoupons ? View.GONE : View.VISIBLE;
        }
        tipImage.setVisibility(canUseCoupons);
        couponPriceView.setText(couponText);
        // The coupon text turns grey only when there is no usable coupon.
        couponPriceView.setTextColor(getResources().getColor(noAvailableCoupons ? R.color.color_c8c8c8 : R.color.color_333));
        // The order price row keeps the undiscounted total, while this row shows the amount after
        // any coupon.
        totalPriceView.setText("¥ " + StrUtil.formatTwoDecimals(totalPrice));
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated layout.
     */
    private void assignViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        commitOrderView = (TextView) findViewById(R.id.tv_commit_order);
        goodsAmountView = (TextView) findViewById(R.id.tv_goods_amount);
        sendPointView = (TextView) findViewById(R.id.tv_send_point);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        orderPriceView = (TextView) findViewById(R.id.tv_order_price);
        couponPriceView = (TextView) findViewById(R.id.tv_coupon_price);
        tipImage = (ImageView) findViewById(R.id.iv_tip);
        couponLayout = (LinearLayout) findViewById(R.id.ll_coupon);
    }
}
