/*
 * Crash handler kept as one static instance. init stores the context, log directory and callback,
 * then installs the instance as the default uncaught-exception handler, keeping the previous
 * handler. On a crash it collects the top activity name, the app version and every field of
 * android.os.Build into a shared map. That map and the full stack trace are written to a
 * timestamped log file, and the callback is told the outcome.
 */
package com.zenbetra.benben.exception;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.zenbetra.benben.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DealUnKnowException implements Thread.UncaughtExceptionHandler {
    private static DealUnKnowException instance = new DealUnKnowException();
    private Thread.UncaughtExceptionHandler previousHandler;
    private Context context;
    /**
     * Entries persist across crashes; a later collection overwrites values key by key.
     */
    private Map<String, String> deviceInfo = new HashMap<>();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private String logDir = null;
    public ExceptionCallBack callBack;

    private DealUnKnowException() {
    }

    public static DealUnKnowException getInstance() {
        return instance;
    }

    public void init(Context ctx, String logSavePath, ExceptionCallBack callback) {
        context = ctx;
        this.callBack = callback;
        logDir = logSavePath;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // handleException returns false only for a null throwable, so the previous handler runs
        // only in that case. Any real exception instead ends in callBack.onCrash.
        if (!handleException(ex) && previousHandler != null) {
            previousHandler.uncaughtException(thread, ex);
        } else {
            if (callBack != null) {
                callBack.onCrash();
            }
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null)
            return false;
        // Depends on init having run, since context is read here and in saveCrashLog.
        collectDeviceInfo(context);
        saveCrashLog(ex);
        return true;
    }

    public void collectDeviceInfo(Context ctx) {
        try {
            Activity activity = AppContext.getInstance().getLifecycleHandler().getTopActivity();
            if(activity != null){
                deviceInfo.put("activity", activity.getClass().getName());
            }
            PackageManager mPackageManager = ctx.getPackageManager();
            PackageInfo mPackageInfo = mPackageManager.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (mPackageInfo != null) {
                // A null versionName is stored as the four-letter text "null".
                String versionName = mPackageInfo.versionName == null ? "null" :
                        mPackageInfo.versionName;
                String versionCode = mPackageInfo.versionCode + "";
                deviceInfo.put("version", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Each Build field is read reflectively on its own. An exception from one field, such as a
        // null value on toString, is caught and skips only that field.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String saveCrashLog(Throwable ex) {
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        // The first trace already includes its causes; this loop then prints each cause again on
        // its own.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String errorLog = writer.toString();
        sb.append(errorLog);
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // The name has the form package-yyyy-MM-dd-HH-mm-ss-millis.log, and the millisecond
            // timestamp separates crashes within the same second.
            String fileName = "" + context.getPackageName() + "-"
                    + time + "-" + timestamp + ".log";
            String savePath = logDir + File.separator + fileName;
            // When external storage is not mounted, nothing is written. onSaveSuccess is still
            // called with the unwritten path, and the file name is returned.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File logFile = new File(savePath);
                FileOutputStream fos = new FileOutputStream(logFile);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
            }
            if (callBack != null) {
                callBack.onSaveSuccess(savePath, sb.toString());
            }
            return fileName;
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onSaveFailed(sb.toString());
            }
        }
        return null;
    }

    /**
     * 抛异常通知
     */
    public interface ExceptionCallBack {
        /**
         * Receives the log path and the whole text, meaning device info followed by the stack
         * traces.
         */
        void onSaveSuccess(String filePath, String fileInfo);

        void onSaveFailed(String fileInfo);

        /**
         * Called after the crash has been handled, once the save callbacks have run.
         */
        void onCrash();
    }
}
