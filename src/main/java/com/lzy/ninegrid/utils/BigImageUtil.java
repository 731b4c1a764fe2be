/*
 * Static helpers for showing large local images. getLocalFile looks for a cached copy of a URL,
 * first at the path Glide's disk cache would use under the app cache directory, then in Universal
 * Image Loader's disk cache. It passes that path to getBitmapRegionDecoderFile, which returns the
 * file if BitmapRegionDecoder can open it. Otherwise it returns a downsampled JPEG copy under
 * SDPathCenter's big-image path, made with getSmallBitmap and saveJPGEAfter. The decoding helpers
 * read only the image bounds first (inJustDecodeBounds) and then choose an inSampleSize;
 * isBigImage and getSubsamplingScale compare those bounds with the screen size.
 */
package com.lzy.ninegrid.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bumptech.glide.signature.EmptySignature;
import com.bumptech.glide.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;

public class BigImageUtil {

  /**
   * Subfolder of context.getCacheDir() where getGlideLocal expects Glide's cached files.
   */
  private static final String GLIDE_CACHE_DIR = "image_catch";

  private BigImageUtil() {

  }

  /**
   * 快速缩放图片：按 2 的倍数缩放
   */
  public static Bitmap compressTargetSize(String path, int maxSize) {
    // Reads the file twice: a bounds-only pass fills outWidth and outHeight, then a second stream
    // decodes with inSampleSize = 2^scale. If the file cannot be opened, it falls back to a full
    // decodeFile with no scaling.
    BufferedInputStream bis = null;
    Bitmap resultBitmap = null;
    BitmapFactory.Options options;
    Bitmap ret = null;
    double length;
    try {
      bis = new BufferedInputStream(new FileInputStream(new File(path)));
    } catch (FileNotFoundException e1) {
      return BitmapFactory.decodeFile(path);
    }

    try {
      // 通过这个bitmap获取图片的宽和高
      options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      ret = BitmapFactory.decodeStream(bis, null, options);
      int scale = 0;
      // scale is the smallest shift that brings both sides to at most maxSize; e.g. 4000x3000 with
      // maxSize 1080 gives 2000 at scale 1, still too wide, then 1000x750 at scale 2, so
      // inSampleSize is 4.
      while (options.outWidth >> scale > maxSize || options.outHeight >> scale > maxSize) {
        scale++;
      }
      // The bounds pass has consumed the stream, so it is closed and a fresh stream is opened for
      // the real decode.
      try {
        bis.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
      try {
        bis = new BufferedInputStream(new FileInputStream(new File(path)));
        length = Math.pow(2, scale);
      } catch (FileNotFoundException e1) {
        return BitmapFactory.decodeFile(path);
      }
      options.inSampleSize = (int) length;
      options.inJustDecodeBounds = false;
      resultBitmap = BitmapFactory.decodeStream(bis, null, options);
    } finally {
      // In bounds-only mode decodeStream returns no pixels, so ret is normally null; the check
      // only guards against a returned bitmap.
      if (ret != null) {
        ret.recycle();
      }
      try {
        bis.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return resultBitmap;
  }

  /**
   * Picks an inSampleSize for getSmallBitmap from the short-to-long side ratio, after rounding odd
   * sides up to even. Near-square images (ratio above 0.5625) use fixed bands on the long side.
   * Narrower ones divide the long side by a band-specific length, with a floor of 1.
   */
  public static int computeSize(int srcWidth, int srcHeight) {
    srcWidth = srcWidth % 2 == 1 ? srcWidth + 1 : srcWidth;
    srcHeight = srcHeight % 2 == 1 ? srcHeight + 1 : srcHeight;
    int longSide = Math.max(srcWidth, srcHeight);
    int shortSide = Math.min(srcWidth, srcHeight);
    float scale = ((float) shortSide / longSide);
    int maxwidth;
    // E.g. 3000x4000: ratio 0.75 and long side 4000, which lies between 1664 and 4990, so the
    // result is 2.
    if (scale <= 1 && scale > 0.5625) {
      if (longSide < 1664) {
        return 1;
      } else if (longSide >= 1664 && longSide < 4990) {
        return 2;
      } else if (longSide > 4990 && longSide < 10240) {
        return 4;
      } else {
        int min = longSide / 1280;
        return min == 0 ? 1 : min;
      }
    } else if (scale <= 0.5625 && scale > 0.5) {
      // E.g. 1080x2000: ratio 0.54, and 2000 / 1280 truncates to 1.
      maxwidth = longSide / 1280;
      return maxwidth == 0 ? 1 : maxwidth;
    } else if (scale <= 0.5 && scale > 0.4) {
      maxwidth = longSide / 2160;
      return maxwidth == 0 ? 1 : maxwidth;
    } else if (scale <= 0.4 && scale > 0.3) {
      maxwidth = longSide / 3328;
      return maxwidth == 0 ? 1 : maxwidth;
    } else if (scale <= 0.3 && scale > 0.2) {
      maxwidth = longSide / 4096;
      return maxwidth == 0 ? 1 : maxwidth;
    } else {
      // Ratios at or below 0.2: the long side is divided by 1280/ratio and rounded up; e.g.
      // 1000x8000 has ratio 0.125, and 8000 / 10240 = 0.78 rounds up to 1.
      return (int) Math.ceil(longSide / (1280.0f / scale));
    }
  }

  /**
   * 根据路径获得图片并压缩返回bitmap用于显示
   */
  public static Bitmap getSmallBitmap(String filePath) {
    // Decodes bounds from a stream, sets inSampleSize with computeSize, then does the full decode
    // by path. If the file cannot be opened, it falls back to decodeFile without options.
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BufferedInputStream bis = null;
    Bitmap bitmap = null;
    Bitmap resultBitmap = null;
    try {
      bis = new BufferedInputStream(new FileInputStream(new File(filePath)));
      bitmap = BitmapFactory.decodeStream(bis, null, options);
      options.inSampleSize = computeSize(options.outWidth, options.outHeight);
      options.inJustDecodeBounds = false;
      resultBitmap = BitmapFactory.decodeFile(filePath, options);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      resultBitmap = BitmapFactory.decodeFile(filePath);
    } finally {
      if (bitmap != null) {
        bitmap.recycle();
      }

      if (bis != null) {
        try {
          bis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return resultBitmap;
  }

  //是否是大图
  public static boolean isBigImage(Context context, File file) {
    if (file == null || !file.isFile() || !file.exists()) {
      return false;
    }
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    BufferedInputStream bis = null;
    Bitmap bitmap = null;
    BitmapFactory.Options options;
    options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    try {
      bis = new BufferedInputStream(new FileInputStream(file));
      bitmap = BitmapFactory.decodeStream(bis, null, options);
      // Compares pixel areas; e.g. a 3000x4000 image has 12,000,000 pixels, which beats a
      // 1080x1920 screen's 2,073,600, so it is big.
      return options.outWidth * options.outHeight > dm.widthPixels * dm.heightPixels;
    } catch (FileNotFoundException e1) {
      e1.printStackTrace();
    } finally {
      if (bitmap != null) {
        bitmap.recycle();
      }
      if (bis != null) {
        try {
          bis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return false;

  }

  /**
   * Only an Activity can be judged; any other Context, including null, gives false.
   */
  public static boolean isDestroyedActivity(Context context) {
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      return activity.isFinishing() || activity.isDestroyed();
    }
    return false;
  }

  //对图片进行压缩
  public static void saveJPGEAfter(Bitmap bitmap, String dstPath) {
    // Creates missing parent directories and writes the bitmap as quality-100 JPEG. The target
    // file is deleted whenever compress reports failure or an exception occurs.
    File file = new File(dstPath);
    File filePath = file.getParentFile();
    if (!filePath.exists()) {
      filePath.mkdirs();
    }
    FileOutputStream out = null;
    boolean saved = false;
    try {
      out = new FileOutputStream(file);
      if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
        out.flush();
        out.close();
        // Set to null after a successful close so the finally block does not close it a second
        // time.
        out = null;
        saved = true;
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (out != null) {
        try {
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (!saved) {
        file.delete();
      }
    }
  }

  /**
   * 获取本地文件
   */
  public static File getLocalFile(Context context, String url) {
    // Glide's expected cache path is tried first; ImageLoader's disk cache is consulted only when
    // no regular file exists there. If neither yields a path, the result is null.
    String gifCache = getGlideLocal(context, url);
    if (!checkFileExist(gifCache)) {
      gifCache = getImageLoaderLocal(url);
    }
    return getBitmapRegionDecoderFile(gifCache);
  }

  private static String getImageLoaderLocal(String url) {
    File file = ImageLoader.getInstance().getDiskCache().get(url);
    return file != null ? file.getAbsolutePath() : null;
  }

  //从Glide缓存中获取图片
  private static String getGlideLocal(Context context, String Url) {
    try {
      // Rebuilds the cache file name: the URL's UTF-8 bytes and an empty signature are hashed with
      // SHA-256, turned to hex by Glide's Util, and suffixed with ".0". Any exception returns
      // null, which checkFileExist treats as absent.
      GlideOriginalKey globalUrlKey = new GlideOriginalKey(Url, EmptySignature.obtain());
      MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
      globalUrlKey.updateDiskCacheKey(messageDigest);
      byte[] result = messageDigest.digest();
      String cacheKey = Util.sha256BytesToHex(result);
      //缓存图片的本地地址
      int i = 0;
      return context.getCacheDir()
          + File.separator
          + GLIDE_CACHE_DIR
          + File.separator
          + cacheKey + "." + i;

    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 检测文件存在并且有效
   */
  private static boolean checkFileExist(String filePath) {
    if (TextUtils.isEmpty(filePath)) {
      return false;
    }
    File file = new File(filePath);
    return file.exists() && file.isFile();
  }

  public static File getBitmapRegionDecoderFile(String url) {
    if (TextUtils.isEmpty(url)) {
      return null;
    }
    File gifOriginalFile = new File(url);
    if (!gifOriginalFile.isFile() || !gifOriginalFile.exists()) {
      return null;
    }
    // Creating the decoder is only a probe. On success it is recycled at once and the original
    // file is returned; if creation throws, a JPEG copy is used instead.
    try {
      BitmapRegionDecoder decoder =
          BitmapRegionDecoder.newInstance(gifOriginalFile.getAbsolutePath(), false);
      if (decoder != null) {
        decoder.recycle();
      }
    } catch (Exception e) {

      // 无法按区域解码时，改用压缩后另存的 JPG 副本

      String name = gifOriginalFile.getName();

      // E.g. a cache file "abc.0" gets the copy name "abc.0.jpg"; a name already ending in jpg or
      // jpeg is kept as is.
      final boolean hasJpegExtension =
          gifOriginalFile.getName().endsWith("jpg") || gifOriginalFile.getName().endsWith("jpeg");

      if (!hasJpegExtension) {
        name += ".jpg";
      }
      File normalGlideSdcardFile =
          new File(
              SDPathCenter.getInstance().getBigImagePath() + File.separator + name);
      Bitmap bitmap = null;
      // An existing copy is reused without further checks, so compression runs once per file name.
      if (!normalGlideSdcardFile.exists()) {
        try {

          bitmap = BigImageUtil.getSmallBitmap(gifOriginalFile.getAbsolutePath());
          BigImageUtil.saveJPGEAfter(bitmap, normalGlideSdcardFile.getAbsolutePath());
        } finally {
          if (bitmap != null) {
            bitmap.recycle();
          }
        }
      }

      return normalGlideSdcardFile;
    }
    return gifOriginalFile;
  }

  /**
   * Returns screen width divided by image width whenever one of the four comparisons matches, e.g.
   * 1080 / 4320 = 0.25. It stays 1 when the widths are equal and the image is no taller than the
   * screen, when the image is narrower and exactly screen height, or when the file is missing.
   */
  public static float getSubsamplingScale(Context context, File file) {
    if (file != null && file.isFile() && file.exists()) {
      DisplayMetrics dm = context.getResources().getDisplayMetrics();
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BufferedInputStream bis = null;
      Bitmap bitmap = null;
      float result = 1;
      try {
        bis = new BufferedInputStream(new FileInputStream(file));
        bitmap = BitmapFactory.decodeStream(bis, null, options);
        int imageWidth = options.outWidth;
        int imageHeight = options.outHeight;
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        if (imageWidth > screenWidth && imageHeight > screenHeight) {
          result = (float) screenWidth * 1.0f / imageWidth;
        } else if (imageWidth < screenWidth && imageHeight < screenHeight) {
          result = (float) screenWidth * 1.0f / imageWidth;
        } else if (imageWidth <= screenWidth && imageHeight > screenHeight) {

          result = (float) screenWidth * 1.0f / imageWidth;
        } else if (imageWidth > screenWidth && imageHeight <= screenHeight) {
          result = (float) screenWidth * 1.0f / imageWidth;
        }
      } catch (FileNotFoundException e1) {
        e1.printStackTrace();
      } finally {
        if (bitmap != null) {
          bitmap.recycle();
        }
        try {
          if (bis != null) {
            bis.close();
          }
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      return result;
    }
    return 1;
  }
}
