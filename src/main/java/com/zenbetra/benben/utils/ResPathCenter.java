/*
 * Gives the paths of the folders the app writes files to. They all sit below the app's external
 * files directory or, when that is unavailable, its internal files directory. One lazily created
 * instance serves every caller. Each getter creates its folder if missing before returning the
 * absolute path.
 */
package com.zenbetra.benben.utils;

import android.content.Context;

import com.zenbetra.benben.AppContext;

import java.io.File;

/**
 * 应用文件的存放位置, 都在应用自己的外部文件目录(没有时内部目录)下, 取时创建目录
 */
public class ResPathCenter {

    private static ResPathCenter instance;

    public static synchronized ResPathCenter getInstance() {
        if (instance == null) instance = new ResPathCenter();
        return instance;
    }

    private String dir(String name) {
        Context context = AppContext.getInstance();
        // getExternalFilesDir returns null when shared storage is unavailable.
        File root = context.getExternalFilesDir(null);
        if (root == null) root = context.getFilesDir();
        File dir = new File(root, name);
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public String getCrashLogPath() {
        return dir("crash");
    }

    public String getDownloadPath() {
        return dir("download");
    }

    public String getImageDir() {
        return dir("image");
    }

    public String getTempPath() {
        return dir("temp");
    }

    public String getCompressPath() {
        return dir("compress");
    }

    public String getVideoCachePath() {
        return dir("video");
    }

    /**
     * 裁剪后的封面图文件
     */
    public String getCropCoverPath() {
        // The file name is fixed, so each new crop overwrites the previous cover; the head image
        // below works the same way.
        return dir("crop") + File.separator + "cover.jpg";
    }

    /**
     * 裁剪后的头像文件
     */
    public String getCropImagePath() {
        return dir("crop") + File.separator + "head.jpg";
    }
}
