/*
 * Binds fan list rows: a 90 by 90 thumbnail of the head portrait, the nickname, and a follow
 * button whose text, colour and background follow the follow and fans flags. The button is hidden
 * on the signed-in user's own row. On other rows it passes taps, with the bound bean, to the
 * listener given through setItemClickListener.
 */
package com.zenbetra.benben.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.zenbetra.benben.R;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.user.FansListForOtherResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

public class MyFansAdapter extends BaseQuickAutoLayoutAdapter<FansListForOtherResult.DataBean.ListBean> {
    /**
     * Null until setItemClickListener runs; button taps are dropped while it is null.
     */
    private OnFansItemClickListener itemClickListener;
    public MyFansAdapter() {
        super(R.layout.adapter_my_fans);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final FansListForOtherResult.DataBean.ListBean bean) {
        CircularImageView iv_fans = baseViewHolder.getView(R.id.profile_image);

        // The head portrait URL is sized to 90 by 90 before Glide loads it.
        String imgUrl = StrUtil.buildThumborUrl(bean.headPortrait, 90, 90);
        GlideUtil.loadSmallImage(mContext, imgUrl, iv_fans);
        baseViewHolder.setText(R.id.tv_nickname,bean.nickName);

        LinearLayout ll_follow = baseViewHolder.getView(R.id.ll_follow);
        TextView tv_follow_state = baseViewHolder.getView(R.id.tv_follow_state);

        // With no cached user info, isMe is false, so the button stays visible on every row.
        boolean isMe = UserCache.getUserInfo() != null && UserCache.getUserInfo().data.userId.equals(bean.userId);
        ll_follow.setVisibility(isMe ? View.GONE : View.VISIBLE);
        // The fans flag is checked only when follow is true; an unfollowed row shows 关注 whatever
        // fans holds.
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
        // The adapter never changes bean.follow itself, so the button's look changes only after
        // the listener's owner updates the data and the row is rebound. The listener is reset on
        // each bind so that recycled holders report their current bean.
        ll_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick2(bean);
                }
            }
        });
    }

    public interface OnFansItemClickListener{
        /**
         * Called with the fan whose follow button was tapped.
         */
        void onItemClick2(FansListForOtherResult.DataBean.ListBean fanListBean);
    }

    public void setItemClickListener(OnFansItemClickListener listener){
        itemClickListener = listener;
    }
}
