/*
 * Cycles through four order-status layouts inside a FrameLayout. Each back press removes the
 * current view and inflates the next layout in the array, wrapping to the first after the last.
 * onBackPressed never calls super, so back never closes this activity. enter starts it from any
 * Context.
 */
package com.talnono.designer_app.designer_activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talnono.app.R;

/**
 * 订单状态切换
 *
 */

public class TestActivity extends Activity {
    private FrameLayout statusLayout;
    private int statusIndex = 0;
    private int[] statusLayoutIds = {
            R.layout.order_status_prepare_designer,
            R.layout.order_status_route_deliveried,
            R.layout.order_status_scheduling,
            R.layout.order_status_wait_paying
    };


    @Override
    public void onBackPressed() {
        statusLayout.removeAllViews();
        // Inflated with a null parent, so the layout params are set explicitly before the view is
        // added.
        View view = getLayoutInflater().inflate(statusLayoutIds[statusIndex], null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        view.setLayoutParams(lp);
        statusLayout.addView(view);
        // The index wraps around: after showing index 3 it becomes 4, equals the array length, and
        // resets to 0.
        statusIndex++;
        if (statusIndex == statusLayoutIds.length) {
            statusIndex = 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_status);
        statusLayout = (FrameLayout) findViewById(R.id.order_status_layout);
    }

    public static void enter(Context context) {
        context.startActivity(new Intent(context, TestActivity.class));
    }

}
