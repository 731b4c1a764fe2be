/*
 * Request parameters carrying one province id, stored unchanged by the constructor.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

public class CityParam extends BaseParam {
	public String provinceId;

	public CityParam(String provinceId) {
		this.provinceId = provinceId;
	}
}
