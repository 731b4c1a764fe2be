/*
 * Request parameters pairing a code with an information market id, both stored exactly as the
 * caller supplies them.
 */
package com.zenbetra.benben.network.model.req.ticket;

import com.zenbetra.benben.network.model.base.BaseParam;

public class ValidationTicketViewParam extends BaseParam {
	public String code;
	public String informationMarketId;

	public ValidationTicketViewParam(String code, String informationMarketId) {
		this.code = code;
		this.informationMarketId = informationMarketId;
	}
}
