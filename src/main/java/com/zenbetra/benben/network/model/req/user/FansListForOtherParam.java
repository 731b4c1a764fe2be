/*
 * Request parameters for another user's fans list; the paging values are strings here rather than
 * ints, and followUserId names the user.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * Description:获取他的粉丝列表
 */

public class FansListForOtherParam extends BaseParam {
	public String pageNo;
	public String pageSize;

	public String followUserId;

	public FansListForOtherParam(String pageNo, String pageSize, String followUserId) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.followUserId = followUserId;
	}
}
