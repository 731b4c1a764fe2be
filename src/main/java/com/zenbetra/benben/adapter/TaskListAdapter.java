/*
 * Lists point-earning tasks. Each row has a type icon, a name, the point reward and an action
 * button. The button's text, background, text colour and enabled state all come from userTaskState
 * together with type. State 2 disables the button, and states 1 and 2 override the type-based
 * action text. Taps on an enabled button go to the optional TaskListCallback.
 */
package com.zenbetra.benben.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.point.MyPointTaskCoreResult;

public class TaskListAdapter extends BaseQuickAutoLayoutAdapter<MyPointTaskCoreResult.DataBean> {


    public interface TaskListCallback {
        void onTaskClick(MyPointTaskCoreResult.DataBean taskBean);
    }


    private TaskListCallback callback;

    public void setCallback(TaskListCallback callback) {
        this.callback = callback;
    }

    public TaskListAdapter() {
        super(R.layout.adapter_task_list);
    }

    /**
     * States 2 and 1 each map to their own colour resource; every other state, including 0, falls
     * back to white.
     */
    private int getStateColor(int userTaskState) {
        if (userTaskState == 2) {
            return mContext.getResources().getColor(R.color.color_afb5b4);
        }
        if (userTaskState == 1) {
            return mContext.getResources().getColor(R.color.color_00c49f);
        }
        return mContext.getResources().getColor(R.color.color_white);
    }


    @Override
    protected void convert(BaseViewHolder holder, final MyPointTaskCoreResult.DataBean task) {
        holder.setImageResource(R.id.iv_type, getTypeIcon(task.type));
        holder.setText(R.id.tv_name, task.name);
        // For example, point 10 is shown as "+10积分".
        holder.setText(R.id.tv_point, "+" + task.point + "积分");

        TextView tvBtn = holder.getView(R.id.tv_click);
        tvBtn.setBackgroundResource(getStateBackground(task.userTaskState));
        // A disabled button does not fire its click listener, so tasks in state 2 never reach the
        // callback.
        tvBtn.setEnabled(task.userTaskState != 2);
        tvBtn.setText(getActionText(task.type, task.userTaskState));
        tvBtn.setTextColor(getStateColor(task.userTaskState));
        //分隔线
        holder.setGone(R.id.v_bottom, mData.indexOf(task) != mData.size() - 1);

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onTaskClick(task);
                }
            }
        });
    }


    /**
     * Unknown type values fall back to the same icon as type 0.
     */
    private int getTypeIcon(int type) {
        switch (type) {
            case 0:
                return R.drawable.icon_praise;
            case 1:
                return R.drawable.icon_comment;
            case 2:
                return R.drawable.icon_follow;
            case 3:
                return R.drawable.icon_article;
            case 4:
                return R.drawable.icon_dynamic;
            case 5:
                return R.drawable.icon_works;
            default:
                return R.drawable.icon_praise;

        }
    }


    /**
     * State takes priority over type. For example, type 3 gives "领取奖励" in state 1 and "发布" in
     * state 0. Types 3 to 5 share "发布", and unknown types fall back to "点赞".
     */
    private String getActionText(int type, int userTaskState) {
        if (userTaskState == 2) {
            return "已领取";
        }
        if (userTaskState == 1) {
            return "领取奖励";
        }
        switch (type) {
            case 0:
                return "点赞";
            case 1:
                return "评论";
            case 2:
                return "关注";
            case 3:
            case 4:
            case 5:
                return "发布";
            default:
                return "点赞";
        }
    }


    /**
     * Unknown states use the same background as state 0.
     */
    private int getStateBackground(int userTaskState) {
        switch (userTaskState) {
            case 0:
                return R.drawable.bg_box_25_00c49f;
            case 1:
                return R.drawable.bg_box_25_eff9f6;
            case 2:
                return R.drawable.bg_box_25_f0f0f0;
            default:
                return R.drawable.bg_box_25_00c49f;
        }

    }
}
