/*
 * A seek bar that, when a step count is set, draws its own track of evenly spaced dots joined by
 * lines, and turns a short tap into a jump to the tapped position. onDraw computes stepLength from
 * the view width minus the thumb width, paints stepCount + 1 dots, and draws the thumb itself;
 * getStepLength exposes that value after a draw. onTouchEvent stops the parent from intercepting
 * during a touch and forwards start and stop tracking to the listener captured in
 * setOnSeekBarChangeListener.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;

public class CustomSeekBar extends AppCompatSeekBar {

    /**
     * While this is 0, onDraw paints nothing, because super.onDraw is never called.
     */
    private int stepCount = 0;

    private float startX;

    /**
     * Set only inside onDraw, so getStepLength returns 0 until the first draw with a nonzero step
     * count.
     */
    private float stepLength;

    private SeekBar.OnSeekBarChangeListener listener;

    private Context context;

    private int progress = 0;

    public CustomSeekBar(Context context) {
        super(context);
        this.context= context;
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context= context;
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context= context;
    }

    public float getStepLength() {
        return stepLength;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (stepCount != 0) {
            int width=0;
            Drawable d=null;
            // getThumb needs API 16. Below that, or with no thumb, a width of 30 dp is assumed.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                d=getThumb();
                if (d!=null){
                    width=d.getMinimumWidth();
                }else {
                    width= AndroidPlatformUtil.dpToPx(30,context);
                }
            }else {
                width= AndroidPlatformUtil.dpToPx(30,context);
            }
            // Both operands are ints, so the division truncates. For example, width 310, thumb 30
            // and stepCount 3 give 280 / 3 = 93.
            stepLength = (getWidth() - width) / stepCount;
            float startStop = 0;
            Paint paint = new Paint();
            paint.setAntiAlias(true);/* 设置paint的 抗锯齿 */
            paint.setColor(Color.parseColor("#eeeeee"));
            for (int i = 0; i < stepCount; i++) {
                paint.setStrokeWidth(2);
                    // The first dot sits at half the thumb width, and each later one is stepLength
                    // further on. With thumb 30 and step 93, dots fall at 15, 108 and 201.
                    startStop += (i == 0 ? width/2 : stepLength);
                canvas.drawCircle(startStop, getHeight() / 2, AndroidPlatformUtil.dpToPx(6, getContext()), paint);
                paint.setStrokeWidth(AndroidPlatformUtil.dpToPx(3,getContext()));
                canvas.drawLine(startStop, getHeight() / 2, startStop + stepLength, getHeight() / 2, paint);
            }
            // This closing dot ends the last segment, giving stepCount + 1 dots; in the example
            // above it lands at 294.
            canvas.drawCircle(startStop + stepLength, getHeight() / 2, AndroidPlatformUtil.dpToPx(6, getContext()), paint);

            if (d!=null){
                // The thumb is drawn at whatever bounds the superclass last gave it, on top of the
                // custom track.
                d.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // This keeps a scrolling parent from taking over the gesture while the thumb is
            // dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
            startX = event.getX();
            if (listener != null) {
                listener.onStartTrackingTouch(this);
            }
            return super.onTouchEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            getParent().requestDisallowInterceptTouchEvent(false);
            boolean handled = super.onTouchEvent(event);
            // Movement under 10 px counts as a tap, and progress becomes max times x over width,
            // truncated. For example, max 100, width 400 and a tap at x 130 give 32.
            if (Math.abs(event.getX() - startX) < 10) {
                progress = (int) (getMax() * event.getX() / getWidth());
                setProgress(progress);
            }
            if (listener != null) {
                listener.onStopTrackingTouch(this);
            }
            // The superclass has handled the up event before the tap value is applied.
            return handled;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        super.setOnSeekBarChangeListener(l);
        // A reference is kept here so onTouchEvent can call the listener directly.
        listener = l;
    }

    public void setStepCount(int stepCount) {
        this.stepCount = stepCount;
    }
}
