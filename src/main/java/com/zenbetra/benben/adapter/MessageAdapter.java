/*
 * Renders conversation or message entries from MessageModel into adapter_message rows. bindMessage
 * writes a display time, the unread count, the content and the sender name. It loads a circular
 * avatar and falls back to a system-message image.
 */
package com.zenbetra.benben.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.zenbetra.benben.R;
import com.zenbetra.benben.model.MessageModel;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.GlideUtil;

public class MessageAdapter extends BaseQuickAutoLayoutAdapter{

    public MessageAdapter() {
        super(R.layout.adapter_message);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        MessageModel item = (MessageModel) o;
        bindMessage(baseViewHolder, item);

    }

    protected void bindMessage(BaseViewHolder holder, MessageModel item){

        CircularImageView cirImageView = (CircularImageView) holder.getView(R.id.profile_image);
        holder.setText(R.id.tv_time, DateUtil.getDisplayTime(item.time));

        // The unread badge text is always set, but the badge is hidden when the count is exactly
        // 0. A count such as 3 shows "3".
        TextView textview = (TextView) holder.getView(R.id.tv_unReadCount);
        textview.setText(item.unReadCount + "");
        textview.setVisibility(item.unReadCount == 0 ? View.GONE : View.VISIBLE);
        holder.setText(R.id.tv_content, item.content);
        holder.setText(R.id.tv_name, item.name);

        // R.drawable.img_systemmessage is handed to the image loader as the fallback for this
        // avatar.
        GlideUtil.loadImageWithFallback(mContext, item.iconUrl, cirImageView, R.drawable.img_systemmessage);

    }

}
