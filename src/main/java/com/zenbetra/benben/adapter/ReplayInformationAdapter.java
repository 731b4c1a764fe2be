/*
 * Binds one reply in a comment thread to the adapter_replay row. The row shows the author name,
 * like and reply counts, time, like icon and avatar, plus either plain content or content prefixed
 * by a tappable 回复@nickname： link. Each bind reads only the bean and the global UserCache, so a
 * recycled row is fully reset on every call. Taps on the like area, delete button, reply count and
 * avatar all go to the single OnPraiseClickListener set through setPraiseClickListener. Until that
 * listener is set, those taps do nothing.
 */
package com.zenbetra.benben.adapter;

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
import com.zenbetra.benben.network.model.resp.news.SubCommentListResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.view.AhrefSpan;

/**
 * 回复资讯评论适配器
 */
public class ReplayInformationAdapter extends BaseQuickAutoLayoutAdapter<SubCommentListResult.DataBean.ModelBean.SubCommentsBean.ListBean> {
    /**
     * Receives all four row actions. It is null until setPraiseClickListener is called, and every
     * click handler checks it before forwarding.
     */
    private OnPraiseClickListener praiseClickListener;

    public ReplayInformationAdapter(){
        super(R.layout.adapter_replay);
    }

    @Override
    protected void convert(BaseViewHolder helper, SubCommentListResult.DataBean.ModelBean.SubCommentsBean.ListBean item) {
        bindReply(helper, item);

    }

    /**
     * Runs for every visible row, so every bean-dependent view state is set here, listeners
     * included. Otherwise a recycled row would keep another reply's text or handlers.
     */
    protected void bindReply(BaseViewHolder holder, final SubCommentListResult.DataBean.ModelBean.SubCommentsBean.ListBean bean) {
        holder.setText(R.id.tv_name,bean.nickName);
        holder.setText(R.id.tv_zanCount, String.valueOf(bean.praiseNumber));
        // The reply count is wrapped in the row text, so a replyNumber of 3 shows 回复(3).
        holder.setText(R.id.tv_replay,"回复(" + String.valueOf(bean.replyNumber) + ")");
        holder.setText(R.id.tv_time,bean.commentTime);
        // 已赞显示高亮图标，未赞显示普通图标
        holder.setImageResource(R.id.iv_zan_image,bean.praiseComment?R.drawable.ic_like_small_focused:R.drawable.ic_like_small_normal);
        final TextView replyTextView = (TextView) holder.getView(R.id.tv_other_replay);

        // A reply counts as addressed to someone only when replyComment exists and carries a
        // non-empty userId. Otherwise the content is shown without any link prefix.
        if (null==bean.replyComment||TextUtils.isEmpty(bean.replyComment.userId)){
            replyTextView.setText(bean.content);
        }else {
            // StrUtil.wrapAsLink marks only the @nickname part as a link. AhrefSpan then styles
            // that part in color_00c49f without underline and reports taps on it, while the text
            // around it stays plain.
            new AhrefSpan().setLinkText("回复"+ StrUtil.wrapAsLink("@"+bean.replyComment.nickName+"：") + bean.content)
                    .setUnderline(false)
                    .setLinkColor(mContext.getResources().getColor(R.color.color_00c49f))
                    .setOnLinkClickListener(new AhrefSpan.OnLinkClickListener() {
                        @Override
                        public void onLinkClick(AhrefSpan span, String name) {
                            // Navigation needs BaseActivity.openActivityWithExtras, so taps on the
                            // name are ignored when the adapter's context is not a BaseActivity.
                            if(mContext instanceof BaseActivity){
                                BaseActivity activity = (BaseActivity) mContext;
                                Bundle args = new Bundle();
                                // The addressed user's id goes under BUNDLE_STR_KEY. Which
                                // activity opens depends on whether that id equals the logged-in
                                // user's id.
                                args.putString("BUNDLE_STR_KEY",bean.replyComment.userId);
                                if(TextUtils.equals(bean.replyComment.userId,UserCache.getUserId())){
                                    activity.openActivityWithExtras(OtherDynamicActivity.class,args);
                                }else {
                                    activity.openActivityWithExtras(MyHomePageActivity.class,args);
                                }
                            }
                        }
                    })
                    .applyTo(replyTextView);
        }
        // The delete button is visible only when a user is logged in, user info is cached and its
        // userId equals the reply author's id. In every other case it is GONE.
        holder.setGone(R.id.tv_delete,UserCache.isLogin()&&UserCache.getUserInfo()!=null&&UserCache.getUserInfo().data.userId.equals(bean.userId));
        LinearLayout likeLayout = holder.getView(R.id.ll_zan);
        // Once the reply is already praised, the like area is disabled, so this row cannot send a
        // second like.
        likeLayout.setEnabled(!bean.praiseComment);
        likeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null)
                    praiseClickListener.onLikeClick(bean);
            }
        });
        holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null)
                    praiseClickListener.onDeleteClick(bean);
            }
        });
        holder.getView(R.id.tv_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null)
                    praiseClickListener.onReplyClick(bean);
            }
        });

        //绑定评论用户头像
        String avatarUrl = StrUtil.buildThumborUrl(bean.headPortrait, 70, 70);
        CircularImageView avatar = (CircularImageView) holder.getView(R.id.profile_image);
        // The avatar URL asks for a 70 by 70 thumbnail before the small-image loader fetches it.
        GlideUtil.loadSmallImage(mContext, avatarUrl, avatar);
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseClickListener != null)
                    praiseClickListener.onAvatarClick(bean);
            }
        });
    }

    /**
     * Callbacks for the four tappable parts of a row. Each one receives the bean of the row that
     * was tapped.
     */
    public interface OnPraiseClickListener {
        void onLikeClick(SubCommentListResult.DataBean.ModelBean.SubCommentsBean.ListBean bean);
        void onAvatarClick(SubCommentListResult.DataBean.ModelBean.SubCommentsBean.ListBean bean);
        void onDeleteClick(SubCommentListResult.DataBean.ModelBean.SubCommentsBean.ListBean bean);
        void onReplyClick(SubCommentListResult.DataBean.ModelBean.SubCommentsBean.ListBean bean);
    }

    /**
     * Rows that are already bound use the new listener too, because their click handlers read the
     * field at tap time.
     */
    public void setPraiseClickListener(OnPraiseClickListener praiseClickListener) {
        this.praiseClickListener = praiseClickListener;
    }

}
