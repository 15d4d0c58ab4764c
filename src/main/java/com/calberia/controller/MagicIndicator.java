/*
 * Frame that hosts one swappable navigator and relays page scroll, selection and scroll-state
 * events to it. Swapping detaches the old navigator and replaces the frame's children. The new
 * navigator is attached only if it is a View.
 */
package com.calberia.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calberia.abs.IPagerNavigator;

/**
 * 可换"导航"的翻页指示器：导航作为唯一的子 View 放入，翻页事件转给它。
 */
public class MagicIndicator extends FrameLayout {

    /**
     * Stays null until setNavigator is called; until then the relays below do nothing.
     */
    private IPagerNavigator navigator;

    public MagicIndicator(Context context) {
        super(context);
    }

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void onPageSelected(int position) {
        if (navigator != null) navigator.onPageSelected(position);
    }

    public void onPageScrollStateChanged(int state) {
        if (navigator != null) navigator.onPageScrollStateChanged(state);
    }

    public IPagerNavigator getNavigator() {
        return navigator;
    }

    public void setNavigator(IPagerNavigator navigator) {
        // Setting the same instance again is ignored, so it is not detached and re-added.
        if (this.navigator == navigator) return;
        // The old navigator is told before it is replaced and its view removed.
        if (this.navigator != null) this.navigator.onDetachFromMagicIndicator();
        this.navigator = navigator;
        // Removes all children, not only the old navigator's view.
        removeAllViews();
        // A navigator that is not a View is still stored and receives events, but it is not added
        // and gets no onAttachToMagicIndicator call.
        if (navigator instanceof View) {
            addView((View) navigator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Attach is signalled only after the view is in the frame.
            navigator.onAttachToMagicIndicator();
        }
    }
}
