/*
 * Moves the view with id top_layout vertically in step with vertical nested scrolls inside a
 * CoordinatorLayout. The first layout pass finds that view and resets its offset. Each later
 * pre-scroll step shifts it by the scroll delta. Layout must happen before any nested scroll,
 * because topLayout is only assigned during layout.
 */
package com.talnono.znm.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talnono.app.R;
import com.talnono.znm.util.LogUtil;

public class HomeRootLayoutBehavior extends CoordinatorLayout.Behavior {
    private int defaultTranslationY;

    private int minTranslationY;
    private int maxTranslationY;

    private int minCoverHeight;
    private int maxCoverHeight;
    private int buttonTranslation;

    private ImageView unfoldedIcon;

    private TabLayout mTab;
    private View topLayout;
    private View unfoldedLayout;
    private ValueAnimator mValueAnimator;
    private int mHeightChild;
    private boolean isLoaded;
    private boolean mUp;
    private boolean mControlChange;
    private ViewPager mViewPager;

    ObjectAnimator animator;

    /**
     * Reads each dimension resource as a whole pixel offset; getDimensionPixelOffset drops the
     * fractional part.
     */
    public HomeRootLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

        minTranslationY = context.getResources().getDimensionPixelOffset(R.dimen.min_translation_y);
        maxTranslationY = context.getResources().getDimensionPixelOffset(R.dimen.max_translation_y);
        defaultTranslationY = context.getResources().getDimensionPixelOffset(R.dimen.default_translation_y);

        minCoverHeight = context.getResources().getDimensionPixelOffset(R.dimen.min_cover_height);
        maxCoverHeight = context.getResources().getDimensionPixelOffset(R.dimen.cover_max_height);
        buttonTranslation = context.getResources().getDimensionPixelOffset(R.dimen.button_translation_y);
    }

    @Override
    public void onDetachedFromLayoutParams() {
        super.onDetachedFromLayoutParams();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // Lets the parent lay the child out normally, so the behavior changes only translation and
        // never position.
        parent.onLayoutChild(child, layoutDirection);
        LogUtil.i("@@@@@@@@@@@onLayoutChild===");

        // The lookup and reset run only on the first layout pass, so relayouts keep whatever
        // offset scrolling has built up. The parent must contain a view with id top_layout.
        if(!isLoaded) {
            isLoaded = true;
            topLayout = parent.findViewById(R.id.top_layout);
            topLayout.setTranslationY(0);

        }

        // Returning true tells the parent this child has already been laid out.
        return true;
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        // Reports the fling as consumed, so the scrolling view does not fling on its own.
        return true;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        // Adds this step's delta to the current translation, so the offset follows the running
        // scroll total. Leaving consumed untouched lets the scrolling view still
        // scroll by the full dy.
        topLayout.setTranslationY(topLayout.getTranslationY() - dy);
        // Example: at translation -40, a scroll with dy 10 gives -50, and dy -10 gives -30.
        LogUtil.i("@@@@@@@@@@@onNestedPreScroll==="+dy);

    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        LogUtil.i("@@@@@@@@@@@onStartNestedScroll===");
        // Only vertical nested scrolls are accepted, so horizontal drags never reach
        // onNestedPreScroll.
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        // Nothing settles or snaps the offset when scrolling stops; topLayout stays where the last
        // step left it.
        LogUtil.i("@@@@@@@@@@@onStopNestedScroll===");

    }

}
