/*
 * Subclasses implement only onNext; completion is ignored, and errors are only logged, so nothing
 * reaches the user.
 */
package com.zenbetra.benben.network.retrofit;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.utils.LogUtil;

import rx.Subscriber;

/**
 * 只关心结果的订阅者, 完成不处理, 错误只记录日志
 */
public abstract class SimpleSubscriber<T> extends Subscriber<T> {

	@Override
	public void onCompleted() {

	}

	@Override
	public void onError(Throwable e) {
		LogUtil.e(AppContext.appTag, "SimpleSubscriber onError: " + e);
	}

}
