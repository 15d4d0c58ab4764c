/*
 * An ImageView whose top-left and bottom-left corners are cut to quarter-ellipses; the right-hand
 * corners stay square. Each draw renders the normal image into an offscreen bitmap first. It then
 * paints the area outside each corner arc with a fully transparent SRC_IN paint, which clears
 * those pixels. Finally it copies the bitmap to the real canvas. The corner radii come from XML
 * attributes or from a density-scaled default.
 */
package com.talnono.znm.route.overlay.route_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talnono.app.R;

public class MapRoundImageView extends ImageView {
    private int radiusX = 30;
    private int radiusY = 30;
    private Paint maskPaint;
    private Paint bitmapPaint;

    public MapRoundImageView(Context context) {
        this(context, null);
    }

    public MapRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Radii read from XML are used as raw pixel counts. Only the no-attrs path scales the default
     * of 30 by density, e.g. 30 × 2.0 gives 60 px. When attrs exist but omit a radius, the
     * unscaled 30 is used.
     */
    public MapRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MapRoundAngleImageView);
            this.radiusX = typedArray.getInt(R.styleable.MapRoundAngleImageView_mapRadiusX, this.radiusX);
            this.radiusY = typedArray.getInt(R.styleable.MapRoundAngleImageView_mapRadiusY, this.radiusY);
        } else {
            float f = context.getResources().getDisplayMetrics().density;
            this.radiusX = (int)(this.radiusX * f);
            this.radiusY = (int)(this.radiusY * f);
        }
        this.maskPaint = new Paint();
        this.maskPaint.setColor(Color.parseColor("#00000000"));
        this.maskPaint.setAntiAlias(true);
        // SRC_IN keeps the source only where the destination has alpha. With a transparent source
        // colour, every pixel under the path ends up transparent.
        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // A new full-size bitmap is made on every draw. Bitmap.createBitmap throws if the width or
        // height is zero.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        super.draw(bitmapCanvas);
        // The top path runs from (0, radiusY) up to the corner, right to (radiusX, 0), and then
        // along the oval from its top point (-90°) sweeping back 90° to its left point. This
        // encloses only the sliver between the square corner and the curve. With radii of 60, the
        // oval is (0, 0, 120, 120).
        Path topPath = new Path();
        topPath.moveTo(0.0F, this.radiusY);
        topPath.lineTo(0.0F, 0.0F);
        topPath.lineTo(this.radiusX, 0.0F);
        // Shifting left by one doubles each radius into the oval's width and height.
        RectF topOval = new RectF(0.0F, 0.0F, this.radiusX << 1, this.radiusY << 1);
        topPath.arcTo(topOval, -90.0F, -90.0F);
        topPath.close();
        bitmapCanvas.drawPath(topPath, this.maskPaint);
        // This mirrors the top path at the bottom-left. The oval sits against the bottom edge, and
        // the arc runs from its bottom point (90°) sweeping 90° to its left point.
        Path bottomPath = new Path();
        bottomPath.moveTo(0.0F, getHeight() - this.radiusY);
        bottomPath.lineTo(0.0F, getHeight());
        bottomPath.lineTo(this.radiusX, getHeight());
        RectF bottomOval = new RectF(0, getHeight() - (this.radiusY << 1), 0 + (this.radiusX << 1), getHeight());
        bottomPath.arcTo(bottomOval, 90.0F, 90.0F);
        bottomPath.close();
        bitmapCanvas.drawPath(bottomPath, this.maskPaint);
        // bitmapPaint has no xfermode, so the bitmap is drawn with normal blending. The bitmap is
        // recycled right after, because it is recreated on the next draw.
        canvas.drawBitmap(bitmap, 0.0F, 0.0F, this.bitmapPaint);
        bitmap.recycle();
    }
}
