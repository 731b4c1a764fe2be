/*
 * Shows one points-mall item and lets a logged-in user redeem it with 熊猫币. onCreate reads the item
 * id from the intent extra and calls loadDetail. A successful load goes to showDetail, which keeps
 * the result in detailResult. The exchange click needs detailResult before it offers the confirm
 * dialog. Confirming calls exchange, and a successful exchange calls loadDetail again so price,
 * stock and button state follow the server.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.model.NeedStatistic;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.base.DataResult;
import com.zenbetra.benben.network.model.req.point.PointConversionCoreDetailParam;
import com.zenbetra.benben.network.model.resp.point.PointConversionCoreDetailResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.PointServices;
import com.zenbetra.benben.utils.DialogUtil;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.ToastUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 积分商城商品详情: 商品id 由 BUNDLE_STR_KEY 传入, 可用熊猫币兑换
 */
@NeedStatistic(module = "省心购", page = "积分商品详情页")
public class MallPointGoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private ImageView goodsImage;
    private TextView nameView, priceView, stockView, contentView, exchangeButton;

    /**
     * Item id from the BUNDLE_STR_KEY extra. It is sent both for loading the detail and for the
     * exchange request.
     */
    private String pointCommodityId;
    /**
     * Last response that had non-null data. It stays null until the first successful load, and
     * while it is null an exchange click stops after the login check.
     */
    private PointConversionCoreDetailResult detailResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_point_goods_detail);
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        goodsImage = (ImageView) findViewById(R.id.iv_goods);
        nameView = (TextView) findViewById(R.id.tv_goods_name);
        priceView = (TextView) findViewById(R.id.tv_goods_price);
        stockView = (TextView) findViewById(R.id.tv_goods_stock);
        contentView = (TextView) findViewById(R.id.tv_goods_content);
        exchangeButton = (TextView) findViewById(R.id.tv_exchange);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        titleView.setText("商品详情");

        // Callers must start this activity with a Bundle holding BUNDLE_STR_KEY, because the
        // extras are read without a null check.
        pointCommodityId = getIntent().getExtras().getString("BUNDLE_STR_KEY");
        loadDetail();
    }

    /**
     * Shows a non-cancelable progress dialog, fetches the item on an IO thread and handles the
     * answer on the main thread. bindToLifecycle ties the request to this activity's lifecycle,
     * and RetryWhenNetworkException decides retries after network failures. Both callbacks dismiss
     * the dialog first.
     */
    private void loadDetail() {
        showProgressDialog("加载中...");
        PointConversionCoreDetailParam param = new PointConversionCoreDetailParam(pointCommodityId);
        ServiceGenerator.getInstance().createService(PointServices.class)
                .getPointConversionCoreDetail(param.getHeaders(), param.getBodyParams())
                .compose(this.<PointConversionCoreDetailResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber<PointConversionCoreDetailResult>() {
                    @Override
                    public void onNext(PointConversionCoreDetailResult result) {
                        dismissProgressDialog();
                        // showDetail ignores a null result or null data, so the screen and
                        // detailResult keep whatever an earlier load put there.
                        showDetail(result);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(MallPointGoodsDetailActivity.this, e.getMessage());
                    }
                });
    }

    private void showDetail(PointConversionCoreDetailResult result) {
        if (result == null || result.data == null) {
            return;
        }
        detailResult = result;
        PointConversionCoreDetailResult.DataBean data = result.data;
        GlideUtil.loadSmallImage(this, data.pointCommodityImage, goodsImage);
        nameView.setText(data.pointCommodityName);
        // The price gets the currency suffix, so a price of 120 shows as "120熊猫币".
        priceView.setText(data.pointCommodityPrice + "熊猫币");
        stockView.setText("库存" + data.pointCommodityStock);
        contentView.setText(data.pointCommodityContent);
        // Stock decides the button. With stock 0 or below it is disabled and reads "已兑完". With
        // stock 3 it is enabled and reads "立即兑换".
        exchangeButton.setEnabled(data.pointCommodityStock > 0);
        exchangeButton.setText(data.pointCommodityStock > 0 ? "立即兑换" : "已兑完");
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            finish();
        } else if (v.equals(exchangeButton)) {
            // Login is checked before the loaded detail, so a logged-out user is sent to login
            // even if the detail never loaded.
            if (!UserCache.isLogin()) {
                openActivity(LoginActivity.class);
                return;
            }
            if (detailResult == null || detailResult.data == null) {
                return;
            }
            // The first callback dismisses the dialog and starts the exchange; the second only
            // dismisses it.
            DialogUtil.showConfirmDialog(this, "确认使用" + detailResult.data.pointCommodityPrice + "熊猫币兑换该商品?",
                    new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            exchange();
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Sends the redeem request built from the same param type as the detail request. Unlike
     * loadDetail, it has no retryWhen, so a failure reaches onHttpError once and is shown as a
     * toast. The progress dialog cannot be cancelled while the request runs.
     */
    private void exchange() {
        showProgressDialogWithCancel("兑换中...", false);
        PointConversionCoreDetailParam param = new PointConversionCoreDetailParam(pointCommodityId);
        ServiceGenerator.getInstance().createService(PointServices.class)
                .exchangePointCommodity(param.getHeaders(), param.getBodyParams())
                .compose(this.<DataResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetWorkSubscriber<DataResult>() {
                    @Override
                    public void onNext(DataResult result) {
                        dismissProgressDialog();
                        // Shows the server's data text when present, otherwise "兑换成功". It then
                        // reloads the detail so the new stock and button state appear.
                        ToastUtil.show(MallPointGoodsDetailActivity.this, result != null && result.data != null ? result.data : "兑换成功");
                        loadDetail();
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        dismissProgressDialog();
                        ToastUtil.show(MallPointGoodsDetailActivity.this, e.getMessage());
                    }
                });
    }
}
