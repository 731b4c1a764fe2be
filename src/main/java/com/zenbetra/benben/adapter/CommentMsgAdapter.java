/*
 * Binds in-mail comment notifications into list rows. Each row shows the sender's name, time and
 * avatar, plus a JSON `content` payload parsed into `CommentsContent`. That payload supplies the
 * sent comment, an optional reply, an image and mention-aware text. When parsing yields null,
 * every derived string falls back to empty so the row still binds. Taps on the text or content
 * area go to the adapter's item-click listener, and taps on the avatar or nickname go to
 * `headPortraitListener`. `removeSquareComment` works on the same `mData` list, so it changes
 * which rows the listeners later resolve.
 */
package com.zenbetra.benben.adapter;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;

import com.pelroza.android.mentions.text.LineMentionTextView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.model.CommentsType;
import com.zenbetra.benben.network.model.resp.inmail.CommentsContent;
import com.zenbetra.benben.network.model.resp.inmail.InMailResult;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.GsonUtil;
import com.zenbetra.benben.utils.StrUtil;
import com.zenbetra.benben.view.LinkMesasgeParser;

public class CommentMsgAdapter extends BaseQuickAutoLayoutAdapter<InMailResult.DataBean.ListBean>{
    /**
     * Optional; while null, avatar and nickname taps do nothing.
     */
    private OnClickHeadPortraitListener headPortraitListener;

    public void setHeadPortraitListener(OnClickHeadPortraitListener headPortraitListener) {
        this.headPortraitListener = headPortraitListener;
    }

    public CommentMsgAdapter() {
        super(R.layout.adapter_msg_comment);

    }

    @Override
    protected void convert(BaseViewHolder helper, InMailResult.DataBean.ListBean o) {
        bindComment(helper,(InMailResult.DataBean.ListBean) o);
    }

    protected void bindComment(final BaseViewHolder helper, final InMailResult.DataBean.ListBean listBean){
        helper.setText(R.id.tv_nickname,listBean.rendUserName);
        helper.setText(R.id.tv_time, DateUtil.getDisplayTime(listBean.sendTime));
        ImageView profile_image = helper.getView(R.id.profile_image);
        String imgUrl = StrUtil.buildThumborUrl(listBean.rendUserPortrait,80,80);//头像
        GlideUtil.loadAvatar(mContext,imgUrl, profile_image);
        ImageView iv_image = helper.getView(R.id.iv_image);
        // `content` holds JSON, and a null result is covered by the null checks on each line
        // below.
        CommentsContent content = GsonUtil.fromJsonOrNull(listBean.content,CommentsContent.class);
        String image = StrUtil.buildThumborUrl(content!=null?content.img:"",140,140);//发布论坛图片
        String content1 = content!=null?content.sendComment:"";//收到-内容
        String content2 = content!=null?content.receiveComment:"";//回复内容
        String contentImag = content!=null?content.img:"";
        String contentText = content!=null?content.text:"";
        helper.setText(R.id.tv_send_comment, content1);
        helper.setText(R.id.tv_receiver_content,content2);
        // The full-width colon is appended even when there is no receiver name, so the label is
        // never fully empty, but the next lines hide it.
        helper.setText(R.id.tv_receiver_nickname,(content!=null?content.receiveUserName:"")+"：");
        // `setGone` with `true` keeps the view visible, so the reply text and its receiver label
        // appear only when the reply is non-empty.
        helper.setGone(R.id.tv_receiver_content,!TextUtils.isEmpty(content2));
        helper.setGone(R.id.tv_receiver_nickname,!TextUtils.isEmpty(content2));

        GlideUtil.loadBigImage(mContext,image, iv_image);
        // The image is requested regardless, but the view is hidden when the payload carries no
        // image path.
        iv_image.setVisibility(TextUtils.isEmpty(contentImag)?View.GONE:View.VISIBLE);
        LineMentionTextView tv_content = helper.getView(R.id.tv_content);
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        // The parser renders the text with links highlighted in `color_00c49f`, and the link
        // movement method set above makes those spans clickable.
        tv_content.setLineParseConverter(new LinkMesasgeParser(mContext.getResources().getColor(R.color.color_00c49f)));
        tv_content.setOrginText(contentText);
        tv_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getOnItemClickListener()!=null){
                    // The position is found with `indexOf` at click time rather than captured at
                    // bind time, so it stays correct after earlier rows are removed.
                    getOnItemClickListener().onItemClick(CommentMsgAdapter.this,helper.itemView,mData.indexOf(listBean));
                }
            }
        });
        helper.getView(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getOnItemClickListener()!=null){
                    getOnItemClickListener().onItemClick(CommentMsgAdapter.this,helper.itemView,mData.indexOf(listBean));
                }
            }
        });
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headPortraitListener!=null){
                    headPortraitListener.onHeadPortraitClick(listBean);
                }
            }
        });
        helper.getView(R.id.tv_nickname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headPortraitListener!=null){
                    headPortraitListener.onHeadPortraitClick(listBean);
                }
            }
        });
    }

    /**
     * Scans rows in order, parsing each payload, and removes only the first whose type is `square`
     * and whose `businessId` matches (`TextUtils.equals` treats two nulls as equal). It returns
     * the remaining row count, e.g. 5 rows with one match returns 4, and no match returns 5.
     */
    public int removeSquareComment(String businessId){
        int index = -1;
        for (InMailResult.DataBean.ListBean listBean:mData){
            CommentsContent commentsContent = GsonUtil.fromJsonOrNull(listBean.content,CommentsContent.class);
            if (commentsContent!=null&&CommentsType.square.name().equals(commentsContent.type)&& TextUtils.equals(businessId,commentsContent.businessId)){
                // `indexOf` resolves the first equal element, and the loop stops at the first
                // match.
                index = mData.indexOf(listBean);
                break;
            }
        }
        if (index!=-1){
            remove(index);
        }
        return mData.size();
    }

    public interface OnClickHeadPortraitListener{
        void onHeadPortraitClick(InMailResult.DataBean.ListBean listBean);
    }
}
