/*
 * Lists the coupons for an order of totalAmount and lets the user tick one. A coupon can be ticked
 * only when the total reaches its limitMoney and the current time lies between its start and
 * expiry. Otherwise its tick is hidden and a text explains why. Tapping a tick toggles it and
 * unchecks every other coupon, and getCheckedCoupon and getCheckedPosition read the choice back.
 */
package com.zenbetra.benben.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.model.CouponUseState;
import com.zenbetra.benben.network.model.resp.coupon.CouponListResult;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.StrUtil;

public class UseCouponAdapter extends BaseQuickAutoLayoutAdapter<CouponListResult.DataBean.ListBean> {


    /**
     * The order total is fixed at construction and compared with each coupon's limitMoney.
     */
    private double totalAmount;

    public UseCouponAdapter(double amount) {
        super(R.layout.adapter_use_coupon);
        totalAmount = amount;
    }

    @Override
    protected void convert(BaseViewHolder holder, final CouponListResult.DataBean.ListBean coupon) {
        holder.setText(R.id.tv_coupon_price, StrUtil.toPlainString2(coupon.goodsCoupon.reductionMoney));
        holder.setText(R.id.tv_name, coupon.goodsCoupon.couponName);
        holder.setText(R.id.tv_use_limit, "满" + StrUtil.toPlainString2(coupon.goodsCoupon.limitMoney) + "可用");
        TextView wordsView = holder.getView(R.id.tv_words);
        ImageView imageView = holder.getView(R.id.iv_check);
        holder.setText(R.id.tv_time, DateUtil.formatDate(coupon.goodsCoupon.startTime, "yyyy.MM.dd") + " - " + DateUtil.formatDate(coupon.goodsCoupon.expireTime, "yyyy.MM.dd"));
        // The comparison is inclusive: a total of 100 meets a limit of 100, while 99.99 does not.
        boolean fewMoreEnough = totalAmount >= coupon.goodsCoupon.limitMoney;
        // The pattern passed here is the format expected for the stored start and expiry strings,
        // unlike the dotted display format used above.
        boolean isAvailable = DateUtil.isNowBetween(coupon.goodsCoupon.startTime, coupon.goodsCoupon.expireTime, "yyyy-MM-dd HH:mm:ss");
        holder.setBackgroundRes(R.id.rl_right, CouponUseState.getBackground(coupon.goodsCouponUser.useState, totalAmount, coupon.goodsCoupon.limitMoney, isAvailable));

        boolean enableCheck = fewMoreEnough && isAvailable;
        wordsView.setVisibility(enableCheck ? View.GONE : View.VISIBLE);
        imageView.setVisibility(enableCheck ? View.VISIBLE : View.GONE);
        String wordStr = mContext.getResources().getString(R.string.str_coupon_money_less_than);
        String expireStr = mContext.getResources().getString(R.string.str_coupon_expire_time);
        // An out-of-date coupon shows the expiry text; a valid coupon whose total is too low shows
        // the minimum-amount text; a tickable coupon shows no text.
        wordsView.setText(isAvailable ?
                enableCheck ? null : wordStr
                : expireStr);
        imageView.setImageResource(coupon.isChecked ? R.drawable.coupons_s : R.drawable.coupons_n);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping an already ticked coupon unticks it and leaves none ticked. Every other
                // entry not equal to this coupon is cleared, then the whole list redraws.
                coupon.isChecked = !coupon.isChecked;
                for (CouponListResult.DataBean.ListBean bean : mData) {
                    if (!bean.equals(coupon)) {
                        bean.isChecked = false;
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    public CouponListResult.DataBean.ListBean getCheckedCoupon() {
        for (CouponListResult.DataBean.ListBean bean : mData) {
            if (bean.isChecked) {
                return bean;
            }
        }
        return null;
    }

    /**
     * Negative positions are ignored; other entries are not cleared here, and a position past the
     * end throws IndexOutOfBoundsException.
     */
    public void setCheckedPosition(int position) {
        if (position < 0) return;
        mData.get(position).isChecked = true;
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first ticked coupon, or -1 when none is ticked.
     */
    public int getCheckedPosition() {
        for (CouponListResult.DataBean.ListBean bean : mData) {
            if (bean.isChecked) {
                return mData.indexOf(bean);
            }
        }
        return -1;
    }
}
