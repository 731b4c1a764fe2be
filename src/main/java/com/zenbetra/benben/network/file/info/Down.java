/*
 * Download task of type DOWN that carries the local save path and the Retrofit download service.
 * FileUDManager sets the service on the first start and reads the path to resume and write the
 * file.
 */
package com.zenbetra.benben.network.file.info;

import com.zenbetra.benben.network.file.listener.HttpProgressOnNextListener;
import com.zenbetra.benben.network.file.services.HttpDownService;

public class Down extends Base {

    /**
     * 保存文件的地址
     **/
    private String savePath;

    /**
     * 下载的服务API
     */
    private HttpDownService service;


    /**
     * Leaves savePath unset, so FileUDManager falls back to the task's stored read length and has
     * no file to write to.
     */
    public Down(String url) {
        super(url,Type.DOWN);
    }

    public Down(String url, String savePath) {
        super(url,Type.DOWN);
        setSavePath(savePath);
    }

    /**
     * 构造函数
     */
    public Down(String url, String savePath, HttpProgressOnNextListener listener) {
        super(url,listener,Type.DOWN);
        setSavePath(savePath);
    }

    /**
     * 获取下载的Service
     */
    public HttpDownService getService() {
        return service;
    }

    /**
     * 设置下载的Service
     */
    public void setService(HttpDownService service) {
        // Set by FileUDManager on first start and reused while the task stays in its running set.
        this.service = service;
    }

    /**
     * 获取文件需要保存的地址
     */
    public String getSavePath() {
        return savePath;
    }

    /**
     * 设置文件需要保存的地址
     */
    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
