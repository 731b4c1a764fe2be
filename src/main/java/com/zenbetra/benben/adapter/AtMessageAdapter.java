/*
 * Binds entries of an @-mention message list into adapter_at_message rows. Each row shows the
 * sender's name, the formatted send time and an 80x80 portrait thumbnail. It then parses
 * item.content into a MessageDetailLink to get an optional image URL and the text shown in a
 * mention-aware text view. Clicks on the text or its container go to the base adapter's item-click
 * listener, while clicks on the portrait or nickname go to a separately registered portrait
 * listener. removeMessageByUrlId uses the same parsing to find and drop a row by the urlId inside
 * its content.
 */
package com.zenbetra.benben.adapter;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;

import com.pelroza.android.mentions.text.LineMentionTextView;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.model.MessageDetailLink;
import com.zenbetra.benben.network.model.resp.inmail.InMailResult;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.view.LinkMesasgeParser;

/**
 * 艾特我
 */

public class AtMessageAdapter extends BaseQuickAutoLayoutAdapter<InMailResult.DataBean.ListBean> {
    public AtMessageAdapter() {
        super(R.layout.adapter_at_message);
    }

    @Override
    protected void convert(BaseViewHolder helper, InMailResult.DataBean.ListBean item) {

        bindMessage(helper, item);
    }

    protected void bindMessage(final BaseViewHolder helper, final InMailResult.DataBean.ListBean item) {
        helper.setText(R.id.tv_nickname, item.rendUserName);
        helper.setText(R.id.tv_time, DateUtil.formatDate(item.sendTime));
        ImageView imgHeadPortrait = helper.getView(R.id.profile_image);

        String portraitUrl = StrUtil.buildThumborUrl(item.rendUserPortrait, 80, 80);
        GlideUtil.loadSmallImage(mContext, portraitUrl, imgHeadPortrait);
        ImageView iv_image=helper.getView(R.id.iv_image);
        // The parse result may be null, and so may its data; both the image URL and the text below
        // fall back to an empty string then, so a row with unparsable content shows no picture and
        // blank text.
        MessageDetailLink messageDetailLink = StrUtil.parseMessageLink(item.content);
        String imageUrl= (messageDetailLink != null&&messageDetailLink.data!=null) ? messageDetailLink.data.imgUrl : "";


        Glide.with(mContext).load(imageUrl)
                .asBitmap()
                .thumbnail(0.1f)
                .placeholder(R.drawable.default_image_big)
                .error(R.drawable.default_image_big)
                .into(iv_image);
        // Visibility is set on every bind because views are recycled: a row without an image must
        // hide a view that an earlier row may have left visible.
        iv_image.setVisibility(TextUtils.isEmpty(imageUrl) ? View.GONE : View.VISIBLE);
        LineMentionTextView lineMentionTextView = helper.getView(R.id.tv_content);
        // Without LinkMovementMethod, clickable spans produced by the parser would not react to
        // touches.
        lineMentionTextView.setMovementMethod(LinkMovementMethod.getInstance());
        lineMentionTextView.setLineParseConverter(new LinkMesasgeParser(mContext.getResources().getColor(R.color.color_00c49f)));
        String messageContent=messageDetailLink!=null&&messageDetailLink.data!=null?messageDetailLink.data.content:"";
        lineMentionTextView.setOrginText(messageContent);
        // The position is looked up with mData.indexOf when the click happens, not captured at
        // bind time, so it reflects rows inserted or removed since this row was bound.
        lineMentionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(AtMessageAdapter.this, helper.itemView, mData.indexOf(item));
                }
            }
        });
        helper.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClick(AtMessageAdapter.this, helper.itemView, mData.indexOf(item));
                }
            }
        });

        // Portrait and nickname clicks both report the bound item itself rather than a position;
        // nothing happens until setHeadPortraitListener has been called.
        imgHeadPortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headPortraitListener != null) {
                    headPortraitListener.onHeadPortraitClick(item);
                }
            }
        });

        helper.getView(R.id.tv_nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headPortraitListener != null) {
                    headPortraitListener.onHeadPortraitClick(item);
                }
            }
        });
    }


    /**
     * Scans rows in order and removes only the first whose parsed content carries a non-empty
     * urlId equal to the argument; rows with unparsable content or an empty urlId never match.
     * Returns the row count after the call, so with 5 rows and one match the result is 4, and with
     * no match it stays 5.
     */
    public int removeMessageByUrlId(String urlId) {
        int position = -1;
        for (InMailResult.DataBean.ListBean item : mData) {
            MessageDetailLink messageDetailLink = StrUtil.parseMessageLink(item.content);
            if (messageDetailLink != null && messageDetailLink.data != null && !TextUtils.isEmpty(messageDetailLink.data.urlId) &&
                    TextUtils.equals(urlId, messageDetailLink.data.urlId)) {
                position = mData.indexOf(item);
                break;
            }
        }
        if (position != -1)
            remove(position);
        return mData.size();
    }


    private OnClickHeadPortraitListener headPortraitListener;

    public interface OnClickHeadPortraitListener {
        void onHeadPortraitClick(InMailResult.DataBean.ListBean item);
    }

    public void setHeadPortraitListener(OnClickHeadPortraitListener headPortraitListener) {
        this.headPortraitListener = headPortraitListener;
    }

}
