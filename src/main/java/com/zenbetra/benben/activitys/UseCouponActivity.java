/*
 * Lists the coupons passed in by the caller for an order total and returns the user's choice. It
 * reads the total price, a previously checked position and a serialized coupon list from extras,
 * and shows them in a UseCouponAdapter with an empty-state view. On confirm it sends back the
 * checked coupon's user id, reduction amount and position.
 */
package com.zenbetra.benben.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenbetra.benben.R;
import com.zenbetra.benben.adapter.UseCouponAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.network.model.resp.coupon.CouponListResult;
import com.zenbetra.benben.utils.StateViewUtil;

/**
 * 使用优惠券
 */
public class UseCouponActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView, okButton;
    private UseCouponAdapter couponAdapter;
    private RecyclerView recyclerView;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_coupon);
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        okButton=(TextView)findViewById(R.id.tv_ok);
        okButton.setOnClickListener(this);

        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        Bundle extras = getIntent().getExtras();
        double totalPrice = extras.getDouble("BUNDLE_STR_KEY");
        // Defaults to -1 when absent and is passed below to setCheckedPosition as the checked list
        // position.
        int couponId = extras.getInt("BUNDLE_STR_NEW_KEY",-1);
        CouponListResult result = (CouponListResult) extras.getSerializable("BUNDLE_OBJ");
        titleView.setText("使用优惠券");
        emptyView = StateViewUtil.emptyView(this, recyclerView, "没有相关优惠券", R.drawable.content_no);
        couponAdapter = new UseCouponAdapter(totalPrice);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(couponAdapter);

        // A missing result or body shows the empty view; an empty list also sets the empty view
        // before the list itself is handed to the adapter.
        if (result == null || result.data == null) {
            couponAdapter.setNewData(null);
            couponAdapter.setEmptyView(emptyView);
        } else {
            if (result.data.list.size() == 0) {
                couponAdapter.setNewData(null);
                couponAdapter.setEmptyView(emptyView);
            }
            couponAdapter.setNewData(result.data.list);
        }
        couponAdapter.setCheckedPosition(couponId);
        // The confirm button is hidden when the adapter holds no coupons, so a result is only sent
        // when there is something to choose.
        okButton.setVisibility(couponAdapter.getData().size() == 0? View.GONE: View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:

                finish();
                break;
            case R.id.tv_ok:
                CouponListResult.DataBean.ListBean item = couponAdapter.getCheckedCoupon();
                Intent intent = new Intent();
                // With nothing checked, the id and amount extras are left out, and only the
                // checked position goes back with RESULT_OK.
                if (item != null) {
                    intent.putExtra("BUNDLE_STR_KEY", item.goodsCouponUser.id);
                    intent.putExtra("BUNDLE_STR_NEW_KEY", item.goodsCoupon.reductionMoney);
                }

                intent.putExtra("BUNDLE_STR_NEW_KEY2", couponAdapter.getCheckedPosition());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
