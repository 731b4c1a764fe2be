/*
 * Binds comment rows for a detail screen: author name, avatar, praise count and state, reply
 * count, time and mention-styled content. The delete control's visibility depends on whether the
 * comment belongs to the logged-in user. Clicks on praise, delete, reply and avatar go to
 * OnCommentActionListener with the comment. A click on the content is forwarded as an ordinary
 * item click. markCommentPraised, removeComment and updateReplyCount look a comment up by id in
 * mData and change it in place, then refresh the list.
 */
package com.zenbetra.benben.adapter;

import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;

import com.pelroza.android.mentions.text.LineMentionTextView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.zenbetra.benben.R;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.news.CommentListResult;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.view.MentionColorConverter;

public class InfomationCommentAdapter extends BaseQuickAutoLayoutAdapter<CommentListResult.DataBean.ListBean>{

    public static interface OnCommentActionListener{
        public void onZanClick(CommentListResult.DataBean.ListBean comment);
        public void onHeadClick(CommentListResult.DataBean.ListBean comment);
        public void onDeleteClick(CommentListResult.DataBean.ListBean comment);
        public void onReplyClick(CommentListResult.DataBean.ListBean comment);
    }

    /**
     * Null means praise, delete, reply and avatar clicks are ignored.
     */
    private OnCommentActionListener listener;

    public InfomationCommentAdapter() {
        super(R.layout.adapter_square_detail_comment);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CommentListResult.DataBean.ListBean o) {

        CommentListResult.DataBean.ListBean comment = (CommentListResult.DataBean.ListBean) o;
        bindComment(baseViewHolder, comment);
    }

    protected void bindComment( final BaseViewHolder helper,final CommentListResult.DataBean.ListBean comment){
        helper.setText(R.id.tv_name, comment.nickName);
        helper.setText(R.id.tv_zanCount, String.valueOf(comment.praiseNumber));
        helper.setText(R.id.tv_replay, "回复(" + comment.replyNumber + ")");
        helper.setText(R.id.tv_time, DateUtil.formatDate(comment.commentTime));
        // The icon, the count above and the button's enabled state further down all derive from
        // praiseComment, so changing that flag and redrawing updates all three.
        helper.setImageResource(R.id.iv_zan_image, comment.praiseComment ? R.drawable.icon_like_s : R.drawable.icon_like_n);

        LineMentionTextView contentTextView=(LineMentionTextView)helper.getView(R.id.tv_content);
        // Without LinkMovementMethod the spans produced by the mention converter would not respond
        // to taps.
        contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        contentTextView.setLineParseConverter(new MentionColorConverter(Color.parseColor("#D2A475")));
        contentTextView.setOrginText(comment.content);

        contentTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getOnItemClickListener()!=null){
                    // Position comes from mData.indexOf, so it is relative to the data list rather
                    // than the adapter, and is -1 if the comment has left mData.
                    getOnItemClickListener().onItemClick(InfomationCommentAdapter.this, helper.itemView, mData.indexOf(comment));
                }
            }
        });

        // Visibility is driven by three conditions in order: logged in, user info cached, and the
        // cached userId equal to the comment's userId; the first false one stops the check.
        helper.setGone(R.id.tv_delete, UserCache.isLogin()&& UserCache.getUserInfo()!=null && UserCache.getUserInfo().data.userId.equals(comment.userId));

        LinearLayout zanButton=(LinearLayout)helper.getView(R.id.ll_zan);
        // Once praised, the button is disabled, so onZanClick is not delivered again for that
        // comment from this row.
        zanButton.setEnabled(!comment.praiseComment);

        zanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onZanClick(comment);
                }
            }
        });

        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onDeleteClick(comment);
                }
            }
        });

        helper.getView(R.id.tv_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onReplyClick(comment);
                }
            }
        });

        // The avatar is requested at 70 by 70, smaller than the goods photos, and loaded through
        // the small-image path.
        String headUrl = StrUtil.buildThumborUrl(comment.headPortrait,
                70, 70);
        CircularImageView imageView = (CircularImageView) helper.getView(R.id.profile_image);
        GlideUtil.loadSmallImage(mContext, headUrl, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onHeadClick(comment);
                }
            }
        });

    }

    public void setListener(OnCommentActionListener listener){
        this.listener = listener;
    }

    /**
     * Redraws even when no comment has the id, so a stale id still triggers a full rebind.
     */
    public void markCommentPraised(String commentId) {
        CommentListResult.DataBean.ListBean bean = null;
        for (CommentListResult.DataBean.ListBean iterBean : mData) {
            if (iterBean.id.equals(commentId)) {
                bean = iterBean;
                break;
            }
        }
        if (bean != null) {
            bean.praiseNumber++;
            bean.praiseComment = true;
        }
        notifyDataSetChanged();
    }

    /**
     * Removes only the first comment with the id; an unknown id leaves the list unchanged.
     */
    public void removeComment(String commentId) {
        int position = -1;
        for (CommentListResult.DataBean.ListBean iterBean : mData) {
            if (iterBean.id.equals(commentId)) {
                position = mData.indexOf(iterBean);
                break;
            }
        }
        if (position != -1) {
            remove(position);
        }
    }

    /**
     * Both arguments go through String.valueOf, so an Integer 5 and the string "5" set the same
     * reply count. A null argument returns early; a non-numeric count throws inside the try, is
     * logged, and leaves the count and display unchanged.
     */
    public void updateReplyCount(Object commentId, Object count) {
        if (commentId == null || count == null)
            return;
        CommentListResult.DataBean.ListBean bean = null;
        for (CommentListResult.DataBean.ListBean iterBean : mData) {
            if (iterBean.id.equals(String.valueOf(commentId))) {
                bean = iterBean;
                break;
            }
        }
        if (bean != null) {
            try {
                bean.replyNumber = Integer.valueOf(String.valueOf(count));
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
