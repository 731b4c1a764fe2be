/*
 * Binds each square post in a list: author, time, counts, text with mentions and links, an image
 * grid, like, follow and delete controls, and a nested list of highlighted comments. convert hands
 * each row to bindItem, which reads only that row's item and the cached current user. Every tap is
 * routed to one of three listeners set through the setters. praiseListener and linkListener are
 * read at tap time, while commentTextListener is copied into each nested adapter when the row
 * binds. markPraised, setFollowState and setCommentNumber change items in mData in place and
 * refresh the list so bindItem redraws them.
 */
package com.zenbetra.benben.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelroza.android.mentions.text.LineMentionTextView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.NineGridView;
import com.lzy.ninegrid.preview.NineGridViewClickAdapter;
import com.zenbetra.benben.R;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.resp.square.SquareListResult;
import com.zenbetra.benben.network.model.resp.user.UserResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.view.SquareLineParser;

import java.util.ArrayList;

public class SquareAdapter extends BaseQuickAutoLayoutAdapter<SquareListResult.DataBean.ListBean> {

    /**
     * Receives the like, avatar, delete, comment, share and follow taps of every row; it is read
     * when the tap happens, so it can be set after rows are bound.
     */
    private OnPraiseClickListener    praiseListener;
    private OnClickLinkListener      linkListener;
    /**
     * Handed to each row's nested SquareCommentAdapter during bindItem, so a later change reaches
     * a row only after that row binds again.
     */
    private SquareCommentAdapter.OnCommentTextClickListener commentTextListener;


    @Override
    protected void convert(BaseViewHolder baseViewHolder, SquareListResult.DataBean.ListBean listBean) {
        bindItem(baseViewHolder, listBean);
    }

    public void setPraiseListener(SquareAdapter.OnPraiseClickListener praiseListener) {

        this.praiseListener = praiseListener;
    }

    public void setCommentTextListener(SquareCommentAdapter.OnCommentTextClickListener commentTextListener) {
        this.commentTextListener = commentTextListener;
    }

    public void setLinkListener(OnClickLinkListener linkListener) {
        this.linkListener = linkListener;
    }

    public SquareAdapter() {
        super(R.layout.adapter_square);
    }

