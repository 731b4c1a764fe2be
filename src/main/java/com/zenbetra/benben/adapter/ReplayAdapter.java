/*
 * Binds one reply row in a comment thread: name, like count, time, reply count, like icon, avatar
 * and reply text. When the reply targets another comment that has a user id, the text becomes "回复"
 * plus a tappable @nickname link plus the content, and tapping the link opens a profile screen.
 * Like, delete, reply and avatar taps each pass the bound bean to the single
 * OnPraiseClickListener. The delete control's visibility depends on whether the logged-in user
 * wrote the reply.
 */
package com.zenbetra.benben.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.MyHomePageActivity;
import com.zenbetra.benben.activitys.OtherDynamicActivity;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.square.SquareSubCommentListResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.view.AhrefSpan;

public class ReplayAdapter extends BaseQuickAutoLayoutAdapter {

    /**
     * Receives all four row actions; while it is null, those taps do nothing.
     */
    private OnPraiseClickListener praiseListener;

    public ReplayAdapter() {
        super(R.layout.adapter_replay);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // Every item must be a SquareSubCommentListResult list bean, or this cast throws.
        SquareSubCommentListResult.DataBean.ListBean t = (SquareSubCommentListResult.DataBean.ListBean) item;
        bindReply(helper, t);
    }

    public void setPraiseListener(OnPraiseClickListener praiseListener) {
        this.praiseListener = praiseListener;
    }

    protected void bindReply(BaseViewHolder holder, final SquareSubCommentListResult.DataBean.ListBean bean) {
            holder.setText(R.id.tv_name,bean.nickName);
            holder.setText(R.id.tv_zanCount, String.valueOf(bean.praiseNumber));
            holder.setText(R.id.tv_time, bean.commentTime);
            // Shows the reply count in brackets; for example, replyNum 3 shows 回复(3).
            holder.setText(R.id.tv_replay,"回复("+ String.valueOf(bean.replyNum) +")");
            // The focused icon is shown when praiseStatus is true, and the normal icon otherwise.
            holder.setImageResource(R.id.iv_zan_image, bean.praiseStatus ? R.drawable.ic_like_small_focused : R.drawable.ic_like_small_normal);
            TextView textView = ((TextView) holder.getView(R.id.tv_other_replay));

            // The link form is used only when the target comment exists and has a non-empty user
            // id.
            if(bean.replyComment != null && !TextUtils.isEmpty(bean.replyComment.userId)) {
                // Only the @nickname： part is wrapped for AhrefSpan to turn into a link; the
                // leading 回复 and the content stay plain text.
                String at = StrUtil.wrapAsLink("@" + bean.replyComment.nickName + "：");
                String text = "回复" + at + bean.content;
                final AhrefSpan ahrefSpan = new AhrefSpan();
                ahrefSpan
                        .setLinkText(text)
                        .setUnderline(false)
                        .setLinkColor(mContext.getResources().getColor(R.color.color_00c49f))
                        .setOnLinkClickListener(new AhrefSpan.OnLinkClickListener() {
                            @Override
                            public void onLinkClick(AhrefSpan ahrefSpan, String text) {
                                // Navigation needs a BaseActivity context; with any other context
                                // the tap does nothing.
                                if (mContext instanceof BaseActivity) {
                                    BaseActivity activity = (BaseActivity) mContext;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("BUNDLE_STR_KEY", bean.replyComment.userId);
                                    // Both screens receive the target user's id under
                                    // "BUNDLE_STR_KEY". OtherDynamicActivity opens when that id
                                    // equals the logged-in user's id, and MyHomePageActivity opens
                                    // otherwise.
                                    if (TextUtils.equals(bean.replyComment.userId, UserCache.getUserId())) {
                                        activity.openActivityWithExtras(OtherDynamicActivity.class, bundle);
                                    } else {
                                        activity.openActivityWithExtras(MyHomePageActivity.class, bundle);
                                    }
                                }
                            }
                        })
                        .applyTo(textView);
            }else {
                textView.setText(bean.content);
            }
            // True only when a user is logged in, the user info is loaded and its userId equals
            // the reply's userId. equals is called on the logged-in id, so a null bean.userId
            // gives false.
            boolean isDelete = UserCache.isLogin() && UserCache.getUserInfo() != null
                    && UserCache.getUserInfo().data.userId.equals(bean.userId);
            holder.setGone(R.id.tv_delete,isDelete);
            LinearLayout layout = (LinearLayout) holder.getView(R.id.ll_zan);
            // The like area is disabled once the reply is liked, so its click no longer reaches
            // onPraiseClick.
            layout.setEnabled(!bean.praiseStatus);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(praiseListener != null)
                        praiseListener.onPraiseClick(bean);
                }
            });
            holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(praiseListener != null)
                        praiseListener.onDeleteClick(bean);
                }
            });
            holder.getView(R.id.tv_replay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(praiseListener != null)
                        praiseListener.onReplyClick(bean);
                }
            });

            // The avatar is requested as a 70x70 thumbnail URL built from headPortrait.
            String path = StrUtil.buildThumborUrl(bean.headPortrait, 70, 70);
            Context context = mContext;
            CircularImageView imageView = (CircularImageView) holder.getView(R.id.profile_image);
            GlideUtil.loadAvatar(context, path, imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(praiseListener != null)
                        praiseListener.onAvatarClick(bean);
                }
            });
    }

    /**
     * Each callback receives the bean of the row that was tapped.
     */
    public interface OnPraiseClickListener{
        void onPraiseClick(SquareSubCommentListResult.DataBean.ListBean dataBean);
        void onAvatarClick(SquareSubCommentListResult.DataBean.ListBean dataBean);
        void onDeleteClick(SquareSubCommentListResult.DataBean.ListBean dataBean);
        void onReplyClick(SquareSubCommentListResult.DataBean.ListBean dataBean);
    }
}
