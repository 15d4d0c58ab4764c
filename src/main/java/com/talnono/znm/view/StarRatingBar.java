/*
 * Draws STAR_COUNT star paths side by side. Each star is first filled in the empty colour, then
 * clipped to the part of it covered by rating and filled again, so 3.5 fills three stars and half
 * of the fourth. The star size is the view's height less padding, with starGap pixels between
 * stars. onMeasure asks for a 14 dp star by default and a width that fits all five. Setting a
 * listener makes the view clickable and lets touches set whole-star ratings, with each change
 * reported.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五星评分条：可显示半星；设置了 OnRatingChangedListener 后可点按或拖动评分（整星）。
 * 星的大小取视图高度，星间距由 setStarGap 给出（像素）。
 */
public class StarRatingBar extends View {

    public static final int STAR_COUNT = 5;

    /** 评分（点按或拖动）变化时回调 */
    public interface OnRatingChangedListener {
        void onRatingChanged(float rating);
    }

    private final Paint fullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * Always within 0..STAR_COUNT, because every write goes through setRating.
     */
    private float rating;
    private int starGap;
    private OnRatingChangedListener onRatingChangedListener;

    public StarRatingBar(Context context) {
        this(context, null);
    }

    public StarRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarRatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fullPaint.setColor(Color.parseColor("#FFFFB833"));
        emptyPaint.setColor(Color.parseColor("#FFE0E0E0"));
        // Default gap of 4 dp, in pixels.
        starGap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    public float getRating() {
        return rating;
    }

    /** 评分限定在 0 到 5 */
    public void setRating(float rating) {
        this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
        invalidate();
    }

    public void setStarGap(int starGap) {
        this.starGap = starGap;
        // The gap changes the width needed, so layout is requested as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setOnRatingChangedListener(OnRatingChangedListener listener) {
        this.onRatingChangedListener = listener;
        // Clickable only while a listener is set, so a bar used only for display does not take
        // clicks.
        setClickable(listener != null);
    }

    private int starSize() {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Falls back to 14 dp before the view has been laid out, matching onMeasure's default.
        return height > 0 ? height : (int) (14 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultSize = (int) (14 * getResources().getDisplayMetrics().density);
        // resolveSize uses the parent's exact height when one is given; otherwise the default,
        // capped under AT_MOST. The star size is whatever height is left after padding.
        int height = resolveSize(defaultSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        int size = height - getPaddingTop() - getPaddingBottom();
        // For example, at density 2 the default star is 28 px; with no padding and a gap of 8, the
        // width is 28×5 + 8×4 = 172.
        int width = resolveSize(getPaddingLeft() + getPaddingRight() + size * STAR_COUNT + starGap * (STAR_COUNT - 1),
                widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = starSize();
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + starGap);
            buildStar(left, top, size);
            canvas.drawPath(starPath, emptyPaint);
            // The share of this star covered by rating. With rating 3.5, stars 0–2 get 1, star 3
            // gets 0.5 and star 4 gets 0.
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                canvas.save();
                // Clips to the left fraction of the star's box, so a half star is coloured on its
                // left side.
                canvas.clipRect(left, top, left + size * fill, top + size);
                canvas.drawPath(starPath, fullPaint);
                canvas.restore();
            }
        }
    }

    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2;
        float cy = top + size / 2;
        float outer = size / 2;
        // An inner radius of 40% of the outer one sets how sharp the points are.
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            // Ten vertices 36 degrees apart, alternating between the outer and inner radius. They
            // start at π/2 so the first point faces straight up, and y is subtracted because
            // canvas y grows downward.
            double angle = Math.PI / 2 + k * Math.PI / 5;
            float r = k % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy - r * Math.sin(angle));
            if (k == 0) starPath.moveTo(x, y);
            else starPath.lineTo(x, y);
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onRatingChangedListener == null) return super.onTouchEvent(event);
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int size = starSize();
            float x = event.getX() - getPaddingLeft();
            // Each star plus its gap forms a slot, and ceil counts the slot under the finger as
            // selected. With size 28 and gap 8, x = 40 gives ceil(40/36) = 2. A touch at 0 or left
            // of the padding gives 0.
            int stars = (int) Math.ceil(x / (size + starGap));
            stars = Math.max(0, Math.min(STAR_COUNT, stars));
            // The listener fires only when the whole-star value changes, so dragging within one
            // slot reports once. A fractional rating set earlier always differs and is replaced by
            // the touched value.
            if (stars != rating) {
                setRating(stars);
                onRatingChangedListener.onRatingChanged(rating);
            }
            // Calling performClick on release keeps click handling and accessibility events in
            // step with this custom touch handling.
            if (action == MotionEvent.ACTION_UP) performClick();
            // The down event must be consumed for the move and up events to arrive.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
