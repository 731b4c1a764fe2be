/*
 * Request parameters carrying one ticket order id, stored unchanged by the constructor.
 */
package com.zenbetra.benben.network.model.req.ticket;

import com.zenbetra.benben.network.model.base.BaseParam;

public class CodeTicketsParam extends BaseParam {
	public String ticketOrderId;

	public CodeTicketsParam(String ticketOrderId) {
		this.ticketOrderId = ticketOrderId;
	}
}
