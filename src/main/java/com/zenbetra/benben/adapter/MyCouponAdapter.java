/*
 * Renders coupon list rows in two styles picked by each entity's viewType, and both styles read a
 * coupon list item carried in the entity's t field. convert sends type 1 to bindMyCoupon and every
 * other type to bindTeambuyCoupon. Each binder fills in the amount, dates, usage limit and a
 * background and wording that depend on useState, then wires the right-hand panel to report taps.
 * The single listener field is shared by all rows and read only when a tap happens, so it may be
 * set before or after items are bound.
 */
package com.zenbetra.benben.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.model.CouponUseState;
import com.zenbetra.benben.model.MyCouponEntity;
import com.zenbetra.benben.network.model.resp.coupon.CouponListResult;
import com.zenbetra.benben.network.model.resp.coupon.CouponType;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.StrUtil;

public class MyCouponAdapter extends BaseMultiItemAutoLayoutAdapter<MyCouponEntity> {
    /**
     * Null until setRightClickListener is called; taps on the right panel are ignored while it is
     * null.
     */
    private OnClickRightListener rightClickListener;
    public MyCouponAdapter() {
        super();
        // Types 2 and 3 share one layout and, through convert, one binder, so only type 1 looks
        // different.
        addItemType(1, R.layout.adapter_my_coupon);
        addItemType(2, R.layout.adapter_teambuy_coupon);
        addItemType(3, R.layout.adapter_teambuy_coupon);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MyCouponEntity myCouponEntity) {
        // Any viewType other than 1 lands in the else branch, so a type added in the constructor
        // is bound as a group-buy coupon unless this test changes.
        if(myCouponEntity.viewType == 1){//我的优惠券
            bindMyCoupon(baseViewHolder,myCouponEntity);
        }else{//拼团券
            bindTeambuyCoupon(baseViewHolder,myCouponEntity);
        }
    }

    private void bindTeambuyCoupon(BaseViewHolder baseViewHolder,MyCouponEntity myCouponEntity){
        // The cast assumes t holds a ListBean; any other object there throws ClassCastException
        // when the row binds.
        final CouponListResult.DataBean.ListBean couponListBean = (CouponListResult.DataBean.ListBean)myCouponEntity.t;
        // setGone shows the view when its flag is true: type 3 hides the amount panel and shows
        // the postage tip, and every other type does the reverse.
        baseViewHolder.setGone(R.id.ll_coupon_view,couponListBean.goodsCoupon.couponType != 3);
        baseViewHolder.setGone(R.id.tv_postage_tip,couponListBean.goodsCoupon.couponType == 3);
        // Only type 1 pairs 元 with reductionMoney; type 2, for example, shows discount followed by
        // 折.
        baseViewHolder.setText(R.id.tv_unit,couponListBean.goodsCoupon.couponType == 1 ? "元" : "折");
        baseViewHolder.setText(R.id.tv_type, CouponType.getStaticText(couponListBean.goodsCoupon.couponType));
        // The limit label appears only when availableGroupBuying is non-empty, and the source
        // label appears only when originType is 1.
        baseViewHolder.setGone(R.id.tv_coupon_type_limit,!TextUtils.isEmpty(couponListBean.goodsCouponUser.availableGroupBuying));
        baseViewHolder.setGone(R.id.tv_coupon_from,couponListBean.goodsCouponUser.originType == 1);
        baseViewHolder.setText(R.id.tv_coupon_price,"" + StrUtil.toPlainString2(couponListBean.goodsCoupon.couponType == 1 ?
                couponListBean.goodsCoupon.reductionMoney :
                couponListBean.goodsCoupon.discount));
        baseViewHolder.setText(R.id.tv_time, DateUtil.formatDate(couponListBean.goodsCoupon.startTime,"yyyy.MM.dd") + " - " +DateUtil.formatDate(couponListBean.goodsCoupon.expireTime,"yyyy.MM.dd"));
        // Type 3 gets fixed usage text; any other type reads 满, then limitMoney, then 可用.
        baseViewHolder.setText(R.id.tv_use_limit,couponListBean.goodsCoupon.couponType == 3 ? "省心购专用" : "满" + StrUtil.toPlainString2(couponListBean.goodsCoupon.limitMoney) + "可用");
        baseViewHolder.setText(R.id.tv_name,couponListBean.goodsCoupon.couponName);

        // Group-buy rows take their background and wording from the SaveWorry lookups keyed by
        // useState, unlike the plain coupon rows below.
        int background = CouponUseState.getSaveWorryBackground(couponListBean.goodsCouponUser.useState);
        String word = CouponUseState.getSaveWorryWordsDesc(couponListBean.goodsCouponUser.useState);
        baseViewHolder.setBackgroundRes(R.id.rl_right,background);
        baseViewHolder.setText(R.id.tv_words,word);

        RelativeLayout rl_right = baseViewHolder.getView(R.id.rl_right);
        // A new listener is set on every bind, so a recycled holder reports the bean it shows now,
        // not the one it held before.
        rl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rightClickListener != null){
                    rightClickListener.onClickRight(couponListBean);
                }
            }
        });
    }

    private void bindMyCoupon(BaseViewHolder baseViewHolder,MyCouponEntity myCouponEntity){
        final CouponListResult.DataBean.ListBean myCouponItemListBean = (CouponListResult.DataBean.ListBean)myCouponEntity.t;
        // Plain coupons always show reductionMoney whatever couponType holds, and they never
        // toggle the postage tip or the amount panel.
        baseViewHolder.setText(R.id.tv_coupon_price, StrUtil.toPlainString2(myCouponItemListBean.goodsCoupon.reductionMoney));
        baseViewHolder.setText(R.id.tv_name,myCouponItemListBean.goodsCoupon.couponName);
        baseViewHolder.setText(R.id.tv_use_limit,"满" + StrUtil.toPlainString2(myCouponItemListBean.goodsCoupon.limitMoney) + "可用");
        baseViewHolder.setGone(R.id.tv_coupon_type_limit,!TextUtils.isEmpty(myCouponItemListBean.goodsCouponUser.availableGroupBuying));
        baseViewHolder.setGone(R.id.tv_coupon_from,myCouponItemListBean.goodsCouponUser.originType == 1);

        baseViewHolder.setText(R.id.tv_time, DateUtil.formatDate(myCouponItemListBean.goodsCoupon.startTime,"yyyy.MM.dd") + " - " +DateUtil.formatDate(myCouponItemListBean.goodsCoupon.expireTime,"yyyy.MM.dd"));

        int background = CouponUseState.getBackground(myCouponItemListBean.goodsCouponUser.useState);
        String word = CouponUseState.getWordsDesc(myCouponItemListBean.goodsCouponUser.useState);
        baseViewHolder.setBackgroundRes(R.id.rl_right,background);
        baseViewHolder.setText(R.id.tv_words,word);
        RelativeLayout rl_right = baseViewHolder.getView(R.id.rl_right);
        rl_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rightClickListener != null){
                    rightClickListener.onClickRight(myCouponItemListBean);
                }
            }
        });
    }

    public interface OnClickRightListener {
        /**
         * Receives the bound item whose right panel was tapped; both row styles report through
         * this one method.
         */
        void onClickRight(CouponListResult.DataBean.ListBean myCouponItemListBean);
    }

    public void setRightClickListener(OnClickRightListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }
}
