/*
 * Request parameters for linking a phone number and a third-party account, in one of two modes set
 * by type. Type 0 takes third-party details from the caller and the mobile from the cached user
 * info. Type 1 takes the mobile from the caller and the third-party details from the cached
 * third-party login param. isBindPhone reports type 1.
 */
package com.zenbetra.benben.network.model.req.user;

import android.text.TextUtils;
import android.util.Base64;

import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.utils.Base64Util;

import java.io.Serializable;

public class GetBothOfBindUserInfoParam extends BaseParam implements Serializable {
	public String openId;
	public String unionId;
	public int type;
	public String mobile;
	public String thirdPartyPortrait;
	public String thirdPartyNickName;
	public String thirdPartyEnName;

	/**
	 * 绑定第三方
	 */
	public GetBothOfBindUserInfoParam(String openId, String unionId, String portrait, String thirdPartyEnName, String nickname) {
		this.openId = openId;
		this.unionId = unionId;
		this.type = 0;
		// Requires UserCache to hold user info with data set, since both are dereferenced here.
		this.mobile = UserCache.getUserInfo().data.mobile;
		this.thirdPartyPortrait = portrait;
		this.thirdPartyEnName = thirdPartyEnName;
		this.thirdPartyNickName = (!TextUtils.isEmpty(nickname))? Base64Util.encode(nickname, Base64.NO_WRAP):null;
	}

	/**
	 * 绑定手机号
	 */
	public GetBothOfBindUserInfoParam(String mobile) {
		UserThirdLoginParam param = UserCache.getThirdLoginParam();
		this.openId = param.openId;
		this.unionId = param.unionId;
		this.thirdPartyPortrait = param.portrait;
		this.thirdPartyEnName = param.thirdPartyEnName;
		this.thirdPartyNickName = (!TextUtils.isEmpty(param.nickname))? Base64Util.encode(param.nickname, Base64.NO_WRAP):null;
		this.type = 1;
		this.mobile = mobile;
	}

	/**
	 * 是否是手机号码绑定
	 */
	public boolean isBindPhone() {
		return type == 1;
	}
}
