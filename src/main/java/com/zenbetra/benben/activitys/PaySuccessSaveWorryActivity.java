/*
 * Payment-success screen for a group order. It reads the order id from the intent extras and
 * records a statistics event once per fresh creation. It then routes the user either to the order
 * list, after finishing the tracked activities, or back to ShopCarActivity. Both the toolbar back
 * button and the system back key take the ShopCarActivity route.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.statistic.StatisticCash;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.model.NeedStatistic;

/**
 * desc   : 支付成功页面
 */
@NeedStatistic(module = "省心购", page = "支付成功页")
public class PaySuccessSaveWorryActivity extends BaseActivity implements View.OnClickListener {
    private String     orderId;
    private TextView   titleView;
    private TextView   lookOrderButton;
    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success_save_worry);
        // Reads orderId, so it must run before the StatisticCash event below is built.
        refreshTokenIfNeeded();
        // Skipped when the activity is recreated from saved state, so the success event is not
        // logged twice.
        if (savedInstanceState == null) {
            onEvent(GsonUtil.toJsonString(new StatisticCash(orderId)));
        }
    }

    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        lookOrderButton = (TextView) findViewById(R.id.tv_look_order);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        lookOrderButton.setOnClickListener(this);
        titleView.setText("团订单");
        orderId = getIntent().getExtras().getString("BUNDLE_STR_KEY");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                onBackPressed();
                break;
            case R.id.tv_look_order:
                // Finishes every activity tracked by the lifecycle handler before opening the
                // order list.
                AppContext.getInstance().getLifecycleHandler().finishAllActivities();
                openActivity(MyOrderActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, ShopCarActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
