/*
 * Binds each reply in a sub-comment list into an adapter_replay row. A row shows the name, praise
 * count, reply count, formatted time and content, plus an optional quoted parent comment, a delete
 * button and a 70x70 avatar. Clicks on the praise area, the delete button, the reply count and the
 * avatar all go to the single ReplyActionListener set through setReplayListener. If no listener is
 * set, those clicks do nothing. Each click handler reads the listener field when it fires, so a
 * listener set after rows are bound still takes effect.
 */
package com.zenbetra.benben.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.zenbetra.benben.R;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.model.InfomationSubCommentStatus;
import com.zenbetra.benben.network.model.resp.news.SubCommentListResult;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.GlideUtil;

public class ReplayInfomationAdapter extends BaseQuickAutoLayoutAdapter  {

    public ReplayInfomationAdapter() {
        super(R.layout.adapter_replay);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The base adapter passes items as Object, so every item must be a ListBean or this cast
        // throws ClassCastException.
        bindComment(helper, (SubCommentListResult.DataBean.ModelBean.SubCommentsBean.ListBean) item);
    }

    protected void bindComment(BaseViewHolder holder, final SubCommentListResult.DataBean.ModelBean.SubCommentsBean.ListBean listBean){
        holder.setText(R.id.tv_name, listBean.nickName);
        holder.setText(R.id.tv_zanCount, String.valueOf(listBean.praiseNumber));
        // The reply count is shown inside the label; for example, replyNumber 3 gives 回复(3).
        holder.setText(R.id.tv_replay, "回复("+String.valueOf(listBean.replyNumber)+")");

        holder.setText(R.id.tv_time, DateUtil.formatDate(listBean.commentTime));
        // The filled icon marks a comment the current user has already praised; the outline icon
        // marks one they have not.
        holder.setImageResource(R.id.iv_zan_image, listBean.praiseComment?R.drawable.icon_like_s:R.drawable.icon_like_n);

        holder.setText(R.id.tv_self_replay, listBean.content);
        // The quoted parent line is visible only when replyComment exists and has a non-empty
        // userId, and the same test guards setting its text just below.
        holder.setGone(R.id.tv_other_replay, listBean.replyComment != null && !TextUtils.isEmpty(listBean.replyComment.userId));

        if (listBean.replyComment != null && !TextUtils.isEmpty(listBean.replyComment.userId)){
            // If the parent's status equals the DELETE constant's name, a fixed deleted notice
            // replaces its text. Otherwise the line is "// ", then the parent's nickname, a
            // full-width colon and its content.
            holder.setText(R.id.tv_other_replay, InfomationSubCommentStatus.DELETE.name().equals(listBean.replyComment.status)?"该评论已删除":"// " + listBean.replyComment.nickName + "："+listBean.replyComment.content);
        }

        // delete is only shown for the logged-in user's own comments
        holder.setGone(R.id.tv_delete, UserCache.isLogin() && UserCache.getUserInfo() != null && UserCache.getUserInfo().data.userId.equals(listBean.userId));
        LinearLayout view = holder.getView(R.id.ll_zan);
        // Once the comment is praised, the praise area is disabled, and a disabled view does not
        // deliver clicks to the listener attached below.
        view.setEnabled(!listBean.praiseComment);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onPraiseClick(listBean);
                }
            }
        });

        holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onDeleteClick(listBean);
                }
            }
        });

        holder.getView(R.id.tv_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onReplyClick(listBean);
                }
            }
        });
        // The avatar URL is built from headPortrait at a 70 by 70 thumbnail size.
        final String imageUrl = StrUtil.buildThumborUrl(listBean.headPortrait, 70, 70);
        CircularImageView view1 = holder.getView(R.id.profile_image);
        GlideUtil.loadSmallImage(mContext, imageUrl, view1);
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null){
                    listener.onAvatarClick(listBean);
                }
            }
        });
    }


    /**
     * One shared callback for all rows; while it is null, every click in every row is ignored.
     */
    private ReplyActionListener listener;

    public void setReplayListener(ReplyActionListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the ListBean bound to the row that was clicked.
     */
    public interface  ReplyActionListener{
        void onReplyClick(SubCommentListResult.DataBean.ModelBean.SubCommentsBean.ListBean bean);

        void onDeleteClick(SubCommentListResult.DataBean.ModelBean.SubCommentsBean.ListBean bean);

        void onPraiseClick(SubCommentListResult.DataBean.ModelBean.SubCommentsBean.ListBean bean);
        void onAvatarClick(SubCommentListResult.DataBean.ModelBean.SubCommentsBean.ListBean bean);

    }
}
