/*
 * Mutable record of one upload or download task. The URL and type are fixed at construction, while
 * the listener, state and the read and total byte counts can be changed through setters.
 */
package com.zenbetra.benben.network.file.info;

import com.zenbetra.benben.network.file.listener.HttpProgressOnNextListener;
import com.zenbetra.benben.network.file.state.State;

import okhttp3.HttpUrl;

/**
 * 上传/下载任务的公共信息: 地址, 类型, 回调, 状态, 进度, 超时(秒)
 */
public class Base {

    private String url;
    private Type type;
    private HttpProgressOnNextListener listener;
    private State state;
    /**
     * Both lengths start at 0, and state starts null; the listener is null unless the
     * three-argument constructor supplies one.
     */
    private long readLength;
    private long countLength;
    /**
     * Timeouts in seconds; there are no setters, so every task uses 10 for connecting and 60 for
     * reading.
     */
    private int connectionTime = 10;
    private int readTime = 60;

    public Base(String url, Type type) {
        this.url = url;
        this.type = type;
    }

    public Base(String url, HttpProgressOnNextListener listener, Type type) {
        this(url, type);
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    /**
     * url的 scheme://host:port/ 部分, 作为Retrofit的baseUrl
     */
    public String getBaseUrl() {
        HttpUrl httpUrl = HttpUrl.parse(url);
        // Sets the path to "/" and clears the query and fragment, so a file URL is reduced to its
        // host root; a URL HttpUrl cannot parse is returned unchanged.
        return httpUrl == null ? url : httpUrl.newBuilder().encodedPath("/").query(null).fragment(null).build().toString();
    }

    public Type getType() {
        return type;
    }

    public HttpProgressOnNextListener getListener() {
        return listener;
    }

    public void setListener(HttpProgressOnNextListener listener) {
        this.listener = listener;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public long getCountLength() {
        return countLength;
    }

    public void setCountLength(long countLength) {
        this.countLength = countLength;
    }

    public int getConnectionTime() {
        return connectionTime;
    }

    public int getReadTime() {
        return readTime;
    }
}
