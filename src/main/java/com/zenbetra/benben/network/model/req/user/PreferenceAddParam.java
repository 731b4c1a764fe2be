/*
 * Request parameters carrying the preferences as one string, stored as given without parsing.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

/**
 * Description:用户喜欢分类
 */

public class PreferenceAddParam extends BaseParam {
	public String preferences;

	public PreferenceAddParam(String preferences) {
		this.preferences = preferences;
	}
}
