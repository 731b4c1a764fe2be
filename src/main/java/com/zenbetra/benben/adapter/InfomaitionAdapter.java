/*
 * Shows news items in one of four row layouts chosen by each item's type: 1 is text only, 2 is one
 * wide image, 3 is one small image, and 4 is three images. convert passes every row to bindItem.
 * bindItem fills the shared title, time, read count, like count and label fields, then the part
 * specific to the type. markPraised updates a bean after a like and redraws the list.
 */
package com.zenbetra.benben.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.news.InformationListResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

public class InfomaitionAdapter extends BaseMultiItemAutoLayoutAdapter<InformationListResult.DataBean.ListBean> {
    public InfomaitionAdapter() {
        // Each item's getItemType must return one of these four keys for the base adapter to find
        // a layout; bindItem treats any type other than 1 to 3 as the three-image case.
        addItemType(1, R.layout.adapter_home_infomation_text);
        addItemType(2, R.layout.adapter_home_infomation_one_image);
        addItemType(3, R.layout.adapter_home_infomation_two_image);
        addItemType(4, R.layout.adapter_home_infomation_three_image);
    }

    @Override
    protected void convert(BaseViewHolder holder, InformationListResult.DataBean.ListBean item) {
        bindItem(holder, item);
    }

    protected void bindItem(BaseViewHolder helper, InformationListResult.DataBean.ListBean item) {
        helper.setText(R.id.tv_name, item.title);
        helper.setText(R.id.tv_time, item.releaseTime);
        helper.setText(R.id.tv_readCount, item.readNumber + "");
        helper.setText(R.id.cb_zanCount, item.praiseNumber + "");
        helper.setText(R.id.tv_label, item.label);
        if (item.getItemType() == 1) {
            helper.setText(R.id.tv_content, item.content);
        } else if (item.getItemType() == 2) {
            ImageView iv = helper.getView(R.id.oneImageView);
            // A single wide image at 694 by 380, with the banner drawable passed as the fallback.
            // Type 3 below shows only the first image, smaller, at 214 by 160.
            String resizeUrl = StrUtil.buildThumborUrl(item.images.get(0), 694, 380);
            GlideUtil.loadImageWithFallback(mContext,resizeUrl,iv,R.drawable.default_banner);

        } else if (item.getItemType() == 3) {
            String resizeUrl = StrUtil.buildThumborUrl(item.images.get(0), 214, 160);
            ImageView iv = helper.getView(R.id.iv_two_image);
            GlideUtil.loadBigImage(mContext, resizeUrl, iv);
        } else {
            ImageView iv_image_one = helper.getView(R.id.iv_image_one);
            ImageView iv_image_two = helper.getView(R.id.iv_image_two);
            ImageView iv_image_three = helper.getView(R.id.iv_image_three);
            loadThreeImages(iv_image_one, iv_image_two, iv_image_three, item);
        }
    }
    /**
     * All three images request the same 214 by 160 size, so the three slots match.
     */
    private void loadThreeImages(ImageView iv_image_one, ImageView iv_image_two, ImageView iv_image_three, InformationListResult.DataBean.ListBean item) {
        final String resizeUrl1 = StrUtil.buildThumborUrl(item.images.get(0), 214, 160);
        final String resizeUrl2 = StrUtil.buildThumborUrl(item.images.get(1), 214, 160);
        final String resizeUrl3 = StrUtil.buildThumborUrl(item.images.get(2), 214, 160);
        GlideUtil.loadBigImage(mContext, resizeUrl1, iv_image_one);
        GlideUtil.loadBigImage(mContext, resizeUrl2, iv_image_two);
        GlideUtil.loadBigImage(mContext, resizeUrl3, iv_image_three);

    }

    /**
     * Changes only the first bean whose id as a string equals id, adding one to praiseNumber and
     * setting isPraise. The list is redrawn even when nothing matched.
     */
    public void markPraised(String id) {
        for (InformationListResult.DataBean.ListBean bean : mData) {
            if (String.valueOf(bean.id).equals(id)) {
                bean.praiseNumber++;
                bean.isPraise = true;
                break;
            }
        }
        notifyDataSetChanged();
    }
}
