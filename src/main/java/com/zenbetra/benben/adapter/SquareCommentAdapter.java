/*
 * Renders each highlighted comment under a square post as one line: the commenter's nickname
 * styled as a link, then the comment text. A tap on the line goes to a single listener.
 * SquareAdapter creates one of these per post row and sets its listener before passing in the
 * data.
 */
package com.zenbetra.benben.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.network.model.resp.square.SquareListResult;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.view.AhrefSpan;

public class SquareCommentAdapter extends BaseQuickAutoLayoutAdapter<SquareListResult.DataBean.ListBean.SplendidComments> {

    private OnCommentTextClickListener commentListener;

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SquareListResult.DataBean.ListBean.SplendidComments splendidComments) {

        bindItem(baseViewHolder, splendidComments);

    }

    public void setCommentListener(OnCommentTextClickListener commentListener) {
        this.commentListener = commentListener;
    }

    public SquareCommentAdapter() {
        super(R.layout.adapter_square_comment);
    }

    protected void bindItem(final BaseViewHolder helper, final SquareListResult.DataBean.ListBean.SplendidComments item) {
        final TextView tv_comment = helper.getView(R.id.tv_comment);
        AhrefSpan span = new AhrefSpan();
        // Only the nickname and the full-width colon go through wrapAsLink; the content is
        // appended unchanged, and the span colors the link #476656 without underline.
        span.setLinkText(StrUtil.wrapAsLink(item.nickName + "：") + item.content)
                .setUnderline(false)
                .setLinkColor(Color.parseColor("#476656"))
                .applyTo(tv_comment);
        // A tap anywhere on the line reports the whole comment item; with no listener set the tap
        // does nothing.
        tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener != null) {
                    commentListener.onCommentTextClick(item);
                }
            }
        });

    }

    public interface OnCommentTextClickListener {
        void onCommentTextClick(SquareListResult.DataBean.ListBean.SplendidComments item);
    }
}
