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

/**
 * ImageView with rounded top-left and bottom-left corners, drawn by masking corner wedges out of
 * an offscreen copy.
 */
public class MapRoundImageView extends ImageView {
    private int radiusX = 30;
    private int radiusY = 30;
    private Paint maskPaint;
    private Paint bitmapPaint;

    public MapRoundImageView(Context paramContext) {
        this(paramContext, null);
    }

    public MapRoundImageView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    /**
     * Radii from XML are read as raw integers without density scaling, while the code-only default
     * of 30 is scaled, e.g. 30 becomes 90 px at density 3.
     */
    public MapRoundImageView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        if (paramAttributeSet != null) {
            TypedArray localTypedArray = paramContext.obtainStyledAttributes(paramAttributeSet, R.styleable.MapRoundAngleImageView);
            this.radiusX = localTypedArray.getInt(0, this.radiusX);
            this.radiusY = localTypedArray.getInt(1, this.radiusY);
        } else {
            float f = paramContext.getResources().getDisplayMetrics().density;
            this.radiusX = (int)(this.radiusX * f);
            this.radiusY = (int)(this.radiusY * f);
        }
        this.maskPaint = new Paint();
        this.maskPaint.setColor(Color.parseColor("#00000000"));
        this.maskPaint.setAntiAlias(true);
        // Drawing a fully transparent colour with SRC_IN over the wedge clears those pixels,
        // leaving the rounded corner transparent.
        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas paramCanvas) {
        // Allocates a full-size bitmap every frame; a zero width or height makes createBitmap
        // throw.
        Bitmap localBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas localCanvas = new Canvas(localBitmap);
        super.draw(localCanvas);
        Path localPath1 = new Path();
        // Top-left wedge: from (0,radiusY) to the corner to (radiusX,0), then back along the
        // quarter arc of a 2*radiusX by 2*radiusY oval.
        localPath1.moveTo(0.0F, this.radiusY);
        localPath1.lineTo(0.0F, 0.0F);
        localPath1.lineTo(this.radiusX, 0.0F);
        RectF localRectF1 = new RectF(0.0F, 0.0F, this.radiusX << 1, this.radiusY << 1);
        localPath1.arcTo(localRectF1, -90.0F, -90.0F);
        localPath1.close();
        localCanvas.drawPath(localPath1, this.maskPaint);
        Path localPath2 = new Path();
        // Bottom-left wedge, the mirror of the top one, with the arc sweeping from the bottom edge
        // up to the left edge.
        localPath2.moveTo(0.0F, getHeight() - this.radiusY);
        localPath2.lineTo(0.0F, getHeight());
        localPath2.lineTo(this.radiusX, getHeight());
        RectF localRectF2 = new RectF(0, getHeight() - (this.radiusY << 1), 0 + (this.radiusX << 1), getHeight());
        localPath2.arcTo(localRectF2, 90.0F, 90.0F);
        localPath2.close();
        localCanvas.drawPath(localPath2, this.maskPaint);
        paramCanvas.drawBitmap(localBitmap, 0.0F, 0.0F, this.bitmapPaint);
        localBitmap.recycle();
    }
}
