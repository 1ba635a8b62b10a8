/*
 * Writes a reduced JPEG copy of an image. Bounds are read first, then the sample rate doubles
 * until the longest side fits 1280 pixels, then the image is decoded at that rate and compressed
 * to destPath.
 */
package com.lorvavik.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片
 */
public class BitmapUtils {
    /**
     * 压缩后图片的最长边
     */
    private static final int MAX_SIZE = 1280;

    /**
     * 把 srcPath 的图片按比例缩小到最长边不超过 1280，再以 quality（0-100）存成 JPEG 到 destPath
     */
    public static void compressImage(String srcPath, String destPath, int quality) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int inSampleSize = 1;
        // Integer division, e.g. 4000 by 3000: 4000 at rate 1, 2000 at rate 2, 1000 at rate 4, so
        // the rate is 4. An undecodable file has bounds -1, and the loop does not run.
        while (Math.max(options.outWidth, options.outHeight) / inSampleSize > MAX_SIZE) {
            inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // When decoding fails nothing is written and destPath is left untouched.
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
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
            // Recycled in finally, after the stream is closed, so the pixel memory is freed on
            // success and on failure.
            bitmap.recycle();
        }
    }
}
