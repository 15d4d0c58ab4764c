/*
 * Stand-in for the swipe-back library's activity (me.imid.swipebacklayout.lib.app.SwipeBackActivity):
 * an AppCompatActivity that finishes when the user drags from the left edge across a third of the
 * screen, unless swipe-back is switched off.
 */
package me.imid.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

public class SwipeBackActivity extends AppCompatActivity {

    private static final int EDGE_DP = 20;

    private boolean swipeBackEnabled = true;
    private boolean tracking;
    private float startX;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnabled = enable;
        if (!enable) {
            tracking = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (swipeBackEnabled) {
            float density = getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    tracking = ev.getX() <= EDGE_DP * density;
                    startX = ev.getX();
                    break;
                case MotionEvent.ACTION_UP:
                    // Only the finished drag is judged here, and the page never moves with the
                    // finger, unlike the swipe-back library, which slides the activity while it is
                    // dragged.
                    if (tracking && ev.getX() - startX > getResources().getDisplayMetrics().widthPixels / 3f) {
                        tracking = false;
                        finish();
                        return true;
                    }
                    tracking = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    tracking = false;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
