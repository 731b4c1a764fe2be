/*
 * Request parameters carrying a single address id, assigned directly from the constructor
 * argument.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * Description:删除收货地址
 */

public class CleanAddressInfoParam extends BaseParam {
	public String id;

	public CleanAddressInfoParam(String id) {
		this.id = id;
	}
}
