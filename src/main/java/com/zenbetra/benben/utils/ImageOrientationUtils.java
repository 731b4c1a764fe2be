/*
 * Rewrites an image file as an upright JPEG using its EXIF orientation. correctImageOrientation
 * loads the raw bytes via readStreamBytes, asks readExifOrientation for an angle, rotates a
 * separately decoded bitmap by that angle and saves the result as a new file in the app image
 * directory. readExifOrientation walks the JPEG marker segments to the APP1 block and then to the
 * first TIFF directory. It reads each multi-byte field with readBytesAsInt in the image's byte
 * order.
 */
package com.zenbetra.benben.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageOrientationUtils {

    private ImageOrientationUtils() {
    }

    // 根据EXIF旋转图片，主要是解决图片旋转问题
    public static String correctImageOrientation(String imagePath) {
        InputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        Bitmap originalBitmap = null;
        Bitmap bitmap = null;
        FileOutputStream fileOutputStream = null;
        try {
            // Raw bytes are read only for header parsing; the pixels are decoded again from the
            // path below.
            inputStream = new FileInputStream(new File(imagePath));
            int orientation = readExifOrientation(readStreamBytes(inputStream));

            originalBitmap = BitmapFactory.decodeFile(imagePath);
            Matrix matrix = new Matrix();
            // With angle 0 the image is still re-encoded, so any decodable image yields a new
            // path.
            matrix.postRotate(orientation);
            bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);

            File correctFile = new File(ResPathCenter.getInstance().getImageDir(), System.currentTimeMillis() + ".jpg");
            byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
            fileOutputStream = new FileOutputStream(correctFile);
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
            fileOutputStream.flush();
            return correctFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                originalBitmap.recycle();
            }
            // Checked apart from originalBitmap because createBitmap may hand back the source
            // itself when no rotation is needed.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception, such as a null decode result; the caller then gets the
        // input path back.
        return imagePath;
    }

    private static byte[] readStreamBytes(InputStream inputStream) {
        if (inputStream == null) {
            return new byte[0];
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int len;
            while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
        } catch (Exception e) {
            return new byte[0];
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    // 返回需要旋转的角度
    private static int readExifOrientation(byte[] imageData) {
        // Maps orientation values 1, 3, 6 and 8 to 0, 180, 90 and 270 degrees; non-JPEG data, no
        // qualifying APP1 segment or a malformed layout give 0.
        if (imageData == null) {
            return 0;
        }
        int offset = 0;
        int length = 0;
        // The post-increment consumes the 0xFF prefix, so offset points at the marker byte; a
        // first byte other than 0xFF ends the scan with length 0.
        while (offset + 3 < imageData.length && (imageData[offset++] & 0xFF) == 0xFF) {
            int marker = imageData[offset] & 0xFF;
            if (marker == 0xFF) {
                continue;
            }
            offset++;
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }
            int originOffset = offset;
            // The big-endian length counts its own two bytes, so offset plus length reaches the
            // next marker: length 16 at offset 20 moves to 36.
            int segmentLength = readBytesAsInt(imageData, originOffset, 2, false);
            if (segmentLength < 2 || originOffset + segmentLength > imageData.length) {
                return 0;
            }
            offset += segmentLength;
            // A matching APP1 payload starts with a fixed four-byte identifier and two zero bytes;
            // skipping those and the length field (8 bytes) leaves offset at the TIFF header.
            if (marker == 0xE1 && segmentLength >= 8 && readBytesAsInt(imageData, originOffset + 2, 4, false) == 0x45786966 && readBytesAsInt(imageData, originOffset + 6, 2, false) == 0) {
                offset = originOffset + 8;
                length = segmentLength - 8;
                break;
            }
        }

        if (length > 8) {
            int tiffOffset = offset;
            int kByteOrderLittleEndian = 0x49492A00;
            int kByteOrderBigEndian = 0x4D4D002A;
            int byteOrder = readBytesAsInt(imageData, tiffOffset, 4, false);
            if (byteOrder != kByteOrderBigEndian && byteOrder != kByteOrderLittleEndian) {
                return 0;
            }
            boolean littleEndian = byteOrder == kByteOrderLittleEndian;

            // This is the directory offset from the TIFF start plus 2 for the directory's entry
            // count, so offset lands on the first 12-byte entry; the common value 8 gives 10, the
            // smallest value accepted.
            int tiffOffsetInt = readBytesAsInt(imageData, tiffOffset + 4, 4, littleEndian) + 2;
            if (tiffOffsetInt < 10 || tiffOffsetInt > length) {
                return 0;
            }
            offset += tiffOffsetInt;
            length -= tiffOffsetInt;

            int numDirectoryEntries = readBytesAsInt(imageData, offset - 2, 2, littleEndian);
            while (numDirectoryEntries-- > 0) {
                if (length < 12) {
                    return 0;
                }
                int tag = readBytesAsInt(imageData, offset, 2, littleEndian);
                // Only the first directory is searched; the orientation value sits 8 bytes into
                // its entry.
                if (tag == 0x0112) {
                    int orientation = readBytesAsInt(imageData, offset + 8, 2, littleEndian);
                    switch (orientation) {
                        case 1:
                            return 0;
                        case 3:
                            return 180;
                        case 6:
                            return 90;
                        case 8:
                            return 270;
                        default:
                            return 0;
                    }
                }
                offset += 12;
                length -= 12;
            }
        }

        return 0;
    }

    /**
     * Builds the int most significant byte first, walking indexes up for big-endian or down for
     * little-endian, so bytes 12 34 give 0x1234 or 0x3412. offset plus numBytes must stay within
     * data.
     */
    private static int readBytesAsInt(byte[] data, int offset, int numBytes, boolean littleEndian) {
        int ret = 0;
        int startIndex = 0;
        int endIndex = numBytes - 1;
        int delta = 1;

        if (littleEndian) {
            startIndex = endIndex;
            delta = -1;
        }
        for (int i = startIndex; numBytes > 0; i += delta, numBytes--) {
            ret = (ret << 8) | (data[offset + i] & 0xFF);
        }
        return ret;
    }
}
