/*
 * Builds a custom order card header entirely in code: a 180dp cropped cover image, a
 * bottom-aligned block with the title and elapsed-time text, and a full-size dimmed overlay for
 * the locked state. initData fills in the image and title and clears the time text. setPassedTime
 * seeds a seconds counter and starts a one-second tick on a main-thread Handler; each tick
 * increments the counter and redraws it. setExit(true) and detaching from the window both remove
 * the pending tick, and while exit is set, neither the tick nor setPassedTime schedules another.
 */
package com.talnono.znm.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnono.znm.bean.HomeOrderAllBean;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.view.NetworkImageView;

/**
 * 定制订单卡片的上半部分：封面图（评价图，没有时为用户头像）、订单标题与状态、设计师已工作的时长（每秒刷新），
 * 订单被锁定时盖上一层提示。
 */
public class RouteCustomizedStateTopLayout extends FrameLayout {

    private final NetworkImageView coverImage;
    private final TextView titleText;
    private final TextView timeText;
    private final TextView lockedText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A value of -1 means no time has been given yet, and the tick does nothing while the value is
     * negative.
     */
    private long passedSeconds = -1;
    private boolean exit;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Ends the chain once exit is set or before any time is known, so a stale post cannot
            // start counting again.
            if (exit || passedSeconds < 0) return;
            passedSeconds++;
            showPassedTime();
            // The runnable posts itself again, so the counter keeps rising once per second; for
            // example, 59 becomes 60 after one tick and is shown right away.
            handler.postDelayed(this, 1000);
        }
    };

    public RouteCustomizedStateTopLayout(Context context) {
        this(context, null);
    }

    public RouteCustomizedStateTopLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        coverImage = new NetworkImageView(context);
        coverImage.setScaleType(NetworkImageView.ScaleType.CENTER_CROP);
        addView(coverImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (180 * density)));
        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * density);
        info.setPadding(padding, padding, padding, padding);
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.getPaint().setFakeBoldText(true);
        timeText = new TextView(context);
        timeText.setTextColor(0xCCFFFFFF);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        info.addView(titleText);
        info.addView(timeText);
        addView(info, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        lockedText = new TextView(context);
        lockedText.setText("订单已锁定");
        lockedText.setGravity(Gravity.CENTER);
        lockedText.setTextColor(Color.WHITE);
        lockedText.setBackgroundColor(0x99000000);
        lockedText.setVisibility(View.GONE);
        // The overlay is added last, so it draws above both the image and the text block when
        // visible.
        addView(lockedText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 显示一张订单；appraiseImg 为评价图地址，可为空 */
    public void initData(String appraiseImg, HomeOrderAllBean.HomeRouteOrderInfoBean order) {
        if (order == null) return;
        // An empty or null appraiseImg falls back to the user's icon.
        coverImage.displayImage(!TextUtils.isEmpty(appraiseImg) ? appraiseImg : order.user_icon);
        titleText.setText(TextUtils.isEmpty(order.order_title) ? "定制行程" : order.order_title);
        // Only the text is cleared and passedSeconds is kept, so a tick that is still running
        // refills the text within a second.
        timeText.setText("");
    }

    /** 页面退出：停止计时 */
    public void setExit(boolean exit) {
        this.exit = exit;
        // setExit(false) does not restart counting; setPassedTime must be called again.
        if (exit) handler.removeCallbacks(tick);
    }

    public void setLocked(boolean locked) {
        lockedText.setVisibility(locked ? View.VISIBLE : View.GONE);
    }

    /** 设计师已工作的秒数，之后每秒递增 */
    public void setPassedTime(long seconds) {
        passedSeconds = seconds;
        showPassedTime();
        // Removing before posting keeps a single tick chain, so repeated calls reset the count
        // instead of making it run faster.
        handler.removeCallbacks(tick);
        if (!exit) handler.postDelayed(tick, 1000);
    }

    private void showPassedTime() {
        timeText.setText("设计师已工作 " + DateTimeUtils.getSimpleNewOrderTime(passedSeconds));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Reattaching does not restart the tick; it resumes only through setPassedTime.
        handler.removeCallbacks(tick);
        super.onDetachedFromWindow();
    }
}
