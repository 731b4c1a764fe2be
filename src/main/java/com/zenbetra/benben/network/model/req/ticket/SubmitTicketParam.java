/*
 * Request parameters for submitting tickets: the tickets info id and a count, neither checked for
 * range.
 */
package com.zenbetra.benben.network.model.req.ticket;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SubmitTicketParam extends BaseParam {
	public String ticketsInfoId;
	public int num;

	public SubmitTicketParam(String ticketsInfoId, int num) {
		this.ticketsInfoId = ticketsInfoId;
		this.num = num;
	}
}
