/*
 * Shows a remote or local image through the shared universal-image-loader singleton and shapes it
 * when drawn. Every display path first makes sure the singleton is initialised. It then builds
 * DisplayImageOptions with baseOptions and hands this view to the loader, which fills it in
 * asynchronously. onMeasure can derive the height from the width. onDraw clips the normal
 * ImageView drawing to a circle or rounded rectangle, then strokes a border and paints an overlay
 * on top. The blur path loads a small bitmap and blurs it in Java, and uses a view tag to drop
 * results that arrive after a newer request. Static helpers download bitmaps without any view.
 */
package com.talnono.znm.view;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.talnono.app.R;

/**
 * 显示网络图片的 ImageView（由 universal-image-loader 加载）。
 * 形状：0 原样，1 圆形（可加描边），2 圆角矩形（半径由 setRadius/updateRadius 给出）；
 * 可按宽高比定高、叠加一张小图、显示模糊后的图片。
 */
public class NetworkImageView extends ImageView {

    /**
     * Values for setShape. onDraw clips only for 1 and 2, so any other value draws like
     * SHAPE_NORMAL.
     */
    public static final int SHAPE_NORMAL = 0;
    public static final int SHAPE_CIRCLE = 1;
    public static final int SHAPE_ROUND_RECT = 2;

    /** 单独下载图片（不显示）的结果 */
    public interface DownloadListener {
        /**
         * Receives the loaded bitmap, decoded as ARGB_8888, from onLoadingComplete.
         */
        void downloadFinish(Bitmap bitmap);

        /**
         * Always receives a non-null Throwable: the loader's cause when it has one, otherwise an
         * Exception naming the url, and cancellations also arrive here.
         */
        void downloadFailure(Throwable t);
    }

    private int shape = SHAPE_NORMAL;
    /** 左上、右上、右下、左下的圆角半径 */
    private final float[] cornerRadii = new float[4];
    /**
     * Border stroke width in pixels. A value of 0 or less draws no border.
     */
    private int borderWidth;
    private int borderColor;
    /**
     * Width divided by height. The default 0 leaves measuring to ImageView.
     */
    private float aspectRatio;
    /**
     * Painted last, over the view's full bounds, outside the clip.
     */
    private Drawable overlayDrawable;

