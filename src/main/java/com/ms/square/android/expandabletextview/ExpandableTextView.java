/*
 * Shows a text view that expands and collapses when the text or the button beside it is clicked,
 * by animating both the text's maximum height and this layout's own height. onFinishInflate wires
 * both children to onClick, which flips the collapsed flag and starts an ExpandAnimation from the
 * current height to 0 or to the fully measured height. Each animation step writes a height into
 * the text's max height and this view's layout params, sets the text's alpha, and requests layout.
 * Once a toggle starts, touchIntercepted makes this layout claim touch events ahead of its
 * children.
 */
package com.ms.square.android.expandabletextview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.commonui.R;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
    static final String TAG = ExpandableTextView.class.getSimpleName();

    protected TextView expandableText;
    private ImageButton expandCollapseButton;
    /**
     * Starts true, so the first accepted click expands.
     */
    private boolean collapsed = true;

    /**
     * Set when a toggle starts; onInterceptTouchEvent returns it, so while it is true, touches go
     * to this layout rather than to the text or button.
     */
    boolean touchIntercepted;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onClick(View v) {
        // Clicks are ignored unless the button is showing, so hiding the button locks the current
        // state.
        if (this.expandCollapseButton.getVisibility() == View.VISIBLE) {
            this.collapsed = !this.collapsed;
            this.expandCollapseButton.setImageDrawable(null);
            touchIntercepted = true;
            Animation expandAnimation;
            if (this.collapsed) {
                // Collapsing animates from the current height down to 0, for example 300 to 0.
                expandAnimation = new ExpandAnimation(this, getHeight(), 0);
            } else {
                // Expanding targets the full height, measured with the text's height limit lifted,
                // so it comes back even from 0.
                expandableText.setMaxHeight(Integer.MAX_VALUE);
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                expandAnimation = new ExpandAnimation(this, getHeight(), getMeasuredHeight());
            }
            // Keeps the last transformation applied after the animation ends instead of reverting
            // to the start state.
            expandAnimation.setFillAfter(true);
            expandAnimation.setAnimationListener(new ExpandAnimationListener(this));

            // Drops any animation still attached so the new one replaces it rather than running
            // alongside it.
            clearAnimation();
            startAnimation(expandAnimation);
        }
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both children must exist in the inflated layout with these ids; findViewById returns
        // null otherwise, and the setOnClickListener calls would then throw.
        this.expandableText = (TextView) findViewById(R.id.expandable_text);
        this.expandableText.setOnClickListener(this);
        this.expandCollapseButton = (ImageButton) findViewById(R.id.expand_collapse);
        this.expandCollapseButton.setImageDrawable(null);
        this.expandCollapseButton.setOnClickListener(this);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returning true takes the whole gesture away from the children, so for as long as the flag
     * stays true, clicks land here instead of on the text or button.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchIntercepted;
    }

    /**
     * Animates the target's height and the owner's text max height together; owner is always the
     * enclosing view, while target is whatever view is passed, which onClick gives as this layout.
     * A duration of 0 makes it jump straight to its final step.
     */
    public final class ExpandAnimation extends Animation {
        private final int fromHeight;
        private final int toHeight;
        private final View target;
		private ExpandableTextView owner;

        public ExpandAnimation(View target, int fromHeight, int toHeight) {
			this.owner = ExpandableTextView.this;
            this.target = target;
            this.fromHeight = fromHeight;
            this.toHeight = toHeight;
            setDuration(0);
        }

        /**
         * Returning true tells the framework that this animation resizes the view, so layout is
         * redone as it runs.
         */
        public final boolean willChangeBounds() {
            return true;
        }

        protected final void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation: from 300 to 0 at time 0.25 gives 300 + (0 - 300) * 0.25 = 225.
            int height = (int) (this.fromHeight + (this.toHeight - this.fromHeight) * interpolatedTime);
            this.owner.expandableText.setMaxHeight(height);
            if (Float.compare(0.0F, 1.0F) != 0) {
                TextView view = owner.expandableText;
                // Alpha follows time, so the text ends fully opaque in both directions.
                float alpha = 0.0F + interpolatedTime;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    view.setAlpha(alpha);
                } else {
                    // Before Honeycomb there is no setAlpha, so a zero-length AlphaAnimation that
                    // fills after holds the alpha instead.
                    AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
                    alphaAnimation.setDuration(0L);
                    alphaAnimation.setFillAfter(true);
                    view.startAnimation(alphaAnimation);
                }
            }

            // Writing the height into the layout params and requesting layout is what actually
            // resizes this view each step.
            ViewGroup.LayoutParams layoutParams = this.target.getLayoutParams();
            layoutParams.height = height;
            this.target.requestLayout();
        }

        public final void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }
    }
}
