/*
 * Encodes a bitmap as JPEG bytes while trying to stay within a byte limit, first by lowering
 * quality and then by shrinking the image.
 */
package com.talnono.znm.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 位图转字节。
 */
public class IOConvertUtils {

    private IOConvertUtils() {
    }

    /** 压成 JPEG，逐步降低质量（必要时缩小尺寸）直到不超过 maxBytes 字节 */
    public static byte[] bitmapBytes(Bitmap bitmap, int maxBytes) {
        if (bitmap == null) return null;
        Bitmap current = bitmap;
        int quality = 100;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        current.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops from 100 to 10 in steps of ten; once it reaches 10, each further pass
        // scales width and height to three quarters (1000×800 becomes 750×600) and keeps quality
        // 10.
        while (out.size() > maxBytes) {
            out.reset();
            if (quality > 10) {
                quality -= 10;
            } else {
                int width = Math.max(1, current.getWidth() * 3 / 4);
                int height = Math.max(1, current.getHeight() * 3 / 4);
                // When scaling no longer changes the size, as with a 1×1 image, the loop stops and
                // the result may still be larger than maxBytes.
                if (width == current.getWidth() && height == current.getHeight()) break;
                current = Bitmap.createScaledBitmap(current, width, height, true);
            }
            current.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
