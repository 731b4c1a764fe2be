/*
 * Shows locally saved drafts of two kinds in one list: square posts (view type 1) and articles.
 * `bindDraft` picks the branch from `selection.viewType` and casts `selection.t` to `DraftSquare`
 * or `DraftArticle` to match. All images come from local file paths wrapped as file URIs and
 * loaded with placeholders. Both kinds forward their edit and delete taps, with the whole
 * selection, to the single `OnEditClick` listener.
 */
package com.zenbetra.benben.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelroza.android.mentions.text.LineMentionTextView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.model.HomeSquareDraftSelection;
import com.zenbetra.benben.model.draft.DraftArticle;
import com.zenbetra.benben.model.draft.DraftSquare;
import com.zenbetra.benben.utils.DateUtil;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.view.SquareLineParser;

import java.io.File;

public class DraftSquareAdapter extends BaseMultiItemAutoLayoutAdapter {

    /**
     * Optional; while null, the edit and delete taps are ignored.
     */
    private OnEditClick editClickListener;

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        bindDraft(helper, (HomeSquareDraftSelection) o);
    }

    public void setEditClickListener(OnEditClick editClickListener) {
        this.editClickListener = editClickListener;
    }

    public interface OnEditClick{
        void onEditClick(HomeSquareDraftSelection selection);
        void onDeleteClick(HomeSquareDraftSelection selection);
    }

    public DraftSquareAdapter() {

        // Layouts are chosen by view type, so type 2 rows inflate the article layout and type 1
        // rows the square layout; the type on each item must agree with the payload it carries.
        addItemType(2, R.layout.adapter_home_draft_article);
        addItemType(1, R.layout.adapter_home_draft_square);
    }

    protected void bindDraft(BaseViewHolder helper, final HomeSquareDraftSelection selection){
        // Any view type other than 1 takes the article path.
        if (selection.viewType == 1){
            bindDraftSquare(helper,selection);
        }else{
            bindDraftArticle(helper,selection);
        }
    }

    private void bindDraftArticle(BaseViewHolder helper, final  HomeSquareDraftSelection selection){
        // The cast requires `t` to be a `DraftArticle` for this view type.
        DraftArticle draftArticle = (DraftArticle)selection.t;
        helper.setText(R.id.tv_content,draftArticle.title);
        helper.setText(R.id.tv_time, DateUtil.getDisplayTime(draftArticle.createTime));
        ImageView iv_image = helper.getView(R.id.iv_image);
        // `titleImage` is a local file path, and `default_banner` shows while it loads.
        Uri uri = Uri.fromFile(new File(draftArticle.titleImage));
        GlideUtil.loadUriWithPlaceholder(mContext,uri, iv_image,R.drawable.default_banner);
        helper.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClickListener!=null){
                    editClickListener.onEditClick(selection);
                }
            }
        });
        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClickListener!=null){
                    editClickListener.onDeleteClick(selection);
                }
            }
        });
    }

    private void bindDraftSquare(BaseViewHolder helper,final  HomeSquareDraftSelection selection){
        final DraftSquare draftSquare = (DraftSquare)selection.t;
        LineMentionTextView lmsg_content = helper.getView(R.id.tv_content);
        lmsg_content.setMovementMethod(LinkMovementMethod.getInstance());
        // The content is parsed for links highlighted in `color_00c49f`, and the link movement
        // method above makes them tappable.
        lmsg_content.setLineParseConverter(new SquareLineParser(mContext.getResources().getColor(R.color.color_00c49f),null));
        lmsg_content.setOrginText(draftSquare.content);
        helper.setText(R.id.tv_time, DateUtil.getDisplayTime(draftSquare.createTime));
        lmsg_content.setVisibility(TextUtils.isEmpty(draftSquare.content)?View.GONE:View.VISIBLE);
        LinearLayout ll_image = helper.getView(R.id.ll_image);
        ImageView iv_one_image = helper.getView(R.id.iv_one_image);
        LinearLayout ll_two_image = helper.getView(R.id.ll_two_image);
        ImageView iv_two_image1 = helper.getView(R.id.iv_two_image_1);
        ImageView iv_two_image2 = helper.getView(R.id.iv_two_image_2);
        LinearLayout ll_three_image = helper.getView(R.id.ll_three_image);
        ImageView iv_three_image1 = helper.getView(R.id.iv_three_image_1);
        ImageView iv_three_image2 = helper.getView(R.id.iv_three_image_2);
        ImageView iv_three_image3 = helper.getView(R.id.iv_three_image_3);
        TextView tv_imageCount = helper.getView(R.id.tv_imageCount);
        // The badge appears only for more than three images, e.g. 5 paths shows "5图", because at
        // most three thumbnails are drawn below.
        tv_imageCount.setVisibility(draftSquare.list.size()>3?View.VISIBLE:View.GONE);
        tv_imageCount.setText(draftSquare.list.size()+"图");
        // The layout is chosen by image count: 0 hides the whole strip, 1 uses a single large
        // view, 2 uses a two-cell row, and any larger count fills a three-cell row. Each branch
        // hides the other containers, because recycled views keep the last row's visibility.
        if (draftSquare.list.size()==0){
            ll_image.setVisibility(View.GONE);
        }else if (draftSquare.list.size()==1){
            ll_image.setVisibility(View.VISIBLE);
            iv_one_image.setVisibility(View.VISIBLE);
            ll_two_image.setVisibility(View.GONE);
            ll_three_image.setVisibility(View.GONE);
            String url1 = draftSquare.list.get(0);
            Uri uri1 = Uri.fromFile(new File(url1));
            GlideUtil.loadUriWithPlaceholder(mContext,uri1,iv_one_image,R.drawable.default_banner);
        }else if (draftSquare.list.size()==2){
            ll_image.setVisibility(View.VISIBLE);
            iv_one_image.setVisibility(View.GONE);
            ll_two_image.setVisibility(View.VISIBLE);
            ll_three_image.setVisibility(View.GONE);
            String url1 = draftSquare.list.get(0);
            String url2 = draftSquare.list.get(1);
            Uri uri1 = Uri.fromFile(new File(url1));
            Uri uri2 = Uri.fromFile(new File(url2));
            GlideUtil.loadUriWithPlaceholder(mContext,uri1,iv_two_image1,R.drawable.default_image_big);
            GlideUtil.loadUriWithPlaceholder(mContext,uri2,iv_two_image2,R.drawable.default_image_big);
        }else{
            ll_image.setVisibility(View.VISIBLE);
            iv_one_image.setVisibility(View.GONE);
            ll_two_image.setVisibility(View.GONE);
            ll_three_image.setVisibility(View.VISIBLE);
            String url1 = draftSquare.list.get(0);
            String url2 = draftSquare.list.get(1);
            String url3 = draftSquare.list.get(2);
            Uri uri1 = Uri.fromFile(new File(url1));
            Uri uri2 = Uri.fromFile(new File(url2));
            Uri uri3 = Uri.fromFile(new File(url3));
            GlideUtil.loadUriWithPlaceholder(mContext,uri1,iv_three_image1,R.drawable.default_image_big);
            GlideUtil.loadUriWithPlaceholder(mContext,uri2,iv_three_image2,R.drawable.default_image_big);
            GlideUtil.loadUriWithPlaceholder(mContext,uri3,iv_three_image3,R.drawable.default_image_big);
        }
        // The same edit and delete wiring as article rows, passing the selection so the listener
        // can tell which kind was tapped.
        helper.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClickListener!=null){
                    editClickListener.onEditClick(selection);
                }
            }
        });
        helper.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editClickListener!=null){
                    editClickListener.onDeleteClick(selection);
                }
            }
        });
    }
}
