/*
 * Request parameters carrying one city id, stored unchanged.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

public class DistrictiParam extends BaseParam {
	public String cityId;

	public DistrictiParam(String cityId) {
		this.cityId = cityId;
	}
}
