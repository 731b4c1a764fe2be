/*
 * Request parameters for a paged query by label, using pageNumber rather than pageNo as the page
 * field name.
 */
package com.zenbetra.benben.network.model.req.topic;

import com.zenbetra.benben.network.model.base.BaseParam;

public class InformationByLabelParam extends BaseParam {
	public String label;
	public int pageNumber;
	public int pageSize;

	public InformationByLabelParam(String label, int pageNumber, int pageSize) {
		this.label = label;
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
	}
}
