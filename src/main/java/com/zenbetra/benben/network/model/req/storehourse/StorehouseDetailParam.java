/*
 * Request parameters carrying one storehouse id, stored exactly as passed in.
 */
package com.zenbetra.benben.network.model.req.storehourse;

import com.zenbetra.benben.network.model.base.BaseParam;

public class StorehouseDetailParam extends BaseParam {
	public String storehouseId;

	public StorehouseDetailParam(String storehouseId) {
		this.storehouseId = storehouseId;
	}
}
