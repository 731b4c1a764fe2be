/*
 * Binds mixed global-search results: item type 1 is an information article (SearchInfomationResult
 * bean in item.target) and type 2 is a user (SearchUserResult bean). User rows show avatar, name,
 * signature, fan count and a follow box whose taps go to OnFansItemClickListener. The caller
 * applies the outcome through updateFollowState, which edits the bean and redraws the list.
 */
package com.zenbetra.benben.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.zenbetra.benben.R;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.model.GlobalSearch;
import com.zenbetra.benben.network.model.resp.search.SearchInfomationResult;
import com.zenbetra.benben.network.model.resp.user.SearchUserResult;
import com.zenbetra.benben.utils.GlideUtil;
import com.zenbetra.benben.utils.StrUtil;

public class GobalSearchAdapter extends BaseMultiItemAutoLayoutAdapter<GlobalSearch>{

	public interface OnFansItemClickListener{
		void onFansItemClick(SearchUserResult.DataBean.ListBean user);
	}

	private OnFansItemClickListener fansItemClickListener;

	@Override
	protected void convert(BaseViewHolder helper, GlobalSearch item) {
		bindSearchItem(helper, (GlobalSearch)item);
	}

	public void setOnFansItemClickListener(OnFansItemClickListener fansItemClickListener){
		this.fansItemClickListener = fansItemClickListener;
	}

	public GobalSearchAdapter(){
		addItemType(1, R.layout.adapter_gobal_search);
		addItemType(2, R.layout.adapter_search_user);
	}

	/**
	 * Any type other than 1 is bound as a user row.
	 */
	protected void bindSearchItem(BaseViewHolder helper, GlobalSearch item){
		//1为资讯，2为用户
		if(1 == item.getItemType()){
			bindInformationItem(helper, item);
		}else{
			bindUserItem(helper, item);
		}
	}

	private void bindUserItem(BaseViewHolder helper, GlobalSearch item){
		final SearchUserResult.DataBean.ListBean user = (SearchUserResult.DataBean.ListBean)item.target;
		ImageView profile = helper.getView(R.id.profile_image);
		String url = StrUtil.buildThumborUrl(user.headPortrait, 140, 140);
		GlideUtil.loadBigImage(mContext, url, profile);
		helper.setText(R.id.tv_nickname, user.nickName);
		helper.setText(R.id.tv_sign, user.signature);
		helper.setText(R.id.tv_fans, "粉丝：" + user.fansNumber);
		TextView followStateTv = helper.getView(R.id.tv_follow_state);
		// True when this row is the logged-in user, which hides the follow box; missing user info
		// or data yields false and the box stays visible.
		boolean isCurrentUserFans = UserCache.getUserInfo() != null && UserCache.getUserInfo().data != null && UserCache.getUserInfo().data.userId.equals(user.userId);
		LinearLayout ll = helper.getView(R.id.ll_follow);
		ll.setVisibility(isCurrentUserFans? View.GONE : View.VISIBLE);

		// Following plus fan gives the mutual label, following alone the grey followed label,
		// otherwise the green follow box; fans is ignored when follow is false, and the background
		// goes on the wrapping layout.
		if(user.follow){
			if(user.fans){
				followStateTv.setText("互相关注");
				followStateTv.setTextColor(mContext.getResources().getColor(R.color.color_00c49f));
				ll.setBackgroundResource(R.drawable.bg_box_25_eff9f6f);
			}else{
				followStateTv.setText("已关注");
				followStateTv.setTextColor(mContext.getResources().getColor(R.color.color_afb5b4));
				ll.setBackgroundResource(R.drawable.bg_box_25_f0f0f0);
			}
		}else{
			followStateTv.setText("关注");
			followStateTv.setTextColor(mContext.getResources().getColor(R.color.color_white));
			ll.setBackgroundResource(R.drawable.bg_box_25_00c49f);
		}
		ll.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if(fansItemClickListener != null){
					fansItemClickListener.onFansItemClick(user);
				}
			}
		});
	}

	private void bindInformationItem(BaseViewHolder helper, GlobalSearch item){
		SearchInfomationResult.DataBeanX.DataBean bean = (SearchInfomationResult.DataBeanX.DataBean)item.target;
		// Hides the image view when listImage is empty and shows it otherwise.
		if(TextUtils.isEmpty(bean.listImage)){
			helper.setGone(R.id.imageView,false);
		}else{
			helper.setGone(R.id.imageView,true);
		}
		ImageView imgview=helper.getView(R.id.imageView);
		helper.setText(R.id.tv_name, bean.title);
		helper.setText(R.id.tv_content, bean.listContent);
		String url = StrUtil.buildThumborUrl(bean.listImage, 144, 144);
		GlideUtil.loadBigImage(mContext, url, imgview);
	}

	/**
	 * Matches by bean type rather than item type and takes the first user whose userId equals id,
	 * then sets follow and moves fansNumber by one in the same direction: 10 fans becomes 11 when
	 * isFollow is true and 9 when it is false. An unmatched id changes nothing and triggers no
	 * redraw.
	 */
	public void updateFollowState(String id, boolean isFollow){
		SearchUserResult.DataBean.ListBean user = null;
		for(GlobalSearch selection : mData){
			if(!(selection.target instanceof SearchUserResult.DataBean.ListBean)){
				continue;
			}
			final SearchUserResult.DataBean.ListBean data = (SearchUserResult.DataBean.ListBean)selection.target;
			if(TextUtils.equals(id, data.userId)){
				user = data;
				break;
			}
		}
		if(user != null){
			user.follow = isFollow;
			user.fansNumber += user.follow? 1 : -1;
			notifyDataSetChanged();
		}
	}
}
