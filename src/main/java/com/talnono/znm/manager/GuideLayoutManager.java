/*
 * Builds and shows first-use guide overlays: a tap prompt with a moving finger and a ripple, a
 * swipe prompt, highlighted regions, and tip bubbles that can be closed. Each guide inflates a
 * layout and hands its root to an OnViewInflatedListener so the caller can position children
 * before anything is attached. The guide then goes into a new GuideLayerLayout or into a given
 * container, and a tap or swipe removes it before the caller's listener runs. Multi-step flows
 * chain these: the order guide runs dialog, then click guide, then EventBus events; the
 * requirement guide runs swipe, jump to the bottom, then a tap on the highlighted confirm button.
 * Positions come from getLocationOnScreen, adjusted for the status bar below Android M, and the
 * only state kept between calls is startY for the swipe gesture.
 */
package com.talnono.znm.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.rodolfonavalon.shaperipplelibrary.ShapeRipple;
import com.talnono.app.R;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.MobclickAgentWrap;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.view.GuideLayerLayout;
import com.talnono.znm.view.MaskFrameLayout;
import com.talnono.znm.widget.ExperienceOrderDialog;

import io.rong.eventbus.EventBus;

public class GuideLayoutManager {

    /**
     * Used for every inflation, GuideLayerLayout and preference or analytics call; showReturnGuide
     * casts it to Activity, so that method needs an Activity context.
     */
    private Context context;
    /**
     * Computed once when the class is loaded, e.g. 120 px at density 3; subtracted from a target
     * centre to get a ripple view's top or left margin.
     */
    private static int rippleViewSize = AndroidPlatformUtil.dpToPx(40);
    /**
     * Y of the last ACTION_DOWN on a swipe guide, read again on ACTION_UP; one field serves every
     * swipe guide this manager shows.
     */
    private float startY;

    public GuideLayoutManager(Context context) {
        this.context = context;
    }

    /**
     * 开始引导动画
     */
    public void startOrderGuide(View moduleView, final View.OnClickListener listener) {
        // Defaults to dontRemindAgain false and useCoupon true, both passed unchanged to
        // ExperienceOrderDialog.
        startOrderGuide(moduleView, false, true, listener);
    }

    /**
     * 真正开始顶单的带广
     */
    public void realStartOrderGuide(final View moduleView, final View.OnClickListener listener) {
        MobclickAgentWrap.onEvent(context, "znma_experience_start");
        LogUtil.i("Event==znma_experience_start");
        //定位moduleView的位置，显示在它的正上方。
        final int[] location = new int[2];
        // Screen coordinates are read now and captured by the callback below, so moduleView must
        // already be laid out or the ripple and highlight land at 0,0.
        moduleView.getLocationOnScreen(location);
        // Below API 23 (M) the status-bar height is taken off the screen y before it is used as a
        // top margin; from M on the raw screen y is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            location[1] -= AndroidPlatformUtil.getStatusBarHeight(context);
        }

        addClickGuideLayout(true, new OnViewInflatedListener() {
            @Override
            public void onViewInflated(final View rootGuideView) {
                final View rippleView = rootGuideView.findViewById(R.id.ripple_view);
                final MaskFrameLayout contentLayout = (MaskFrameLayout) rootGuideView.findViewById(R.id.content_layout);

                RelativeLayout.LayoutParams rippleLayoutParams = (RelativeLayout.LayoutParams) rippleView.getLayoutParams();
                // The ripple's top-left sits at the module's top-left, nudged 6dp right.
                rippleLayoutParams.leftMargin = location[0] + AndroidPlatformUtil.dpToPx(6);
                rippleLayoutParams.topMargin = location[1];
                rippleView.setLayoutParams(rippleLayoutParams);

                // Arguments are y, x, width, height, then a dp value; for a module at (0,300)
                // sized 360x100 at density 1 this gives y 308, x 20, width 320, height 88, i.e. 20
                // px in on both sides, 8 px from the top and 4 px from the bottom.
                contentLayout.setHighLight(rippleLayoutParams.topMargin + AndroidPlatformUtil.dpToPx(8), location[0] + AndroidPlatformUtil.dpToPx(20), moduleView.getWidth() - AndroidPlatformUtil.dpToPx(40), moduleView.getHeight() - AndroidPlatformUtil.dpToPx(12), AndroidPlatformUtil.dpToPx(6));
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                // Posted only after the caller's listener has run, and after addClickGuideLayout
                // has already removed the guide.
                EventBus.getDefault().post(new EventBusModel.StartOrderGuideEvent());
            }
        });

