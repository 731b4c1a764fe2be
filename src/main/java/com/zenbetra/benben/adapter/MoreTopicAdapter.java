/*
 * Shows topics as "#title#" rows. Each row's background and right-side image come from a fixed
 * cycle of five drawables chosen by the row's position in the data.
 */
package com.zenbetra.benben.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.topic.MoreTopicResult;

public class MoreTopicAdapter extends BaseQuickAutoLayoutAdapter {
    /**
     * bgResIds and imageResIds are parallel arrays of five entries, so a row's background and
     * image always come from the same slot.
     */
    private final int[] bgResIds = new int[]{R.drawable.topic_big_01_bg, R.drawable.topic_big_02_bg,
            R.drawable.topic_big_03_bg, R.drawable.topic_big_04_bg, R.drawable.topic_big_05_bg,
    };
    private final int[] imageResIds = new int[]{R.drawable.topic_big_01, R.drawable.topic_big_02,
            R.drawable.topic_big_03, R.drawable.topic_big_04, R.drawable.topic_big_05,
    };

    public MoreTopicAdapter() {
        super(R.layout.adapter_more_topic);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        MoreTopicResult.DataBean.ListBean item = (MoreTopicResult.DataBean.ListBean) o;
        bindTopic(baseViewHolder, item);
    }

    protected void bindTopic(BaseViewHolder helper, MoreTopicResult.DataBean.ListBean item) {
        TextView textView = (TextView) helper.getView(R.id.tv_topic);
        String title = "#" + item.title + "#";
        textView.setText(title);

        // indexOf returns the first equal item's index, so two equal topics get the same colours.
        int index = mData.indexOf(item);

        // The modulo repeats the five styles down the list: index 7 gives 7 % 5 = 2, the third
        // background and image.
        helper.setBackgroundRes(R.id.ll_item, bgResIds[index % bgResIds.length]);
        helper.setImageResource(R.id.iv_right, imageResIds[index % imageResIds.length]);

    }
}
