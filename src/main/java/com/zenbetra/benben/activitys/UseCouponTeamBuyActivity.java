/*
 * Screen for picking one coupon for a team-buy order. It reads a CouponListResult and a
 * preselected coupon id from the launching intent's extras and shows the list in a vertical
 * RecyclerView with an empty-state view. The confirm text is hidden when there is nothing to
 * choose. Confirm returns RESULT_OK with the index the adapter reports as checked and, when one is
 * checked, that coupon's user-coupon id.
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
import com.zenbetra.benben.adapter.UseTeamBuyCouponAdapter;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.network.model.resp.coupon.CouponListResult;
import com.zenbetra.benben.utils.StateViewUtil;

public class UseCouponTeamBuyActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView lvUseCoupon;
    private TextView okView;
    private UseTeamBuyCouponAdapter useCouponAdapter;
    private View emptyView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_coupon);
        refreshTokenIfNeeded();

    }


    private void refreshTokenIfNeeded() {
        backButton = (ImageButton) findViewById(R.id.imgbtn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        lvUseCoupon = (RecyclerView) findViewById(R.id.recyclerView);
        okView=(TextView) findViewById(R.id.tv_ok);
        okView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        // Extras must be present, as they are dereferenced without a check; with no
        // "BUNDLE_STR_KEY" the id defaults to -1.
        Bundle extras = getIntent().getExtras();
        final int couponId = extras.getInt("BUNDLE_STR_KEY", -1);
        final CouponListResult couponListResult = (CouponListResult) extras.getSerializable("BUNDLE_OBJ");
        titleView.setText("使用优惠券");
        emptyView = StateViewUtil.emptyView(this, lvUseCoupon, "没有相关优惠券", R.drawable.content_no);
        useCouponAdapter = new UseTeamBuyCouponAdapter();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lvUseCoupon.setLayoutManager(linearLayoutManager);
        lvUseCoupon.setAdapter(useCouponAdapter);
        // A missing result or data clears the adapter and shows the "no coupons" empty view.
        if (couponListResult == null || couponListResult.data == null) {
            useCouponAdapter.setNewData(null);
            useCouponAdapter.setEmptyView(emptyView);
        } else {
            // An empty list sets the empty view, and the same empty list is then passed to
            // setNewData below.
            if (couponListResult.data.list.size() == 0) {
                useCouponAdapter.setNewData(null);
                useCouponAdapter.setEmptyView(emptyView);
            }
            useCouponAdapter.setNewData(couponListResult.data.list);
        }
        // Runs after the list is set and receives -1 when the caller passed no id.
        useCouponAdapter.checkPosition(couponId);
        // Confirm is shown only when the adapter holds at least one coupon, so confirm is never
        // offered on an empty list.
        okView.setVisibility(useCouponAdapter.getData().size() == 0 ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_back:
                finish();
                break;
            case R.id.tv_ok:

                // When no coupon is checked, "BUNDLE_STR_KEY" is left out of the result, so the
                // caller sees that key missing; the checked index is always included.
                CouponListResult.DataBean.ListBean checkedBean = useCouponAdapter.getCheckedBean();
                Intent intent = new Intent();
                if (checkedBean != null) {
                    intent.putExtra("BUNDLE_STR_KEY", checkedBean.goodsCouponUser.id);
                }
                intent.putExtra("BUNDLE_STR_NEW_KEY", useCouponAdapter.getCheckedIndex());
                setResult(RESULT_OK, intent);
                finish();
                break;
        }


    }
}
