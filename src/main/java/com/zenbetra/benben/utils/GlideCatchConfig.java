/*
 * Constants for an image disk cache: folder name, 1 GiB limit, empty-size label.
 */
package com.zenbetra.benben.utils;

public interface GlideCatchConfig {

    /** 缓存文件夹名字 */
    String CACHE_DIR_NAME = "image_catch";

    /** 允许缓存总量控制 1G*/
    int MAX_CACHE_BYTES = 1024 * 1024 * 1024;

    /** 空缓存显示内容 */
    String EMPTY_CACHE_SIZE_TEXT = "0B";
}
