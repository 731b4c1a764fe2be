/*
 * Shows an order confirmation screen for a group-buy selection, loads the user's coupons, keeps
 * only the usable ones and shows the price to pay. initViews reads the goods map, group-buy id and
 * order type from the intent extras, builds the list rows and starts loadCoupons. Its result
 * filters the coupons and fills the list. updatePriceDisplay then runs again each time the coupon
 * picker returns a choice. commitOrder posts the goods with the chosen couponCode; when orderType
 * is 3, reportOrder records the order type before openCashier, otherwise the cashier opens at
 * once.
 */
package com.zenbetra.benben.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.TeamBuyConfirmAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.CouponUseState;
import com.zenbetra.benben.model.TeamBuyConfirm;
import com.zenbetra.benben.model.statistic.StatisticNewYearActivity;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.coupon.CouponListParam;
import com.zenbetra.benben.network.model.req.order.CommitOrderParam;
import com.zenbetra.benben.network.model.req.order.Commoditys;
import com.zenbetra.benben.network.model.req.order.StatisticOrderParam;
import com.zenbetra.benben.network.model.resp.coupon.CouponListResult;
import com.zenbetra.benben.network.model.resp.group.GroupBuyCommodityResult;
import com.zenbetra.benben.network.model.resp.group.GroupBuyingGoodsType;
import com.zenbetra.benben.network.model.resp.order.CommitOrderResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.CouponServices;
import com.zenbetra.benben.network.services.OrderServices;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;
import com.zenbetra.benben.model.NeedStatistic;
import com.zhy.autolayout.utils.AutoUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@NeedStatistic(module = "省心购", page = "订单确认页")
public class TeamBuyConfirmActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private TeamBuyConfirmAdapter confirmAdapter;
    /**
     * Each chosen commodity mapped to its quantity, taken from the "BUNDLE_OBJ" extra; commitOrder
     * builds the request from this map, not from confirmItems.
     */
    private HashMap<GroupBuyCommodityResult.DataBean.ListBean, Integer> selectedGoods;
    private String groupBuyId;
    private ImageView tipIcon;
    private TextView totalPriceView, orderPriceView, couponPriceView;
    /**
     * Set only when the coupon picker returns RESULT_OK; stays null until then and is sent as-is
     * with the order.
     */
    private String couponCode;
    /**
     * After a successful load, data.list holds only the coupons that passed the filter in
     * handleCouponResult, so indexes refer to that filtered list.
     */
    private CouponListResult couponResult;
    /**
     * -1 means no coupon chosen; otherwise an index into couponResult.data.list, checked against
     * its size before use.
     */
    private int selectedCouponIndex = -1;
    private List<TeamBuyConfirm> confirmItems;
    private int orderType;
    private LinearLayout bottomLayout;
    private View footerView;
    private TextView commitOrderView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teambuy_confirm);
        initViews();
    }

    /**
     * Inflates the price footer against the RecyclerView's parent for layout params without
     * attaching it, scales it with AutoUtils and binds the price views. Clicks on the coupon row
     * go to onClick. recyclerView must already be found, because its parent is read here.
     */
    private View refreshTokenIfNeeded() {
        View view = this.getLayoutInflater().inflate(R.layout.layout_teambuy_foot,
                (ViewGroup) recyclerView.getParent(), false);
        AutoUtils.auto(view);
        orderPriceView = (TextView) view.findViewById(R.id.tv_order_price);
        couponPriceView = (TextView) view.findViewById(R.id.tv_coupon_price);
        tipIcon = (ImageView) view.findViewById(R.id.iv_tip);
        view.findViewById(R.id.ll_coupon).setOnClickListener(this);
        return view;
    }


    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        commitOrderView = (TextView) findViewById(R.id.tv_commit_order);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        commitOrderView.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        titleView.setText("订单确认");
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        confirmAdapter = new TeamBuyConfirmAdapter();
        recyclerView.setAdapter(confirmAdapter);
        footerView = refreshTokenIfNeeded();
        // The footer stays hidden until the coupon request succeeds, so no price is shown before
        // the coupon state is known.
        footerView.setVisibility(View.GONE);
        confirmAdapter.setFooterView(footerView);
        selectedGoods = (HashMap<GroupBuyCommodityResult.DataBean.ListBean, Integer>) getIntent().getExtras().getSerializable("BUNDLE_OBJ");
        groupBuyId = getIntent().getExtras().getString("BUNDLE_STR_KEY");
        orderType = getIntent().getExtras().getInt("BUNDLE_INT_KEY");
        confirmItems = new ArrayList<>();
        // HashMap iteration order is unspecified, so the rows appear in map order, not in the
        // order the goods were picked.
        Iterator iterator = selectedGoods.entrySet().iterator();
        while (iterator.hasNext()) {
            HashMap.Entry<GroupBuyCommodityResult.DataBean.ListBean, Integer> next = (HashMap.Entry<GroupBuyCommodityResult.DataBean.ListBean, Integer>) iterator.next();
            GroupBuyCommodityResult.DataBean.ListBean key = next.getKey();
            Integer value = next.getValue();
            TeamBuyConfirm teamBuyConfirm = new TeamBuyConfirm(key, value);
            confirmItems.add(teamBuyConfirm);
        }
        onEvent(GsonUtil.toJsonString(new StatisticNewYearActivity()));
        showProgressDialog("加载中...");
        loadCoupons();
    }

    /**
     * Sums price times quantity over all rows; SUB_PACKAGE items also add manualFee per unit.
     * Example: price 10, manualFee 2, quantity 3 gives 36 for a SUB_PACKAGE item and 30 otherwise.
     * An empty list gives 0.
     */
    private double calculateTotal() {
        double totalFee = 0;
        for (TeamBuyConfirm buyConfirm : confirmItems) {
            GroupBuyCommodityResult.DataBean.ListBean bean = buyConfirm.bean;
            Integer num = buyConfirm.buyNum;
            String type = bean.type;
            if (GroupBuyingGoodsType.SUB_PACKAGE.name().equals(type)) {
                totalFee += (bean.manualFee + bean.price) * num;
            } else {
                totalFee += bean.price * num;
            }
        }
        return totalFee;
    }


    private void loadCoupons() {
        CouponListParam couponListParam = new CouponListParam("1,2", "1", 1,
                Integer.MAX_VALUE, "1", groupBuyId);
        // Bound to the activity lifecycle, run on the io scheduler with results on the main
        // thread, and retried by RetryWhenNetworkException before onHttpError is reached.
        ServiceGenerator.getInstance().createService(CouponServices.class)
                .listAvailableCoupons(couponListParam.getHeaders(), couponListParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException()).subscribe(new NetWorkSubscriber<CouponListResult>() {


            @Override
            protected void onHttpError(HttpTimeException exception) {
                // On failure the list is cleared and replaced by a state view whose click calls
                // loadCoupons again.
                dismissProgressDialog();
                LogUtil.e(AppContext.appTag, exception.getMessage());
                confirmAdapter.setNewData(null);
                confirmAdapter.setEmptyView(createStateView(recyclerView, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadCoupons();
                    }
                }));
            }

            @Override
            public void onNext(CouponListResult couponListResult) {
                handleCouponResult(couponListResult);
            }

            // Runs on success: it shows the footer and the bottom bar, then keeps a coupon only if
            // its user state is UN_USE, the current time lies between startTime and expireTime,
            // and the goods total is at least limitMoney. Example: with limitMoney 50 and a total
            // of 49.9, the coupon is dropped.
            public void handleCouponResult(CouponListResult couponListResult) {
                dismissProgressDialog();
                footerView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                couponResult = couponListResult;
                double totalFee = calculateTotal();
                if (couponResult != null && couponResult.data != null && couponResult.data.list != null) {
                    List<CouponListResult.DataBean.ListBean> availCoupons = new ArrayList<>();
                    for (CouponListResult.DataBean.ListBean bean : couponResult.data.list) {
                        boolean couponUse = bean.goodsCouponUser.useState == CouponUseState.UN_USE.getUseState();
                        boolean checkTime = DateUtil.isNowBetween(bean.goodsCoupon.startTime, bean.goodsCoupon.expireTime, "yyyy-MM-dd HH:mm:ss");
                        boolean goodsPrice = totalFee >= bean.goodsCoupon.limitMoney;
                        if (goodsPrice && checkTime && couponUse) availCoupons.add(bean);
                    }
                    // Replaces the list in place, so the picker screen and selectedCouponIndex
                    // both see only usable coupons.
                    couponResult.data.list = availCoupons;//可使用的优惠券列表
                }
                confirmAdapter.setNewData(confirmItems);
                updatePriceDisplay();
            }
        });
    }

    /**
     * Recomputes the footer and bottom-bar prices from calculateTotal and the current coupon
     * choice; handleCouponResult calls it after loading and onActivityResult after each pick.
     */
    private void updatePriceDisplay() {
        double totalFee = calculateTotal();
        boolean hasCoupon;
        double priceToPay;
        String couponDisplayStr;
        // A missing couponResult, data or list counts as no usable coupons.
        boolean noAvailCoupons = couponResult == null || couponResult.data == null
                || couponResult.data.list == null || couponResult.data.list.size() == 0;
        // The index is used only when it is set and still inside the list bounds; otherwise the
        // undiscounted total is shown.
        if (selectedCouponIndex != -1 && !noAvailCoupons
                && couponResult.data.list.size() > selectedCouponIndex) {
            CouponListResult.DataBean.ListBean selectedCoupon = couponResult.data.list.get(selectedCouponIndex);
            // Any couponType other than 1 treats discount as tenths: a discount of 8.5 on a total
            // of 100 gives 0.85 × 100 = 85, rounded half-up to two places through BigDecimal.
            double discountPrice = selectedCoupon.goodsCoupon.discount / 10.0 * totalFee;
            BigDecimal bg = new BigDecimal(discountPrice);
            double confirmDiscPrice = bg.setScale(2, RoundingMode.HALF_UP).doubleValue();
            // couponType 1 subtracts reductionMoney and floors the result at 0. Example: a
            // reduction of 20 on a total of 15 gives 0.0.
            double finaDiscPrice = totalFee - selectedCoupon.goodsCoupon.reductionMoney;
            finaDiscPrice = finaDiscPrice > 0 ? finaDiscPrice : 0.0;
            double priceDisplayStr = selectedCoupon.goodsCoupon.couponType == 1 ? finaDiscPrice : confirmDiscPrice;
            String _tempStrDisplay = selectedCoupon.goodsCoupon.couponType == 1 ?
                    "¥" + StrUtil.formatTwoDecimals(selectedCoupon.goodsCoupon.reductionMoney) :
                    StrUtil.toPlainString2(selectedCoupon.goodsCoupon.discount) + "折";
            // The tip icon shows only when usable coupons exist and none is chosen.
            hasCoupon = false;
            priceToPay = priceDisplayStr;
            couponDisplayStr = _tempStrDisplay;
        } else {
            hasCoupon = !noAvailCoupons;
            priceToPay = totalFee;
            couponDisplayStr = noAvailCoupons ? "无可用优惠券" : "可使用优惠券";
        }
        tipIcon.setVisibility(hasCoupon ? View.VISIBLE : View.GONE);
        couponPriceView.setText(couponDisplayStr);
        // The coupon label turns grey when no usable coupons exist, and dark otherwise.
        couponPriceView.setTextColor(getResources().getColor(noAvailCoupons ? R.color.color_c8c8c8 : R.color.color_333));
        // orderPriceView always shows the total before the coupon, while totalPriceView shows the
        // amount to pay.
        orderPriceView.setText("¥" + StrUtil.formatTwoDecimals(totalFee));
        totalPriceView.setText(StrUtil.formatTwoDecimals(priceToPay));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back://返回键

                finish();

                break;
            case R.id.ll_coupon://选择优惠券

                Bundle bundle = new Bundle();
                // The current index goes out as an int under "BUNDLE_STR_KEY", together with the
                // filtered couponResult. Request code 0x320 must match the check in
                // onActivityResult.
                bundle.putInt("BUNDLE_STR_KEY", selectedCouponIndex);
                bundle.putSerializable("BUNDLE_OBJ", couponResult);
                openActivityWithExtrasForResult(UseCouponTeamBuyActivity.class, bundle, 0x320);

                break;
            case R.id.tv_commit_order://提交订单

                commitOrder();

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or missing data leaves the previous coupon choice unchanged.
        if (requestCode == 0x320 && resultCode == Activity.RESULT_OK && data != null) {
            couponCode = data.getStringExtra("BUNDLE_STR_KEY");
            // A missing index extra defaults to -1, which makes updatePriceDisplay fall back to
            // the undiscounted total.
            selectedCouponIndex = data.getIntExtra("BUNDLE_STR_NEW_KEY", -1);
            updatePriceDisplay();
        }
    }

    /**
     * Builds one Commoditys per map entry from the commodity id and its quantity. This request has
     * no retryWhen, so a failure goes straight to onHttpError, which dismisses the dialog and
     * shows the message as a toast.
     */
    private void commitOrder() {
        List<Commoditys> comlist = new ArrayList<>();
        Iterator iterator = selectedGoods.entrySet().iterator();
        while (iterator.hasNext()) {
            HashMap.Entry<GroupBuyCommodityResult.DataBean.ListBean, Integer> next = (HashMap.Entry<GroupBuyCommodityResult.DataBean.ListBean, Integer>) iterator.next();
            GroupBuyCommodityResult.DataBean.ListBean key = next.getKey();
            Integer value = next.getValue();
            comlist.add(new Commoditys(key.id, value));
        }
        // The dialog stays up through reportOrder; it is closed in openCashier or in an error
        // handler.
        showProgressDialogWithCancel("提交订单中...", false);
        CommitOrderParam commitOrderParam = new CommitOrderParam(groupBuyId, comlist, couponCode);
        ServiceGenerator.getInstance().createService(OrderServices.class)
                .commitOrderToPay(commitOrderParam.getHeaders(), commitOrderParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetWorkSubscriber<CommitOrderResult>() {

                    @Override
                    public void onNext(CommitOrderResult commitOrderResult) {
                        handleCommitResult(commitOrderResult);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException exception) {
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, exception.getMessage());
                        ToastUtil.show(TeamBuyConfirmActivity.this, exception.getMessage());
                    }

                    public void handleCommitResult(CommitOrderResult commitOrderResult) {
                        String orderId = commitOrderResult.data.orderId;
                        String encryptionParameters = commitOrderResult.data.encryptionParameters;
                        // Order type 3 records the order type first; every other type goes
                        // directly to the cashier.
                        if (orderType == 3) {
                            reportOrder(orderId, encryptionParameters);
                        } else {
                            openCashier(orderId, encryptionParameters);
                        }
                    }
                });

    }


    /**
     * Sends the order id and orderType. The cashier opens on success and also in onHttpError after
     * retries, so a failed record never blocks payment.
     */
    private void reportOrder(final String orderId, final String encryptionParameters) {
        StatisticOrderParam statisticOrderParam = new StatisticOrderParam(orderId, orderType);
        ServiceGenerator.getInstance().createService(OrderServices.class)
                .recordOrderType(statisticOrderParam.getHeaders(), statisticOrderParam.getBodyParams())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException()).subscribe(new NetWorkSubscriber<Void>() {

            @Override
            public void onNext(Void aVoid) {
                handleStatisticResult(aVoid);
            }

            @Override
            protected void onHttpError(HttpTimeException exception) {
                LogUtil.e(AppContext.appTag, exception.getMessage());
                openCashier(orderId, encryptionParameters);
            }

            public void handleStatisticResult(Void aVoid) {
                openCashier(orderId, encryptionParameters);
            }
        });
    }


    /**
     * Closes the progress dialog and opens CashActivity with the order id under "BUNDLE_STR_KEY"
     * and encryptionParameters under "BUNDLE_STR_NEW_KEY".
     */
    private void openCashier(String orderId, String encryptionParameters) {
        dismissProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_STR_KEY", orderId);
        bundle.putString("BUNDLE_STR_NEW_KEY", encryptionParameters);
        openActivityWithExtras(CashActivity.class, bundle);
    }
}
