/*
 * Shows short messages through one shared Toast that uses a custom centred TextView with white
 * text. The first call on the main thread builds the toast from the application context and
 * schedules a cancel 1200 ms later. Every later call only swaps the text and shows it again.
 */
package com.zenderix.fdtlib.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.talnono.app.R;

/**
 * 自定义样式的Toast, 延时取消, 防止一直存在屏幕上不消失
 */
public class ToastUtil {
    /**
     * Shared by all calls and never set back to null, so the view setup below runs only the first
     * time.
     */
    private static Toast toast = null;
    public static void show(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // Calls from any other thread are dropped silently, since the Toast and its views are
        // handled only on the main thread.
        if (Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            if (toast == null) {
                toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                TextView textView = new TextView(context.getApplicationContext());
                textView.setText(msg);
                textView.setTextSize(16);
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                int verticalPadding = AndroidPlatformUtil.dpToPx(13, context);
                int horizontalPadding = AndroidPlatformUtil.dpToPx(18, context);
                textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                textView.setBackgroundResource(R.drawable.toast_bg);
                toast.setView(textView);
                toast.setGravity(Gravity.CENTER, 0, AndroidPlatformUtil.dpToPx(60, context));
                // Scheduled only when the toast is built, so this 1200 ms cancel follows the first
                // show, and later shows schedule no new one.
                textView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, 1200);
            }
            ((TextView)toast.getView()).setText(msg);
            toast.show();
        }
    }
}
