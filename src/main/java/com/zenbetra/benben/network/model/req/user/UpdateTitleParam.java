/*
 * Request parameters carrying one boolean title state, assigned directly from the constructor.
 */
package com.zenbetra.benben.network.model.req.user;

import com.zenbetra.benben.network.model.base.BaseParam;

public class UpdateTitleParam extends BaseParam {
	public boolean userTitleState;

	public UpdateTitleParam(boolean userTitleState) {
		this.userTitleState = userTitleState;
	}
}
