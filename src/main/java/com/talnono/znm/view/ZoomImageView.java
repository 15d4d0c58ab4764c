/*
 * Full-screen image viewer built on two matrices: baseMatrix fits and centres the drawable in the
 * view, and suppMatrix holds the user's zoom and pan. applyMatrix multiplies them into the image
 * matrix. Every touch goes first to a pinch detector and a gesture detector, which change
 * suppMatrix. onTouchEvent then, only while not zoomed, turns a mostly vertical one-finger drag
 * into a translation of the whole view, reporting a fading alpha, and on release either exits or
 * springs back. A new drawable or size change rebuilds the fit and drops any zoom.
 */
package com.talnono.znm.view;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 查看大图：双指缩放、放大后拖动、双击放大或还原；未放大时上下拖动图片，背景随距离变淡
 * （OnAlphaListener），拖远松手则退出（OnExitListener），单击回调 OnTapListener。
 */
public class ZoomImageView extends ImageView {

    public interface OnAlphaListener {
        /**
         * alpha falls linearly from 1 at rest to 0 once the drag reaches half the view height, and
         * is reset to 1 on spring-back.
         */
        void onAlpha(float alpha);
    }

    public interface OnTapListener {
        /**
         * Fires only for a confirmed single tap, after the double-tap window has passed.
         */
        void onTap(ZoomImageView view);
    }

    public interface OnExitListener {
        /**
         * The start point is the ACTION_DOWN position and the end point is the release position,
         * both in view coordinates.
         */
        void onExit(ZoomImageView photoView, float startX, float startY, float endX, float endY);
    }

    /**
     * Zoom cap relative to the fitted size. Pinching is clamped to it.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix baseMatrix = new Matrix();
    /**
     * Identity means not zoomed. currentScale reads its x scale.
     */
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnAlphaListener onAlphaListener;
    private OnTapListener onTapListener;
    private OnExitListener onExitListener;
    private float downX;
    private float downY;
    /**
     * The last vertical offset applied to the view, read on release to choose between exit and
     * spring-back.
     */
    private float dragY;
    /**
     * Latched once an exit drag starts, so later moves keep following the finger even when they
     * turn horizontal.
     */
    private boolean draggingToExit;

    public ZoomImageView(Context context) {
        super(context);
        // The MATRIX scale type is required for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                float factor = detector.getScaleFactor();
                // Clamp example: current scale 3 with factor 1.5 would reach 4.5, so the factor
                // becomes 4/3 and the scale lands on 4.
                if (current * factor > MAX_SCALE) factor = MAX_SCALE / current;
                // Shrinking to 1 or below resets to the fitted view, so the image never gets
                // smaller than the fit and no stale translation is left.
                if (current * factor <= 1f) suppMatrix.reset();
                else suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onTapListener != null) onTapListener.onTap(ZoomImageView.this);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 1.01 absorbs float error. A zoomed image goes back to the fit; otherwise the
                // scale doubles around the tap point.
                if (currentScale() > 1.01f) {
                    suppMatrix.reset();
                } else {
                    suppMatrix.postScale(2f, 2f, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (currentScale() > 1.01f) {
                    // Panning happens only while zoomed. The detector's distances are previous
                    // minus current, hence the negation.
                    suppMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }
        });
    }

    /** 显示图片：网络地址或本地文件 */
    public void setPhotoUri(Uri uri) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (!imageLoader.isInited()) {
            // Same one-time loader setup as NetworkImageView, on the same singleton.
            Context app = getContext() != null ? getContext().getApplicationContext() : ActivityThread.currentApplication();
            imageLoader.init(ImageLoaderConfiguration.createDefault(app));
        }
        // No placeholder, failure image or target size. The full image is loaded and then fitted
        // by the base matrix.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
        imageLoader.displayImage(uri == null ? null : uri.toString(), this, options);
    }

    public void setOnAlphaListener(OnAlphaListener listener) {
        this.onAlphaListener = listener;
    }

    public void setOnTapListener(OnTapListener listener) {
        this.onTapListener = listener;
    }

    public void setOnExitListener(OnExitListener listener) {
        this.onExitListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every new drawable is refitted, and any zoom is dropped.
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on the view size, so a resize also refits and drops the zoom.
        updateBaseMatrix();
    }

    /** 图片居中并完整显示 */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        // Both are reset first, so with no drawable or no size the image is drawn unscaled at the
        // origin.
        baseMatrix.reset();
        suppMatrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // Fit example: a 1080x1920 view and a 2000x1000 image give min(0.54, 1.92) = 0.54, so
            // 1080x540 drawn at y offset (1920 - 540) / 2 = 690.
            float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                    (float) getHeight() / drawable.getIntrinsicHeight());
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f,
                    (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        }
        applyMatrix();
    }

    private float currentScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Zoom is always uniform and translation leaves the scale slots untouched, so the x scale
        // alone is the zoom level.
        return values[Matrix.MSCALE_X];
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        // postConcat applies suppMatrix after the fit, so zoom focus points and pans work in view
        // coordinates, matching the touch event positions.
        drawMatrix.postConcat(suppMatrix);
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detectors run first, so zoomed below already reflects this event's pinch or double
        // tap.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        boolean zoomed = currentScale() > 1.01f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // A new touch clears any earlier latch.
                draggingToExit = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // An exit drag is possible only unzoomed, with one finger and no pinch in
                // progress.
                if (!zoomed && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    float dy = event.getY() - downY;
                    // && binds tighter than ||. Example: down at (100, 100) and a move to (110,
                    // 130) give dy 30, which beats 10 horizontally and passes 20, so the drag
                    // starts.
                    if (draggingToExit || Math.abs(dy) > Math.abs(event.getX() - downX) && Math.abs(dy) > 20) {
                        draggingToExit = true;
                        dragY = dy;
                        // Moves the whole view rather than the image matrix.
                        setTranslationY(dy);
                        if (onAlphaListener != null) onAlphaListener.onAlpha(alphaFor(dy));
                        // Keeps the parent from taking over the gesture while dragging.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggingToExit) {
                    draggingToExit = false;
                    // The exit threshold is one sixth of the height, 320 px on a 1920 px view.
                    // Without an exit listener the view always springs back.
                    if (Math.abs(dragY) > getHeight() / 6f && onExitListener != null) {
                        onExitListener.onExit(this, downX, downY, event.getX(), event.getY());
                    } else {
                        // The view slides back over 200 ms while alpha returns to 1 at once.
                        animate().translationY(0).setDuration(200).start();
                        if (onAlphaListener != null) onAlphaListener.onAlpha(1f);
                    }
                }
                break;
            default:
                break;
        }
        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    private float alphaFor(float dy) {
        if (getHeight() <= 0) return 1f;
        // Example: height 1920 and dy 480 give 1 - 480 / 960 = 0.5, and any drag of 960 or more
        // gives 0.
        return Math.max(0f, 1f - Math.abs(dy) / (getHeight() / 2f));
    }
}
