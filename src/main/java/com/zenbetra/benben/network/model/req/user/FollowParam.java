/*
 * Request parameters carrying the id of the user to follow, stored unchanged.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * Description:关注
 */

public class FollowParam extends BaseParam {
	public String followUserId;

	public FollowParam(String followUserId) {
		this.followUserId = followUserId;
	}
}
