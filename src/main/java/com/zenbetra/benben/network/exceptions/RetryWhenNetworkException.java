/*
 * Retry policy for retryWhen: each error is mapped either to a timer, which makes Rx resubscribe,
 * or back to that error, which ends the stream.
 */
package com.zenbetra.benben.network.exceptions;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import rx.Observable;
import rx.functions.Func1;

/**
 * retryWhen: 网络错误(连接失败, 超时)时延时重试, 最多重试count次, 之后或其他错误把原错误交给订阅者
 */
public class RetryWhenNetworkException implements Func1<Observable<? extends Throwable>, Observable<?>> {

	private final int count = 3;
	private final long delay = 1000L;

	@Override
	public Observable<?> call(Observable<? extends Throwable> errors) {
		return errors.flatMap(new Func1<Throwable, Observable<?>>() {
			// One counter per retryWhen subscription; because the && short-circuits, only network
			// errors use up retries.
			private int retries;

			@Override
			public Observable<?> call(Throwable throwable) {
				if (isNetworkError(throwable) && ++retries <= count) {
					// Linear backoff of 1000, 2000, then 3000 ms; the fourth network error is
					// passed on.
					return Observable.timer(delay * retries, TimeUnit.MILLISECONDS);
				}
				return Observable.error(throwable);
			}
		});
	}

	private static boolean isNetworkError(Throwable throwable) {
		for (Throwable t = throwable; t != null; t = t.getCause()) {
			// An HttpTimeException found first in the cause chain is already classified, so it is
			// not retried even if it wraps a timeout.
			if (t instanceof HttpTimeException) return false;
			if (t instanceof IOException || t instanceof TimeoutException) return true;
		}
		return false;
	}
}
