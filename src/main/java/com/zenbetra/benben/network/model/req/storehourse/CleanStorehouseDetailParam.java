/*
 * Request parameters naming one record within a storehouse; both ids are stored as given, with no
 * checks.
 */
package com.zenbetra.benben.network.model.req.storehourse;

import com.zenbetra.benben.network.model.base.BaseParam;

public class CleanStorehouseDetailParam extends BaseParam {
	public String recordId;
	public String storehouseId;

	public CleanStorehouseDetailParam(String recordId, String storehouseId) {
		this.recordId = recordId;
		this.storehouseId = storehouseId;
	}
}