        // Posted synchronously right after the guide is added, so subscribers see it before any
        // tap.
        EventBus.getDefault().post(new EventBusModel.OrderGuideStartedEvent());
    }

    /**
     * 显示提示用户下单之类的引导退出的弹窗
     */
    public void showReturnGuide(final GuideLayoutManager.OnNextListener nextListener) {
        LogUtil.i("context==" + context.getClass().getName());
        addClickGuideLayout(false, new OnViewInflatedListener() {
            @Override
            public void onViewInflated(View rootGuideView) {
                View rippleView = rootGuideView.findViewById(R.id.ripple_view);
                // Positioning is fixed, not relative to a view: 12dp up and left of the layer
                // origin, moved down by the status-bar height on M and later.
                RelativeLayout contentLayout = (MaskFrameLayout) rootGuideView.findViewById(R.id.content_layout);

                RelativeLayout.LayoutParams rippleLayoutParams = (RelativeLayout.LayoutParams) rippleView.getLayoutParams();
                rippleLayoutParams.leftMargin = -AndroidPlatformUtil.dpToPx(12);
                rippleLayoutParams.topMargin = -AndroidPlatformUtil.dpToPx(12);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rippleLayoutParams.topMargin += AndroidPlatformUtil.getStatusHeight(context);
                }

                rippleView.setLayoutParams(rippleLayoutParams);

                // Clearing the content background leaves only the finger and ripple drawn over the
                // screen.
                contentLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next step runs before the Activity is finished, so it can still use the
                // Activity.
                if (nextListener != null)
                    nextListener.onNext();
                ((Activity) context).finish();
            }
        });
    }

    /**
     * 显示滑动引导
     *
     * @param isTop          true 在顶部。else 在底部
     * @param onNextListener 按方向滑动后触发
     * @return 返回整个根View
     */
    public View addScrollGuideLayout(final boolean isTop, final OnNextListener onNextListener) {
        final View guideRootLayout = View.inflate(context, R.layout.guide_finger_scroll_layout, null);
        ImageView arrowImageView = (ImageView) guideRootLayout.findViewById(R.id.direction_icon);
        MaskFrameLayout contentLayout = (MaskFrameLayout) guideRootLayout.findViewById(R.id.content_layout);
        final ImageView scrollFingerImageView = (ImageView) guideRootLayout.findViewById(R.id.finger_icon);

        // isTop true pairs the top arrow with a finger moving 105dp down (positive y); false pairs
        // the bottom arrow with a finger moving 105dp up.
        arrowImageView.setImageResource(isTop ? R.drawable.scroll_to_top_bg : R.drawable.scroll_to_bottom_bg);
        final Animation animation = getAnimation(0, AndroidPlatformUtil.dpToPx(isTop ? 105 : -105), 1000);
        final Animation alphaAnimation = getAlphaAnimation(1f, 0f, 500);

        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation1) {
                // Translate and fade share one listener and loop: the move ends and the fade
                // starts, then the fade ends and the move restarts 100 ms later, until the layer
                // is removed.
                if (animation1.equals(animation)) {
                    scrollFingerImageView.startAnimation(alphaAnimation);
                } else {
                    scrollFingerImageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollFingerImageView.startAnimation(animation);
                        }
                    }, 100);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        animation.setAnimationListener(animationListener);
        alphaAnimation.setAnimationListener(animationListener);
        // Only the move animation is attached here; the fade is started by the listener above.
        scrollFingerImageView.setAnimation(animation);

        final GuideLayerLayout layerLayout = new GuideLayerLayout(context);
        layerLayout.addView(guideRootLayout);
        layerLayout.show();

        guideRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layerLayout.removeGuideLayout();
            }
        });

        guideRootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A swipe is judged only by where it starts and ends: the DOWN y is stored in the
                // shared field and compared on UP.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    startY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // isTop true accepts a downward swipe (y grows), false an upward one; a swipe
                    // the other way or with no vertical movement leaves the guide up.
                    if (event.getY() > startY && isTop || event.getY() < startY && !isTop) {
                        //按引导方向滑动了就移除。
                        layerLayout.removeGuideLayout();
                        if (onNextListener != null)
                            onNextListener.onNext();
                    }
                }
                // Every event is consumed so this view keeps receiving the gesture through
                // ACTION_UP.
                return true;
            }
        });
        return guideRootLayout;
    }

    /**
     * 显示需求页的滑动引导
     */
    public void showRequirementGuideLayout(final View moduleView, final View.OnClickListener listener) {
        //滑动后滚动到最底部，再显示确认引导。
        addScrollGuideLayout(false, new OnNextListener() {
            // Runs only after the swipe-up (isTop false) has removed the scroll guide.
            @Override
            public void onNext() {
                // moduleView must contain a ScrollView with this id, otherwise the next line
                // throws.
                ScrollView scrollView = ((ScrollView) moduleView.findViewById(R.id.scroll_view));
                boolean smoothScrollingEnabled = scrollView.isSmoothScrollingEnabled();
                // Smooth scrolling is turned off so fullScroll jumps at once and confirm_text is
                // already at its final place when the next guide reads its screen position; the
                // caller's setting is then put back.
                scrollView.setSmoothScrollingEnabled(false);
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                scrollView.setSmoothScrollingEnabled(smoothScrollingEnabled);
                showConfirmRequirementGuideLayout(moduleView, listener);
            }
        });
    }

    /**
     * 显示可能需要滚动下来的确认修改。
     */
    public void showConfirmRequirementGuideLayout(final View moduleView, final View.OnClickListener listener) {
        // The confirm view is looked up inside moduleView, so it has to be a child of the page
        // passed in.
        View confirmTextView = moduleView.findViewById(R.id.confirm_text);
        //高亮确认修改按钮，其他全灰。
        View rootGuideView = View.inflate(context, R.layout.guide_confirm_requirement_layout, null);
        MaskFrameLayout contentLayout = (MaskFrameLayout) rootGuideView.findViewById(R.id.guide_root_layout);

        final int[] location = new int[2];
        confirmTextView.getLocationOnScreen(location);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //先去掉状态栏的偏移
            location[1] -= AndroidPlatformUtil.getStatusHeight(context);
        }

        // The highlight takes the confirm view's exact screen rectangle with a 12dp value as the
        // last argument.
        contentLayout.setHighLight(location[1], location[0], confirmTextView.getWidth(), confirmTextView.getHeight(), AndroidPlatformUtil.dpToPx(12));

        final GuideLayerLayout layerLayout = new GuideLayerLayout(context);
        layerLayout.addView(rootGuideView);
        layerLayout.show();

        //添加无动画的点击引导
        addNoAnimClickGuideLayout((ViewGroup) rootGuideView, false, new OnViewInflatedListener() {
            @Override
            public void onViewInflated(View rootGuideView) {
                View fingerIcon = rootGuideView.findViewById(R.id.bottom_finger_icon);
                View rippleView = rootGuideView.findViewById(R.id.ripple_view);
                View contentLayout = rootGuideView.findViewById(R.id.content_layout);
                //移除手指的动画
                fingerIcon.clearAnimation();

                // Transparent so the highlight drawn by the outer layout stays visible under the
                // ripple.
                contentLayout.setBackgroundColor(Color.TRANSPARENT);

                RelativeLayout.LayoutParams rippleLayoutParams = (RelativeLayout.LayoutParams) rippleView.getLayoutParams();
                // The ripple top is 16dp above the confirm view, and its left margin is the screen
                // centre minus rippleViewSize, e.g. 1080/2 − 120 = 420 px at density 3.
                rippleLayoutParams.topMargin = location[1] - AndroidPlatformUtil.dpToPx(16);
                rippleLayoutParams.leftMargin = AndroidPlatformUtil.getDeviceScreenWidth() / 2 - rippleViewSize;
                rippleView.setLayoutParams(rippleLayoutParams);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                // The outer layer is removed here; the inner tap guide has already removed itself
                // from rootGuideView.
                layerLayout.removeGuideLayout();
            }
        });
    }

    /**
     * 显示预订的引导页
     *
     * @param moduleView 添加引导的控件
     * @param listener   点击完成触发
     */
    public void showReserveOrderGuide(final View moduleView, final View.OnClickListener listener) {
        //先看第一个itemView有没有，没有就返回。
        View addItemView = moduleView.findViewById(R.id.item_content_layout);
        // With no item in the list there is nothing to highlight, so no guide is shown and the
        // listener is never called.
        if (addItemView == null) {
            return;
        }

        View rootGuideView = View.inflate(context, R.layout.guide_reserve_order_layout, null);
        View tipLayout = rootGuideView.findViewById(R.id.tip_layout);
        MaskFrameLayout contentLayout = (MaskFrameLayout) rootGuideView.findViewById(R.id.guide_root_layout);

        final int[] location = new int[2];
        addItemView.getLocationOnScreen(location);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //先去掉状态栏的偏移
            location[1] -= AndroidPlatformUtil.getStatusHeight(context);
        }
        // Inset highlight: for an item at (0,400) sized 360x120 at density 1, this gives y 409, x
        // 14, width 333, height 93, which leaves 14 px on the left, 13 on the right, 9 at the top
        // and 18 at the bottom.
        contentLayout.setHighLight(location[1] + AndroidPlatformUtil.dpToPx(9), location[0] + AndroidPlatformUtil.dpToPx(14), addItemView.getWidth() - AndroidPlatformUtil.dpToPx(27), addItemView.getHeight() - AndroidPlatformUtil.dpToPx(27), AndroidPlatformUtil.dpToPx(10));

        //移动Tip
        RelativeLayout.LayoutParams tipLayoutParams = (RelativeLayout.LayoutParams) tipLayout.getLayoutParams();
        // The tip starts 6dp above the item's bottom edge, so it overlaps the item a little.
        tipLayoutParams.topMargin = location[1] + addItemView.getHeight() - AndroidPlatformUtil.dpToPx(6);
        tipLayout.setLayoutParams(tipLayoutParams);

        final GuideLayerLayout layerLayout = new GuideLayerLayout(context);
        layerLayout.addView(rootGuideView);
        layerLayout.show();
        //添加点击引导
        addClickGuideLayout((ViewGroup) rootGuideView, false, new GuideLayoutManager.OnViewInflatedListener() {
            @Override
            public void onViewInflated(View rootGuideView) {
                final View rippleView = rootGuideView.findViewById(R.id.ripple_view);
                View contentLayout = rootGuideView.findViewById(R.id.content_layout);

                contentLayout.setBackgroundColor(Color.TRANSPARENT);

                RelativeLayout.LayoutParams rippleLayoutParams = (RelativeLayout.LayoutParams) rippleView.getLayoutParams();
                // Vertically the ripple is centred on the item: item middle minus rippleViewSize;
                // horizontally it is centred on the screen.
                rippleLayoutParams.topMargin = location[1] + addItemView.getHeight() / 2 - rippleViewSize;
                rippleLayoutParams.leftMargin = AndroidPlatformUtil.getDeviceScreenWidth() / 2 - rippleViewSize;
                rippleView.setLayoutParams(rippleLayoutParams);


                //设置点击区域
                View clickView = rootGuideView.findViewById(R.id.click_view);

                // A click_view in the layout is resized to exactly cover the item, so tapping the
                // item itself also finishes the guide; if no such view exists only the ripple
                // responds.
                if (clickView != null) {
                    RelativeLayout.LayoutParams clickViewLayoutParams = (RelativeLayout.LayoutParams) clickView.getLayoutParams();
                    if (clickViewLayoutParams == null) {
                        clickViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    clickViewLayoutParams.leftMargin = location[0];
                    clickViewLayoutParams.topMargin = location[1];
                    LogUtil.i("before width==" + clickViewLayoutParams.width + " height=" + clickViewLayoutParams.height);
                    clickViewLayoutParams.width = addItemView.getWidth();
                    clickViewLayoutParams.height = addItemView.getHeight();
                    clickView.setLayoutParams(clickViewLayoutParams);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onClick(v);
                // Removal comes after the caller's listener has run.
                layerLayout.removeGuideLayout();
            }
        });

    }

    /**
     * Adds a tip bubble to container and returns it so the caller can remove it; dailyInfo may be
     * null, in which case closing only removes the bubble.
     */
    public View showTipLayout(final ViewGroup container, ViewGroup.LayoutParams layoutParams, int trianglePosition, String tip, int start, int end, final RouteDetailBean.RouteDaliyInfoBean dailyInfo) {
        final View tipView = View.inflate(container.getContext(), R.layout.guide_operator_tip_layout, null);
        TextView tipTextView = (TextView) tipView.findViewById(R.id.tip_text);
        final View topTriangleImageView = tipView.findViewById(R.id.top_triangle_icon);
        View bottomTriangleImageView = tipView.findViewById(R.id.bottom_triangle_icon);
        View closeTipImageView = tipView.findViewById(R.id.close_tip_icon);

        // 0 puts the top pointer at the left with a 24dp margin, 1 centres it, any other value
        // below 3 (negatives too) puts it on the right with 12dp; 3 or more hides the top pointer
        // and shows the bottom one.
        if (trianglePosition < 3) {
            LinearLayout.LayoutParams topTrianglelayoutParams = (LinearLayout.LayoutParams) topTriangleImageView.getLayoutParams();
            //1/3位置用一个位置，2/3位置用一个位置，3/3位置用一个位置设置margin偏移.
            if (trianglePosition == 0) {
                topTrianglelayoutParams.gravity = Gravity.LEFT;
                topTrianglelayoutParams.leftMargin = AndroidPlatformUtil.dpToPx(24);
            } else if (trianglePosition == 1) {
                topTrianglelayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                //要取消右间距
                topTrianglelayoutParams.rightMargin = 0;
                topTrianglelayoutParams.rightMargin = 0;
            } else {
                topTrianglelayoutParams.gravity = Gravity.RIGHT;
                topTrianglelayoutParams.rightMargin = AndroidPlatformUtil.dpToPx(12);
            }

            topTriangleImageView.setLayoutParams(topTrianglelayoutParams);
            topTriangleImageView.setVisibility(View.VISIBLE);
            bottomTriangleImageView.setVisibility(View.GONE);
        } else {
            topTriangleImageView.setVisibility(View.GONE);
            bottomTriangleImageView.setVisibility(View.VISIBLE);
        }

        // start and end select the span of tip that SpannableStringUtils styles. TYPE_STYLE and
        // 1 are passed through unchanged.
        SpannableStringUtils.setText(tipTextView, new StringBuilder(tip), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, start, end);

        container.addView(tipView, layoutParams);

        closeTipImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                container.removeView(tipView);
                // The two flags are checked separately, so one close can clear both and write both
                // preference keys.
                if (dailyInfo == null) return;
                if (dailyInfo.showGuide) {
                    dailyInfo.showGuide = false;
                    // The event goes out only when showGuide was set, and the preference is
                    // written after the event is posted.
                    EventBus.getDefault().post(new EventBusModel.ShowTrafficGuideEvent());
                    PreferencesUtils.putBoolean("key_show_navigator_tip", true);
                }
                if (dailyInfo.showTrafficGuide) {
                    dailyInfo.showTrafficGuide = false;
                    PreferencesUtils.putBoolean("key_show_traffic_tip", true);
                }
            }
        });

        return tipView;
    }

    /**
     * Same bubble as above, but in its own GuideLayerLayout; the context parameter shadows the
     * field, so the caller's context is used here.
     */
    public GuideLayerLayout showTipLayout(Context context, ViewGroup.LayoutParams layoutParams, int trianglePosition, String tip, int start, int end) {
        View tipView = View.inflate(context, R.layout.guide_operator_tip_layout, null);
        TextView tipTextView = (TextView) tipView.findViewById(R.id.tip_text);
        View topTriangleImageView = tipView.findViewById(R.id.top_triangle_icon);
        View bottomTriangleImageView = tipView.findViewById(R.id.bottom_triangle_icon);
        View closeTipImageView = tipView.findViewById(R.id.close_tip_icon);

        if (trianglePosition < 3) {
            LinearLayout.LayoutParams topTrianglelayoutParams = (LinearLayout.LayoutParams) topTriangleImageView.getLayoutParams();
            //1/3位置用一个位置，2/3位置用一个位置，3/3位置用一个位置设置margin偏移.
            if (trianglePosition == 0) {
                topTrianglelayoutParams.gravity = Gravity.LEFT;
                topTrianglelayoutParams.leftMargin = AndroidPlatformUtil.dpToPx(24);
            } else if (trianglePosition == 1) {
                topTrianglelayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                //要取消右间距
                topTrianglelayoutParams.rightMargin = 0;
                topTrianglelayoutParams.rightMargin = 0;
            } else {
                topTrianglelayoutParams.gravity = Gravity.RIGHT;
                topTrianglelayoutParams.rightMargin = AndroidPlatformUtil.dpToPx(12);
            }

            topTriangleImageView.setLayoutParams(topTrianglelayoutParams);
            topTriangleImageView.setVisibility(View.VISIBLE);
            bottomTriangleImageView.setVisibility(View.GONE);
        } else {
            topTriangleImageView.setVisibility(View.GONE);
            bottomTriangleImageView.setVisibility(View.VISIBLE);
        }

        SpannableStringUtils.setText(tipTextView, new StringBuilder(tip), SpannableStringUtils.TYPE_STYLE, Typeface.BOLD, start, end);

        final GuideLayerLayout guideLayer = new GuideLayerLayout(context);
        guideLayer.addView(tipView, layoutParams);
        guideLayer.show();

        closeTipImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayer.removeGuideLayout();
            }
        });

        // Returned so the caller can remove the layer without waiting for the close tap.
        return guideLayer;
    }



    /**
     * 开始顶单的引导
     *
     * @param listener 点击引导时触发
     */
    public void startOrderGuide(final View moduleView, boolean dontRemindAgain, boolean useCoupon, final View.OnClickListener listener) {
        // The guide itself starts only after OK is pressed; closing the dialog any other way shows
        // no guide.
        ExperienceOrderDialog alertDialog = new ExperienceOrderDialog(context, dontRemindAgain, useCoupon);
        alertDialog.show();
        alertDialog.setOkButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored guide step is reset to 0 before a new run starts.
                PreferencesUtils.putInt("key_order_guide_index", 0);

                realStartOrderGuide(moduleView, listener);
                // The guide is added before the dialog is dismissed.
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 不带手指动画的点击引导，点击水波纹触发
     *
     * @param container 为空时显示在单独的引导层上
     */
    public void addNoAnimClickGuideLayout(final ViewGroup container, boolean isTop, OnViewInflatedListener onViewInflatedListener, final View.OnClickListener clickListener) {

        // Uses the same layout as the animated guide, but no finger or ripple animation is started
        // here.
        final View rootGuideView = View.inflate(context, R.layout.guide_finger_click_layout, null);
        final ShapeRipple rippleView = (ShapeRipple) rootGuideView.findViewById(R.id.ripple_view);
        ImageView topFingerIcon = (ImageView) rootGuideView.findViewById(R.id.top_finger_icon);
        ImageView bottomFingerIcon = (ImageView) rootGuideView.findViewById(R.id.bottom_finger_icon);

        // The callback runs before the ripple is set up or the view is attached, so margins it
        // sets are in place when the view is first laid out.
        if (onViewInflatedListener != null) {
            onViewInflatedListener.onViewInflated(rootGuideView);
        }

        rippleView.setRippleDuration(2000);
        rippleView.setRippleCount(4);
        rippleView.setRippleColor(Color.RED);

        // Only the margins differ: the top finger is moved 40dp up and 30dp left, the bottom
        // finger 40dp up and 40dp left.
        if (isTop) {
            topFingerIcon.setVisibility(View.VISIBLE);
            bottomFingerIcon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topFingerIcon.getLayoutParams();
            params.topMargin = -AndroidPlatformUtil.dpToPx(40);
            params.leftMargin = -AndroidPlatformUtil.dpToPx(30);
            topFingerIcon.setLayoutParams(params);
        } else {
            topFingerIcon.setVisibility(View.GONE);
            bottomFingerIcon.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomFingerIcon.getLayoutParams();
            params.topMargin = -AndroidPlatformUtil.dpToPx(40);
            params.leftMargin = -AndroidPlatformUtil.dpToPx(40);
            bottomFingerIcon.setLayoutParams(params);
        }

        final GuideLayerLayout guideLayer = new GuideLayerLayout(context);
        // With a container the guide fills it and a tap removes it from that container; without
        // one it gets its own shown layer.
        if (container != null) {
            container.addView(rootGuideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            guideLayer.addView(rootGuideView);
            guideLayer.show();
        }

        // Only the ripple responds to taps in this variant; a click_view in the layout is not
        // wired.
        rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayer.removeGuideLayout();
                if (container != null) {
                    container.removeView(rootGuideView);
                }
                if (clickListener != null)
                    clickListener.onClick(v);
            }
        });
    }


    /**
     * 在单独的引导层上显示点击引导精灵
     *
     * @param isTop true 显示顶部手指，false 显示底部手指
     */
    public void addClickGuideLayout(boolean isTop, OnViewInflatedListener onViewInflatedListener, View.OnClickListener clickListener) {
        addClickGuideLayout(null, isTop, onViewInflatedListener, clickListener);
    }

    /**
     * 点击引导精灵，点击区域或水波纹触发
     *
     * @param container 为空时显示在单独的引导层上
     */
    public void addClickGuideLayout(final ViewGroup container, boolean isTop, OnViewInflatedListener onViewInflatedListener, final View.OnClickListener clickListener) {

        // Inflation, the callback and the start of the finger animation happen before the view is
        // attached.
        final View rootGuideView = initClickGuideLayout(isTop, onViewInflatedListener);
        final View clickView = rootGuideView.findViewById(R.id.click_view);
        final View rippleView = rootGuideView.findViewById(R.id.ripple_view);

        final GuideLayerLayout guideLayer = new GuideLayerLayout(context);
        if (container != null) {
            container.addView(rootGuideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            guideLayer.addView(rootGuideView);
            guideLayer.show();
        }

        // One listener serves both tap targets; it removes the guide first, then forwards the
        // tapped view to clickListener.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayer.removeGuideLayout();
                if (container != null) {
                    container.removeView(rootGuideView);
                }
                if (clickListener != null)
                    clickListener.onClick(v);
            }
        };

        // click_view is optional in the layout and is wired only when present.
        if (clickView != null) {
            clickView.setOnClickListener(onClickListener);
        }

        rippleView.setOnClickListener(onClickListener);
    }

    /**
     * 带手指移动和水波纹动画的点击引导精灵
     *
     * @param isScrollUp true 显示顶部手指，false 显示底部手指
     * @return 返回整个根View。
     */
    private View initClickGuideLayout(boolean isScrollUp, OnViewInflatedListener onViewInflatedListener) {

        View rootGuideView = View.inflate(context, R.layout.guide_finger_click_layout, null);
        ShapeRipple rippleView = (ShapeRipple) rootGuideView.findViewById(R.id.ripple_view);
        ImageView topFingerIcon = (ImageView) rootGuideView.findViewById(R.id.top_finger_icon);
        ImageView bottomFingerIcon = (ImageView) rootGuideView.findViewById(R.id.bottom_finger_icon);
        final View animationView;

        // Called before the ripple settings and before the animation starts, so callbacks can move
        // the ripple and tap area first.
        if (onViewInflatedListener != null) {
            onViewInflatedListener.onViewInflated(rootGuideView);
        }

        rippleView.setRippleDuration(2000);
        rippleView.setRippleCount(5);
        rippleView.setRippleColor(Color.RED);
        // The ripple starts out still and only runs once the finger has finished moving.
        rippleView.stopRipple();
        int halfMove = AndroidPlatformUtil.dpToPx(25);
        int move = halfMove;
        if (isScrollUp) {
            topFingerIcon.setVisibility(View.VISIBLE);
            bottomFingerIcon.setVisibility(View.GONE);
            animationView = topFingerIcon;
        } else {
            topFingerIcon.setVisibility(View.GONE);
            bottomFingerIcon.setVisibility(View.VISIBLE);
            animationView = bottomFingerIcon;
            move = -move;
        }
        // The X target is always −|move| (25dp left) and Y is +25dp for the top finger or −25dp
        // for the bottom one, so the finger moves diagonally toward the ripple.
        final Animation animation = getAnimation(-Math.abs(move), move, 1000);
        final Animation alphaAnimation = getAlphaAnimation(1f, 0f, 500);

        Animation.AnimationListener animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation1) {
                // Cycle: a 1 s move, then the ripple starts and the finger waits 1.5 s, a 0.5 s
                // fade, then the ripple stops and the move restarts 0.5 s later; it repeats as
                // long as the view exists.
                if (animation1.equals(animation)) {
                    //过1.5秒再淡出
                    rippleView.startRipple();
                    animationView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animationView.startAnimation(alphaAnimation);
                        }
                    }, 1500L);
                } else {
                    rippleView.stopRipple();
                    animationView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animationView.startAnimation(animation);
                        }
                    }, 500L);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };

        animation.setAnimationListener(animationListener);
        alphaAnimation.setAnimationListener(animationListener);
        animationView.startAnimation(animation);
        return rootGuideView;
    }

    /**
     * The deltas are in pixels from the view's laid-out position; fillAfter keeps the finger at
     * its end point through the pauses between animations.
     */
    private Animation getAnimation(int toX, int toY, int duration) {
        Animation animation = new TranslateAnimation(0, toX, 0, toY);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * fillAfter keeps the view faded out until the next translate replaces this animation.
     */
    private Animation getAlphaAnimation(float fromAlpha, float toAlpha, int duration) {
        Animation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Gets the inflated guide root before it is attached, so children can be found and their
     * layout params changed.
     */
    public interface OnViewInflatedListener {
        public void onViewInflated(View rootGuideView);
    }

    /**
     * Fired by the swipe guide once a swipe in the prompted direction has removed the layer, and
     * by showReturnGuide just before the Activity finishes.
     */
    public interface OnNextListener {
        public void onNext();
    }
}
