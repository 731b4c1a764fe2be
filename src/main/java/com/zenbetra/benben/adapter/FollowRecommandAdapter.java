/*
 * Binds a list of recommended bloggers where each item is either a blogger card (item type 1,
 * payload a BloggerResult ListBean in item.t) or a type-2 entry that opens MoreFollowActivity.
 * Cards show avatar, nickname, signature, up to three post thumbnails and a follow button whose
 * tap goes to the OnFollowClick listener together with the adapter itself. Once the caller knows
 * the new state it calls updateFollowState, which edits the bean in place and redraws, so the
 * button label only changes on the next bind.
 */
package com.zenbetra.benben.adapter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.activitys.MoreFollowActivity;
import com.zenbetra.benben.activitys.MyHomePageActivity;
import com.zenbetra.benben.activitys.OtherDynamicActivity;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.model.FollowRecommandSelection;
import com.zenbetra.benben.network.model.resp.news.BloggerResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

public class FollowRecommandAdapter extends BaseMultiItemAutoLayoutAdapter<FollowRecommandSelection>{

	/**
	 * The adapter is passed along so the handler can call updateFollowState on it after the follow
	 * request completes.
	 */
	public interface OnFollowClick{
		void onFollowClick(FollowRecommandAdapter followRecommandAdapter, BloggerResult.DataBean.ListBean data);
	}

	private OnFollowClick followClickListener;

	@Override
	protected void convert(BaseViewHolder helper, FollowRecommandSelection item) {
		bindFollowItem(helper, (FollowRecommandSelection)item);
	}

	public void setOnFollowClickListener(OnFollowClick followClickListener){
		this.followClickListener = followClickListener;
	}

	/**
	 * Type 1 maps to the blogger card layout and type 2 to the more-entry layout; bindFollowItem
	 * branches on the same numbers.
	 */
	public FollowRecommandAdapter(){
		addItemType(1, R.layout.adapter_follow_recommand);
		addItemType(2, R.layout.adapter_follow_recommand_more);
	}

	protected void bindFollowItem(BaseViewHolder helper, final FollowRecommandSelection item){
		if(item.getItemType() == 1){
			// Shows v_left only for the item at index 0 of mData and hides it on every other card.
			helper.setGone(R.id.v_left, mData.indexOf(item) == 0);
			final BloggerResult.DataBean.ListBean data = (BloggerResult.DataBean.ListBean)item.t;
			helper.setText(R.id.tv_nickname, data.nickName);
			helper.setText(R.id.tv_sign, data.signature);

			ImageView profile = helper.getView(R.id.profile_image);
			ImageView iv1 = helper.getView(R.id.iv_image_1);
			ImageView iv2 = helper.getView(R.id.iv_image_2);
			ImageView iv3 = helper.getView(R.id.iv_image_3);

			String url = StrUtil.buildThumborUrl(data.headPortrait, 100, 100);
			GlideUtil.loadBigImage(mContext, url, profile);
			// Clears all three thumbnails first because holders are reused, so a card with two
			// images cannot keep a third picture from the blogger bound before.
			iv1.setImageDrawable(null);
			iv2.setImageDrawable(null);
			iv3.setImageDrawable(null);
			// Loads one 144x144 thumbnail per image, at most three: five images fill iv1 to iv3
			// and ignore the rest, while one image leaves iv2 and iv3 blank.
			if(data.imgList.size() > 0){
				if(data.imgList.size() == 1){
					String url1 = StrUtil.buildThumborUrl(data.imgList.get(0), 144, 144);
					GlideUtil.loadBigImage(mContext, url1, iv1);
				}else if(data.imgList.size() == 2){
					String url1 = StrUtil.buildThumborUrl(data.imgList.get(0), 144, 144);
					String url2 = StrUtil.buildThumborUrl(data.imgList.get(1), 144, 144);
					GlideUtil.loadBigImage(mContext, url1, iv1);
					GlideUtil.loadBigImage(mContext, url2, iv2);
				}else if(data.imgList.size() >= 3){
					String url1 = StrUtil.buildThumborUrl(data.imgList.get(0), 144, 144);
					String url2 = StrUtil.buildThumborUrl(data.imgList.get(1), 144, 144);
					String url3 = StrUtil.buildThumborUrl(data.imgList.get(2), 144, 144);
					GlideUtil.loadBigImage(mContext, url1, iv1);
					GlideUtil.loadBigImage(mContext, url2, iv2);
					GlideUtil.loadBigImage(mContext, url3, iv3);
				}
			}
			TextView followView = helper.getView(R.id.tv_follow);
			// Following plus fan shows the mutual label in green, following alone the grey
			// followed label, and not following the white-on-green follow label; fans is ignored
			// when follow is false.
			if(data.follow){
				if(data.fans){
					followView.setText("互相关注");
					followView.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
					followView.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
				}else{
					followView.setText("已关注");
					followView.setTextColor(mContext.getResources().getColor(R.color.color_afb5b4));
					followView.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
				}
			}else{
				followView.setText("关注");
				followView.setTextColor(mContext.getResources().getColor(R.color.color_white));
				followView.setBackgroundResource(R.drawable.bg_box_25_00c49f);
			}
			followView.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if(followClickListener != null){
						followClickListener.onFollowClick(FollowRecommandAdapter.this, data);
					}
				}
			});
			helper.getView(R.id.ll_headProfile).setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// Passes the blogger id under BUNDLE_STR_KEY and picks the screen by comparing
					// it with the logged-in user id; nothing opens unless the context is a
					// BaseActivity.
					if(mContext instanceof BaseActivity){
						BaseActivity activity = (BaseActivity)mContext;
						Bundle bundle = new Bundle();
						bundle.putString("BUNDLE_STR_KEY", data.id);
						if(TextUtils.equals(data.id, UserCache.getUserId())){
							//自己
							activity.openActivityWithExtras(OtherDynamicActivity.class, bundle);
						}else{
							//他人
							activity.openActivityWithExtras(MyHomePageActivity.class, bundle);
						}
					}
				}
			});

		}else{
			helper.getView(R.id.ll_item).setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if(mContext instanceof BaseActivity){
						((BaseActivity)mContext).openActivity(MoreFollowActivity.class);
					}
				}
			});
		}
	}

	/**
	 * Takes the first type-1 item whose bean id equals id, sets only its follow flag, leaving fans
	 * as is, and refreshes every row; an unmatched id changes nothing and triggers no redraw.
	 */
	public void updateFollowState(String id, boolean isFollow){
		BloggerResult.DataBean.ListBean userData = null;
		for(FollowRecommandSelection selection : mData){
			if(selection.viewType != 1){
				continue;
			}
			final BloggerResult.DataBean.ListBean data = (BloggerResult.DataBean.ListBean)selection.t;
			if(TextUtils.equals(id, data.id)){
				userData = data;
				break;
			}
		}
		if(userData != null){
			userData.follow = isFollow;
			notifyDataSetChanged();
		}
	}
}
