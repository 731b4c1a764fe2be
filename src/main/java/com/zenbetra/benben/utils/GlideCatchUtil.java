/*
 * Reports and clears the image cache kept in a named folder under the app cache directory. The
 * folder name and the text for an empty cache are constants from the implemented GlideCatchConfig.
 * The size is summed recursively over the folder and formatted with binary units. Clearing drops
 * Glide's in-memory cache and deletes the folder's contents.
 */
package com.zenbetra.benben.utils;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.zenbetra.benben.AppContext;

import java.io.File;
import java.math.BigDecimal;

/**
 * 图片缓存工具类: 缓存大小与清除
 */
public final class GlideCatchUtil implements GlideCatchConfig {

    /**
     * Private constructor, since only the static methods are used.
     */
    private GlideCatchUtil() {
    }

    private static File getCacheDir() {
        return new File(AppContext.getInstance().getCacheDir(), CACHE_DIR_NAME);
    }

    /**
     * 获取图片缓存大小, 如 "12.5MB"
     */
    public static String getCacheSize() {
        long size = getFolderSize(getCacheDir());
        // A missing or empty folder gives the preset empty text instead of "0B".
        return size <= 0 ? EMPTY_CACHE_SIZE_TEXT : formatSize(size);
    }

    /**
     * 清除图片的内存缓存和磁盘缓存
     */
    public static void clearCache() {
        Glide.get(AppContext.getInstance()).clearMemory();
        // Passing false keeps the cache folder itself, so only its contents are removed.
        deleteFolderFile(getCacheDir().getAbsolutePath(), false);
    }

    /**
     * 删除目录下的文件
     *
     * @param filePath       目录或文件
     * @param deleteThisPath 是否同时删除该目录本身
     */
    public static void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Children are always deleted themselves, so the recursion removes whole
                    // subtrees bottom-up, and a directory goes only after its contents.
                    deleteFolderFile(child.getAbsolutePath(), true);
                }
            }
        }
        if (deleteThisPath && file.exists()) {
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Bytes show no decimals and larger units show two, rounded half up. For example, 13107200
        // bytes divides twice by 1024 to 12.5, giving "12.50MB". The loop stops at GB.
        return new BigDecimal(value).setScale(unit == 0 ? 0 : 2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
