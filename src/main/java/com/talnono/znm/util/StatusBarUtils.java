/*
 * Colors the status bar area of an activity. with and setDrawable collect the activity and the
 * background, and init makes the system bar transparent, then lays a status-bar-high view at the
 * top of the decor view showing the drawable.
 */
package com.talnono.znm.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏背景：with(activity).setDrawable(背景).init() 让状态栏透明，并在其下方铺一条给定背景的视图。
 */
public class StatusBarUtils {

    private final Activity activity;
    private Drawable drawable;

    private StatusBarUtils(Activity activity) {
        this.activity = activity;
    }

    public static StatusBarUtils with(Activity activity) {
        return new StatusBarUtils(activity);
    }

    public StatusBarUtils setDrawable(Drawable drawable) {
        this.drawable = drawable;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        // A transparent status bar needs API 21; on older versions the window flags stay
        // unchanged, but the background view is still added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        ViewGroup decor = (ViewGroup) window.getDecorView();
        // The tag lets repeated init calls find and reuse the same view, only swapping its
        // background.
        View bar = decor.findViewWithTag(StatusBarUtils.class.getName());
        if (bar == null) {
            bar = new View(activity);
            bar.setTag(StatusBarUtils.class.getName());
            decor.addView(bar, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight()));
        }
        // A null drawable clears the background.
        ViewCompat.setBackground(bar, drawable);
    }

    private int statusBarHeight() {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the platform dimen by name; if it is missing, the height is 0 and the view
        // takes no space.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
