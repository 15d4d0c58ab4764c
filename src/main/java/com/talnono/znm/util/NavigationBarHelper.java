/*
 * Static helpers that reshape a CommonNavigationBar by adding child views into it with FrameLayout
 * params: a search box, a tab indicator, a title indicator, a header view or a requirement row.
 * Most of these rows get a 56dp top margin, so they sit under the bar's first 56dp. setSearchStyle
 * builds the search box and a hidden cancel label. setKeyBoardListener then reacts to the
 * keyboard: it fades an overlay and, on the first show, runs setEditAnimator to shrink the search
 * box and fade the cancel label in. The tab setter can also animate the bar's own height to make
 * room for the added row.
 */
package com.talnono.znm.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.calberia.controller.MagicIndicator;
import com.talnono.app.R;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.CustomClearEditText;

public class NavigationBarHelper {

    /**
     * Animates the search box's right margin from its current value to 72dp (showing) or 20dp
     * (hiding) over 200ms, writing the params back on each frame. The 20dp end matches the margin
     * setSearchStyle sets, so a show run moves the box from 20dp to 72dp and opens room for the
     * cancel label. When a cancel label is given, its alpha fades in step with the margin; without
     * one only the margin moves.
     */
    private static void setEditAnimator(final CustomClearEditText searchEdit, final TextView cancelTxt, boolean isShow) {
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) searchEdit.getLayoutParams();
        final int startMargin = layoutParams.rightMargin;
        int endMargin = AndroidPlatformUtil.dpToPx(20);
        if (isShow) endMargin = AndroidPlatformUtil.dpToPx(72);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(startMargin, endMargin).setDuration(200);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (int) animation.getAnimatedValue();
                layoutParams.rightMargin = margin;
                // Changing the field alone does not relayout the view; setLayoutParams requests
                // the layout pass for each animated frame.
                searchEdit.setLayoutParams(layoutParams);
            }
        });
        if (cancelTxt != null) {
            ObjectAnimator animator;
            if (isShow) {
                animator = ObjectAnimator.ofFloat(cancelTxt, "alpha", 0f, 1f);
            } else {
                animator = ObjectAnimator.ofFloat(cancelTxt, "alpha", 1f, 0f);
            }
            animatorSet.play(valueAnimator).with(animator);
        } else {
            animatorSet.play(valueAnimator);
        }
        if (!animatorSet.isStarted()) {
            animatorSet.start();
        }
    }

    /**
     * Puts any header view under the bar's top 56dp, full width and of the given height, and
     * switches the bar to its tab style. Removing the view first lets a repeat call add the same
     * view again without addView failing because it already has this bar as parent.
     */
    public static void setHeaderStyle(CommonNavigationBar navigationBar, View view, int height) {
        navigationBar.removeView(view);
        navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_TAB);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.topMargin = AndroidPlatformUtil.dpToPx(56);
        navigationBar.addView(view, params);
    }

    /**
     * Wires a KeyboardChangeListener so keyboard changes drive the search UI; with a null listener
     * nothing is registered. On each change the optional overlay fades over 200ms and becomes
     * VISIBLE or GONE, and on hide the search box also loses focus.
     */
    public static void setKeyBoardListener(final CommonNavigationBar navigationBar, final CustomClearEditText searchEdit, final View alphaLayout, KeyboardChangeListener listener) {
        if (listener == null) return;
        listener.setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                Animation animation;
                if (isShow) {
                    animation = new AlphaAnimation(0F, 1F);
                } else {
                    searchEdit.clearFocus();
                    animation = new AlphaAnimation(1F, 0F);
                }
                animation.setDuration(200);
                if (alphaLayout != null) {
                    alphaLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
                    alphaLayout.setAnimation(animation);
                }
                if (isShow) {
                    // The GONE check means only the first show after setSearchStyle runs the
                    // margin animation and fades in the cancel label; later shows find it VISIBLE
                    // and skip this, since this listener never sets it back to GONE.
                    if (navigationBar.getRightText().getVisibility() == View.GONE) {
                        setEditAnimator(searchEdit, navigationBar.getRightText(), isShow);
                        navigationBar.getRightText().setAnimation(animation);
                        navigationBar.setRightTextVisible(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Inflates the requirement header and adds it full width, 42dp tall, below the bar's top 56dp.
     * Unlike the other setters it removes nothing first, so each call adds another copy.
     */
    public static void setRequirementLayout(CommonNavigationBar navigationBar) {
        View view = View.inflate(navigationBar.getContext(), R.layout.header_conversation_requirement_layout, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(42));
        params.topMargin = AndroidPlatformUtil.dpToPx(56);
        navigationBar.addView(view, params);
    }

    /**
     * Turns the given edit text into a single-line search field and adds it to the bar, 36dp tall
     * and vertically centred between a 60dp left and a 20dp right margin. The right text is set to
     * the cancel label but left GONE at alpha 0, which is the state setKeyBoardListener checks and
     * the value setEditAnimator fades up from.
     */
    public static void setSearchStyle(CommonNavigationBar navigationBar, CustomClearEditText searchEdit) {
        Resources resource = navigationBar.getResources();
        navigationBar.setRightTextVisible(View.GONE).setRightTextColor(resource.getColor(R.color.b1)).setRightText("取消");
        navigationBar.getRightText().setAlpha(0F);
        searchEdit.setTextColor(resource.getColor(R.color.b1));
        searchEdit.setTextSize(14F);
        searchEdit.setHint("搜索国家、城市、设计师和品牌...");
        searchEdit.setHintTextColor(resource.getColor(R.color.x2));
        searchEdit.setMaxLines(1);
        searchEdit.setMaxByteLength(50);
        searchEdit.setEllipsize(TextUtils.TruncateAt.END);
        searchEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        int padding = AndroidPlatformUtil.dpToPx(8);
        searchEdit.setPadding(padding, 0, padding, 0);
        Drawable drawable = ContextCompat.getDrawable(navigationBar.getContext(), R.drawable.home_search_icon);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        searchEdit.setCompoundDrawables(drawable, null, null, null);
        searchEdit.setCompoundDrawablePadding(AndroidPlatformUtil.dpToPx(8));
        ViewBgUtils.setShapeBg(searchEdit, 0, Color.parseColor("#0f000000"), AndroidPlatformUtil.dpToPx(8));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(36));
        params.leftMargin = AndroidPlatformUtil.dpToPx(60);
        params.rightMargin = AndroidPlatformUtil.dpToPx(20);
        params.gravity = Gravity.CENTER_VERTICAL;
        navigationBar.addView(searchEdit, params);
    }

    /**
     * Same as the four-argument overload with no height animation.
     */
    public static void setTabStyle(CommonNavigationBar navigationBar, MagicIndicator magicIndicator, int height) {
        setTabStyle(navigationBar, magicIndicator, height, false);
    }

    /**
     * Centres the indicator in the bar at a fixed 120dp width, pushed 12dp down on API 23 and up;
     * removing it first lets repeat calls re-add it.
     */
    public static void setTitleIndicatorStyle(CommonNavigationBar navigationBar, MagicIndicator magicIndicator) {
        navigationBar.removeView(magicIndicator);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AndroidPlatformUtil.dpToPx(120), ViewGroup.LayoutParams.WRAP_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            params.topMargin = AndroidPlatformUtil.dpToPx(12);
        }
        params.gravity = Gravity.CENTER;
        navigationBar.addView(magicIndicator, params);
    }

    /**
     * Adds the indicator as a full-width row of the given height under the bar's top 56dp, with
     * colour b5 as background. With isAnim the bar's own layout height grows over 400ms from the
     * 56dp margin to that margin plus height; for example, a height of 44dp ends the bar at 100dp.
     */
    public static void setTabStyle(final CommonNavigationBar navigationBar, final MagicIndicator magicIndicator, int height, boolean isAnim) {
        navigationBar.removeView(magicIndicator);
        navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_TAB);
        magicIndicator.setBackgroundColor(ContextCompat.getColor(navigationBar.getContext(), R.color.b5));
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.topMargin = AndroidPlatformUtil.dpToPx(56);
        navigationBar.addView(magicIndicator, params);
        if (isAnim) {
            ValueAnimator animator = ValueAnimator.ofInt(0, height);
            animator.setDuration(400);
            final ViewGroup.LayoutParams layoutParams = navigationBar.getLayoutParams();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    layoutParams.height = value + params.topMargin;
                    navigationBar.setLayoutParams(layoutParams);
                }
            });
            animator.start();
        }
    }
}
