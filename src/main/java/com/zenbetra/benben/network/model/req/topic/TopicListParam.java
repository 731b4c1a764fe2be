/*
 * Request parameters carrying one title string, stored unchanged.
 */
package com.zenbetra.benben.network.model.req.topic;

import com.zenbetra.benben.network.model.base.BaseParam;

public class TopicListParam extends BaseParam {
	public String title;

	public TopicListParam(String title) {
		this.title = title;
	}
}
