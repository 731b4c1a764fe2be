/*
 * Request parameters carrying one information market id, set directly from the constructor
 * argument.
 */
package com.zenbetra.benben.network.model.req.ticket;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SkuIsExistParam extends BaseParam {
	public String informationMarketId;

	public SkuIsExistParam(String informationMarketId) {
		this.informationMarketId = informationMarketId;
	}
}
