/*
 * Runs file downloads and uploads as RxJava chains over Retrofit, tracking started tasks in
 * runningTasks and each task's ProgressSubscriber keyed by URL in subscribers. start creates and
 * stores a subscriber, then branches on task type. The first start of a task builds a client with
 * a progress interceptor and stores the service on the task, while a start of a task still in
 * runningTasks reuses it. Downloads compare the local file length with the remote length to skip
 * or resume with a Range header, then write the body at the resume offset. stop and pause
 * unsubscribe stored subscribers; stop, stopAll and pauseAll also empty runningTasks of those
 * tasks.
 */
package com.zenbetra.benben.network.file.manager;

import android.text.TextUtils;

import com.zenbetra.benben.network.exceptions.HttpTimeException;
import com.zenbetra.benben.network.exceptions.RetryWhenNetworkException;
import com.zenbetra.benben.network.file.down.DownloadInterceptor;
import com.zenbetra.benben.network.file.info.Base;
import com.zenbetra.benben.network.file.info.Down;
import com.zenbetra.benben.network.file.info.Type;
import com.zenbetra.benben.network.file.info.Upload;
import com.zenbetra.benben.network.file.services.HttpDownService;
import com.zenbetra.benben.network.file.services.HttpUploadService;
import com.zenbetra.benben.network.file.state.State;
import com.zenbetra.benben.network.file.subscriber.ProgressSubscriber;
import com.zenbetra.benben.network.file.upload.UploadInterceptor;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Description : 上传和下载任务的管理器，按URL保存每个任务的订阅者
 */
public class FileUDManager {
    //单例管理
    private static volatile FileUDManager instance;
    //正在执行的任务
    private Set<Base> runningTasks;

    /**
     * Keyed by task URL, so a second task with the same URL replaces the earlier entry and stop or
     * pause then reach only the newer subscriber.
     */
    private HashMap<String,ProgressSubscriber> subscribers;

    private FileUDManager(){
        runningTasks = new HashSet<Base>();
        subscribers = new HashMap<>();
    }

    public static FileUDManager getInstance(){
        // Double-checked locking with the volatile field, so only one instance is created across
        // threads.
        if(instance==null){
            synchronized (FileUDManager.class){
                if(instance==null){
                    instance = new FileUDManager();
                }
            }
        }
        return instance;
    }



    public void start(Base base){
        if(base == null) return;

        // A new subscriber is made on each start and stored before branching, so stop and pause
        // can find it.
        ProgressSubscriber subscriber = new ProgressSubscriber(base);
        subscribers.put(base.getUrl(),subscriber);

        // Any type other than DOWN is cast to Upload.
        if(base.getType() == Type.DOWN){
            startDownload((Down)base,subscriber);
        }else {
            startUpload((Upload)base,subscriber);
        }
    }

