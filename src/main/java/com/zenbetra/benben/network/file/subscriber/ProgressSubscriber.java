/*
 * Connects an RxJava request stream and its byte-progress callbacks to a listener taken from a
 * Base info object, and records state and lengths on that same object. Lifecycle events set START,
 * FINISH or ERROR and forward to the listener. Errors are unwrapped and wrapped as
 * HttpTimeException, except a token-expiry error, which is posted on the RxBus as a retry request
 * instead of reaching the listener. Progress is adjusted for resumed transfers, stored on info,
 * then delivered on the main thread.
 */
package com.zenbetra.benben.network.file.subscriber;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.zenbetra.benben.event.DefaultEvent;
import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.HttpTokenExpireException;
import com.zenbetra.benben.network.file.info.Base;
import com.zenbetra.benben.network.file.listener.HttpProgressOnNextListener;
import com.zenbetra.benben.network.file.listener.ProgressListener;
import com.zenbetra.benben.network.file.state.State;
import com.zenbetra.benben.network.model.RetryRequest;
import com.zenbetra.benben.utils.RxBus;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ProgressSubscriber<T> extends Subscriber<T> implements ProgressListener {
    /**
     * Held weakly so a pending subscription does not keep the listener reachable; each forwarding
     * call checks get() for null first.
     */
    private WeakReference<HttpProgressOnNextListener> listenerRef;
    private Base info;

    /**
     * 构造
     *
     * @param info
     */
    public ProgressSubscriber(Base info) {
        this.listenerRef = new WeakReference<>(info.getListener());
        this.info = info;
    }

    /**
     * 订阅开始时调用
     */
    @Override
    public void onStart() {
        if (listenerRef.get() != null) {
            listenerRef.get().onStart();
        }
        info.setState(State.START);
    }

    /**
     * 完成
     */
    @Override
    public void onCompleted() {
        if (listenerRef.get() != null) {
            listenerRef.get().onComplete();
        }
        info.setState(State.FINISH);
    }

    @Override
    public void onError(Throwable e) {
        // State is set before the error is classified, so it reads ERROR even on the token-expiry
        // path, which never notifies the listener.
        info.setState(State.ERROR);
        handleError(e);
    }

    /**
     * 错误回调
     *
     * @param e 异常
     */
    private void handleError(Throwable e) {
        // 取异常链中最内层异常的直接外层
        Throwable throwable = e;
        // Walks to the deepest cause and keeps its direct wrapper: for Runtime(Http(IOException))
        // throwable ends as the HttpException; with no cause at all, throwable stays e.
        Throwable cause = e;
        while (cause.getCause() != null) {
            throwable = cause;
            cause = cause.getCause();
        }
        if (throwable instanceof HttpException) {
            //HTTP错误
            HttpException httpException = (HttpException) throwable;
            HttpTimeException timeException = new HttpTimeException(throwable, httpException.code());
            notifyError(timeException);
        } else if (throwable instanceof HttpTokenExpireException) {
            //HttpTokenExpireException
            HttpTokenExpireException timeException = (HttpTokenExpireException) throwable;

            Request retryRequest = timeException.getRetryRequest();
            // Takes the first type argument of the runtime class's generic superclass, so a
            // subclass declared as ProgressSubscriber<Foo> yields Foo for the retry request.
            Type actualTypeArgument = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            RetryRequest retryRequest1 = new RetryRequest<>(retryRequest, this, actualTypeArgument, new RetryRequest.RetryUrl(retryRequest.url().toString(), retryRequest.method()));
            RxBus.getInstance().post2(4130, new DefaultEvent(4096, retryRequest1));
        } else if (throwable instanceof HttpTimeException) {
            //HTTP请求超时错误
            HttpTimeException timeException = (HttpTimeException) throwable;
            // Besides the usual error callback, a reason of exactly "Request expiration" also
            // posts a separate bus event.
            if ("Request expiration".equals(timeException.getReason())) {
                //请求过期
                RxBus.getInstance().post2(4130, new DefaultEvent(2457));
            }
            notifyError(timeException);
        } else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException) {
            //解析错误
            HttpTimeException timeException = new HttpTimeException(throwable);
            notifyError(timeException);
        } else {
            //未知错误
            HttpTimeException timeException = new HttpTimeException(throwable);
            notifyError(timeException);
        }
    }

    private void notifyError(HttpTimeException exception) {
        if (listenerRef.get() != null) {
            listenerRef.get().onError(exception);
        }
    }


    @Override
    public void onNext(T t) {
        if (listenerRef.get() != null) {
            listenerRef.get().onNext(t);
        }
    }

    @Override
    public void onProgress(long readLength, long countLength, boolean done) {
        long totalLength = info.getCountLength();
        // A stored total larger than the reported length means this response covers only the rest
        // of a resumed transfer, so the bytes already held are added: total 1000, reported 600,
        // read 100 gives 500.
        if (totalLength > countLength) {
            readLength += totalLength - countLength;
        } else {
            // Otherwise the reported length becomes the stored total, so through this path the
            // total never shrinks.
            info.setCountLength(countLength);
        }
        info.setReadLength(readLength);
        if (listenerRef.get() != null) {
            // Progress is re-posted onto the main thread, so the listener runs there whatever
            // thread moves the bytes.
            Observable.just(Long.valueOf(readLength))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            updateProgress((Long) o);
                        }

                        public void updateProgress(Long readLength) {
                            // Checked at delivery time on the main thread, so a pause or stop set
                            // after the bytes were counted still drops the update and keeps the
                            // state from going back to DOING.
                            if (info.getState() == State.PAUSE ||
                                    info.getState() == State.STOP)
                                return;
                            info.setState(State.DOING);
                            listenerRef.get().onProgress(readLength,
                                    info.getCountLength());
                        }
                    });
        }
    }
}