    /**
     * Rows are recycled, so every state-dependent view (visibility, enabled flag, icon, colors,
     * listeners) is set on both branches; leaving one unset would show the previous item's state.
     */
    protected void bindItem(final BaseViewHolder helper, final SquareListResult.DataBean.ListBean item) {
        helper.setText(R.id.tv_name, item.nickName);
        helper.setText(R.id.tv_time, item.releaseTime);
        helper.setText(R.id.tv_zanCount, "" + item.praiseNumber);
        helper.setText(R.id.tv_comment, "" + item.commentNumber);
        // setGone shows the view only when the flag is true, so a null or empty content hides the
        // text view.
        helper.setGone(R.id.tv_content, !TextUtils.isEmpty(item.content));

        final LineMentionTextView mentionTextView = helper.getView(R.id.tv_content);
        // LinkMovementMethod is what lets clickable spans in the text react to taps.
        mentionTextView.setMovementMethod(LinkMovementMethod.getInstance(
                 ));
        // A new parser is attached on each bind because its callback captures this row's item;
        // links are colored color_00c49f and the tapped url is forwarded with the item to
        // linkListener.
        mentionTextView.setLineParseConverter(new SquareLineParser(mContext.getResources().getColor(R.color.color_00c49f), new SquareLineParser.OnClickLinkListener() {
            @Override
            public void onLinkClick(String url) {
                if(linkListener != null){
                    linkListener.onLinkClick(item,url);
                }
            }
        }));

        mentionTextView.setOrginText(item.content);
        mentionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    // The position is looked up at tap time as the first element of mData equal to
                    // item, so it follows inserts and removals made after binding.
                    getOnItemClickListener().onItemClick(SquareAdapter.this,helper.itemView, mData.indexOf(item));
                }

            }
        });

        NineGridView nineGrid = helper.getView(R.id.nineGrid);

        ArrayList<ImageInfo> list = new ArrayList<>();
        // A null item.images (text-only post) or an empty list leaves the grid empty.
        for (String url : item.images != null ? item.images : new ArrayList<String>()) {
            ImageInfo info = new ImageInfo();
            // a single image gets a larger thumbnail than the grid cells
            int nSize = item.images.size()==1 ? 694 : 222;
            info.setThumbnailUrl(StrUtil.buildThumborUrl(url,nSize,nSize));
            info.setBigImageUrl(url);
            list.add(info);
        }
        // A fresh grid adapter on each bind replaces the images left by the recycled row.
        nineGrid.setAdapter(new NineGridViewClickAdapter(mContext, list));

        CircularImageView profile_image = helper.getView(R.id.profile_image);
        // The avatar is requested as a 70x70 thumbnail of headPortrait.
        String avaxUrl= StrUtil.buildThumborUrl(item.headPortrait,70,70);
        GlideUtil.loadAvatar(mContext, avaxUrl, profile_image);

        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseListener != null) {
                    praiseListener.onAvatarClick(item);
                }
            }
        });
        LinearLayout ll_zan = helper.getView(R.id.ll_zan);
        ImageView iv_zan = helper.getView(R.id.iv_zan_image);
        // A liked post disables its like row, so taps there are ignored and the post cannot be
        // liked twice from the list.
        ll_zan.setEnabled(!item.praise);
        iv_zan.setImageResource(item.praise ? R.drawable.icon_like_s : R.drawable.icon_like_n);
        ll_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseListener != null) {
                    praiseListener.onPraiseClick(item);
                }
            }
        });
        UserResult userResult = UserCache.getUserResult();
        // Delete is offered only when a user with data is cached, that user's userId equals the
        // post's userId, and the item's delete flag is set.
        boolean showDelete = userResult != null
                && UserCache.getUserResult().data != null
                && UserCache.getUserResult().data.userId.equals(item.userId)
                && item.delete;
        helper.setGone(R.id.tv_delete, showDelete);
        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseListener != null) {
                    praiseListener.onDeleteClick(item);
                }
            }
        });
        helper.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseListener != null) {
                    praiseListener.onCommentClick(item);
                }
            }
        });
        helper.getView(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseListener != null) {
                    praiseListener.onShareClick(item);
                }
            }
        });
        TextView tv_follow_state = helper.getView(R.id.tv_follow_state);
        LinearLayout ll_square_follow = helper.getView(R.id.ll_square_follow);
        // The follow control is hidden exactly when delete is shown, so an own post without the
        // delete flag still shows it.
        ll_square_follow.setVisibility(showDelete ? View.GONE : View.VISIBLE);
        // Three states: follow with fans gives the mutual-follow label in green, follow alone
        // gives the followed label in grey, and no follow gives the follow label in white on a
        // green box; fans is read only when follow is set.
        if (item.follow) {
            if (item.fans) {
                tv_follow_state.setText("互相关注");
                tv_follow_state.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
                ll_square_follow.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
            } else {
                tv_follow_state.setText("已关注");
                tv_follow_state.setTextColor(mContext.getResources().getColor(R.color.color_afb5b4));
                ll_square_follow.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
            }
        } else {
            tv_follow_state.setText("关注");
            tv_follow_state.setTextColor(mContext.getResources().getColor(R.color.color_white));
            ll_square_follow.setBackgroundResource(R.drawable.bg_box_25_00c49f);
        }
        helper.getView(R.id.ll_square_follow_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (praiseListener != null) {
                    praiseListener.onFollowClick(item);
                }
            }
        });
        RecyclerView recyclerView_comment = helper.getView(R.id.recyclerView_comment);
        // Each bind creates a new layout manager and comment adapter for this row's nested list,
        // passing down the comment-text listener current at that moment.
        recyclerView_comment.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        SquareCommentAdapter commentAdapter = new SquareCommentAdapter();
        commentAdapter.setCommentListener(commentTextListener);
        recyclerView_comment.setAdapter(commentAdapter);
        // The nested list is hidden when splendidComments is null or empty.
        recyclerView_comment.setVisibility(item.splendidComments != null && item.splendidComments.size() > 0 ? View.VISIBLE : View.GONE);
        commentAdapter.setNewData(item.splendidComments);


    }

    /**
     * Returns the position of the first item whose squareRecordId equals the id, or -1 if none;
     * one scan finds the match and indexOf scans again for its position.
     */
    public int indexOfRecord(String sqaureRecordId) {

        for (SquareListResult.DataBean.ListBean bean : mData) {
            if (bean.squareRecordId.equals(sqaureRecordId)) {
                return mData.indexOf(bean);
            }
        }
        return -1;
    }

    /**
     * Marks the first post whose id, in its String.valueOf form, matches as liked and adds one to
     * its count. For example, 4 becomes 5 and the row redraws with the liked icon and a disabled
     * like row. The list is refreshed even when nothing matches.
     */
    public void markPraised(String sqaureRecordId) {
        for (SquareListResult.DataBean.ListBean bean : mData) {
            if (String.valueOf(bean.squareRecordId).equals(sqaureRecordId)) {
                bean.praiseNumber++;
                bean.praise = true;
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Sets follow on every post by this user, without stopping at the first, since one author can
     * have several posts listed; fans is left as it was, so an author who is also a fan shows the
     * mutual label.
     */
    public void setFollowState(String userId, boolean explicitState) {
        for (SquareListResult.DataBean.ListBean bean : mData) {
            if (String.valueOf(bean.userId).equals(userId)) {
                bean.follow = explicitState;
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Overwrites, rather than increments, the comment count of the first post with this id, and
     * refreshes only when such a post is found.
     */
    public void setCommentNumber(String squareId, int commentNumber) {

        SquareListResult.DataBean.ListBean bean = null;
        for (SquareListResult.DataBean.ListBean item : mData) {
            if (item.squareRecordId.equals(squareId)) {
                bean = item;
                break;
            }
        }
        if (bean != null) {
            bean.commentNumber = commentNumber;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Carries every row action of SquareAdapter except text links and nested comment taps.
     */
    public interface OnPraiseClickListener {
        void onPraiseClick(SquareListResult.DataBean.ListBean item);

        void onAvatarClick(SquareListResult.DataBean.ListBean item);

        void onDeleteClick(SquareListResult.DataBean.ListBean item);

        void onShareClick(SquareListResult.DataBean.ListBean item);

        void onFollowClick(SquareListResult.DataBean.ListBean item);

        void onCommentClick(SquareListResult.DataBean.ListBean item);
    }

    public interface OnClickLinkListener{
        /**
         * Called from a row's text link with that row's item; the second argument is the url
         * reported by the parser.
         */
        void onLinkClick(SquareListResult.DataBean.ListBean item, String uid);
    }
}
