/*
 * Request parameters for applying to clear a storehouse: the storehouse id, the fee as text, and
 * whether a coupon is used, all stored unchanged.
 */
package com.zenbetra.benben.network.model.req.storehourse;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * Description:申请清仓请求参数
 */

public class CleanStourehouseParam extends BaseParam {
	public String storehouseId;
	public String fee;
	public boolean whetherUseCoupon;

	public CleanStourehouseParam(String storehouseId, String fee, boolean whetherUseCoupon) {
		this.storehouseId = storehouseId;
		this.fee = fee;
		this.whetherUseCoupon = whetherUseCoupon;
	}
}
