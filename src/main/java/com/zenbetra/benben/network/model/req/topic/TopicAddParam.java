/*
 * Request parameters carrying one topic title, set from the constructor.
 */
package com.zenbetra.benben.network.model.req.topic;

import com.zenbetra.benben.network.model.base.BaseParam;

public class TopicAddParam extends BaseParam {
	public String title;

	public TopicAddParam(String title) {
		this.title = title;
	}
}
