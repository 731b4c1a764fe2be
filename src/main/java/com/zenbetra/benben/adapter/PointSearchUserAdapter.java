/*
 * Binds a sectioned list of users: header rows show the section's header text, and user rows show
 * an avatar and nickname. convert and convertHead cast each generic item to PointUserSection
 * before delegating, so every item in the list must be of that type.
 */
package com.zenbetra.benben.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;
import com.zenbetra.benben.R;
import com.zenbetra.benben.model.PointUserSection;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

public class PointSearchUserAdapter extends BaseAutoSectionQuickAdapter {
    public PointSearchUserAdapter() {
        super(R.layout.adapter_point_user, R.layout.adapter_point_user_section);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, Object o) {
        PointUserSection t = (PointUserSection) o;
        bindUserItem(baseViewHolder, t);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, SectionEntity item) {
        PointUserSection t = (PointUserSection) item;
        bindSectionHead(helper, t);
    }

    protected void bindSectionHead(BaseViewHolder holder, PointUserSection sectionData) {
        holder.setText(R.id.tv_search_section, sectionData.header);
    }

    protected void bindUserItem(BaseViewHolder holder, PointUserSection sectionData) {
        // The avatar is requested as a 90x90 thumbnail URL built from the user's headPortrait.
        String avatarPath = StrUtil.buildThumborUrl(sectionData.t.headPortrait, 90, 90);
        Context context = mContext;
        ImageView imageView = (ImageView) holder.getView(R.id.profile_image);
        GlideUtil.loadAvatar(context, avatarPath, imageView);
        holder.setText(R.id.tv_username, sectionData.t.nickName);
    }
}
