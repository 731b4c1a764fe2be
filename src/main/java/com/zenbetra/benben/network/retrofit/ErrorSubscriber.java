/*
 * Subscriber base with no-op onCompleted and onNext, so subclasses need only supply onError.
 */
package com.zenbetra.benben.network.retrofit;

import rx.Subscriber;

public abstract class ErrorSubscriber<T> extends Subscriber<T> {

	public ErrorSubscriber() {

	}

	@Override
	public void onCompleted() {
		
	}

	@Override
	public void onNext(T t) {

	}

}
