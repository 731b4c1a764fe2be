/*
 * Request parameters for editing an existing address: the same fields as NewAddressParam plus the
 * address id, all set by one constructor whose argument order matches the field order.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * Description:修改收货地址
 */

public class UpdateAddressParam extends BaseParam {
	public String id;
	public String province;
	public String city;
	public String district;
	public String details;
	public String name;
	public String mobile;

	public UpdateAddressParam(String id, String province, String city, String district, String details, String name, String mobile) {
		this.id = id;
		this.province = province;
		this.city = city;
		this.district = district;
		this.details = details;
		this.name = name;
		this.mobile = mobile;
	}

}
