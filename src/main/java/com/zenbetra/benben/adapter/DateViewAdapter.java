/*
 * Renders calendar grid cells from `DateModel`. A cell shows text, either a week name or a day
 * number, or otherwise an image taken from `res`. Taps on the image are forwarded to the
 * sign-repair listener, and `countRepairIcons` counts cells showing the `again1` drawable.
 */
package com.zenbetra.benben.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.model.DateModel;

public class DateViewAdapter extends BaseQuickAutoLayoutAdapter<DateModel>{
    private OnSignRepairListener signRepairListener;

    @Override
    protected void convert(BaseViewHolder helper, DateModel o) {
        bindDate(helper, (DateModel) o);
    }

    public void setSignRepairListener(OnSignRepairListener signRepairListener){
        this.signRepairListener = signRepairListener;
    }

    public interface OnSignRepairListener{
        void onSignRepair(DateModel dateModel);
    }

    public DateViewAdapter() {
        super(R.layout.adapter_date_view);
    }

    protected void bindDate(BaseViewHolder helper, final DateModel dateModel){
        TextView tv_day = helper.getView(R.id.tv_day);
        ImageView iv_day = helper.getView(R.id.iv_day);
        // Header cells use `weekName`. Other cells show the day number only when `res` is 0 and
        // `day` is above 0, e.g. `res` 0 with `day` 12 gives "12". A non-zero `res` gives null,
        // which shows the icon instead.
        String str = dateModel.isWeek?dateModel.weekName:dateModel.res==0&&dateModel.day>0?String.valueOf(dateModel.day):null;
        if (TextUtils.isEmpty(str)){
            tv_day.setVisibility(View.GONE);
            iv_day.setVisibility(View.VISIBLE);
        }else{
            tv_day.setVisibility(View.VISIBLE);
            iv_day.setVisibility(View.GONE);
        }
        tv_day.setText(str);
        iv_day.setImageResource(dateModel.res);
        // The listener is attached to every cell's image, but it only receives taps where the
        // image is visible.
        iv_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signRepairListener!=null){
                    signRepairListener.onSignRepair(dateModel);
                }
            }
        });
    }

    /**
     * Counts cells whose `res` equals `again1`, adding 1 per match.
     */
    public int countRepairIcons(){
       int count = 0;
       for (DateModel date:mData){
           count += date.res== R.drawable.again1?1:0;
       }
       return count;
    }
}
