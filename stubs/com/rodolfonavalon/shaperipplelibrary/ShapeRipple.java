// Stand-in for the ShapeRipple library's ShapeRipple view: concentric circles that grow from the
// centre and fade out, rippleCount rings spread evenly over rippleDuration milliseconds, repeating
// from the start (or the last startRipple()) until stopRipple().
package com.rodolfonavalon.shaperipplelibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class ShapeRipple extends View {

    private int rippleDuration = 1500;
    private int rippleCount = 3;
    private int rippleColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime = SystemClock.uptimeMillis();
    private boolean running = true;

    public ShapeRipple(Context context) {
        super(context);
    }

    public ShapeRipple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShapeRipple(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRippleDuration(int millis) {
        this.rippleDuration = Math.max(1, millis);
    }

    public void setRippleCount(int count) {
        this.rippleCount = Math.max(1, count);
    }

    public void setRippleColor(int color) {
        this.rippleColor = color;
    }

    /** Starts the rings again from the centre. */
    public void startRipple() {
        startTime = SystemClock.uptimeMillis();
        running = true;
        invalidate();
    }

    /** Stops the rings; nothing is drawn until startRipple(). */
    public void stopRipple() {
        running = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) return;
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        if (maxRadius <= 0) return;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        for (int i = 0; i < rippleCount; i++) {
            float fraction = ((elapsed + (long) i * rippleDuration / rippleCount) % rippleDuration) / (float) rippleDuration;
            paint.setColor(rippleColor);
            paint.setAlpha((int) (255 * (1 - fraction)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * fraction, paint);
        }
        postInvalidateOnAnimation();
    }
}
