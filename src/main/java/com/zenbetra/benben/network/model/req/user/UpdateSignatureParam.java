/*
 * Request parameters carrying one signature string, stored unchanged.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

public class UpdateSignatureParam extends BaseParam {
	public String signature;

	public UpdateSignatureParam(String signature) {
		this.signature = signature;
	}
}
