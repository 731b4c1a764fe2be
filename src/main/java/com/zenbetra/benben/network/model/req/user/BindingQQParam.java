/*
 * Request parameters pairing a QQ number with a code, both stored exactly as passed.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

public class BindingQQParam extends BaseParam {
	public String qqNumber;
	public String code;

	public BindingQQParam(String qqNumber, String code) {
		this.qqNumber = qqNumber;
		this.code = code;
	}
}
