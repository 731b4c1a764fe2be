/*
 * Request parameters holding only paging values, pageNumber and pageSize, copied straight from the
 * constructor.
 */
package com.zenbetra.benben.network.model.req.topic;

import com.zenbetra.benben.network.model.base.BaseParam;

public class MoreTopicParam extends BaseParam {
	public int pageNumber;
	public int pageSize;

	public MoreTopicParam(int pageNumber, int pageSize) {
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
	}
}
