/*
 * Request parameters carrying one QQ number, stored unchanged by the constructor.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

public class SendEmalParam extends BaseParam {
	public String qqNumber;

	public SendEmalParam(String qqNumber) {
		this.qqNumber = qqNumber;
	}
}
