/*
 * Request parameters for a paged user search by nickname; page number and size are ints passed
 * through unchecked.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * Description:搜索用户
 */

public class SearchUserParam extends BaseParam {
	public int pageNo;
	public int pageSize;
	public String nickName;

	public SearchUserParam(int pageNo, int pageSize, String nickName) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.nickName = nickName;
	}
}
