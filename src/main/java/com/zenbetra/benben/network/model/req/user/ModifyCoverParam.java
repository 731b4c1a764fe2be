/*
 * Request parameters carrying one cover value, stored unchanged.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

public class ModifyCoverParam extends BaseParam {
	public String cover;

	public ModifyCoverParam(String cover) {
		this.cover = cover;
	}
}
