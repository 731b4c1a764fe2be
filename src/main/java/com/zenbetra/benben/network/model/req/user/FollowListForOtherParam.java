/*
 * Request parameters for another user's follow list; the paging values are strings, and the user
 * is given as fansUserId.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * Description:获取他的关注列表
 */

public class FollowListForOtherParam extends BaseParam {
	public String pageNo;
	public String pageSize;
	public String fansUserId;

	public FollowListForOtherParam(String pageNo, String pageSize, String fansUserId) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.fansUserId = fansUserId;
	}
}
