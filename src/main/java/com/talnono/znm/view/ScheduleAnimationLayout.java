/*
 * Works out one anchor point per child and draws thin white lines between them over the layout.
 * setAnimationData must run after the children have been laid out, because it reads their
 * positions and sizes. It stores the points in a shared list and calls invalidate, and onDraw then
 * joins those points.
 */
package com.talnono.znm.view;

import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class ScheduleAnimationLayout extends RelativeLayout {
    /**
     * Anchor points in child order, filled by setAnimationData and read by onDraw; while empty,
     * onDraw only does the default drawing.
     */
    private List<Point> data = new ArrayList<>();

    public ScheduleAnimationLayout(Context context) {
        super(context);
    }

    public ScheduleAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // ViewGroups skip their own onDraw by default; clearing that flag lets the lines appear
        // for a layout inflated with attributes.
        setWillNotDraw(false);
    }

    public ScheduleAnimationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Moves linearly from start to end and truncates to whole pixels, e.g. start (0,0), end
     * (100,50), fraction 0.5 gives (50,25).
     */
    public class PointEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            Point startPoint = (Point) startValue;
            Point endPoint = (Point) endValue;
            int x = (int) ((endPoint.x - startPoint.x) * fraction);
            int y = (int) ((endPoint.y - startPoint.y) * fraction);
            return new Point(startPoint.x + x, startPoint.y + y);
        }
    }

    /**
     * Straight-line distance between two points, e.g. (0,0) to (3,4) gives 5.
     */
    public float getDistance(float xParm, float yParm, float x, float y) {
        return (float) Math.sqrt(Math.pow(x - xParm, 2) + Math.pow(y - yParm, 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.size() > 0) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
            paint.setStrokeWidth(1);

            // Points are joined in child order except for the last one; the extra line then joins
            // point 3 to point 5 when there are at least six children.
            for (int i = 0; i < data.size() - 2; i++) {
                // With six points this draws 0–1, 1–2, 2–3 and 3–4; the branch below then adds
                // 3–5.
                canvas.drawLine(data.get(i).x, data.get(i).y, data.get(i + 1).x, data.get(i + 1).y, paint);
            }
            if (data.size() > 5) {
                canvas.drawLine(
                        data.get(3).x,
                        data.get(3).y,
                        data.get(5).x,
                        data.get(5).y,
                        paint
                );
            }
        } else {
            super.onDraw(canvas);
        }
    }

    public void setAnimationData() {
        int childCount = getChildCount();
        // With no children the method returns without clearing, so points from an earlier call
        // stay drawn.
        if (childCount > 0) {
            data.clear();
            for (int i = 0; i < getChildCount(); i++) {
                // Every child must be a LinearLayout, or the cast throws.
                LinearLayout child = (LinearLayout) getChildAt(i);
                if (child != null) {
                    Point point = new Point();
                    // Anchor is the horizontal centre and a quarter down the child, e.g. x=100,
                    // y=40, width 60, height 80 gives (130, 60).
                    point.x = (int) (child.getX() + (child.getWidth() / 2));
                    point.y = (int) (child.getY() + (child.getHeight() / 4));
                    data.add(point);
                }
            }

            invalidate();
        }
    }
}
