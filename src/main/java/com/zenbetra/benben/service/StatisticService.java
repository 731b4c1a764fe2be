/*
 * Background work service, built on the hellodaemon AbsWorkService, that uploads cached statistics
 * records and then removes the uploaded ones from StatisticCache. startWork reads the cache on an
 * io thread, sends the whole list in one report request, and passes both the response and the list
 * to the removal step. Results arrive on the main thread, and RetryWhenNetworkException decides
 * when failures are retried. The service says it can stop once the cache is empty, and stopWork
 * cancels the running stream and the job alarm.
 */
package com.zenbetra.benben.service;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.cache.StatisticCache;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.statistic.StatisticListParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.retrofit.SimpleSubscriber;
import com.zenbetra.benben.network.services.StatisticServices;
import com.zenbetra.benben.utils.LogUtil;
import com.xdandroid.hellodaemon.AbsWorkService;

import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class StatisticService extends AbsWorkService{

    private Subscription subscription;

    /**
     * 是否 任务完成, 不再需要服务运行?
     */
    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        // The framework uses this to decide whether work is still pending, so the service keeps
        // running while any cached record remains.
        return StatisticCache.getCachedStatistics().isEmpty();
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {

        subscription = Observable.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception{
                return loadStatisticParams();
            }
        }).flatMap(new Func1<List<StatisticParam>, Observable<?>>() {
            @Override
            public Observable<?> call(List<StatisticParam> statistics) {
                // The list is re-emitted after the request so the removal step can see which
                // records were sent.
                Observable o= Observable.just((Object) statistics);
                Observable s;
                if(statistics!=null&&statistics.size()>0){
                    StatisticListParam param = new StatisticListParam(statistics);
                   s = ServiceGenerator.getInstance().createService(StatisticServices.class).reportAnalysis(param.getHeaders(),param.getBodyParams());
                } else {
                    // With nothing cached, no request is made and a null stands in for the
                    // response, so removeUploadedStatistics receives null and then the empty list.
                    s = Observable.just((Object) null);
                }
                // concat subscribes to the list only after the request completes, so a failed
                // upload never reaches the removal step with the list; each of the two emitted
                // values runs the next flatMap once.
                return Observable.concat(s,o);
            }
        }).flatMap(new Func1() {
            @Override
            public Object call(Object o) {
                // Called once with the server response and once with the record list.
                return saveStatistics(o);
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWhenNetworkException())
                .subscribe(new SimpleSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        // Each value is the Boolean returned by removeUploadedStatistics, so this
                        // logs twice per successful run.
                        onStatisticRemoved((Boolean)o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.e(AppContext.appTag, "StatisticService onError...",e);
                    }

                    public void onStatisticRemoved(Boolean status) {
                        LogUtil.e(AppContext.appTag, "StatisticService remove status:" + status);
                    }
                });
    }

    public List<StatisticParam> loadStatisticParams() throws Exception {
        return StatisticCache.getCachedStatistics();
    }

    public Observable<Boolean> saveStatistics(Object o) {
                return Observable.just(StatisticCache.removeUploadedStatistics(o));
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        // Unsubscribing stops a pending upload or retry; the null check covers stopWork arriving
        // before startWork.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Also cancels the scheduled alarm so the framework stops restarting the work.
        cancelJobAlarmSub();
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        // The subscription also reports itself unsubscribed after the stream completes or fails,
        // so a finished upload counts as not running.
        return subscription != null && !subscription.isUnsubscribed();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent, Void v) {
        return null;
    }

    @Override
    public void onServiceKilled(Intent rootIntent) {
    }
}
