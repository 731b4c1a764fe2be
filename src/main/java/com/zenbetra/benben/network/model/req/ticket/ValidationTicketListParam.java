/*
 * Request parameters for a paged list tied to one information market id; page number and size are
 * passed through unchecked.
 */
package com.zenbetra.benben.network.model.req.ticket;

import com.zenbetra.benben.network.model.base.BaseParam;

public class ValidationTicketListParam extends BaseParam {
	public String informationMarketId;
	public int pageNo;
	public int pageSize;

	public ValidationTicketListParam(String informationMarketId, int pageNo, int pageSize) {
		this.informationMarketId = informationMarketId;
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}
}
