/*
 * Draws a thin translucent ring with an opaque arc over it. The arc's sweep is progress out of
 * MAX, starting at the top and running clockwise. Progress is stored as a float so an animator can
 * pass through fractional values. setProgress clamps the target to 0..MAX and then either sets it
 * at once or animates from the current value, cancelling any running animation first.
 */
package com.talnono.znm.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 环形进度（0 到 100）：浅色底环上画出进度弧，从顶部顺时针。
 */
public class RoundProgressBar extends View {

    public static final int MAX = 100;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * A float in 0..MAX. getProgress rounds it, so a reading taken mid-animation such as 42.6
     * returns 43.
     */
    private float progress;
    private ValueAnimator animator;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // 3 dp converted to pixels, shared by both rings.
        float strokeWidth = 3 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(Color.parseColor("#66FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Round caps give the progress arc rounded ends.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.WHITE);
    }

    public int getProgress() {
        return Math.round(progress);
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    /** animate 为 true 时从当前进度过渡到新进度 */
    public void setProgress(int progress, boolean animate) {
        // For example, 150 becomes 100 and -5 becomes 0.
        final float target = Math.max(0, Math.min(MAX, progress));
        // Cancelling first stops an older animation from writing progress after this call. Without
        // it, two animators could overwrite each other's values.
        if (animator != null) animator.cancel();
        if (!animate) {
            this.progress = target;
            invalidate();
            return;
        }
        // Starts from the current value, which may be partway through an animation, so a new
        // target continues smoothly from where the arc is now.
        animator = ValueAnimator.ofFloat(this.progress, target);
        // 800 ms for every animated change, whatever the distance.
        animator.setDuration(800);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the interpolated value and redraws.
                RoundProgressBar.this.progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's outline, so insetting by half its width keeps the
        // whole ring inside the view.
        float half = ringPaint.getStrokeWidth() / 2;
        // Uses the smaller side so the ring stays circular and centred in a view that is not
        // square. For example, 200×100 with a 6 px stroke gives size 100, left 53, top 3, and an
        // oval spanning 53..147 by 3..97.
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2 + half;
        float top = (getHeight() - size) / 2 + half;
        rect.set(left, top, left + size - 2 * half, top + size - 2 * half);
        canvas.drawOval(rect, ringPaint);
        // -90 degrees is the top. The sweep is 360 × progress / 100, so 25 draws a quarter arc
        // ending at the right side.
        canvas.drawArc(rect, -90, 360 * progress / MAX, false, progressPaint);
    }
}
