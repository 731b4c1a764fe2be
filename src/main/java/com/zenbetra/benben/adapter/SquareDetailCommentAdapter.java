/*
 * Binds each comment in a post's detail view: author, time, like count, reply summary, link-aware
 * content, avatar, and like, delete and reply controls. Taps on the content and on the reply count
 * go to the adapter's item-click listener with the row's current position. The other actions go to
 * commentListener, which is read at tap time. removeById, updateReplyCount, updateReplyInfo and
 * markPraised find a comment by id in mData, change it in place, and refresh so bindItem redraws
 * it.
 */
package com.zenbetra.benben.adapter;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelroza.android.mentions.text.LineMentionTextView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.zenbetra.benben.R;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.square.SquareCommentListResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.view.LinkCommentParser;

public class SquareDetailCommentAdapter extends BaseQuickAutoLayoutAdapter<SquareCommentListResult.DataBean.ListBean> {
    private OnCommentClickListener commentListener;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SquareCommentListResult.DataBean.ListBean _item) {
        bindItem(baseViewHolder, _item);
    }

    public void setCommentListener(OnCommentClickListener commentListener) {
        this.commentListener = commentListener;
    }

    public SquareDetailCommentAdapter() {
        super(R.layout.adapter_square_detail_comment);
    }

    protected void bindItem(final BaseViewHolder helper, final SquareCommentListResult.DataBean.ListBean item) {
        helper.setText(R.id.tv_name, item.nickName);
        helper.setText(R.id.tv_time, item.commentTime);
        helper.setText(R.id.tv_zanCount, "" + item.praiseNumber);
        // The reply label wraps replyNum, e.g. 3 gives 共3条回复>; the nickname beside it is
        // subReplyNickName, which updateReplyInfo overwrites.
        helper.setText(R.id.tv_replay_count, "共" + item.replyNum + "条回复>");
        helper.setText(R.id.tv_replay_nickname, item.subReplyNickName);
        // The reply summary row shows only when replyNum is above zero.
        helper.setGone(R.id.ll_replay_count, item.replyNum > 0);
        helper.setText(R.id.tv_zanCount, "" + item.praiseNumber);

        LineMentionTextView tv_content = helper.getView(R.id.tv_content);
        tv_content.setMovementMethod(LinkMovementMethod.getInstance(
        ));
        // The parser gets only the link color; unlike the post list, no link-tap callback is
        // passed here.
        tv_content.setLineParseConverter(new LinkCommentParser(mContext.getResources().getColor(R.color.color_00c49f)));
        tv_content.setOrginText(item.content);
        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getOnItemClickListener() != null) {

                    // The position is the first element of mData equal to item at tap time.
                    getOnItemClickListener().onItemClick(SquareDetailCommentAdapter.this,helper.itemView, mData.indexOf(item));
                }
            }
        });

        String url = StrUtil.buildThumborUrl(item.headPortrait,70,70);
        CircularImageView profile_image = helper.getView(R.id.profile_image);
        GlideUtil.loadAvatar(mContext,url,profile_image);
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener != null) {
                    commentListener.onAvatarClick(item);
                }
            }
        });
        LinearLayout ll_zan = helper.getView(R.id.ll_zan);
        ImageView iv_zan = helper.getView(R.id.iv_zan_image);
        // A liked comment disables its like row so further taps are ignored; the focused or normal
        // small icon follows praiseStatus.
        ll_zan.setEnabled(!item.praiseStatus);
        iv_zan.setImageResource(item.praiseStatus ? R.drawable.ic_like_small_focused : R.drawable.ic_like_small_normal);
        ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener != null) {
                    commentListener.onPraiseClick(item);
                }
            }
        });
        // Delete shows only for a cached user whose userId equals the comment's userId, and only
        // when canDelete is set.
        boolean showDelete = UserCache.getUserResult() != null
                && UserCache.getUserResult().data != null
                && UserCache.getUserResult().data.userId.equals(item.userId)
                && item.canDelete;
        helper.setGone(R.id.tv_delete, showDelete);
        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener != null) {
                    commentListener.onDeleteClick(item);
                }
            }
        });
        helper.getView(R.id.tv_replay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener != null) {
                    commentListener.onReplyClick(item);
                }
            }
        });
        // Tapping the reply count acts like tapping the content: both call the item-click listener
        // with this row's position.
        helper.getView(R.id.tv_replay_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(SquareDetailCommentAdapter.this,helper.itemView, mData.indexOf(item));
                }
            }
        });
        helper.getView(R.id.tv_replay_nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener != null) {
                    commentListener.onReplyNicknameClick(item);
                }
            }
        });

    }

    /**
     * Removes the first comment whose id equals the argument through the base adapter's remove; an
     * unknown id changes nothing.
     */
    public void removeById(String resultedComment) {
        int position = -1;
        for (SquareCommentListResult.DataBean.ListBean item : mData) {
            if (item.id.equals(resultedComment)) {
                position = mData.indexOf(item);
                break;
            }
        }
        if (position != -1) {
            remove(position);
        }
    }

    /**
     * id and replyNum are matched and parsed by their text form, so id 12 matches a comment whose
     * id is "12", and replyNum 3 or "3" becomes 3. A null argument or an unknown id returns
     * without change. A count that does not parse as an integer, such as "3.0", throws inside the
     * try and is only logged, leaving the comment untouched.
     */
    public void updateReplyCount(Object id, Object replyNum) {
        if (id == null || replyNum == null) return;

        SquareCommentListResult.DataBean.ListBean target = null;
        for (SquareCommentListResult.DataBean.ListBean item : mData) {
            if (item.id.equals(String.valueOf(id))) {
                target = item;
                break;
            }
        }
        if (target != null) {
            try {
                target.replyNum = Integer.valueOf(String.valueOf(replyNum));
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Uses the same lookup and parsing as updateReplyCount, and also stores the reply author's id
     * and nickname. The count is parsed first, so a bad count leaves all three fields unchanged.
     * Only id and replyNum are checked for null, so a null userId or nickname is stored as the
     * text "null".
     */
    public void updateReplyInfo(Object id, Object replyNum, Object userId, Object replyNickName) {
        if (id == null || replyNum == null) return;

        SquareCommentListResult.DataBean.ListBean target = null;
        for (SquareCommentListResult.DataBean.ListBean item : mData) {
            if (item.id.equals(String.valueOf(id))) {
                target = item;
                break;
            }
        }
        if (target != null) {
            try {
                target.replyNum = Integer.valueOf(String.valueOf(replyNum));
                target.subReplyUserId = String.valueOf(userId);
                target.subReplyNickName = String.valueOf(replyNickName);
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Marks the first comment with this id as liked and adds one to its count, e.g. 2 becomes 3.
     * The list refreshes only when a match is found, and the like row then redraws disabled.
     */
    public void markPraised(String resultComment) {
        SquareCommentListResult.DataBean.ListBean target = null;
        for (SquareCommentListResult.DataBean.ListBean item : mData) {
            if (item.id.equals(resultComment)) {
                target = item;
                break;
            }
        }
        if (target != null) {
            target.praiseStatus = true;
            target.praiseNumber++;
            notifyDataSetChanged();
        }
    }

    public interface OnCommentClickListener {
        void onPraiseClick(SquareCommentListResult.DataBean.ListBean item);

        void onAvatarClick(SquareCommentListResult.DataBean.ListBean item);

        void onDeleteClick(SquareCommentListResult.DataBean.ListBean item);

        void onReplyClick(SquareCommentListResult.DataBean.ListBean item);

        void onReplyNicknameClick(SquareCommentListResult.DataBean.ListBean item);
    }

}
