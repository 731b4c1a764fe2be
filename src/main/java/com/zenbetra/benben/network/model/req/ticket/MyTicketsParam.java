/*
 * Request parameters for a paged ticket list: page number, page size and a status filter string,
 * stored without validation.
 */
package com.zenbetra.benben.network.model.req.ticket;

import com.zenbetra.benben.network.model.base.BaseParam;

public class MyTicketsParam extends BaseParam {
	public int pageNo;
	public int pageSize;
	public String status;

	public MyTicketsParam(int pageNo, int pageSize, String status) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
		this.status = status;
	}
}
