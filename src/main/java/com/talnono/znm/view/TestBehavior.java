/*
 * Moves a cover view in step with a NestedScrollView sibling's translationY, and updates an arrow
 * icon, a panel's background alpha and a line's horizontal scale from the same value.
 * onLayoutChild looks up those three views once from the parent, so a layout pass must happen
 * before onDependentViewChanged can use them. All thresholds are pixel dimensions read from
 * resources in the constructor.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.talnono.app.R;

public class TestBehavior extends CoordinatorLayout.Behavior {

    private int defaultCoverTop, defaultCoverHeight, defaultTranslationY,
            minTranslationY, maxTranslationY, minCoverHeight, maxCoverHeight, buttonTranslationY;
    private ImageView unfoldedIcon;
    private View unfoldedLayout;
    private View searchBottomLine;

    private boolean isLoaded = false;

    /**
     * CoordinatorLayout uses this constructor when the behavior is named in XML.
     */
    public TestBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultCoverTop = context.getResources().getDimensionPixelOffset(R.dimen.default_cover_top);
        defaultCoverHeight = context.getResources().getDimensionPixelOffset(R.dimen.default_cover_height);
        defaultTranslationY = context.getResources().getDimensionPixelOffset(R.dimen.default_translation_y);
        minTranslationY = context.getResources().getDimensionPixelOffset(R.dimen.min_translation_y);
        maxTranslationY = context.getResources().getDimensionPixelOffset(R.dimen.max_translation_y);
        minCoverHeight = context.getResources().getDimensionPixelOffset(R.dimen.cover_min_height);
        maxCoverHeight = context.getResources().getDimensionPixelOffset(R.dimen.cover_max_height);
        buttonTranslationY = context.getResources().getDimensionPixelOffset(R.dimen.button_translation_y);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Any NestedScrollView sibling becomes a dependency, so each change to its position
        // triggers onDependentViewChanged.
        return dependency instanceof NestedScrollView;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        float childY;
        float dependencyY = dependency.getTranslationY();
        // When the dependency's translation is at or below minTranslationY, the cover is pinned at
        // -defaultCoverTop. Otherwise it trails the dependency by defaultCoverHeight.
        if (dependencyY <= minTranslationY){
            childY = -defaultCoverTop;
            searchBottomLine.setScaleX(1.5f);
        }else{
            searchBottomLine.setScaleX(1.0f);
            //滑得过了一半
            if (maxTranslationY - dependencyY < dependencyY - defaultTranslationY){
                unfoldedIcon.setImageResource(R.drawable.home_bottom_arrow);
            }else{
                unfoldedIcon.setImageResource(R.drawable.home_top_arrow);
            }
            if (dependencyY > buttonTranslationY){
                // Past buttonTranslationY, the panel's background drawable is fully transparent;
                // otherwise it is opaque.
                unfoldedLayout.getBackground().setAlpha(0);
            }else{
                unfoldedLayout.getBackground().setAlpha(255);
            }
            childY = dependency.getTranslationY() - defaultCoverHeight;
        }
        child.setTranslationY(childY);
        return true;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
        // Lays the child out normally first; returning true tells CoordinatorLayout not to lay it
        // out again.
        parent.onLayoutChild(child, layoutDirection);
        // The flag limits the lookups to the first layout, and later layouts keep the views found
        // then.
        if (!isLoaded){
            isLoaded = true;
            unfoldedIcon = (ImageView) parent.findViewById(R.id.unfolded_icon);
            unfoldedLayout = parent.findViewById(R.id.unfolded_layout);
            searchBottomLine = parent.findViewById(R.id.search_bottom_line);
        }
        return true;
    }
}