    /**
     * Reused on every onDraw so that drawing allocates no path or rect. rect is also reused for
     * the border.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    /**
     * Anti-aliased and switched to stroke style in init. Its colour and width are applied on every
     * draw, so the setters only need to invalidate.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NetworkImageView(Context context) {
        super(context);
        init();
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors end here, so the stroke style is set before the first draw and the
     * loader is ready before any displayImage call.
     */
    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        ensureImageLoader(getContext());
    }

    /** 图片加载器在首次使用时以默认配置（内存与磁盘缓存）初始化 */
    private static void ensureImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            // A null context, as passed by the static downloadImage(url, listener), falls back to
            // ActivityThread.currentApplication().
            Context appContext = context != null ? context.getApplicationContext() : ActivityThread.currentApplication();
            // Runs once per process. Later calls see isInited() and skip it, and ZoomImageView
            // performs the same check on the same singleton.
            imageLoader.init(ImageLoaderConfiguration.createDefault(appContext));
        }
    }

    // ---------------------------------------------------------------- 形状

    public int getShape() {
        return shape;
    }

    public void setShape(int shape) {
        this.shape = shape;
        // Shape only changes drawing, not size, so invalidate is enough. setAspectRatio below
        // needs requestLayout instead.
        invalidate();
    }

    /** 四个角同一半径（像素），用于圆角矩形 */
    public void setRadius(int radius) {
        // The int is widened to float for all four corners.
        updateRadius(radius, radius, radius, radius);
    }

    /** 四个角分别给出半径：左上、右上、右下、左下 */
    public void updateRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // The slot order (top-left, top-right, bottom-right, bottom-left) is the order onDraw
        // expands into addRoundRect's radii array.
        cornerRadii[0] = topLeft;
        cornerRadii[1] = topRight;
        cornerRadii[2] = bottomRight;
        cornerRadii[3] = bottomLeft;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    /** 宽高比（宽 / 高）；大于 0 时高度由宽度算出 */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // The ratio changes the measured height, so a new layout pass is needed, not just a
        // redraw.
        requestLayout();
    }

    /** 叠在图片上的一张图，0 为不叠 */
    public void setOverlayImageId(int resId) {
        // resId 0 clears any previous overlay.
        overlayDrawable = resId == 0 ? null : ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: width 600 and ratio 1.5 give height 400, and both are passed as EXACTLY, so the
        // parent's height spec is ignored. The int cast truncates, so width 601 gives 400.
        if (aspectRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width / aspectRatio);
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Clipping needs a laid-out view with a nonzero size. Otherwise the image is drawn
        // unclipped.
        boolean clip = width > 0 && height > 0 && (shape == SHAPE_CIRCLE || shape == SHAPE_ROUND_RECT);
        if (clip) {
            clipPath.reset();
            rect.set(0, 0, width, height);
            if (shape == SHAPE_CIRCLE) {
                // The circle uses half the shorter side as its radius, centred in the view. A
                // 300x200 view clips to radius 100 at (150, 100), which cuts off the left and
                // right ends.
                clipPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
            } else {
                // addRoundRect takes eight values, an x and a y radius for each corner in
                // top-left, top-right, bottom-right, bottom-left order. Each stored radius is
                // repeated so the corners are circular.
                clipPath.addRoundRect(rect, new float[]{cornerRadii[0], cornerRadii[0], cornerRadii[1], cornerRadii[1],
                        cornerRadii[2], cornerRadii[2], cornerRadii[3], cornerRadii[3]}, Path.Direction.CW);
            }
            // save and restore limit the clip to the image, so the border and overlay below are
            // drawn unclipped.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        if (borderWidth > 0 && width > 0 && height > 0) {
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(borderWidth);
            // A stroke is centred on its path, so insetting by half the width keeps all of it
            // inside the view. Width 4 insets by 2 and shrinks the circle radius by 2.
            float half = borderWidth / 2f;
            if (shape == SHAPE_CIRCLE) {
                canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f - half, borderPaint);
            } else {
                rect.set(half, half, width - half, height - half);
                // Covers both SHAPE_NORMAL and SHAPE_ROUND_RECT, using only the top-left radius
                // for every corner. All-zero radii give a plain rectangle.
                canvas.drawRoundRect(rect, cornerRadii[0], cornerRadii[0], borderPaint);
            }
        }
        if (overlayDrawable != null) {
            // The bounds are reset on every draw, so the overlay follows size changes and
            // stretches to the whole view.
            overlayDrawable.setBounds(0, 0, width, height);
            overlayDrawable.draw(canvas);
        }
    }

    // ---------------------------------------------------------------- 显示

    private static DisplayImageOptions.Builder baseOptions(int defResId, int errorResId, boolean cacheOnDisk) {
        // Memory cache is always on and EXIF orientation is honoured. RGB_565 decodes at two bytes
        // per pixel with no alpha channel.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(cacheOnDisk)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
        // 0 skips the placeholder, so the loading and empty-url states set no image of their own.
        if (defResId != 0) {
            builder.showImageOnLoading(defResId).showImageForEmptyUri(defResId);
        }
        // 0 likewise sets no failure image.
        if (errorResId != 0) {
            builder.showImageOnFail(errorResId);
        }
        return builder;
    }

    private void load(String url, DisplayImageOptions options, int width, int height) {
        ensureImageLoader(getContext());
        // Clearing the blur tag means a pending setBlur callback no longer finds its key, so a
        // late blur cannot overwrite this image.
        setTag(R.id.network_image_blur_url, null);
        ImageViewAware aware = new ImageViewAware(this);
        // A size is passed only when both sides are positive. Otherwise the shorter displayImage
        // overload is used, with no explicit size.
        if (width > 0 && height > 0) {
            // The two trailing nulls are the loading listener and the progress listener.
            ImageLoader.getInstance().displayImage(url, aware, options, new ImageSize(width, height), null, null);
        } else {
            ImageLoader.getInstance().displayImage(url, aware, options);
        }
    }

    /** 资源 id 的最高字节不为 0；宽高等小数值则为 0 */
    private static boolean isResourceId(int value) {
        // The test keeps the top 8 bits of the value. 0x01000000 and larger, and all negative
        // ints, count as resource ids, while a size such as 720 shifts to 0.
        return (value >>> 24) != 0;
    }

    public void displayImage(String url) {
        // The default image serves for the loading, empty-url and failure states. Disk caching is
        // on and no target size is given.
        load(url, baseOptions(R.drawable.default_placeholder_image, R.drawable.default_placeholder_image, true).build(), 0, 0);
    }

    public void displayImage(Uri uri) {
        // A null Uri is handed on as a null url.
        displayImage(uri == null ? null : uri.toString());
    }

    public void displayImage(int resId) {
        // The pending network task is cancelled first, so a load that finishes later cannot
        // replace the resource image. The blur tag is cleared for the same reason.
        ImageLoader.getInstance().cancelDisplayTask(this);
        setTag(R.id.network_image_blur_url, null);
        setImageResource(resId);
    }

    public void displayImage(String url, ScaleType scaleType) {
        // The scale type is set before loading, so the first bitmap is already drawn with it.
        setScaleType(scaleType);
        displayImage(url);
    }

    /** cacheOnDisk 为 true 时同时存入磁盘缓存，离线时仍可按地址从缓存取出 */
    public void displayImage(String url, boolean cacheOnDisk) {
        // The only overload with a fade-in, lasting 200 ms.
        load(url, baseOptions(R.drawable.default_placeholder_image, R.drawable.default_placeholder_image, cacheOnDisk)
                .displayer(new FadeInBitmapDisplayer(200)).build(), 0, 0);
    }

    /**
     * 给出占位图与失败图的资源 id；两个值若不是资源 id（例如宽和高），则作为目标尺寸，占位图用默认图。
     */
    public void displayImage(String url, int defResIdOrWidth, int errorResIdOrHeight) {
        // If either value is a resource id, the resource branch is taken: (url, R.drawable.x, 0)
        // uses x as placeholder and sets no failure image. (url, 300, 200) decodes for 300x200
        // with the default placeholder.
        if (isResourceId(defResIdOrWidth) || isResourceId(errorResIdOrHeight)) {
            load(url, baseOptions(defResIdOrWidth, errorResIdOrHeight, true).build(), 0, 0);
        } else {
            load(url, baseOptions(R.drawable.default_placeholder_image, R.drawable.default_placeholder_image, true).build(),
                    defResIdOrWidth, errorResIdOrHeight);
        }
    }

    public void displayImage(Uri uri, int defResId, int errorResId) {
        // The Uri overload goes through the same resource-or-size test.
        displayImage(uri == null ? null : uri.toString(), defResId, errorResId);
    }

    public void displayImage(String url, int defResId, int errorResId, ScaleType scaleType) {
        setScaleType(scaleType);
        displayImage(url, defResId, errorResId);
    }

    /** 按目标宽高解码，cacheOnDisk 为 true 时同时存入磁盘缓存 */
    public void displayImage(String url, int width, int height, boolean cacheOnDisk) {
        // The default placeholder is used, and disk caching follows the flag.
        load(url, baseOptions(R.drawable.default_placeholder_image, R.drawable.default_placeholder_image, cacheOnDisk).build(),
                width, height);
    }

    public void displayImage(String url, int defResId, int errorResId, int width, int height) {
        load(url, baseOptions(defResId, errorResId, true).build(), width, height);
    }

    public void displayImage(String url, int defResId, int width, int height, ScaleType scaleType) {
        setScaleType(scaleType);
        // One resource id serves as the loading, empty-url and failure image.
        load(url, baseOptions(defResId, defResId, true).build(), width, height);
    }

    // ---------------------------------------------------------------- 模糊

    public void setBlur(String url, int radius) {
        // With 0, the current image stays until the blurred one is ready.
        setBlur(url, radius, 0);
    }

    /** 下载图片，模糊后显示；radius 为模糊半径（像素，按缩小后的图计），defResId 为下载前及失败时的图 */
    public void setBlur(String url, final int radius, final int defResId) {
        // The placeholder is set before the empty-url return, so an empty url still shows it.
        if (defResId != 0) setImageResource(defResId);
        // Clearing before the empty check means an empty url also stops any earlier blur request
        // from being applied.
        setTag(R.id.network_image_blur_url, null);
        if (TextUtils.isEmpty(url)) return;
        ensureImageLoader(getContext());
        final String key = url;
        // The callback accepts its bitmap only while this tag still equals key. A later setBlur,
        // displayImage or load replaces or clears it, so a stale result is dropped. Two requests
        // for the same url both match.
        setTag(R.id.network_image_blur_url, key);
        // loadImage, not displayImage, so the loader never sets the unblurred bitmap on the view.
        // The 200x200 target plus the quartering in blur is why the radius counts in pixels of the
        // shrunken image.
        ImageLoader.getInstance().loadImage(url, new ImageSize(200, 200),
                baseOptions(0, 0, true).build(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A null bitmap or a stale tag is ignored, so a failed load leaves
                        // defResId (or the previous image) showing.
                        if (loadedImage == null || !key.equals(getTag(R.id.network_image_blur_url))) return;
                        setImageBitmap(blur(loadedImage, radius));
                    }
                });
    }

    /** 缩小后做两遍方框模糊，结果近似高斯模糊 */
    static Bitmap blur(Bitmap source, int radius) {
        // Quarter size, at least 1 pixel: 200x150 becomes 50x37, because 150 / 4 truncates to 37.
        int width = Math.max(1, source.getWidth() / 4);
        int height = Math.max(1, source.getHeight() / 4);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        // The radius is divided by 4 to match the shrink, capped at half the shorter side and kept
        // at least 1. With radius 20 on 50x37 this gives min(5, 18) = 5, and radius 2 gives 0,
        // which is raised to 1.
        int r = Math.max(1, Math.min(radius / 4, Math.min(width, height) / 2));
        // Row-major ARGB ints, so pixel (x, y) is at y * width + x.
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        // Each pass blurs rows into temp, then columns back into pixels, so the result always ends
        // in pixels. Two box passes approximate a Gaussian.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, temp, width, height, r, true);
            boxBlur(temp, pixels, width, height, r, false);
        }
        // ARGB_8888 keeps the averaged alpha. The result stays at the reduced size, and the view's
        // scale type enlarges it.
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        // Swapping lines and length lets one loop cover both rows (index line * width + k) and
        // columns (index k * width + line).
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                // The window is clamped at the edges instead of padded, so edge pixels average
                // fewer samples. With r = 2 and i = 0, k runs 0..2 and count is 3.
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    // The unsigned shift keeps alpha in 0..255. The other channels are masked with
                    // 0xff.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    count++;
                }
                // Each average is at most 255, so the four shifted fields never overlap. count is
                // at least 1 because k = i is always inside the window.
                int value = ((a / count) << 24) | ((red / count) << 16) | ((green / count) << 8) | (blue / count);
                if (horizontal) out[line * width + i] = value;
                else out[i * width + line] = value;
            }
        }
    }

    // ---------------------------------------------------------------- 下载

    public static void downloadImage(String url, DownloadListener listener) {
        // The null context makes ensureImageLoader fall back to the current application.
        downloadImage(null, url, true, listener);
    }

    /** 只下载不显示，结果交给 listener；cacheOnDisk 为 true 时同时存入磁盘缓存 */
    public static void downloadImage(Context context, String url, boolean cacheOnDisk, final DownloadListener listener) {
        ensureImageLoader(context);
        // ARGB_8888 overrides baseOptions' RGB_565, so downloaded bitmaps keep alpha. No target
        // size is given.
        ImageLoader.getInstance().loadImage(url, baseOptions(0, 0, cacheOnDisk).bitmapConfig(Bitmap.Config.ARGB_8888).build(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // With a null listener the download still runs and its result is dropped.
                        if (listener != null) listener.downloadFinish(loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (listener != null) {
                            // A missing FailReason or cause is replaced by an Exception naming the
                            // url.
                            Throwable cause = failReason == null ? null : failReason.getCause();
                            listener.downloadFailure(cause != null ? cause : new Exception("image download failed: " + imageUri));
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // Cancellation is reported as a failure with its own message.
                        if (listener != null) listener.downloadFailure(new Exception("image download cancelled: " + imageUri));
                    }
                });
    }

    /** 停止所有进行中的加载（离开页面时调用）；之后的加载照常进行 */
    public static void close() {
        // The isInited check avoids touching an uninitialised loader, so calling this before any
        // image was shown does nothing.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().stop();
        }
    }
}
