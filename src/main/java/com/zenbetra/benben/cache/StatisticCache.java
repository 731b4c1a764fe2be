/*
 * Keeps a queue of StatisticParam records as a JSON array in shared preferences and sends it to
 * the statistics service. recordStatistic appends a record on an I/O thread, then starts an upload
 * on the UPLOADS scheduler. The upload reads the whole queue, posts it in one request and
 * afterwards removes the sent records, matched by their time field. All reads and writes of the
 * stored array lock on the class, so a record appended while an upload is in flight stays queued.
 * Records whose path equals their from are never stored or returned.
 */
package com.zenbetra.benben.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenbetra.benben.AppContext;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.model.req.statistic.StatisticListParam;
import com.zenbetra.benben.network.model.req.statistic.StatisticParam;
import com.zenbetra.benben.network.retrofit.ErrorSubscriber;
import com.zenbetra.benben.network.retrofit.ServiceGenerator;
import com.zenbetra.benben.network.retrofit.SimpleSubscriber;
import com.zenbetra.benben.network.services.StatisticServices;
import com.zenbetra.benben.utils.EMUtil;
import com.zenbetra.benben.utils.GsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class StatisticCache {

    /**
     * Only static members are used; no instances are created.
     */
    private StatisticCache(){}

    // Uploads run one at a time, so each reads the cache after the one before has removed what it sent.
    private static final Scheduler UPLOADS = Schedulers.from(Executors.newSingleThreadExecutor());

    private static SharedPreferences getPreferences(){
        return AppContext.getInstance().getSharedPreferences("BENBEN_SP_FILE", Context.MODE_PRIVATE);
    }

    /**
     * Returns a new list that is never null. It is empty when nothing is stored or the JSON parses
     * to null or nothing; otherwise it holds the stored records minus those whose path equals
     * from. Callers may change it without touching the stored string.
     */
    public static List<StatisticParam> getCachedStatistics(){
        List<StatisticParam> statistics = new ArrayList<>();
        synchronized (StatisticCache.class) {
            SharedPreferences preferences = getPreferences();
            String statisticsJsonString = preferences.getString("STATISTIC_CACHE", null);
            if (!TextUtils.isEmpty(statisticsJsonString)) {
                List<StatisticParam> cachedStatistics = GsonUtil.fromJsonArray(statisticsJsonString,
                        StatisticParam.class);
                if (cachedStatistics != null && !cachedStatistics.isEmpty()) {
                    Iterator<StatisticParam> iterator = cachedStatistics.iterator();
                    while (iterator.hasNext()){
                        StatisticParam statistic = iterator.next();
                        // Dropping same-page records here means every caller, including the append
                        // and removal steps, works on the filtered list.
                        if (TextUtils.equals(statistic.path, statistic.from)){
                            iterator.remove();
                        }
                    }
                    statistics.addAll(cachedStatistics);
                }
            }
        }
        return statistics;
    }

    /**
     * A null record, or one whose from equals its path, is ignored and starts no upload. Otherwise
     * the record is stored off the main thread, and once it is stored an upload of the whole queue
     * starts from the main thread.
     */
    public static void recordStatistic(StatisticParam statisticParam) {
        if (statisticParam != null && !TextUtils.equals(statisticParam.from, statisticParam.path)) {
            Observable.just(statisticParam)
                    .map(new Func1<StatisticParam, Boolean>() {
                        @Override
                        public Boolean call(StatisticParam statisticParam) {
                            return cacheStatistic(statisticParam);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .retryWhen(new RetryWhenNetworkException())
                    .subscribe(new SimpleSubscriber() {
                        @Override
                        public void onNext(Object obj) {
                            handleResult((Boolean) obj);
                        }

                        // The store result is not checked. An upload runs after every accepted
                        // record, so earlier records that failed to send go out with it.
                        public void handleResult(Boolean cacheResult) {
                            uploadCachedStatistics();
                        }
                    });
        }
    }

    private static void uploadCachedStatistics() {
        Observable.fromCallable(new Callable() {
            @Override
            public Object call() throws Exception {
                return loadCachedStatistics();
            }

            public List<StatisticParam> loadCachedStatistics(){
                return getCachedStatistics();
            }
        }).flatMap(new Func1<List<StatisticParam>, Observable<?>>() {
            @Override
            public Observable<?> call(final List<StatisticParam> cachedStatistics) {
                // With an empty queue no request is made and only the empty list is emitted, which
                // removeUploadedStatistics turns down.
                Observable<?> upload = Observable.empty();
                if (!cachedStatistics.isEmpty()){
                    StatisticListParam statisticList = new StatisticListParam(cachedStatistics);
                    StatisticServices statisticServices = ServiceGenerator.getInstance().createService(StatisticServices.class);
                    upload = statisticServices.reportAnalysis(statisticList.getHeaders(),
                            statisticList.getBodyParams());
                }

                // the uploaded list follows the upload result so it can be removed from the cache afterwards
                Observable<?> providedCache = Observable.just((Object) cachedStatistics);
                // concat emits the list only after the request completes. If the request fails,
                // the list never reaches the removal step, so the records stay stored for the
                // retry or the next upload.
                return Observable.concat(upload, providedCache);
            }
        })
        .flatMap(new Func1<Object, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Object providedCache) {
                return Observable.just(removeUploadedStatistics(providedCache));
            }
        })
        .subscribeOn(UPLOADS)
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .retryWhen(new RetryWhenNetworkException())
        .subscribe(new ErrorSubscriber<Boolean>() {
            @Override
            public void onError(Throwable e) {
                EMUtil.reportError(e);
            }
        });
    }

    /**
     * Re-reads the stored array and rewrites it with the record appended, all under the class
     * lock, so two concurrent appends cannot overwrite each other. getCachedStatistics takes the
     * same lock again, which Java allows for the thread already holding it. commit writes
     * synchronously. Returns false, writing nothing, for null or when path equals from.
     */
    public static boolean cacheStatistic(StatisticParam statisticParam){
        if (statisticParam != null && !TextUtils.equals(statisticParam.path, statisticParam.from)){
            synchronized (StatisticCache.class){
                List<StatisticParam> cachedStatistics = getCachedStatistics();
                //add statistic to list
                cachedStatistics.add(statisticParam);
                //store list to preferences
                String statisticsJsonString = GsonUtil.toJsonString(cachedStatistics);
                SharedPreferences.Editor editor = getPreferences().edit();
                editor.putString("STATISTIC_CACHE", statisticsJsonString);
                editor.commit();
                return true;
            }
        }
        return false;
    }

    /**
     * Removes one stored entry per uploaded record, matched on time, and keeps anything appended
     * after the list was read. Example: uploaded times [1, 2] against stored [1, 2, 3] leaves [3].
     * If two stored entries share time 1, one uploaded record with time 1 removes only the first.
     */
    public static boolean removeUploadedStatistics(Object providedCache){
        if (providedCache != null && providedCache instanceof ArrayList && !((ArrayList) providedCache).isEmpty()){
            synchronized (StatisticCache.class){
                List<StatisticParam> uploadedStatistics = (List<StatisticParam>) providedCache;
                List<StatisticParam> cachedStatistics = getCachedStatistics();
                if (cachedStatistics != null && !cachedStatistics.isEmpty()){
                    for (StatisticParam uploadedStatistic:uploadedStatistics){
                        Iterator<StatisticParam> cachedStatisticIterator = cachedStatistics.iterator();
                        while (cachedStatisticIterator.hasNext()){
                            StatisticParam cachedStatistic = cachedStatisticIterator.next();
                            if (TextUtils.equals(cachedStatistic.path, cachedStatistic.from)
                                    || TextUtils.equals(cachedStatistic.time, uploadedStatistic.time)){
                                cachedStatisticIterator.remove();
                                // The break limits each uploaded record to a single removal.
                                break;
                            }
                        }
                    }
                    SharedPreferences.Editor editor = getPreferences().edit();
                    // Deleting the key when nothing is left makes getCachedStatistics find no
                    // string and return an empty list.
                    if (cachedStatistics.isEmpty()){
                        editor.remove("STATISTIC_CACHE");
                    } else {
                        String jsonString = GsonUtil.toJsonString(cachedStatistics);
                        editor.putString("STATISTIC_CACHE", jsonString);
                    }
                    editor.commit();
                }
                // Returns true even when the stored array was already empty and nothing was
                // written.
                return true;
            }
        }
        return false;
    }
}
