/*
 * Covers an activity's content area with a full-size white text panel showing a tip, placed below
 * the given navigation bar, and sets the bar's title. The panel is found again by its view tag, so
 * repeated calls replace the previous panel instead of stacking them; the shorter overload
 * supplies a default tip.
 */
package com.talnono.znm.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnono.znm.view.CommonNavigationBar;

/**
 * 页面没有内容时的默认视图：导航栏显示标题，下方整页显示一行提示，盖住原有内容。
 */
public class DefalutView {

    private static final String TAG = "default_view";

    private DefalutView() {
    }

    public static void ShowDefalut(CommonNavigationBar navigationBar, Activity activity, String title) {
        ShowDefalut(navigationBar, activity, title, "暂无内容");
    }

    public static void ShowDefalut(CommonNavigationBar navigationBar, Activity activity, String title, String tip) {
        // A finishing activity gets no overlay, and nothing happens if the content frame cannot be
        // found.
        if (activity == null || activity.isFinishing()) return;
        if (navigationBar != null && !TextUtils.isEmpty(title)) navigationBar.setTitle(title);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null) return;
        View old = content.findViewWithTag(TAG);
        if (old != null) content.removeView(old);
        TextView tipView = new TextView(activity);
        tipView.setTag(TAG);
        tipView.setText(tip);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tipView.setTextColor(0xFF999999);
        tipView.setBackgroundColor(Color.WHITE);
        // Being clickable makes the panel consume touches, so the covered views underneath do not
        // react.
        tipView.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (navigationBar != null) {
            int[] navLocation = new int[2];
            int[] contentLocation = new int[2];
            navigationBar.getLocationInWindow(navLocation);
            content.getLocationInWindow(contentLocation);
            // The margin is the bar's bottom edge measured from the top of the content frame: a
            // 48-pixel bar at the frame's top gives 48, and a bar lying above the frame gives a
            // negative value clamped to 0, so the panel fills the whole frame.
            params.topMargin = Math.max(0, navLocation[1] - contentLocation[1] + navigationBar.getHeight());
        }
        content.addView(tipView, params);
    }
}