    private void startDownload(final Down down, ProgressSubscriber subscriber){
        HttpDownService downService;

        // A reused service keeps the interceptor built on the first start, and with it the
        // subscriber that interceptor was given.
        if(runningTasks.contains(down)){
            downService = down.getService();
        }else {
            DownloadInterceptor downloadInterceptor = new DownloadInterceptor(subscriber);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // Both timeouts come from the task in seconds.
            builder.connectTimeout(down.getConnectionTime(), TimeUnit.SECONDS);
            builder.readTimeout(down.getReadTime(),TimeUnit.SECONDS);
            builder.addInterceptor(downloadInterceptor);

            Retrofit retrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(down.getBaseUrl())
                    .build();
            downService = retrofit.create(HttpDownService.class);
            down.setService(downService);
        }
        final HttpDownService finalDownService = downService;
        // Runs on an io thread through subscribeOn; when RetryWhenNetworkException calls for a
        // retry, the chain is resubscribed from here, so the lengths are measured again.
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                String save = down.getSavePath();
                // Yields 0 when the remote length cannot be read.
                long countLength = getRemoteFileLength(down.getUrl());
                long readLength;
                // An existing file's length wins over the stored read length; for example a
                // 4000-byte file on disk gives readLength 4000.
                if(TextUtils.isEmpty(save)){
                    readLength = down.getReadLength();
                }else {
                    File file = new File(save);
                    if(file.exists()){
                        readLength = file.length();
                    }else {
                        readLength = down.getReadLength();
                    }
                }
                down.setReadLength(readLength);
                down.setCountLength(countLength);
                // Complete only when the remote length is known and matches; count 10000 with read
                // 10000 gives true, while count 0 always gives false.
                if(countLength>0 && readLength == countLength){
                    return true;
                }else {
                    return false;
                }
            }
        }).flatMap(new Func1<Boolean, Observable<ResponseBody>>() {
            @Override
            public Observable<ResponseBody> call(Boolean isComplete) {
                if(isComplete){
                    // A null body makes writeBody skip writing, so the task is emitted unchanged.
                    return Observable.just(null);
                }

                String range;
                // For example read 4000 and count 10000 give "bytes=4000-10000", while an unknown
                // count of 0 gives the open-ended "bytes=4000-".
                if(down.getCountLength()>down.getReadLength()){
                    range = down.getReadLength()+"-"+down.getCountLength();
                }else {
                    range = down.getReadLength()+"-";
                }

                return finalDownService.download("bytes="+ range,
                        down.getUrl());
            }
        }).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).retryWhen(new RetryWhenNetworkException()).map(new Func1<ResponseBody, Down>() {
            @Override
            public Down call(ResponseBody responseBody) {
                // A write failure ends the task with an error, so a partial file is not emitted as
                // finished.
                try {
                    // Runs on the io thread before observeOn, so file writing stays off the main
                    // thread.
                    writeBody(responseBody,down);
                } catch (IOException e) {
                    throw new HttpTimeException(e);
                }

                return down;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

        // Added after subscribing, so a later start of the same task takes the reuse branch above.
        runningTasks.add(down);
    }

    /**
     * Uses a separate plain client with no interceptors, so this request carries none of the
     * download headers and reports no progress; an unsuccessful response or IOException returns 0.
     */
    private static long getRemoteFileLength(String url) {
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = new OkHttpClient.Builder().build().newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                long fileLength = response.body().contentLength();
                // Closing releases the connection without reading the body, since only the length
                // is needed.
                response.close();
                return fileLength;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }


    private void startUpload(final Upload upload, ProgressSubscriber subscriber){
        HttpUploadService uploadService;
        if(runningTasks.contains(upload)){
            uploadService = upload.getService();
        }else {
            // The upload interceptor reports progress to the subscriber made for this start.
            UploadInterceptor uploadInterceptor = new UploadInterceptor(subscriber);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(upload.getConnectionTime(), TimeUnit.SECONDS);
            builder.readTimeout(upload.getReadTime(),TimeUnit.SECONDS);
            builder.addInterceptor(uploadInterceptor);

            Retrofit retrofit = new Retrofit.Builder()
                    .client(builder.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .baseUrl(upload.getBaseUrl())
                    .build();
            uploadService = retrofit.create(HttpUploadService.class);
            upload.setService(uploadService);
        }

        // getPart is called once here, when the chain is built, not on each retry.
        uploadService.upload(upload.getPart(),upload.getUrl())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .retryWhen(new RetryWhenNetworkException())
                .map(new Func1<ResponseBody, Upload>() {
                    @Override
                    public Upload call(ResponseBody responseBody) {
                        try {
                            // string() buffers the whole server reply into result, which
                            // getResultClass later parses.
                            upload.setResult(responseBody.string());
                        } catch (IOException e) {
                            throw new HttpTimeException(e);
                        }
                        return upload;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

        runningTasks.add(upload);
    }

    public void stop(Base base){
        if(base == null) return;

        // Marks state and notifies the task's listener before unsubscribing, so this expects the
        // task to have a listener.
        base.setState(State.STOP);
        base.getListener().onStop();

        if(subscribers.containsKey(base.getUrl())){
            subscribers.get(base.getUrl()).unsubscribe();
            subscribers.remove(base.getUrl());
        }

        if(runningTasks.contains(base)){
            runningTasks.remove(base);
        }
    }

    public void cancel(Base base){

        stop(base);

    }

    /**
     * Unlike stop, the task stays in runningTasks, so a later start reuses its service and a
     * download resumes from the saved file length.
     */
    public void pause(Base base){
        if(base==null) return;

        base.setState(State.PAUSE);
        base.getListener().onPause();
        if(subscribers.containsKey(base.getUrl())){
            subscribers.get(base.getUrl()).unsubscribe();
            subscribers.remove(base.getUrl());
        }
    }

    public void stopAll(){
        // Only subscribers of tasks in runningTasks are unsubscribed; the rest of the map is
        // simply cleared.
        for(Base base: runningTasks){
            base.setState(State.STOP);
            base.getListener().onStop();

            if(subscribers.containsKey(base.getUrl())){
                subscribers.get(base.getUrl()).unsubscribe();
            }
        }
        subscribers.clear();
        runningTasks.clear();
    }

    public void pauseAll(){
        for(Base base: runningTasks){
            // pause removes entries from subscribers only, not from runningTasks, so this loop
            // does not change the set it iterates.
            pause(base);
        }
        subscribers.clear();
        runningTasks.clear();
    }

    public Set<Base> getRunningTasks() {
        // Returns the live set, not a copy.
        return runningTasks;
    }

    /**
     * Skips a null body, which is how the already-complete case ends, and expects the save path to
     * have a parent directory.
     */
    private void writeBody(ResponseBody responseBody,Down down) throws IOException {
        if(responseBody!=null){
            File file = new File(down.getSavePath());
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            // Mode "rwd" writes file content synchronously to storage, and seeking to readLength
            // places new bytes after those kept; for example readLength 4000 starts writing at
            // byte 4000.
            RandomAccessFile randomAccessFile = new RandomAccessFile(file,"rwd");
            randomAccessFile.seek(down.getReadLength());
            // Copies in 8 KB chunks until the stream returns -1.
            byte[] bytes = new byte[1024*8];
            int read;
            while ((read = responseBody.byteStream().read(bytes)) != -1){
                randomAccessFile.write(bytes,0,read);
            }
            responseBody.byteStream().close();
            randomAccessFile.close();
        }
    }
}
