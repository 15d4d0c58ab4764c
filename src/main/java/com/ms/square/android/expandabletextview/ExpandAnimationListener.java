/*
 * Keeps the owner's touchIntercepted flag true while an expand/collapse animation runs, then
 * clears the animation from the owner and lowers the flag when it ends.
 */
package com.ms.square.android.expandabletextview;

import android.view.animation.Animation;

/**
 * 展开/收起动画的监听：动画进行时由布局截住触摸，结束后清除动画并放开触摸。
 */
class ExpandAnimationListener implements Animation.AnimationListener {

    private final ExpandableTextView owner;

    ExpandAnimationListener(ExpandableTextView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        owner.touchIntercepted = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation is cleared first, and only then are touches released.
        owner.clearAnimation();
        owner.touchIntercepted = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
