/*
 * Binds rows of the follow list into the same layout as the fan list: a 90 by 90 head portrait
 * thumbnail, the nickname, and a follow button styled by the follow and fans flags. The button is
 * hidden on the signed-in user's own row. Taps on it pass the bound bean to a listener set through
 * setItemClickListener.
 */
package com.zenbetra.benben.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.zenbetra.benben.R;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.user.FollowListForOtherResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

public class MyFollowAdapter extends BaseQuickAutoLayoutAdapter<FollowListForOtherResult.DataBean.ListBean> {
    /**
     * Null until setItemClickListener is called; taps do nothing while it is null.
     */
    private OnFansItemClickListener itemClickListener;
    public MyFollowAdapter() {
        // Reuses the fan row layout, so it relies on the same view ids as MyFansAdapter.
        super(R.layout.adapter_my_fans);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final FollowListForOtherResult.DataBean.ListBean bean) {
        CircularImageView iv_fans = baseViewHolder.getView(R.id.profile_image);

        String imgUrl = StrUtil.buildThumborUrl(bean.headPortrait, 90, 90);
        GlideUtil.loadSmallImage(mContext, imgUrl, iv_fans);
        baseViewHolder.setText(R.id.tv_nickname,bean.nickName);

        LinearLayout ll_follow = baseViewHolder.getView(R.id.ll_follow);
        TextView tv_follow_state = baseViewHolder.getView(R.id.tv_follow_state);

        // isMe stays false when no user info is cached, which leaves the button shown.
        boolean isMe = UserCache.getUserInfo() != null && UserCache.getUserInfo().data.userId.equals(bean.userId);
        ll_follow.setVisibility(isMe ? View.GONE : View.VISIBLE);
        // fans matters only when follow is true; otherwise the row shows 关注.
        if(bean.follow){//已经关注了
            if(bean.fans){//互相关注
                tv_follow_state.setText("互相关注");
                tv_follow_state.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
                ll_follow.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
            }else{//单向关注
                tv_follow_state.setText("已关注");
                tv_follow_state.setTextColor(mContext.getResources().getColor(R.color.color_afb5b4));
                ll_follow.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
            }
        }else{//没有关注过
            tv_follow_state.setText("关注");
            tv_follow_state.setTextColor(mContext.getResources().getColor(R.color.color_white));
            ll_follow.setBackgroundResource(R.drawable.bg_box_25_00c49f);
        }
        // The bean's flags are not changed here; the owner of the listener must update the data
        // and rebind the row to change the button. A new listener is attached on each bind so that
        // recycled rows report the right bean.
        ll_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick3(bean);
                }
            }
        });
    }

    public interface OnFansItemClickListener{
        /**
         * Receives the followed user whose button was tapped.
         */
        void onItemClick3(FollowListForOtherResult.DataBean.ListBean followListBean);
    }

    public void setItemClickListener(OnFansItemClickListener listener){
        itemClickListener = listener;
    }
}
