/*
 * Three independent static helpers for photos. Together they produce an upright, reduced bitmap:
 * decode a smaller copy with getSmallBitmap, read the angle with readPictureDegree, and pass both
 * to rotaingImageView.
 */
package com.lorvavik.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 上传前处理照片：读取拍摄方向、按比例压缩、旋转
 */
public class BitmapUtil {
    /**
     * 压缩后图片的最大宽高
     */
    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /**
     * 读取照片 EXIF 中记录的旋转角度（0、90、180、270）
     */
    public static int readPictureDegree(String path) {
        // Stays 0 when the tag is absent, holds a flip or other orientation, or the file cannot be
        // read.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 按采样率解码图片，使宽高不超过 480x800
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    /**
     * For a file that cannot be decoded the bounds are -1, so no branch is taken and the rate
     * stays 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Example 3000 wide by 4000 high: heightRatio round(4000/800) = 5, widthRatio
            // round(3000/480) = round(6.25) = 6, so the rate is 5; the decoder rounds this down to
            // a power of two, here 4.
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            // The smaller ratio is used so neither side shrinks more than needed. max(1, …) covers
            // a ratio rounding to 0, e.g. a 100-pixel-wide, 2000-pixel-high image gives widthRatio
            // round(0.21) = 0.
            inSampleSize = Math.max(1, Math.min(heightRatio, widthRatio));
        }
        return inSampleSize;
    }

    /**
     * 把图片旋转 angle 度
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (bitmap == null) {
            // A failed decode yields null, which passes straight through.
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Creates a new bitmap over the full source area; filtering smooths the rotated pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
