/*
 * Stores string values as UTF-8 files in an ACache folder under the app cache directory, one file
 * per key, named after the key's hash code. The access methods are synchronized on the instance.
 * Each call to get builds a new instance over the same folder.
 */
package com.zenbetra.benben.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 简单的文件缓存: 每个key一个文件, 放在缓存目录的ACache下
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        // The folder is created on first use, so put can open its file directly.
        if (!dir.exists()) dir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    private File file(String key) {
        // For example, the key "a" maps to a file named "97". A null key throws
        // NullPointerException.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, String value) {
        try {
            FileOutputStream out = new FileOutputStream(file(key));
            try {
                out.write(value.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // Write failures are only printed, so the caller cannot tell the value was not stored.
            e.printStackTrace();
        }
    }

    /**
     * 没有缓存时为null
     */
    public synchronized String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) return null;
        try {
            FileInputStream in = new FileInputStream(file);
            // The buffer is sized to the file length. The loop below keeps reading because a
            // single read may return fewer bytes than asked.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            try {
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) break;
                    read += n;
                }
            } finally {
                in.close();
            }
            // Only the bytes actually read are decoded, so a stream that ends early gives a
            // shorter string.
            return new String(bytes, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized boolean remove(String key) {
        // Returns false when no file existed for the key.
        return file(key).delete();
    }
}
