/*
 * Shows each topic as one plain platform list row, holding its title between hash marks.
 */
package com.zenbetra.benben.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.network.model.resp.topic.TopicListResult;

/**
 * 选择话题页的话题列表(热门话题与搜索结果共用)
 */
public class WellNoHotAdapter extends BaseQuickAutoLayoutAdapter<TopicListResult.DataBean> {

    public WellNoHotAdapter() {
        // This built-in row layout holds a single text view, android.R.id.text1, which convert
        // fills.
        super(android.R.layout.simple_list_item_1);
    }

    @Override
    protected void convert(BaseViewHolder holder, TopicListResult.DataBean item) {
        // A title such as abc is shown as #abc#.
        holder.setText(android.R.id.text1, "#" + item.title + "#");
    }
}
