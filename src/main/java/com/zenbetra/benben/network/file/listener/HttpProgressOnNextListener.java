package com.zenbetra.benben.network.file.listener;

import com.zenbetra.benben.network.exceptions.HttpTimeException;

/**
 * Description ：上传和下载文件的回调接口
 */
public abstract class HttpProgressOnNextListener<T> {

    /**
     * 开启网络请求
     */
    public void onStart(){
    }


    /**
     * 接收最终的数据
     */
    public abstract void onNext(T t);

    /**
     * 接收出错的数据
     */
    public abstract void onError(HttpTimeException e);


    /**
     * 获取当前的进度消息
     * @param currentLength 当前进度
     * @param countLength 总加载进度
     */
    public abstract void onProgress(long currentLength, long countLength);

    /**
     * 完成了文件传输
     */
    public abstract void onComplete();

    /**
     * 停止某个任务
     */
    public void onStop(){

    }

    /**
     * 暂停某个任务
     */
    public void onPause(){

    }

}
