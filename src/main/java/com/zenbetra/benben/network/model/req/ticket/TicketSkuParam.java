/*
 * Request parameters carrying one information market id, the same shape as SkuIsExistParam, set
 * from the constructor.
 */
package com.zenbetra.benben.network.model.req.ticket;

import com.zenbetra.benben.network.model.base.BaseParam;

public class TicketSkuParam extends BaseParam {
	public String informationMarketId;

	public TicketSkuParam(String informationMarketId) {
		this.informationMarketId = informationMarketId;
	}
}
