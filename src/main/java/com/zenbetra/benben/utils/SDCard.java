/*
 * Static helpers for choosing a storage location. They find the primary external storage path and
 * a second card path read from the vold.fstab mount table. They also give total sizes in MB and an
 * app cache directory. Both paths are cached in static fields after a successful lookup, and
 * getBestStoragePath picks whichever of the two has more total space.
 */
package com.zenbetra.benben.utils;

import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.zenbetra.benben.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SDCard {

    private static String secondaryStoragePath = null;
    private static String primaryStoragePath = null;

    /**
     * A missing path counts as size 0 and ties go to the primary path, so when both sizes are 0
     * the primary path, possibly null, is returned.
     */
    public static String getBestStoragePath() {
        String primaryStoragePath = getPrimaryStoragePath();
        String secondaryStoragePath = getSecondaryStoragePath();

        long primarySize = TextUtils.isEmpty(primaryStoragePath) ? 0 : getTotalSize(primaryStoragePath);
        long secondarySize = TextUtils.isEmpty(secondaryStoragePath) ? 0 : getTotalSize(secondaryStoragePath);

        if (primarySize >= secondarySize) {
            return primaryStoragePath;
        } else {
            return secondaryStoragePath;
        }
    }

    public static String getPrimaryStoragePath(){

        // While the cache is empty this lookup repeats on every call, because a missing directory
        // resets it to null.
        if (TextUtils.isEmpty(primaryStoragePath)) {
            primaryStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath().toString();
            if (!new File(primaryStoragePath).exists()) {
                primaryStoragePath = null;
            }
        }

        return primaryStoragePath;

    }

    public static  String getSecondaryStoragePath(){

        // The static field is only set when the mount table is read through, so after a failure
        // the next call reads the file again.
        if (TextUtils.isEmpty(secondaryStoragePath)) {
            loadSecondaryStoragePath();
        }

        return secondaryStoragePath;

    }

    /**
     * Returns 0 when external storage is not mounted or StatFs throws, for example for a path that
     * does not exist. Example: 1,000,000 blocks of 4096 bytes give 4,096,000,000 / 1024 / 1024 =
     * 3906 MB after integer division.
     */
    public static long getTotalSize(String path) {
        long size = 0l;
        try {
            String storage_status = Environment.getExternalStorageState();

            // The mount state checked is that of the primary external storage, even when sizing
            // the second path.
            if (storage_status.equals(Environment.MEDIA_MOUNTED)) {
                StatFs sf = new StatFs(path);
                long blockCount = sf.getBlockCountLong();         //获取sdcard上总的block数目
                long blockSize = sf.getBlockSizeLong();             //每一个bloc的大小，单位为byte
                long avaiable = sf.getAvailableBlocksLong();       //可用的Block数目
                long free = sf.getFreeBlocksLong();                 //返回No root user能获取到的free blocks个数， 在Linux中，一些空间是鉴定给root用户的，返回剔除了之后的空间大小

                size = blockCount * blockSize / 1024 / 1024; //单位MB
                avaiable = avaiable * blockSize / 1024 / 1024; //可用单位MB
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    private static String loadSecondaryStoragePath(){
        FileReader fr = null;
        String sdCardPath = null;
        BufferedReader br = null;
        File sdCard = new File("/system/etc/vold.fstab");
        try {
            fr = new FileReader(sdCard);
        } catch (FileNotFoundException e) {
            // Without this file there is no second path, and the static field stays null.
            return sdCardPath;
        }

        try {
            if (fr != null) {
                br = new BufferedReader(fr);
                String str = br.readLine();
                while (str != null) {
                    // Each dev_mount line's third whitespace-separated field is taken as a mount
                    // point. The loop stops at the first one that differs from the primary storage
                    // path. If every such line matches the primary, the last one read is kept, so
                    // the result can equal the primary path.
                    if (str.startsWith("dev_mount")) {
                        // 得到sd卡挂载点
                        String[] text = str.split("\\s");
                        sdCardPath = text[2];
                        if (!Environment.getExternalStorageDirectory().getAbsolutePath().equals(sdCardPath)) {
                            break;
                        }
                    }
                    str = br.readLine();

                }
            }

        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (fr != null) {
                    fr.close();
                }

                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                // An error while closing discards the parsed path and returns null without caching
                // it.
                return null;
            }
        }

        // Caches the result, which is null when the file has no dev_mount line.
        return secondaryStoragePath = sdCardPath;

    }

    /**
     * Falls back to the internal cache directory when external storage is unmounted and either
     * removable or without an external cache directory.
     */
    public static File getCacheDirectory() {
        File appCacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            appCacheDir = new File(AppContext.getInstance().getExternalCacheDir().getPath());
        } else {
            if (Environment.isExternalStorageRemovable()) {
                appCacheDir = new File(AppContext.getInstance().getCacheDir().getPath());
            } else {
                File externalCacheDir = AppContext.getInstance().getExternalCacheDir();
                if (externalCacheDir == null) {
                    externalCacheDir = AppContext.getInstance().getCacheDir();
                }
                appCacheDir = new File(externalCacheDir.getPath());
            }
        }
        return appCacheDir;
    }
}
