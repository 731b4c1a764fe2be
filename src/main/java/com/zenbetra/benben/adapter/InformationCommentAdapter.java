/*
 * Binds each comment row of a comment list (author, time, praise state, link-parsed content, reply
 * summary and avatar) and sends taps either to the adapter's item-click listener or to the
 * OnPraiseClickListener given to setPraiseListener. The public mutators addPraise, removeComment,
 * setReplyCount and setReplyInfo find a comment in mData by its id, change that bean in place and
 * refresh the list, so the next bind redraws the row from the updated fields.
 */
package com.zenbetra.benben.adapter;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;

import com.pelroza.android.mentions.text.LineMentionTextView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.zenbetra.benben.R;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.news.CommentListResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.view.LinkCommentParser;

public class InformationCommentAdapter extends BaseQuickAutoLayoutAdapter<CommentListResult.DataBean.ListBean> {

    /**
     * A single listener receives the praise, avatar, delete, reply and reply-nickname taps; while
     * it is null those taps do nothing.
     */
    private InformationCommentAdapter.OnPraiseClickListener praiseListener;

    public InformationCommentAdapter() {
        super(R.layout.adapter_square_detail_comment);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentListResult.DataBean.ListBean item) {
        bindComment(helper, (CommentListResult.DataBean.ListBean) item);
    }

    protected void bindComment(final BaseViewHolder helper, final CommentListResult.DataBean.ListBean item) {
        helper.setText(R.id.tv_name, item.nickName);
        helper.setText(R.id.tv_zanCount, String.valueOf(item.praiseNumber));
        helper.setText(R.id.tv_time, item.commentTime);
        // The filled like icon is chosen when the current user has already praised this comment.
        helper.setImageResource(R.id.iv_zan_image, item.praiseComment ? R.drawable.ic_like_small_focused : R.drawable.ic_like_small_normal);
        // The summary reads, for replyNumber 3, "共3条回复>"; the row holding it is hidden below when
        // there are no replies.
        helper.setText(R.id.tv_replay_count, "共"+item.replyNumber+"条回复>");
        helper.setText(R.id.tv_replay_nickname, item.subReplyNickName);

        // setGone shows the view only when the condition is true, so a comment with replyNumber 0
        // shows no reply-count row.
        helper.setGone(R.id.ll_replay_count, item.replyNumber>0);

        helper.setText(R.id.tv_zanCount, item.praiseNumber + "");

        LineMentionTextView content = ((LineMentionTextView) helper.getView(R.id.tv_content));
        // LinkMovementMethod lets the clickable spans produced by the parser react to taps inside
        // the text.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setLineParseConverter(new LinkCommentParser(mContext.getResources().getColor(R.color.color_00c49f)));
        content.setOrginText(item.content);
        // The row position is looked up with mData.indexOf(item) when the tap happens, not when
        // the row is bound, so it follows removals of rows above.
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(InformationCommentAdapter.this, helper.itemView, mData.indexOf(item));
                }
            }
        });
        // Delete is offered only to a logged-in user whose id equals the comment author's id; the
        // checks run in order, so missing user info stops before data.userId is read.
        helper.setGone(R.id.tv_delete, UserCache.isLogin() && UserCache.getUserInfo() != null && UserCache.getUserInfo().data.userId.equals(item.userId));

        LinearLayout llZan = (LinearLayout) helper.getView(R.id.ll_zan);

        // Once praised, the layout is disabled so it stops delivering clicks for this comment;
        // addPraise sets praiseComment, which disables it on the next bind.
        llZan.setEnabled(!item.praiseComment);
        llZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseListener != null) {
                    praiseListener.onPraiseClick(item);
                }
            }
        });

        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseListener != null) {
                    praiseListener.onDeleteClick(item);
                }
            }
        });

        helper.getView(R.id.tv_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseListener != null) {
                    praiseListener.onReplyClick(item);
                }
            }
        });

        // Tapping the reply count behaves like tapping the content: both go to the item-click
        // listener with the item's current position.
        helper.getView(R.id.tv_replay_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(InformationCommentAdapter.this, helper.itemView, mData.indexOf(item));
                }
            }
        });

        // The avatar is requested as a 70 by 70 thumbnail.
        String url = StrUtil.buildThumborUrl(item.headPortrait, 70, 70);
        CircularImageView profileImage = helper.getView(R.id.profile_image);
        GlideUtil.loadSmallImage(mContext, url, profileImage);
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseListener != null) {
                    praiseListener.onAvatarClick(item);
                }
            }
        });

        helper.getView(R.id.tv_replay_nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseListener != null) {
                    praiseListener.onReplyNicknameClick(item);
                }
            }
        });


    }


    /**
     * Marks the first comment with a matching id as praised and adds one to its count, for example
     * 4 becomes 5; the whole list is refreshed even when no id matches.
     */
    public void addPraise(String id) {
        for (CommentListResult.DataBean.ListBean data : mData) {
            if (data.id.equals(id)) {
                data.praiseNumber++;
                data.praiseComment = true;
                break;
            }
        }
        notifyDataSetChanged();
    }


    /**
     * Finds the index first and then removes by position through the base adapter; an unknown id
     * leaves the list unchanged.
     */
    public void removeComment(String id) {
        int index = -1;
        for (CommentListResult.DataBean.ListBean data : mData) {
            if (data.id.equals(id)) {
                index = mData.indexOf(data);
                break;
            }
        }
        if (index != -1) {
            remove(index);
        }
    }

    /**
     * Both arguments go through String.valueOf, so the id may be a string or a number and the
     * count an Integer or a numeric string; "12" sets replyNumber to 12, while a non-numeric count
     * throws inside the try, is printed, and leaves the row unchanged and unrefreshed.
     */
    public void setReplyCount(Object commentId, Object replyCount) {
        if (commentId == null || replyCount == null) {
            return;
        }

        CommentListResult.DataBean.ListBean selectD = null;
        for (CommentListResult.DataBean.ListBean data : mData) {
            if (data.id.equals(String.valueOf(commentId))) {
                selectD = data;
                break;
            }
        }

        if(selectD!=null) {
            try {
                selectD.replyNumber = Integer.valueOf(String.valueOf(replyCount));
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same lookup and parsing as setReplyCount and also stores the latest sub-reply's
     * user id and name; a bad count throws before any field is assigned, and a null userId or name
     * becomes the text "null".
     */
    public void setReplyInfo(Object commentId, Object replyCount,Object userId,Object name) {
        if (commentId == null || replyCount == null) {
            return;
        }

        CommentListResult.DataBean.ListBean selectD = null;
        for (CommentListResult.DataBean.ListBean data : mData) {
            if (data.id.equals(String.valueOf(commentId))) {
                selectD = data;
                break;
            }
        }

        if(selectD!=null) {
            try {
                selectD.replyNumber = Integer.valueOf(String.valueOf(replyCount));
                selectD.subReplyUserId = String.valueOf(userId);
                selectD.subReplyNickName = String.valueOf(name);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Callbacks for the per-row actions, each given the bean of the tapped comment.
     */
    public interface OnPraiseClickListener {

        void onPraiseClick(CommentListResult.DataBean.ListBean bean);

        void onAvatarClick(CommentListResult.DataBean.ListBean bean);

        void onDeleteClick(CommentListResult.DataBean.ListBean bean);

        void onReplyClick(CommentListResult.DataBean.ListBean bean);

        void onReplyNicknameClick(CommentListResult.DataBean.ListBean bean);

    }

    public void setPraiseListener(InformationCommentAdapter.OnPraiseClickListener praiseListener) {
        this.praiseListener = praiseListener;
    }

}
