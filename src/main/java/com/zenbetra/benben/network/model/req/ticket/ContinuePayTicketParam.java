/*
 * Request parameters with a single ticketsOrderId field, set once by the constructor from its
 * argument.
 */
package com.zenbetra.benben.network.model.req.ticket;

import com.zenbetra.benben.network.model.base.BaseParam;

public class ContinuePayTicketParam extends BaseParam {
	public String ticketsOrderId;

	public ContinuePayTicketParam(String ticketsOrderId) {
		this.ticketsOrderId = ticketsOrderId;
	}
}
