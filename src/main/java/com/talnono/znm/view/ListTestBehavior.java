/*
 * Moves a CoordinatorLayout child up and down through its translationY as the user scrolls a
 * nested view, keeping it between a lowest and a highest offset. Each vertical pre-scroll step is
 * taken by the child until it hits a bound, and when the gesture stops the child animates to the
 * nearest of three rest points: minimum, default or maximum. The first layout places the child at
 * the default offset and makes the unfolded icon switch it between default and maximum. One shared
 * animator carries every snap, and while it runs, new scroll steps are ignored and flings are
 * swallowed.
 */
package com.talnono.znm.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.talnono.app.R;

public class ListTestBehavior extends CoordinatorLayout.Behavior {
    //上滑的最下边
    private int minTranslationY;
    //上滑的最上边
    private int maxTranslationY;
    //正常的位置
    private int defaultTranslationY;
    //折叠的最上边(收起封面)
    private int minCoverHeight;
    //折叠的最下边(展开封面)
    private int maxCoverHeight;
    //打开封面上按钮的位置
    private int buttonTranslation;

    private boolean isLoaded;
    private ViewPager mViewPager;
    private TabLayout mTab;
    private int mHeightChild;
    private ValueAnimator mValueAnimator;
    private boolean mControlChange;
    private boolean mUp;

    private ImageView unfoldedIcon;
    private View unfoldedLayout;


    /**
     * Pixel offsets come from dimension resources; the snap logic in onStopNestedScroll treats
     * them as ordered min ≤ default ≤ max.
     */
    public ListTestBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        minTranslationY = context.getResources().getDimensionPixelOffset(R.dimen.min_translation_y);
        maxTranslationY = context.getResources().getDimensionPixelOffset(R.dimen.max_translation_y);
        defaultTranslationY = context.getResources().getDimensionPixelOffset(R.dimen.default_translation_y);
        minCoverHeight = context.getResources().getDimensionPixelOffset(R.dimen.min_cover_height);
        maxCoverHeight = context.getResources().getDimensionPixelOffset(R.dimen.cover_max_height);
        buttonTranslation = context.getResources().getDimensionPixelOffset(R.dimen.button_translation_y);
    }

    /**
     * 滚动UP高度
     */
    private int getScrollHeight(RecyclerView recyclerView) {

        // UP高度
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Assumes every row is as tall as the first attached child, and needs at least one child
        // and a LinearLayoutManager. Example: first visible position 2, row height 100 and
        // decorated bottom 40 give 300 − 40 = 260 pixels scrolled.
        View item = layoutManager.getChildAt(0);
        int totalHeight = (layoutManager.findFirstVisibleItemPosition() + 1) * item.getHeight();
        int offset = layoutManager.getDecoratedBottom(item);

        return totalHeight - offset;
    }

    /**
     * Shared by every snap: while it runs, smoothScroll drops new requests, onNestedPreScroll does
     * nothing and onNestedPreFling consumes the fling.
     */
    ObjectAnimator animator;

    private void smoothScroll(final View child, float endY) {
        // A request made during a running animation is dropped, not queued.
        if (animator != null && animator.isRunning()) {
            return;
        }
        float startY = child.getTranslationY();
        if(startY == endY) {
            return;
        }
        animator = ObjectAnimator.ofFloat(child, "translationY", new float[]{startY, endY});
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(250);
        animator.start();
    }

    @Override
    public void onDetachedFromLayoutParams() {
        super.onDetachedFromLayoutParams();
        // Stops an animation that would keep moving the child after the behavior leaves it.
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, final View child, int layoutDirection) {
        // The parent lays the child out normally; this behavior only shifts it afterwards through
        // translationY, which layout does not reset.
        parent.onLayoutChild(child, layoutDirection);
        // One-time setup; later layout passes keep whatever offset the child has reached.
        if (!isLoaded) {
            isLoaded = true;
            // Both ids must exist under the parent, or the listener call on unfoldedIcon fails
            // with a null reference.
            unfoldedIcon = (ImageView) parent.findViewById(R.id.unfolded_icon);
            unfoldedLayout = parent.findViewById(R.id.unfolded_layout);


            child.setTranslationY(defaultTranslationY);

            unfoldedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Below the default position (larger translation) a tap returns to default; at
                    // or above it, a tap opens fully to the maximum.
                    if(child.getTranslationY() > defaultTranslationY) {
                        smoothScroll(child, defaultTranslationY);
                    } else {
                        smoothScroll(child, maxTranslationY);
                    }
                }
            });

        }

        return true;
    }


    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, View child, View target, float velocityX, float velocityY) {
        // Returning true consumes the fling, so the scrolling view does not fling while an
        // animation runs or while the child sits below its minimum.
        if ((animator != null && animator.isRunning()) || child.getTranslationY() > minTranslationY) {
            return true;
        }
        return false;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        if (animator != null && animator.isRunning()) {
            return;
        }
        float translationY = child.getTranslationY();

        // Takes the scroll only when the child is not past the maximum, is not already at the
        // minimum while moving up (dy > 0), and has not scrolled its own content. Example: min 0,
        // max 600, translation 300, dy 50 gives 250; dy −400 gives 700, clamped to 600.
        if (translationY <= maxTranslationY && !(dy > 0 && translationY <= minTranslationY) && child.getScrollY() == 0) {
            // The whole dy is reported as consumed even when clamping uses less, so the target
            // never scrolls the remainder.
            consumed[1] = dy;
            translationY += -dy;
            if (translationY > maxTranslationY) {
                translationY = maxTranslationY;
            } else if (translationY < minTranslationY) {
                translationY = minTranslationY;
            }
            child.setTranslationY((int) translationY);
        } else {
            // Any other case leaves the whole step to the target view.
            consumed[1] = 0;
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
        // Only vertical gestures are accepted; for others no pre-scroll or stop callbacks arrive.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        float translationY = child.getTranslationY();
        // At or below the minimum the child settles at the minimum; smoothScroll returns at once
        // if it is already there.
        if (translationY <= minTranslationY) {
            smoothScroll(child, minTranslationY);
        } else if (translationY > minTranslationY && translationY <= defaultTranslationY) {
            if (translationY > defaultTranslationY - translationY) {
                smoothScroll(child, defaultTranslationY);
            } else {
                smoothScroll(child, minTranslationY);
            }
        } else if (translationY >= defaultTranslationY && translationY < maxTranslationY) {
            if (translationY - defaultTranslationY > maxTranslationY - translationY) {
                smoothScroll(child, maxTranslationY);
            } else {
                smoothScroll(child, defaultTranslationY);
            }
        } else {
            // Anything at or beyond the maximum settles on the maximum.
            smoothScroll(child, maxTranslationY);
        }
    }
}
