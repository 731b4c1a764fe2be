package com.zenbetra.benben.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.coupon.CouponListResult;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.StrUtil;

/**
 * 团购下单时可用的优惠券列表, 单选
 */
public class UseTeamBuyCouponAdapter extends BaseQuickAutoLayoutAdapter<CouponListResult.DataBean.ListBean> {

    public UseTeamBuyCouponAdapter() {
        super(R.layout.adapter_use_coupon);
    }

    @Override
    protected void convert(BaseViewHolder holder, final CouponListResult.DataBean.ListBean coupon) {
        // couponType 1 is a fixed reduction; any other type shows the discount rate.
        holder.setText(R.id.tv_coupon_price, coupon.goodsCoupon.couponType == 1
                ? StrUtil.toPlainString2(coupon.goodsCoupon.reductionMoney)
                : StrUtil.toPlainString2(coupon.goodsCoupon.discount) + "折");
        holder.setText(R.id.tv_name, coupon.goodsCoupon.couponName);
        holder.setText(R.id.tv_use_limit, "满" + StrUtil.toPlainString2(coupon.goodsCoupon.limitMoney) + "可用");
        holder.setText(R.id.tv_time, DateUtil.formatDate(coupon.goodsCoupon.startTime, "yyyy.MM.dd") + " - " + DateUtil.formatDate(coupon.goodsCoupon.expireTime, "yyyy.MM.dd"));
        holder.setGone(R.id.tv_words, false);
        holder.setImageResource(R.id.iv_check, coupon.isChecked ? R.drawable.coupons_s : R.drawable.coupons_n);
        holder.getView(R.id.iv_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single choice: tapping the chosen coupon again leaves none chosen.
                coupon.isChecked = !coupon.isChecked;
                for (CouponListResult.DataBean.ListBean bean : mData) {
                    if (bean != coupon) {
                        bean.isChecked = false;
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Marks the coupon at index as chosen; an index outside the list (such as -1) chooses none.
     */
    public void checkPosition(int index) {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).isChecked = i == index;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the chosen coupon, or null when none is chosen.
     */
    public CouponListResult.DataBean.ListBean getCheckedBean() {
        int index = getCheckedIndex();
        return index < 0 ? null : mData.get(index);
    }

    /**
     * Returns -1 when no coupon is chosen.
     */
    public int getCheckedIndex() {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).isChecked) {
                return i;
            }
        }
        return -1;
    }
}
