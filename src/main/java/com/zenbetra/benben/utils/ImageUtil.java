/*
 * Bitmap helpers for memory-bounded decoding, orientation correction plus compression,
 * watermarking and saving to the system gallery. decodeSampledBitmap and decodeCenterRegion fall
 * back to a bundled default drawable on failure. compressImage runs ImageOrientationUtils on an
 * I/O thread, then hands the resulting path to Luban on the main thread. addWatermark sizes its
 * text with computeWatermarkTextSize and its logo with decodeScaledResource, whose
 * computeWatermarkScale starts from the same target size, so both track the image's dimensions.
 * saveToGallery resolves the inserted row through getRealPathFromUri for a media scan.
 */
package com.zenbetra.benben.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.util.DisplayMetrics;

import com.lzy.ninegrid.utils.BigImageUtil;
import com.zenbetra.benben.R;
import com.zenbetra.benben.base.BaseActivity;
import com.zenbetra.benben.model.CompressFinish;
import com.zenbetra.benben.network.retrofit.SimpleSubscriber;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import top.zibin.luban.Luban;

public final class ImageUtil {

    private ImageUtil() {
    }

    public static Bitmap decodeSampledBitmap(Context context, String path) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap originBitmap = null;
        Bitmap resizeBitmap = null;
        BufferedInputStream bis = null;
        try {
            // Bounds-only pass: it fills outWidth and outHeight without decoding pixels, so
            // originBitmap is normally null.
            options.inJustDecodeBounds = true;
            bis = new BufferedInputStream(new FileInputStream(new File(path)));
            originBitmap = BitmapFactory.decodeStream(bis, null, options);
            options.inSampleSize = BigImageUtil.computeSize(options.outWidth, options.outHeight);
            options.inJustDecodeBounds = false;
            // Decoded again from the path because the stream was already read; a decode failure
            // here gives null, not the default image.
            resizeBitmap = BitmapFactory.decodeFile(path, options);
        } catch (FileNotFoundException e) {
            resizeBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image_big);
        } finally {
            if (originBitmap != null) {
                originBitmap.recycle();
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return resizeBitmap;
    }

    public static Bitmap decodeCenterRegion(Context context, String path) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Bitmap bitmap = null;
        BitmapRegionDecoder bitmapRegionDecoder = null;
        BufferedInputStream bis = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(new File(path)));
            bitmapRegionDecoder = BitmapRegionDecoder.newInstance(bis, false);
            int bitmapOriWidth = bitmapRegionDecoder.getWidth();
            int bitmapOriHeight = bitmapRegionDecoder.getHeight();
            Rect rect;
            // An image with fewer pixels than a quarter of the screen area is decoded whole: on
            // 1080x1920 the limit is 540*960 = 518400, so a 600x800 image qualifies.
            if (bitmapOriWidth * bitmapOriHeight < (displayMetrics.widthPixels >> 1) * (displayMetrics.heightPixels >> 1)) {
                rect = new Rect(0, 0, bitmapOriWidth, bitmapOriHeight);
            } else {
                int rectWidth = bitmapOriWidth >> 1;
                int rectHeight = bitmapOriHeight >> 1;
                // The shift binds more loosely than the minus, so this is (w - w/2) / 2, which
                // centres a half-size rect: 4000x3000 gives 2000x1500 at (1000, 750).
                int mLeft = bitmapOriWidth - rectWidth >> 1;
                int mTop = bitmapOriHeight - rectHeight >> 1;
                rect = new Rect(mLeft, mTop, mLeft + rectWidth, mTop + rectHeight);
            }
            bitmap = bitmapRegionDecoder.decodeRegion(rect, new BitmapFactory.Options());
        } catch (Throwable t) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image_big);
        } finally {
            if (bitmapRegionDecoder != null) {
                bitmapRegionDecoder.recycle();
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }

    /**
     * Returns at once; results arrive only through finishListener.
     */
    public static void compressImage(final BaseActivity activity, final String filePath, final boolean needLimit, final CompressFinish finishListener) {
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Gives the input path back if correction fails, so compression then runs on the
                // unrotated file.
                return ImageOrientationUtils.correctImageOrientation(filePath);
            }
        }).compose(activity.bindToLifecycle()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String file) {
                        Luban.Builder lubanBuilder = Luban.with(activity);
                        if (needLimit) {
                            // Luban counts ignoreBy in kilobytes, so with needLimit files under 5
                            // MB are not compressed.
                            lubanBuilder.ignoreBy(5 * 1024);
                        }
                        lubanBuilder.load(file);
                        lubanBuilder.setTargetDir(ResPathCenter.getInstance().getImageDir());
                        lubanBuilder.setCompressListener(finishListener);
                        lubanBuilder.launch();
                    }
                });
    }

    /**
     * Draws onto a new ARGB_8888 copy and leaves the source unchanged; returns null if that copy
     * cannot be created.
     */
    public static Bitmap addWatermark(Context context, Bitmap bitmap, @DrawableRes int watermarkId, String text, int margin) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Bitmap watermarkBitmap = decodeScaledResource(context, watermarkId, width, height);

        int textSize = computeWatermarkTextSize(width, height);

        Bitmap newBitmap = null;
        try {
            newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            Paint paint = new Paint();
            paint.setFilterBitmap(true);
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize);
            paint.setShadowLayer(0.1f, 2.0f, 2.0f, 0xFF000000);
            canvas.drawBitmap(bitmap, 0, 0, null);
            float textLen = paint.measureText(text);
            float startX = width - textLen - margin; // x轴的开始位置
            float logoTextHeight = paint.getFontMetricsInt().bottom - paint.getFontMetricsInt().top;
            // The baseline puts the bottom of the text box margin pixels above the image bottom:
            // font top -40, bottom 10, height 1000 and margin 20 give startY = 1000 - 70 + 40 =
            // 970, so the box runs from 930 to 980.
            float startY = height - (logoTextHeight + margin) - paint.getFontMetricsInt().top; // 字体显示的位置

            canvas.drawText(text, startX, startY, paint);
            // The logo goes left of the text with a margin/2 gap, and its bottom is level with the
            // text bottom.
            canvas.drawBitmap(watermarkBitmap, startX - watermarkBitmap.getWidth() - (margin / 2), height - watermarkBitmap.getHeight() - margin, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newBitmap;
    }

    public static boolean saveToGallery(Context context, Bitmap bitmap) {
        ContentResolver contentResolver = context.getContentResolver();
        // The image is named by the current milliseconds with an empty description; result is the
        // new row's content URI as a string.
        String result = MediaStore.Images.Media.insertImage(contentResolver, bitmap, System.currentTimeMillis() + ".jpg", "");
        // 通知图库更新
        String path = getRealPathFromUri(context, Uri.parse(result));
        // The scan broadcast takes a file URI, so the content URI is first resolved to its path.
        Intent intentScan = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path)));
        context.sendBroadcast(intentScan);
        // True on every path that returns; failures surface as exceptions.
        return true;
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        try {
            // Throws if the column is missing, and the finally still closes the cursor. Only the
            // first row is read.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    public static Bitmap decodeScaledResource(Context context, @DrawableRes int drawableId, int expectWidth, int expectHeight) {
        Bitmap watermarkBitmap = BitmapFactory.decodeResource(context.getResources(), drawableId);
        // One factor on both axes keeps the logo's aspect ratio.
        float scale = computeWatermarkScale(watermarkBitmap.getWidth(), watermarkBitmap.getHeight(), expectWidth, expectHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(watermarkBitmap, 0, 0, watermarkBitmap.getWidth(), watermarkBitmap.getHeight(), matrix, true);
    }

    public static int computeWatermarkTextSize(int bitmapWidth, int bitmapHeight) {
        float px = 1.0f;
        // Float division; a width/height ratio of 0.75 or more sizes from the height, and narrower
        // images size from the width.
        if (Float.valueOf(bitmapWidth) / Float.valueOf(bitmapHeight) >= 0.75f) {
            px = Float.valueOf(Float.valueOf(bitmapHeight) / 26.25641f);
            if (px < 15.0f) {
                px = 15.0f;
            }
        } else {
            px = Float.valueOf(Float.valueOf(bitmapWidth) / 10.24f);
            if (px < 30.0f) {
                px = 30.0f;
            }
            px = px * 39f / 75f;
        }
        // For example, 1080x1440 (ratio 0.75) gives 1440 / 26.25641 ≈ 54.84, which rounds to 55,
        // minus 4 gives 51. For 720x1280, 720 / 10.24 = 70.3125, times 39/75 = 36.5625, which
        // gives 33.
        px = Math.round(px) - 4;
        return (int) px;
    }

    /**
     * Makes the logo's height (wide targets) or width (narrow ones) equal the size
     * computeWatermarkTextSize starts from, before its 39/75 and -4 adjustments; a 60-pixel-high
     * logo on 1080x1440 gets 54.84 / 60 ≈ 0.914.
     */
    public static float computeWatermarkScale(int oldWidth, int oldHeight, int expectWidth, int expectHeight) {
        float px;
        float scale = 1.0f;
        if (Float.valueOf(expectWidth) / Float.valueOf(expectHeight) >= 0.75f) {
            px = Float.valueOf(Float.valueOf(expectHeight) / 26.25641f);
            if (px < 15.0f) {
                px = 15.0f;
            }
            scale = px / Float.valueOf(oldHeight);
        } else {
            px = Float.valueOf(Float.valueOf(expectWidth) / 10.24f);
            if (px < 30.0f) {
                px = 30.0f;
            }
            scale = px / Float.valueOf(oldWidth);
        }
        return scale;
    }
}
