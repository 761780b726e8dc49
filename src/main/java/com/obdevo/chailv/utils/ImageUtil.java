/*
 * Shrinks an image file in place before upload: bounds are read first, a power-of-two sample size
 * is chosen to keep both sides at or above the requested size, and the decoded bitmap is written
 * back over the same file as JPEG quality 80.
 */
package com.obdevo.chailv.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片
 */
public class ImageUtil {

    /**
     * 按 2 的倍数缩小图片（宽高不小于 reqWidth × reqHeight），以 JPEG 写回原文件；不是图片时文件不变
     */
    public static void compressBmpToFile(File file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // Files that cannot be decoded report non-positive bounds and are left unchanged.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        int sample = 1;
        // The sample size doubles only while both sides would stay at or above the request. For
        // example, 4000x3000 with 1000x1000: halving gives 2000x1500, which is accepted, but a
        // further halving gives 750 for the height, which is too small, so the sample size stays
        // at 2.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            // The original file is truncated only after decoding has succeeded, because the bitmap
            // is fully in memory by this point.
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // The bitmap is recycled on every path once writing has been attempted, because it is
            // local to this method.
            bitmap.recycle();
        }
    }
}
