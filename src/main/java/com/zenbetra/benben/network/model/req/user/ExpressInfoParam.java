/*
 * Request parameters pairing an express code with a tracking number, both assigned directly by the
 * constructor.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

public class ExpressInfoParam extends BaseParam {
	public String expressCode;
	public String trackingNo;

	public ExpressInfoParam(String expressCode, String trackingNo) {
		this.expressCode = expressCode;
		this.trackingNo = trackingNo;
	}
}
