/*
 * Request parameters for setting a password after binding a mobile to a third-party login.
 * userBindType is fixed at 4, the name argument is stored as thirdPartyEnName, and the referee
 * mobile is passed through unchanged.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * Description:第三方登录绑定手机号码设置密码
 */

public class ThirdPartySetPasswordParam extends BaseParam{
	public String openId;
	public String mobile;//	手机号码
	public String password;//	密码
	public String refereeMobile;//	推荐人手机号
	public String thirdPartyEnName;//	第三方来源
	public String unionId;//	第三方唯一ID
	public int userBindType = 4;//	用户绑定类型

	public ThirdPartySetPasswordParam(String openId, String mobile, String password, String refereeMobile, String name, String unionId) {
		this.openId = openId;
		this.mobile = mobile;
		this.password = password;
		this.refereeMobile = refereeMobile;
		this.thirdPartyEnName = name;
		this.unionId = unionId;
	}
}
