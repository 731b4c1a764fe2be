/*
 * Request parameters carrying a single ticket id, set directly from the constructor argument.
 */
package com.zenbetra.benben.network.model.req.ticket;

import com.zenbetra.benben.network.model.base.BaseParam;

public class QueryticketTicketParam extends BaseParam {
	public String ticketId;

	public QueryticketTicketParam(String ticketId) {
		this.ticketId = ticketId;
	}
}
