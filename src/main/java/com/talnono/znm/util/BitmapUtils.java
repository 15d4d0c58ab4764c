/*
 * Converts drawables to bitmaps, scales them, and writes bitmaps or view snapshots to JPEG files
 * in the app's cache. Resources and cache directories come from the current application object
 * rather than from a passed Context. Both save paths end in saveBitmap(Bitmap), which returns an
 * absolute path or null.
 */
package com.talnono.znm.util;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 位图的转换、缩放与保存。
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /** Drawable 画成位图（BitmapDrawable 直接取其位图），宽高为 0 时按 1 像素 */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A bitmap-backed drawable returns its bitmap directly, without drawing.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size report -1, so the minimum of 1 keeps createBitmap
        // from getting a non-positive size.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** 缩放到 width × height 的 Drawable */
    public static Drawable zoomDrawable(Drawable drawable, int width, int height) {
        Bitmap source = drawableToBitmap(drawable);
        // Targets below 1 are raised to 1 for the same reason, and the true flag turns on
        // filtering for smoother scaling.
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, width), Math.max(1, height), true);
        Context context = ActivityThread.currentApplication();
        return new BitmapDrawable(context.getResources(), scaled);
    }

    /** 按比例缩放，使位图能放进 maxWidth × maxHeight（保持宽高比） */
    public static Bitmap zoomBitmapRatio(Bitmap bitmap, float maxWidth, float maxHeight) {
        if (bitmap == null) return null;
        // The smaller ratio is used so both sides fit. For example, 400×200 into 100×100 gives
        // min(0.25, 0.5) = 0.25 and a 100×50 result, while a 50×50 bitmap is enlarged by 2 to
        // 100×100.
        float scale = Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** 把 View 当前的样子存成图片，返回文件路径；失败时为 null */
    public static String saveBitmap(View view) {
        // A view that is not yet laid out has width 0, so its measured size is tried next.
        int width = view.getWidth() > 0 ? view.getWidth() : view.getMeasuredWidth();
        int height = view.getHeight() > 0 ? view.getHeight() : view.getMeasuredHeight();
        if (width <= 0 || height <= 0) {
            // If there is still no size, the view is measured with no constraints so it takes its
            // wanted size, then laid out so draw has bounds.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        // A view that still reports zero size gives null rather than an empty image.
        if (width <= 0 || height <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return saveBitmap(bitmap);
    }

    /** 把位图存为 JPEG，放在应用缓存目录的 images 下，返回文件路径；失败时为 null */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        Context context = ActivityThread.currentApplication();
        // Uses the external cache when it is available, otherwise the internal cache.
        File dir = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), "images");
        if (!dir.exists() && !dir.mkdirs()) return null;
        // The millisecond timestamp names each file, so saves made in different milliseconds do
        // not overwrite each other.
        File file = new File(dir, "image_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90 keeps no transparency.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e(LogUtil.out, "saveBitmap: " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
