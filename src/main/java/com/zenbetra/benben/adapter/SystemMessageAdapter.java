/*
 * Binds system inbox messages, each with a formatted send time and its content. The content is
 * parsed with StrUtil.parseMessageLink. When that yields a link with data, the link's words are
 * appended and rendered through AhrefSpan as underlined, coloured link text. Taps on that text
 * pass the message and the parsed link to the optional listener set through setLinkClickListener.
 */
package com.zenbetra.benben.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.model.MessageDetailLink;
import com.zenbetra.benben.network.model.resp.inmail.InMailResult;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.view.AhrefSpan;

public class SystemMessageAdapter extends BaseQuickAutoLayoutAdapter<InMailResult.DataBean.ListBean> {


    public interface OnLinkClickListener {
        void onLinkClick(InMailResult.DataBean.ListBean listBean, MessageDetailLink link);
    }


    private OnLinkClickListener linkClickListener;

    public void setLinkClickListener(OnLinkClickListener linkClickListener) {
        this.linkClickListener = linkClickListener;
    }

    public SystemMessageAdapter() {
        super(R.layout.adapter_system_message);
    }

    @Override
    protected void convert(BaseViewHolder holder, final InMailResult.DataBean.ListBean item) {
        TextView tvLink = holder.getView(R.id.tv_content);
        holder.setText(R.id.tv_time, DateUtil.formatDate(item.sendTime));
        final MessageDetailLink link = StrUtil.parseMessageLink(item.content);
        // Without a parsed link the raw content is shown; with a link but no data only its
        // contentWords are shown. Both paths return before any span is built, so these rows stay
        // plain text.
        if (link == null || link.data == null) {
            tvLink.setText(link != null ? link.contentWords : item.content);
            return;
        }
        // Visible text is contentWords followed by the wrapped link words, and this whole string
        // is handed to AhrefSpan as its link text.
        String sourceString = link.contentWords + StrUtil.wrapAsLink(link.data.words);
        new AhrefSpan()
                .setLinkText(sourceString)
                .setUnderline(true)
                .setLinkColor(mContext.getResources().getColor(R.color.color_00c49f))
                .setOnLinkClickListener(new AhrefSpan.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(AhrefSpan hrefEntity, String linkText) {
                        // Taps are dropped when no listener has been set.
                        if (linkClickListener != null) {
                            linkClickListener.onLinkClick(item, link);
                        }
                    }
                })
                .applyTo(tvLink);
    }
}
