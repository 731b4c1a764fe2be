package com.zenbetra.benben.network.file.info;

import android.text.TextUtils;

import com.zenbetra.benben.network.file.listener.HttpProgressOnNextListener;
import com.zenbetra.benben.network.file.services.HttpUploadService;
import com.zenbetra.benben.utils.GsonUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Upload task whose type is always UPLOAD. The file part is rebuilt from uploadFile and partName
 * on each getPart call, unless only a ready part was given.
 */
public class Upload extends Base {

    /**
     * 上传的访问路径
     */
    private String uploadAccessUrl;

    /**
     * 上传文件的PartName
     **/
    private String partName;

    /**
     * 上传完后，服务端返回的结果
     */
    private String result;

    /**
     * 上传文件
     */
    private File uploadFile;

    private String orignLocalPath;

    /**
     * 上传文件的Api
     */
    private HttpUploadService service;

    private int position;

    public Upload(String url) {
        super(url,Type.UPLOAD);
    }



    public Upload(String url, String partName, File uploadFile) {
        super(url,Type.UPLOAD);
        this.setUploadFile(uploadFile);
        this.setPartName(partName);
    }



    /**
     * Only this constructor sets position. The others leave it at 0.
     */
    public Upload(String url, String partName, File uploadFile, int pos) {
        this(url,partName,uploadFile);
        this.position = pos;
    }

    /**
     * 构造函数
     */
    public Upload(String url,MultipartBody.Part part, HttpProgressOnNextListener listener) {
        // This constructor sets neither uploadFile nor partName. getPart returns the given part
        // unless uploadFile is set later through the setter.
        super(url,listener,Type.UPLOAD);
        this.setPart(part);
    }

    public Upload(String url,String partName, File uploadFile, HttpProgressOnNextListener listener) {
        super(url,listener,Type.UPLOAD);
        this.setPartName(partName);
        this.setUploadFile(uploadFile);
    }

    /**
     * 获取上传结果，json字段
     */
    public String getResult() {
        return result;
    }

    /**
     * 设置上传的Json
     */
    public void setResult(String result) {
        // FileUDManager stores the raw response body string here.
        this.result = result;
    }

    /**
     * 获取需要上传的文件
     */
    public File getUploadFile() {
        return uploadFile;
    }

    /**
     * 设置需要上传的文件
     */
    public void setUploadFile(File uploadFile) {
        this.uploadFile = uploadFile;
    }

    /**
     * 获取上传需要的PartName
     */
    public String getPartName() {
        return partName;
    }

    /**
     * 设置上传的PartName
     */
    public void setPartName(String partName) {
        this.partName = partName;
    }

    /**
     * 获取上传的访问路径
     */
    public String getUploadAccessUrl() {
        return uploadAccessUrl;
    }

    /**
     * 设置上传的访问路径
     */
    public void setUploadAccessUrl(String uploadAccessUrl) {
        this.uploadAccessUrl = uploadAccessUrl;
    }

    /**
     * 获取上传服务类
     */
    public HttpUploadService getService() {
        return service;
    }

    /**
     * 设置上传的Service
     */
    public void setService(HttpUploadService service) {
        this.service = service;
    }

    /**
     * 获取Part
     */
    public MultipartBody.Part getPart() {
        // Without uploadFile, the stored part is returned. Otherwise each call creates a new body and
        // part. The sent file name is the file's own name, not orignLocalPath.
        if (uploadFile == null && part != null) {
            return part;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), uploadFile);
        MultipartBody.Part part = MultipartBody.Part.createFormData(partName, uploadFile.getName(),requestBody);
        return part;
    }

    /**
     * 设置part
     */
    private void setPart(MultipartBody.Part part) {
        this.part = part;
    }

    private MultipartBody.Part part;


    /**
     * Returns null for a null or empty result. Otherwise it returns whatever
     * GsonUtil.fromJsonOrNull gives.
     */
    public <T> T getResultClass(Class<T> clazz){
        if(!TextUtils.isEmpty(result)){
            return GsonUtil.fromJsonOrNull(result,clazz);
        }
        return null;
    }


    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setOrignLocalPath(String orignLocalPath) {
        this.orignLocalPath = orignLocalPath;
    }

    public String getOrignLocalPath() {
        return orignLocalPath;
    }
}
