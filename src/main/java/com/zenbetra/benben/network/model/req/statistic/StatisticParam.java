/*
 * Describes one usage-statistics event. Every constructor funnels into the six-argument one. That
 * constructor stamps fixed business and project tags plus the current user id, IP,
 * epoch-millisecond time, app version, device id and network state, then stores the caller's func,
 * path, behavior, duration and from-paths. The shorter constructors pass null for each text
 * argument they omit and 0 for duration.
 */
package com.zenbetra.benben.network.model.req.statistic;

import android.text.TextUtils;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.cache.UserCache;
import com.zenbetra.benben.utils.AppUtil;
import com.zenbetra.benben.utils.DeviceUtil;
import com.zenbetra.benben.utils.HttpNetUtil;
import com.zenbetra.benben.utils.LogUtil;

/**
 * Description:统计
 */

public class StatisticParam {
	public String business;//业务
	public String project;//项目
	public String userId;
	public String ip;
	public String time;
	public String ver;
	public String deviceId;
	public boolean netWorkConnect;
	public String func;//统计类型.标记功能
	public String path;//功能所在路径（类名或者界面名）
	public String behavior;//行为
	public String durtime;//停留时长
	public String wholeFrom;//起始路径
	public String from;//跳转路径
	
	public StatisticParam(String func, String path) {
		this(func, path, null, 0, null, null);
	}
	
	public StatisticParam(String func, String path, String behavior) {
		this(func, path, behavior, 0, null, null);
	}
	
	public StatisticParam(String func, String path, long durtime) {
		this(func, path, null, durtime, null, null);
	}
	
	public StatisticParam(String func, String path, String behavior, long durtime, String wholeFrom, String from) {
		final AppContext appContext = AppContext.getInstance();
		this.business = "benben";
		this.project = "benben-android";
		this.userId = UserCache.getUserId();
		this.ip = HttpNetUtil.getIpAddress(appContext);
		this.time = String.valueOf(System.currentTimeMillis());
		this.ver = AppUtil.getVersionName(appContext);
		this.deviceId = DeviceUtil.getDeviceId(appContext);
		this.netWorkConnect = HttpNetUtil.isNetworkConnected();
		// Optional text fields are normalized so that null or empty input becomes "", never null.
		this.func = TextUtils.isEmpty(func)? "":func;
		this.path = TextUtils.isEmpty(path)? "":path;
		this.behavior = TextUtils.isEmpty(behavior)? "":behavior;
		// Duration is kept only when positive: 1500 becomes "1500", while 0 or -5 becomes "".
		this.durtime = (durtime > 0)? String.valueOf(durtime):"";
		this.wholeFrom = TextUtils.isEmpty(wholeFrom)? "":wholeFrom;
		this.from = TextUtils.isEmpty(from)? "":from;
		// Logs the resolved event at error level under the app tag each time one is built.
		LogUtil.e(AppContext.appTag, "StatisticParam ==> func:" + this.func + " path:" + this.path + " from:" + this.from + " wholeFrom:" + this.wholeFrom + " behavior:" + this.behavior + " durtime:" + this.durtime);
	}
}
