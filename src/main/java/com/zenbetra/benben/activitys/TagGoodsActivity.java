/*
 * Shows a fixed list of chosen goods passed in through the intent, totals their price, hand-work
 * fee and counts, and submits them as an order before moving to payment. Setup reads the goods
 * list, an id and a title from the extras and keeps the id in buyingId for the order. Submitting
 * builds one Commoditys per adapter item and posts the order. On success it opens CashActivity
 * with the returned order id and encryptionParameters.
 */
package com.zenbetra.benben.activitys;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.CashAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.order.CommitOrderParam;
import com.zenbetra.benben.network.model.req.order.Commoditys;
import com.zenbetra.benben.network.model.resp.group.GroupBuyingGoodsType;
import com.zenbetra.benben.network.model.resp.order.CommitOrderResult;
import com.zenbetra.benben.network.model.resp.order.OrderDetailResult;
import com.zenbetra.benben.network.retrofit.NetWorkSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.services.OrderServices;
import com.zenbetra.benben.utils.LogUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TagGoodsActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private TextView manualFeeView;
    private TextView priceView;
    private TextView goodsAmountView;
    private TextView payButton;

    /**
     * Holds the goods on screen; submitOrder reads its data, so the order contains exactly what
     * the adapter holds.
     */
    private CashAdapter adapter;
    /**
     * Id taken from the BUNDLE_STR_KEY extra and passed as the first argument of CommitOrderParam.
     */
    private String buyingId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_goods);
        refreshTokenIfNeeded();
    }

    /**
     * Binds the views, fills the adapter from the BUNDLE_OBJ extra and computes the summary. The
     * extras must carry BUNDLE_OBJ as an ArrayList of ListBean, because the totals loop iterates
     * it directly.
     */
    private void refreshTokenIfNeeded(){
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        manualFeeView = (TextView) findViewById(R.id.tv_manual_fee);
        priceView = (TextView) findViewById(R.id.tv_price);
        goodsAmountView = (TextView) findViewById(R.id.tv_goods_amount);
        payButton = (TextView) findViewById(R.id.tv_goto_pay);
        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        adapter = new CashAdapter();
        adapter.setShowMarkOptions(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        ArrayList<OrderDetailResult.DataBean.ListBean> beans = (ArrayList<OrderDetailResult.DataBean.ListBean>) getIntent().getExtras().getSerializable("BUNDLE_OBJ");
        adapter.setNewData(beans);
        buyingId = getIntent().getExtras().getString("BUNDLE_STR_KEY");
        String newGoodsKey = getIntent().getExtras().getString("BUNDLE_STR_NEW_KEY");
        // The BUNDLE_STR_NEW_KEY extra becomes the screen title.
        titleView.setText(newGoodsKey);
        int goodsCount = 0;
        int subPackageCount = 0;
        double manualFee = 0;
        double price = 0;
        // Sub-package items add to subPackageCount and add manualFee per unit to both the fee
        // total and the price; other items add only commodityPrice per unit. Example: a
        // sub-package line with buyNum 2, manualFee 5 and commodityPrice 20 adds 2 to
        // subPackageCount, 10 to manualFee and 50 to price. A plain line with buyNum 3 and
        // commodityPrice 10 adds 3 to goodsCount and 30 to price, for a total of 80.
        for(OrderDetailResult.DataBean.ListBean bean : beans){
            int goodsNum = bean.buyNum;
            if(GroupBuyingGoodsType.SUB_PACKAGE.name().equals(bean.commodityType)){
                subPackageCount += goodsNum;
                manualFee += bean.manualFee * goodsNum;
                price += (bean.manualFee + bean.commodityPrice) * goodsNum;
            }else{
                goodsCount += goodsNum;
                price += bean.commodityPrice * goodsNum;
            }
        }
        priceView.setText(StrUtil.formatTwoDecimals(price));
        // The count label is hidden only when both counts are zero; with the example above it
        // reads (共3件,2m).
        goodsAmountView.setVisibility(goodsCount == 0 && subPackageCount == 0 ? View.GONE : View.VISIBLE);
        goodsAmountView.setText("(共" + goodsCount + "件," + subPackageCount + "m)");
        // The fee line shows only when some sub-package item carried a non-zero fee, though its
        // text is set either way.
        manualFeeView.setVisibility(manualFee != 0 ? View.VISIBLE : View.GONE);
        manualFeeView.setText("含手工费：¥" + StrUtil.formatTwoDecimals(manualFee));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_goto_pay:
                submitOrder();
                break;
        }
    }

    /**
     * Turns each adapter item into a Commoditys of id, buyNum and describe, shows a progress
     * dialog and posts the order with buyingId.
     */
    private void submitOrder(){
        List<Commoditys> commoditys = new ArrayList<>();
        for(OrderDetailResult.DataBean.ListBean bean : adapter.getData()){
            int goodsNum = bean.buyNum;
            commoditys.add(new Commoditys(bean.id, goodsNum, bean.describe));
        }
        showProgressDialogWithCancel("提交订单中...",false);
        CommitOrderParam param = new CommitOrderParam(buyingId,commoditys);
        // Same threading as the other requests: the call on io, the handlers on the main thread,
        // bound to the activity lifecycle and retried according to RetryWhenNetworkException.
        ServiceGenerator.getInstance().createService(OrderServices.class).commitOrderToPay2(param.getHeaders(),param.getBodyParams())
                .compose(this.<CommitOrderResult>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new NetWorkSubscriber(){

                    @Override
                    public void onNext(Object o) {
                        handleResult((CommitOrderResult) o);
                    }

                    @Override
                    protected void onHttpError(HttpTimeException e) {
                        // Errors only close the dialog, log and toast, and the screen stays so the
                        // user can tap pay again.
                        dismissProgressDialog();
                        LogUtil.e(AppContext.appTag, e.getMessage());
                        ToastUtil.show(TagGoodsActivity.this,e.getMessage());
                    }

                    public void handleResult(CommitOrderResult result){
                        dismissProgressDialog();
                        // A null result or null data just closes the dialog without navigating,
                        // and this screen is not finished in either case.
                        if(result == null || result.data == null){
                            return;
                        }
                        Bundle bundle = new Bundle();
                        // The payment screen gets the order id under BUNDLE_STR_KEY and
                        // encryptionParameters under BUNDLE_STR_NEW_KEY.
                        bundle.putString("BUNDLE_STR_KEY", result.data.orderId);
                        bundle.putString("BUNDLE_STR_NEW_KEY", result.data.encryptionParameters);
                        openActivityWithExtras(CashActivity.class,bundle);
                    }
                });
    }

}
