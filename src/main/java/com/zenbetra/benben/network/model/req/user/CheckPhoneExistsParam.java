/*
 * Request parameters carrying a single mobile number string, assigned directly by the constructor
 * without formatting.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * Description:验证手机号是否存在
 */

public class CheckPhoneExistsParam extends BaseParam{
	public String mobile;

	public CheckPhoneExistsParam(String mobile) {
		this.mobile = mobile;
	}
}
