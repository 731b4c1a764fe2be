// Stand-in for Luban: compresses images on a background thread (scales down until the longer side is at
// most 1280 px, then writes JPEG at quality 60) and reports on the main thread. Files no larger than ignoreBy
// KB (100 by default) are passed on as they are.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private int ignoreByKb = 100;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder ignoreBy(int kb) {
            ignoreByKb = kb;
            return this;
        }

        public Builder load(String path) {
            paths.add(path);
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            final Handler main = new Handler(Looper.getMainLooper());
            final List<String> files = new ArrayList<>(paths);
            final OnCompressListener callback = listener;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (final String path : files) {
                        post(main, callback, null, null, true);
                        try {
                            post(main, callback, compress(new File(path)), null, false);
                        } catch (Exception e) {
                            post(main, callback, null, e, false);
                        }
                    }
                }
            }, "Luban").start();
        }

        private static void post(Handler main, final OnCompressListener callback, final File file,
                                 final Throwable error, final boolean start) {
            if (callback == null) return;
            main.post(new Runnable() {
                @Override
                public void run() {
                    if (start) callback.onStart();
                    else if (error != null) callback.onError(error);
                    else callback.onSuccess(file);
                }
            });
        }

        private File compress(File source) throws IOException {
            if (!source.isFile()) throw new IOException("no such file: " + source);
            if (source.length() <= ignoreByKb * 1024L) return source;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(source, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = decode(source, options);
            if (bitmap == null) throw new IOException("not an image: " + source);
            int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longer > MAX_SIDE) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / longer,
                        bitmap.getHeight() * MAX_SIDE / longer, true);
                bitmap.recycle();
                bitmap = scaled;
            }
            File dir = targetDir != null ? new File(targetDir) : context.getCacheDir();
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
            File target = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + ".jpg");
            OutputStream out = new FileOutputStream(target);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
            } finally {
                out.close();
                bitmap.recycle();
            }
            return target;
        }

        private static Bitmap decode(File file, BitmapFactory.Options options) throws IOException {
            InputStream in = new FileInputStream(file);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        }
    }
}
