/*
 * Wraps a batch of StatisticParam events for upload, turning the whole list into one string with
 * GsonUtil.toJsonString in the constructor, so later changes to the list are not reflected.
 */
package com.zenbetra.benben.network.model.req.statistic;

import com.zenbetra.benben.network.model.base.BaseParam;
import com.zenbetra.benben.utils.GsonUtil;

import java.util.List;

/**
 * Description:统计
 */

public class StatisticListParam extends BaseParam {
	public String statisticList;
	
	public StatisticListParam(List<StatisticParam> statisticList) {
		this.statisticList = GsonUtil.toJsonString((Object) statisticList);
	}
}
