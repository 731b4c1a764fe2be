/*
 * Binds the topic strip at the head of the square. Each topic shows its participant count, its
 * title between # marks and a cover image. A tap on the item reports the topic to
 * itemClickListener.
 */
package com.zenbetra.benben.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.topic.MoreTopicResult;
import com.zenbetra.benben.utils.GlideUtil;

public class SquareHeadAdapter extends BaseQuickAutoLayoutAdapter<MoreTopicResult.DataBean.ListBean> {
    private OnItemClick itemClickListener;
    /**
     * Fallback drawables for topic images, chosen by the item's position modulo five.
     */
    private final int[] photoResIds = new int[]{
            R.drawable.topic_small_01,
            R.drawable.topic_small_02,
            R.drawable.topic_small_03,
            R.drawable.topic_small_04,
            R.drawable.topic_small_05,
    };

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MoreTopicResult.DataBean.ListBean listBean) {
        bindItem(baseViewHolder, listBean);
    }

    public SquareHeadAdapter() {
        super(R.layout.adapter_square_head);
    }

    public void setItemClickListener(OnItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    protected void bindItem(BaseViewHolder helper, final MoreTopicResult.DataBean.ListBean item) {
        helper.setText(R.id.tv_join_people, "参加人数：" + item.partakeNum);
        TextView tv_topic = helper.getView(R.id.tv_topic);
        ImageView iv_photo = (ImageView) helper.getView(R.id.iv_photo);
        tv_topic.setText("#" + item.title + "#");
        // The position comes from mData at bind time, and the first topic hides its v_left view.
        int index = mData.indexOf(item);
        helper.setGone(R.id.v_left, index == 0);
        // Positions cycle through the five fallbacks, e.g. position 7 takes 7 % 5 = 2, which is
        // topic_small_03.
        int resId = photoResIds[index % photoResIds.length];
        GlideUtil.loadImageWithFallback(mContext,item.image,iv_photo,resId);

        helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onTopicClick(item);
                }
            }
        });

    }

    public interface OnItemClick {
        void onTopicClick(MoreTopicResult.DataBean.ListBean item);
    }

}
