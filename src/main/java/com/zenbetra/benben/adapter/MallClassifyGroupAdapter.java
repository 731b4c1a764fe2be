/*
 * Shows a single-choice list of goods groups in which the checked group gets a color_white
 * background, color_47c1a1 fake-bold text, and the others a color_f7f7f7 background with
 * color_222222 text. setSelectedIndex stores the index, moves the isCheck flag to that one bean
 * and refreshes, and bindGroup draws each row from isCheck.
 */
package com.zenbetra.benben.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.mall.GoodsGroupResult;

public class MallClassifyGroupAdapter extends BaseQuickAutoLayoutAdapter<GoodsGroupResult.DataBean> {

    /**
     * Stays -1 until setSelectedIndex is called; getSelectedIndex returns whatever was last set.
     */
    private int selectedIndex = -1;

    public MallClassifyGroupAdapter() {
        super(R.layout.adapter_mall_classify_group);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsGroupResult.DataBean item) {
        bindGroup(helper, (GoodsGroupResult.DataBean) item);
    }

    protected void bindGroup(BaseViewHolder helper, GoodsGroupResult.DataBean item) {

        LinearLayout ll_item_group = (LinearLayout) helper.getView(R.id.ll_item_group);
        TextView tv_group_name = (TextView) helper.getView(R.id.tv_group_name);

        int bgColor = item.isCheck ? R.color.color_white : R.color.color_f7f7f7;
        int textClor = item.isCheck ? R.color.color_47c1a1 : R.color.color_222222;

        ll_item_group.setBackgroundColor(mContext.getResources().getColor(bgColor));
        tv_group_name.setTextColor(mContext.getResources().getColor(textClor));
        helper.setText(R.id.tv_group_name, item.groupName);

        tv_group_name.getPaint().setFakeBoldText(item.isCheck);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;

        // All flags are cleared first, so at most one bean stays checked; when getItem yields null
        // for the index, none is checked.
        for (GoodsGroupResult.DataBean allBaseB : mData) {
            allBaseB.isCheck = false;
        }

        GoodsGroupResult.DataBean baseB = (GoodsGroupResult.DataBean) getItem(selectedIndex);
        if (baseB != null) {
            baseB.isCheck = true;
        }
        notifyDataSetChanged();
    }
}
