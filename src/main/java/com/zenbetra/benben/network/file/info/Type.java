package com.zenbetra.benben.network.file.info;

/**
 * Description : 任务的类型
 */
public enum Type {
    //上传类型
    UPLOAD,
    //下载类型
    DOWN
}
