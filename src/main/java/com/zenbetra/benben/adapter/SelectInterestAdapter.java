/*
 * Shows interest categories as icons with a check mark that the user toggles by tapping the icon.
 * The checked flag lives in each bean, so getCheckedItems and getCheckedIds read the current
 * selection straight from the adapter's data.
 */
package com.zenbetra.benben.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.user.PreferenceListResult;
import com.zenbetra.benben.utils.GlideUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择爱好
 */

public class SelectInterestAdapter extends BaseQuickAutoLayoutAdapter<PreferenceListResult.DataBean.ListBean>{

    public SelectInterestAdapter(){
        super(R.layout.adapter_select_interest);
    }
    @Override
    protected void convert(BaseViewHolder helper, PreferenceListResult.DataBean.ListBean item) {
        bindInterest(helper,item);
    }

    /**
     * 获取选中的数据列表
     */
    public List<PreferenceListResult.DataBean.ListBean> getCheckedItems(){
        // Collects checked beans in list order, so the ids in getCheckedIds follow the display
        // order.
        List<PreferenceListResult.DataBean.ListBean> list = new ArrayList<>();
        for(PreferenceListResult.DataBean.ListBean bean : mData){
            if (bean.isChecked){
                list.add(bean);
            }
        }
        return list;
    }

    public String getCheckedIds(){
        //存储选中的id，格式为:1,2,3
        StringBuilder builder = new StringBuilder();
        List<PreferenceListResult.DataBean.ListBean> list = getCheckedItems();
        // Commas go only between ids. Checked ids 3 and 7 give 3,7, and a single checked id gives
        // no comma.
        for (int i = 0;i<list.size();i++){
            builder.append(""+list.get(i).id);
            if (i<list.size()-1){
                builder.append(",");
            }
        }
        return builder.toString();
    }

    protected void bindInterest(BaseViewHolder holder,final PreferenceListResult.DataBean.ListBean bean){
        holder.setImageResource(R.id.iv_check,bean.isChecked?R.drawable.icon_like_selected:R.drawable.icon_like_normal);
        //图标
        ImageView iv_interest = holder.getView(R.id.iv_interest);
        GlideUtil.loadBigImage(mContext,bean.classificationImg,iv_interest);
        holder.setText(R.id.tv_name,bean.classificationName);
        holder.getView(R.id.iv_interest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling changes the bean itself, then the whole list is redrawn so that the
                // check icon is rebound from the new flag.
                bean.isChecked = !bean.isChecked;
                SelectInterestAdapter.this.notifyDataSetChanged();
            }
        });
    }




}
