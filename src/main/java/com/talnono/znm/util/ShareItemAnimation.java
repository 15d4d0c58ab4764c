/*
 * Runs a shared-element style transition between two activities by overlaying views on the target
 * window's decor view. The source screen calls getRect to record a view's on-screen bounds and, if
 * asked, a screenshot of its window, both kept in this process-wide singleton. The opened activity
 * then calls addAnimationLayout with isEntry true to lay that screenshot over itself, place a copy
 * of the image at the source bounds and move it to the destination bounds while the screenshot
 * fades out. Calling it again with isEntry false plays the moves in reverse and finishes the
 * activity when done. hideBlanket, hideImageView and scrollImage adjust the overlay between those
 * calls.
 */
package com.talnono.znm.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.view.NetworkImageView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 共享元素动画
 */
public class ShareItemAnimation {

    /**
     * Built anew by each addAnimationLayout call and started at its end; cancelAnimation does not
     * touch it.
     */
    private AnimatorSet animatorSet;
    /**
     * Cleared when a set starts and set again when it ends; starts true so callers see no
     * animation in progress before the first run.
     */
    public boolean animationIsFinish = true;

    /**
     * Notified at the end of each set, before an exit finishes the activity.
     */
    private AnimationListener mListener;

    /**
     * Background block covering the part of the source bounds below the icon; replaced on every
     * call with a nonzero icon height, and only made transparent by hideBlanket, not removed.
     */
    public FrameLayout blankFrame;
    /**
     * Drawing-cache bitmap of the source window; it belongs to the view's drawing cache, which is
     * why entry checks isRecycled before using it.
     */
    public Bitmap screenShot;

    /**
     * Shared with the size update listener, which rewrites its width and height on every frame and
     * reapplies it.
     */
    FrameLayout.LayoutParams blankParams;

    //信号
    public interface AnimationListener {
        void onAnimationEnd();
    }

    /**
     * Kept across calls so exit can reuse the view made at entry; it is not reset at the start of
     * a call.
     */
    NetworkImageView imageView = null;

    /**
     * Fades the screenshot copy in or out; it is not reset at the start of a call.
     */
    ObjectAnimator alphaAnim = null;
    /**
     * Only assigned by hideImageView, so cancelAnimation stops that fade and nothing else.
     */
    public ObjectAnimator animator;

    /*子Activity用来获取源Acivity的截图*/
    public static ShareItemAnimation instance = null;

    static {
        // The instance is built when the class loads, so both activities in one process share the
        // same screenshot and overlay views.
        if (instance == null) {
            instance = new ShareItemAnimation();
        }
    }

    private ShareItemAnimation() {
    }

    public static ShareItemAnimation getInstance() {
        return instance;
    }

    /**
     * Caches the whole window rather than just the given view, so the bitmap shows the complete
     * source screen.
     */
    private void saveScreenShot(View view) {
        View rootView = view.getRootView();
        rootView.setDrawingCacheEnabled(true);
        rootView.buildDrawingCache();
        screenShot = rootView.getDrawingCache();
    }

    public void setAnimationListener(AnimationListener listener){
        mListener = listener;
    }

    public void addAnimationLayout(Context context, final Rect destViewRect, boolean isEntry) {
        addAnimationLayout(context, null, destViewRect, isEntry, null, 0, 0, 0, false, 0);
    }

    public void addAnimationLayout(Context context, Rect startRect, final Rect destViewRect, boolean isEntry) {
        addAnimationLayout(context, startRect, destViewRect, isEntry, null, 0, 0, 0, false, 0);
    }

