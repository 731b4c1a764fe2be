/*
 * Shows a sectioned classification list: header entries show their header text, and item entries
 * unwrap a second-level classification bean from t and show its 138 by 138 image and its name.
 * convert and convertHead both cast to MallClassify, so the list must hold only MallClassify
 * values.
 */
package com.zenbetra.benben.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.zenbetra.benben.R;
import com.zenbetra.benben.model.MallClassify;
import com.zenbetra.benben.network.model.resp.mall.SecondGoodsClassificationResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

public class MallClassifyAdapter extends BaseAutoSectionQuickAdapter {

    public MallClassifyAdapter() {
        super(R.layout.adapter_mall_classify, R.layout.adapter_mall_classify_head);
    }


    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (MallClassify) item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        bindHeader(helper, (MallClassify) item);
    }

    protected void bindHeader(BaseViewHolder helper, MallClassify item) {
        helper.setText(R.id.tv_head_name, item.header);
    }

    protected void bindItem(BaseViewHolder helper, MallClassify item) {
        // Item entries must carry a SecondGoodsClassificationResult ListBean in t, or this cast
        // throws.
        SecondGoodsClassificationResult.DataBean.ListBean bean =
                (SecondGoodsClassificationResult.DataBean.ListBean) item.t;
        String url = StrUtil.buildThumborUrl(bean.img, 138, 138);
        ImageView imageView = helper.getView(R.id.profile_image);
        GlideUtil.loadSmallImage(mContext, url, imageView);

        helper.setText(R.id.tv_item_name, bean.name);

    }


}
