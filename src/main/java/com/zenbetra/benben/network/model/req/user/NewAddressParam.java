/*
 * Request parameters for a new address; there is no constructor, so callers assign the public
 * fields, which start null.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * Description:新建收货地址
 */

public class NewAddressParam extends BaseParam {
	public String province;
	public String city;
	public String district;
	public String details;
	public String name;
	public String mobile;
}
