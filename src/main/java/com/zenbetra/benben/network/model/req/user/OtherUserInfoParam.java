/*
 * Request parameters carrying one user id, assigned directly from the constructor argument.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * Description:获取他人资料
 */

public class OtherUserInfoParam extends BaseParam {
	public String userId;

	public OtherUserInfoParam(String userId) {
		this.userId = userId;
	}
}
