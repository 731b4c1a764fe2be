/*
 * Lists users found by a search. Each row shows avatar, nickname, signature, fan count and a
 * follow button whose text and colours reflect the follow relationship. Taps on the button go to
 * an OnFansItemClickListener. After the caller changes the relationship, it calls
 * updateFollowState, which edits the matching bean's follow flag and fan count and redraws the
 * list.
 */
package com.zenbetra.benben.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.user.SearchUserResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

public class SearchUserAdapter extends BaseQuickAutoLayoutAdapter<SearchUserResult.DataBean.ListBean> {


    /**
     * Null until setFollowListener is called; until then, taps on the follow button are ignored.
     */
    private OnFansItemClickListener followListener;

    public SearchUserAdapter() {
        super(R.layout.adapter_search_user);
    }
    @Override
    protected void convert(BaseViewHolder helper, SearchUserResult.DataBean.ListBean item) {
        bindUser(helper,item);
    }


    protected void bindUser(BaseViewHolder holder,final SearchUserResult.DataBean.ListBean bean){
        //头像
        ImageView iv_avatar = holder.getView(R.id.profile_image);
        // Asks for a 140 by 140 thumbnail of the avatar.
        String avatarUrl = StrUtil.buildThumborUrl(bean.headPortrait, 140, 140);
        GlideUtil.loadBigImage(mContext,avatarUrl,iv_avatar);
        holder.setText(R.id.tv_nickname,bean.nickName);
        holder.setText(R.id.tv_sign,bean.signature);
        holder.setText(R.id.tv_fans, "粉丝：" + bean.fansNumber);
        TextView tv_follow_state = holder.getView(R.id.tv_follow_state);
        // The row is the logged-in user's own when cached user info and its data exist and its
        // userId equals the row's userId. In that case the follow button is hidden.
        boolean isMe = UserCache.getUserInfo()!=null&&UserCache.getUserInfo().data!=null&&UserCache.getUserInfo().data.userId.equals(bean.userId);//是否是自己
        LinearLayout layout = holder.getView(R.id.ll_follow);
        // 是自己 隐藏关注按钮
        layout.setVisibility(isMe ? View.GONE : View.VISIBLE);

        // There are three states. Following and followed back shows 互相关注 in green, following only
        // shows 已关注 in grey, and not following shows 关注 in white on a green background.
        if (bean.follow) {
            if (bean.fans) {
                tv_follow_state.setText("互相关注");
                tv_follow_state.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
                layout.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
            } else {
                tv_follow_state.setText("已关注");
                tv_follow_state.setTextColor(mContext.getResources().getColor(R.color.color_afb5b4));
                layout.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
            }
        } else {
            tv_follow_state.setText("关注");
            tv_follow_state.setTextColor(mContext.getResources().getColor(R.color.color_white));
            layout.setBackgroundResource(R.drawable.bg_box_25_00c49f);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (followListener != null) {
                    followListener.onFansItemClick(bean);
                }
            }
        });
    }
    /**
     * Looks for the first bean whose userId equals the argument. If none matches, nothing changes
     * and the list is not redrawn.
     */
    public void updateFollowState(String userId,boolean followed){
        SearchUserResult.DataBean.ListBean bean = null;
        for (SearchUserResult.DataBean.ListBean fans : mData){
            if (TextUtils.equals(userId,fans.userId)){
                bean = fans;
                break;
            }
        }
        if (null!=bean){
            bean.follow = followed;
            // The fan count moves one step toward the new state. For example, 10 fans becomes 11
            // on follow and 9 on unfollow.
            bean.fansNumber = bean.follow?bean.fansNumber+1:bean.fansNumber-1;
            // The row's position is not tracked, so the whole list is refreshed to redraw the
            // changed row.
            notifyDataSetChanged();
        }
    }
    public void setFollowListener(OnFansItemClickListener followListener){
        this.followListener = followListener;
    }
    public interface OnFansItemClickListener {
        void onFansItemClick(SearchUserResult.DataBean.ListBean bean);
    }

}