    /**
     * 执行降落动画
     */
    public void addAnimationLayout(Context context, Rect startRect, final Rect destViewRect, boolean isEntry,
                                   String iconUrl, int marginLeft, float initialRadius, float roundRadius,
                                   boolean fadeDecor, int iconHeight, Animator ...extraAnimators) {
        // context must be an Activity, since its intent, window and finish are used.
        final Activity activity = (Activity) context;
        Intent intent = activity.getIntent();
        if (intent == null || destViewRect == null) {
            return;
        }

        // An explicit start rect wins; otherwise the bounds sent by the source screen in the
        // intent extra "rect" are used, and without either nothing is animated.
        final Rect sourceRect = startRect != null ? startRect : intent.getParcelableExtra("rect");
        if (sourceRect == null) {
            return;
        }

        blankFrame = new FrameLayout(context);
        blankFrame.setAlpha(1);

        final List<Animator> extraDecorAnim = new ArrayList<>();
        final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        // Entry adds the screenshot copy and then the image view on top of the decor view; exit
        // relies on that order to find them at child indexes 1 and 2.
        if(isEntry) {
            FrameLayout decorCopy = new FrameLayout(context);
            decorCopy.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (screenShot != null && !screenShot.isRecycled()) {
                decorCopy.setBackgroundDrawable(new BitmapDrawable(screenShot));
            }
            decorView.addView(decorCopy);

            imageView = new NetworkImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // A nonzero iconHeight makes the image only the icon strip at the top of the source
            // bounds, with the blank frame covering the rest.
            FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams(sourceRect.width(),
                    iconHeight == 0 ? sourceRect.height() : iconHeight);
            avatarParams.topMargin = sourceRect.top;
            avatarParams.leftMargin = sourceRect.left;
            imageView.setLayoutParams(avatarParams);
            decorView.addView(imageView);

            alphaAnim = ObjectAnimator.ofFloat(decorCopy, "alpha", 1f, 0f);
        } else {
            // Exit reuses the overlays made at entry, which needs at least three decor children
            // with a FrameLayout at index 1.
            if(decorView.getChildCount() > 2 && decorView.getChildAt(1) != null && decorView.getChildAt(1) instanceof FrameLayout){
                FrameLayout decorCopy = (FrameLayout) decorView.getChildAt(1);
                // If child 2 is not a NetworkImageView the cast fails and is only logged, leaving
                // imageView as it was.
                try {
                    imageView = (NetworkImageView) decorView.getChildAt(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                alphaAnim = ObjectAnimator.ofFloat(decorCopy, "alpha", 0f, 1f);
            }
            // Without an image there is nothing to animate, so the screen closes as the exit
            // animation would at its end.
            if (imageView == null) {
                EventBus.getDefault().post(new EventBusModel.ShowDesignerIcon());
                activity.finish();
                return;
            }
            // hideBlanket takes the image view out of the decor view at the end of an entry with a
            // nonzero icon height, so exit puts it back.
            if (iconHeight != 0) {
                decorView.addView(imageView);
            }
        }

        // An empty or null iconUrl argument falls back to the URL in the intent extra "iconUrl".
        if (TextUtils.isEmpty(iconUrl)) {
            imageView.displayImage(intent.getStringExtra("iconUrl"),
                    R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
        } else {
            imageView.displayImage(iconUrl, R.drawable.default_placeholder_image,
                    R.drawable.default_placeholder_image);
        }

        if (iconHeight != 0) {
            /*白底*/
            if(isEntry) {
                // Entry sizes the blank to the source bounds minus the icon strip. Example: source
                // 200 by 300 with iconHeight 100 gives a 200 by 200 blank whose top is 100 below
                // the source top.
                blankParams = new FrameLayout.LayoutParams(sourceRect.width(),
                        sourceRect.height() - iconHeight);
                blankParams.topMargin = sourceRect.top + iconHeight;
                blankParams.leftMargin = sourceRect.left;
                blankFrame.setLayoutParams(blankParams);
            } else {
                // Exit sizes it to the destination, where the icon strip is scaled by destination
                // width over source width. Example: source width 200, destination 1000 by 1800 and
                // iconHeight 100 give scale 5, a 500 high strip and a 1000 by 1300 blank starting
                // 500 below the destination top.
                blankParams = new FrameLayout.LayoutParams(destViewRect.width(),
                        destViewRect.height() - (int)(iconHeight * (destViewRect.width() * 1.0f / sourceRect.width())));
                blankParams.topMargin = destViewRect.top
                        + (int)(iconHeight * (destViewRect.width() * 1.0f / sourceRect.width()));
                blankParams.leftMargin = destViewRect.left;
                blankFrame.setLayoutParams(blankParams);
            }

            blankFrame.setBackgroundResource(R.drawable.bg_route_animate);
            decorView.addView(blankFrame);
            /*平移动画和缩放动画*/
            ValueAnimator blankAnim;
            if (isEntry) {
                // The blank moves with the image and keeps its top just below the icon, which is
                // iconHeight high at the source and scaled by the width ratio at the destination.
                extraDecorAnim.add(ObjectAnimator.ofFloat(blankFrame, "x", sourceRect.left, destViewRect.left));
                extraDecorAnim.add(ObjectAnimator.ofFloat(blankFrame, "y", sourceRect.top  + iconHeight, destViewRect.top
                        + iconHeight * (destViewRect.width() * 1.0f / sourceRect.width())));
                // Progress 0 means source size and 1 destination size, so exit runs it from 1 to
                // 0.
                blankAnim = ValueAnimator.ofFloat(0, 1);
            } else {
                extraDecorAnim.add(ObjectAnimator.ofFloat(blankFrame, "x", destViewRect.left, marginLeft == 0
                        ? sourceRect.left : sourceRect.left + marginLeft));
                extraDecorAnim.add(ObjectAnimator.ofFloat(blankFrame, "y", destViewRect.top
                        + iconHeight * (destViewRect.width() * 1.0f / sourceRect.width()), sourceRect.top + iconHeight));
                blankAnim = ValueAnimator.ofFloat(1, 0);
            }
            blankAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Width and height blend linearly between source and destination blank sizes.
                    // With the numbers above, progress 0.5 gives width 0.5 × (1000 − 200) + 200 =
                    // 600 and height 0.5 × (1300 − 200) + 200 = 750.
                    blankParams.width = (int) ((Float) animation.getAnimatedValue() * (destViewRect.width()
                            - sourceRect.width()) + sourceRect.width());
                    blankParams.height = (int) ((Float) animation.getAnimatedValue() * (destViewRect.height()
                            - iconHeight * (destViewRect.width() * 1.0f / sourceRect.width())
                            - (sourceRect.height() - iconHeight)) + (sourceRect.height() - iconHeight));
                    blankFrame.setLayoutParams(blankParams);
                }
            });

            blankAnim.setTarget(blankFrame);
            extraDecorAnim.add(blankAnim);
        }

        if (imageView == null) {
            return;
        }
        // Duration and interpolator set on the set apply to every child animator, so blank, image
        // and fades move in step; a nonzero icon height halves the time to 200 ms.
        animatorSet = new AnimatorSet();
        if(iconHeight != 0) {
            animatorSet.setDuration(200);
        } else {
            animatorSet.setDuration(400);
        }
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator pivotX = ObjectAnimator.ofFloat(imageView, "pivotX", 0, 0.5f);
        ObjectAnimator pivotY = ObjectAnimator.ofFloat(imageView, "pivotY", 0, 0.5f);

        ObjectAnimator scaleX;
        ObjectAnimator scaleY;
        ObjectAnimator x;
        ObjectAnimator y;
        ValueAnimator colorAnimator = null;
        ObjectAnimator alphaDecor = null;
        if (isEntry) {
            // Horizontal scale is destination width over source width. Without an icon height the
            // vertical scale is destination height over source height; with one, the icon strip
            // keeps its proportions, so both factors equal the width ratio (200 to 1000 gives 5).
            scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1, destViewRect.width() * 1.0f / sourceRect.width());
            scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1, iconHeight == 0
                    ? destViewRect.height() * 1.0f / sourceRect.height() : (iconHeight
                    * (destViewRect.width() * 1.0f / sourceRect.width()) / (iconHeight == 0 ? sourceRect.height() : iconHeight)));
            x = ObjectAnimator.ofFloat(imageView, "x", sourceRect.left, destViewRect.left);
            y = ObjectAnimator.ofFloat(imageView, "y", sourceRect.top, destViewRect.top);
            // Animates from initialRadius to roundRadius at entry; exit runs the same values in
            // reverse.
            colorAnimator = ValueAnimator.ofFloat(initialRadius, roundRadius);
            if(fadeDecor) {
                // With fadeDecor the whole window, overlays included, fades in at entry and out at
                // exit.
                alphaDecor = ObjectAnimator.ofFloat(decorView, "alpha", 0f, 1f);
            }
        } else {
            colorAnimator = ValueAnimator.ofFloat(roundRadius, initialRadius);
            scaleX = ObjectAnimator.ofFloat(imageView, "scaleX", destViewRect.width() * 1.0f / sourceRect.width(), 1);
            scaleY = ObjectAnimator.ofFloat(imageView, "scaleY", iconHeight == 0
                    ? destViewRect.height() * 1.0f / sourceRect.height() : (iconHeight
                    * (destViewRect.width() * 1.0f / sourceRect.width()) / (iconHeight == 0 ? sourceRect.height() : iconHeight)), 1);
            // Exit returns the image to the source bounds, shifted right by marginLeft when that
            // is nonzero; the blank uses the same end x.
            x = ObjectAnimator.ofFloat(imageView, "x", destViewRect.left, marginLeft == 0
                    ? sourceRect.left : sourceRect.left + marginLeft);
            y = ObjectAnimator.ofFloat(imageView, "y", destViewRect.top, sourceRect.top);
            if(fadeDecor) {
                alphaDecor = ObjectAnimator.ofFloat(decorView, "alpha", 1f, 0f);
            }
        }

        // Every part is joined with with(), so all start together with alphaAnim as the anchor;
        // caller-supplied animators join unchanged.
        AnimatorSet.Builder builder = animatorSet.play(alphaAnim).with(pivotX).with(pivotY).with(scaleX).with(scaleY).with(x).with(y);
        if (extraAnimators != null && extraAnimators.length > 0) {
            for (Animator anim : extraAnimators) {
                builder.with(anim);
            }
        }

        if(alphaDecor != null) {
            builder.with(alphaDecor);
        }
        if(!ListUtils.isEmpty(extraDecorAnim)) {
            for(Animator anim : extraDecorAnim) {
                builder.with(anim);
            }
        }

        if(colorAnimator != null) {
            colorAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            final NetworkImageView networkImage = imageView;
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The same radius goes to the first two arguments and zero to the last two.
                    networkImage.updateRadius(((Float) animation.getAnimatedValue()).floatValue(),
                            ((Float) animation.getAnimatedValue()).floatValue(), 0, 0);
                }
            });
            colorAnimator.setTarget(imageView);
            builder.with(colorAnimator);
        }

        final NetworkImageView networkImage = imageView;
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // At exit start the image and blank are made opaque again, undoing any fade from
                // hideImageView and the transparency set by hideBlanket after entry.
                animationIsFinish = false;
                if(!isEntry) {
                    networkImage.clearAnimation();
                    networkImage.setAlpha(1);
                    if(blankFrame != null) {
                        blankFrame.setAlpha(1);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animationIsFinish = true;
                if(mListener != null){
                    mListener.onAnimationEnd();
                }
                // Exit closes the activity only after the listener has run and the event is
                // posted; an entry with an icon height ends by hiding the blank and removing the
                // image.
                if (!isEntry) {
                    EventBus.getDefault().post(new EventBusModel.ShowDesignerIcon());
                    activity.finish();
                } else if (iconHeight != 0) {
                    hideBlanket(context);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.start();
    }

    public boolean animationIsFinish(){
        return animationIsFinish;
    }

    /**
     * Stops only the fade started by hideImageView; the transition set itself keeps running.
     */
    public void cancelAnimation(){
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * 获取View在当前屏幕中的Rect
     */
    public Rect getRect(View view, boolean saveScreen) {
        // Bounds are in screen coordinates, the space in which the destination screen places the
        // overlay on its full-window decor view.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
        // Saves the screenshot that entry uses as its backdrop.
        if(saveScreen){
            saveScreenShot(view);
        }
        // The view is left visible after measuring, whatever its visibility was.
        view.setVisibility(View.VISIBLE);
        return rect;
    }

    public void hideBlanket(Context context) {
        final Activity activity = (Activity) context;
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        if (blankFrame != null) {
            // The blank is made transparent rather than removed, so its position among the decor
            // children is kept.
            blankFrame.setAlpha(0);
        }
        if (imageView != null) {
            decorView.removeView(imageView);
        }
    }

    public void hideImageView(Context context) {
        final Activity activity = (Activity) context;
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        // Assumes the layout built at entry, with the image view at child index 2; the 200 ms fade
        // is stored so cancelAnimation can stop it.
        if (decorView.getChildCount() > 2) {
            View imageView = decorView.getChildAt(2);
            if (imageView != null) {
                animator = ObjectAnimator.ofFloat(imageView, "alpha", 1f, 0f);
                animator.setDuration(200);
                animator.start();
            }
        }
    }

    public void scrollImage(Context context, int x, int y) {
        final Activity activity = (Activity) context;
        FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        if (decorView.getChildCount() > 2) {
            View imageView = decorView.getChildAt(2);
            if (imageView != null) {
                // Scrolls the content of that child to x, y rather than moving the child itself.
                imageView.scrollTo(x, y);
            }
        }
    }

}
