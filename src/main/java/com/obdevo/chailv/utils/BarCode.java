/*
 * Builds QR code bitmaps from text with zxing, optionally with a logo drawn over the centre.
 */
package com.obdevo.chailv.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 生成二维码图片（zxing）
 */
public class BarCode {

    /**
     * 无白边的正方形二维码，中间叠加 logo（边长为二维码的1/5）；纠错等级 H，logo 遮住的部分仍可识别
     *
     * @param size 边长像素
     * @param logo 为 null 时不加 logo
     */
    public static Bitmap createQRCodeWithLogoNoBorder(String content, int size, Bitmap logo) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        // UTF-8 lets non-ASCII content encode. Level H tolerates the most damage, which is what
        // the covered centre relies on. Margin 0 removes the quiet zone.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        // The bitmap takes its size from the matrix rather than from size, so both always agree.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are filled row by row, at index y * width + x, as setPixels expects with
                // a stride of width.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // For a 500-pixel code the logo is 100 pixels square at (200, 200) to (300, 300). With
            // a null source rect the whole logo is scaled into that square.
            int logoSize = width / 5;
            int left = (width - logoSize) / 2;
            int top = (height - logoSize) / 2;
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        }
        return bitmap;
    }
}
