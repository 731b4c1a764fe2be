/*
 * Request parameters carrying one title string, set from the constructor.
 */
package com.zenbetra.benben.network.model.req.topic;

import com.zenbetra.benben.network.model.base.BaseParam;

public class TopicInfoParam extends BaseParam {
	public String title;

	public TopicInfoParam(String title) {
		this.title = title;
	}
}
