/*
 * Builds alpha animations that fade a view in or out over a given duration.
 */
package com.talnono.znm.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * 常用的淡入淡出动画。
 */
public class CommonAnimationUtils {

    private CommonAnimationUtils() {
    }

    /** duration 毫秒内从透明到不透明 */
    public static Animation getFadeInAnimation(int duration) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        // Fill-after keeps the final alpha once the animation ends, so a faded-out view stays
        // transparent instead of snapping back to fully visible.
        animation.setFillAfter(true);
        return animation;
    }

    /** duration 毫秒内从不透明到透明 */
    public static Animation getFadeOutAnimation(int duration) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }
}
