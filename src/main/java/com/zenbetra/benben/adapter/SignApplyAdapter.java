/*
 * Shows each reward item with a 120 by 120 thumbnail, its name, and a line that joins its
 * description and creation time.
 */
package com.zenbetra.benben.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.RoundedImageView;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.sign.ApplyCleanRewardsListResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

public class SignApplyAdapter extends BaseQuickAutoLayoutAdapter<ApplyCleanRewardsListResult.DataBean.RewardGoodsBean> {

    @Override
    protected void convert(BaseViewHolder helper, ApplyCleanRewardsListResult.DataBean.RewardGoodsBean item) {
        convertReward(helper, item);
    }

    public SignApplyAdapter() {
        super(R.layout.adapter_sign_apply_goods);
    }


    protected void convertReward(BaseViewHolder helper, ApplyCleanRewardsListResult.DataBean.RewardGoodsBean data) {
        String photolUrl = StrUtil.buildThumborUrl(data.goodsImg, 120, 120);
        RoundedImageView photo = helper.getView(R.id.iv_photo);
        GlideUtil.loadBigImage(mContext, photolUrl, photo);

        helper.setText(R.id.tv_name, data.goodsNames);
        // With no description only the creation time is shown; otherwise the description, a
        // full-width comma and then the time, as in description，time.
        helper.setText(R.id.tv_time, TextUtils.isEmpty(data.goodsDescribe) ?
                data.createTime : data.goodsDescribe + "，" + data.createTime);

    }


}
