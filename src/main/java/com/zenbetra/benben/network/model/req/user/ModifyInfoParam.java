/*
 * Request parameters for profile edits; the no-argument constructor leaves all four fields null
 * for callers to fill individually, while the other constructor sets them all.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

public class ModifyInfoParam extends BaseParam {
	public String headPortrait;
	public String nickName;
	public String sex;
	public String birthday;

	public ModifyInfoParam() {
	}

	public ModifyInfoParam(String headPortrait, String nickName, String sex, String birthday) {
		this.headPortrait = headPortrait;
		this.nickName = nickName;
		this.sex = sex;
		this.birthday = birthday;
	}
}
