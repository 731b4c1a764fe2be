/*
 * Static file helpers: keep a copy of an assets database in the app's database directory, map a
 * Uri to a File, write a Bitmap as JPEG and read an asset as text. getNetWorkErrorDbPath drives
 * the database part. It reads the version stored by getDbVersion, copies the asset with
 * copyStreamToFile when needed, and records the app version through saveDbVersion only after a
 * successful copy. The preferences come from the AppContext singleton, so those calls need no
 * Context. The other helpers share no state.
 */
package com.zenbetra.benben.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.zenbetra.benben.AppContext;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * File 工具类
 * */
public final class FileUtil {

    /**
     * Folder name appended to the databases directory path; the database file sits inside this
     * folder.
     */
    private static final String DB_DIR_NAME = "BenBen";

    private FileUtil() {
    }

    /**
     * Every read and write of the stored database version goes through this private preferences
     * file.
     */
    private static SharedPreferences getPrefs() {
        return AppContext.getInstance().getSharedPreferences("BENBEN_SP_FILE",
                Context.MODE_PRIVATE);
    }

    /**
     * 返回网络错误数据库的路径，文件不存在、为空或版本更新时从assets重新复制
     */
    public static String getNetWorkErrorDbPath(Context context) {
        // getDatabasePath returns a File whose string form is joined with the file name, giving
        // <databases dir>/BenBen/NetWorkErrorRelease.db.
        String netWorkErrorDbPath = context.getDatabasePath(DB_DIR_NAME)
                + "/NetWorkErrorRelease.db";
        File file = new File(netWorkErrorDbPath);
        String dbVersion = FileUtil.getDbVersion();
        // With no stored version, r is forced to 1, so the first run always copies. Otherwise a
        // positive compareVersion result against the stored version triggers a fresh copy.
        int r = TextUtils.isEmpty(dbVersion) ? 1 : AppUtil.compareVersion(context, dbVersion);
        try {
            if (!file.exists() || file.length() == 0 || r > 0) {
                // The parent folder may not exist yet, and FileOutputStream does not create
                // missing parents, so this must come before the copy.
                file.getParentFile().mkdirs();
                // The version is recorded only after the copy call returns true, so the next
                // call compares against this app version.
                if (FileUtil.copyStreamToFile(
                        context.getAssets().open("NetWorkErrorRelease.db"),
                        netWorkErrorDbPath)) {
                    FileUtil.saveDbVersion(AppUtil.getVersionName(context));
                }
            }
        } catch (IOException e) {
            // Only opening the asset can throw here, because copyStreamToFile reports its own
            // failures as false. The path is returned either way, even if no file was written.
            e.printStackTrace();
        }
        return netWorkErrorDbPath;
    }

    public static String getDbVersion() {
        // Returns an empty string until a version is saved, which getNetWorkErrorDbPath treats as
        // needing a copy.
        return getPrefs().getString("DB_VERSION", "");
    }

    private static void saveDbVersion(String version) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("DB_VERSION", version);
        // commit writes synchronously, so the version is stored before getNetWorkErrorDbPath
        // returns.
        editor.commit();
    }

    /**
     * Copies the whole stream in 4 KB chunks and returns true only if reading, writing and closing
     * all succeed. The input stream is always closed here, so the caller hands over ownership of
     * it.
     */
    public static boolean copyStreamToFile(InputStream in, String outputFilePath) {
        try {
            File distFile = new File(outputFilePath);
            if (distFile.exists()) {
                distFile.delete();
            }
            OutputStream outputStream = null;
            try {
                byte[] buffer = new byte[1024 * 4];
                int len = 0;
                outputStream = new FileOutputStream(distFile);
                while (true) {
                    len = in.read(buffer);
                    if (len == -1) {
                        outputStream.flush();
                        break;
                    }
                    outputStream.write(buffer, 0, len);
                }
            } catch (IOException e) {
                // The finally block still closes both streams; if a close throws, the outer catch
                // also returns false.
                return false;
            } finally {
                // 关闭失败时由外层返回false
                if (in != null) {
                    in.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

	/* --------------- 与文件名有关的操作工具 --------------- */

    public static File getFileFromUri(Context ctx, Uri uri) {
        // Returns null for a null Uri, for a content query with no row or no DATA column, and for
        // an empty path.
        if (null == uri) {
            return null;
        }
        String filePath = null;
        final String scheme = uri.getScheme();
        if ("content".equals(scheme)) {
            Cursor cursor = ctx.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA}
                    , null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(
                            MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        filePath = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        } else {
            filePath = uri.getPath();
        }

        if (!TextUtils.isEmpty(filePath)) {
            return new File(filePath);
        }
        return null;
    }

    /**
     * Save Bitmap as a .jpeg file
     *
     * @param bitUri     the bitmap data
     * @param imagePath the destination file
     */
    public static void saveBitmapAsJpeg(Bitmap bitUri, String imagePath) {
        // Writes at JPEG quality 100 and only prints failures. The bitmap is recycled in every
        // case, so the caller must not use it afterwards.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imagePath);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            bitUri.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            // Closing the buffered stream also closes fos; the finally block closes fos for the
            // path where an exception skipped this line.
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (!bitUri.isRecycled()) {
                bitUri.recycle();
            }
        }
    }

    /**
     * 从assets中读取文本内容
     */
    public static String readAssetText(String path) {
        // Stays null if the asset cannot be opened or read.
        String result = null;
        InputStream is = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            is = AppContext.getInstance().getAssets().open(path);
            inputStreamReader = new InputStreamReader(is, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);

            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line breaks and none are added back, so an asset with the lines
                // a and b yields ab.
                sb.append(line);
            }
            result = sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭流
            try {
                //noinspection TryFinallyCanBeTryWithResources
                if (bufferedReader != null) {
                    // Each stream is closed in its own try, so one failing close does not skip the
                    // others.
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                //noinspection TryFinallyCanBeTryWithResources
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                //noinspection TryFinallyCanBeTryWithResources
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
