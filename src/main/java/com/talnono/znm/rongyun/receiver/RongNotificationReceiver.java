/*
 * Handles notifications from the RongCloud push channel: what to report when one arrives, where to
 * go when one is tapped, and logging of push channel state. The value returned on arrival depends
 * only on whether a user is logged in. A tap opens tab 2 either through the main screens or
 * through the splash screen, depending on whether the app is already running.
 */
package com.talnono.znm.rongyun.receiver;

import android.content.Context;
import android.content.Intent;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.znm.activity.SplashActivity;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.receiver.ZnmMainPush;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 融云通道及透传消息接收器
 */
public class RongNotificationReceiver extends PushMessageReceiver {


    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType,PushNotificationMessage pushNotificationMessage) {
        // Starts as false and becomes true only when no user is logged in, so a logged-in user
        // always gets false here.
        boolean result = false;
        if (!AppInstances.getUserManager(ZnmApplication.getInstance()).isLogin()) {
            result = true;
        }
        LogUtil.i("result=====" + result);
        return result;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {

        try {
            LogUtil.i("==========catch");
            // A running app goes straight to tab 2, through the designer main screen when the
            // designer flag is stored and through TabMainActivity otherwise.
            if (AndroidPlatformUtil.appIsRunning(ZnmApplication.getInstance())) {
                if (PreferencesUtils.getBoolean("app_type_is_desiner")) {
                    ZnmMainPush.jumpDesignerTabMain(context, 2);
                } else {

                    Intent msgIntent = new Intent(context, TabMainActivity.class);
                    // A receiver context is not an Activity, so Android needs
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                    msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    msgIntent.putExtra("pager", 2);
                    context.startActivity(msgIntent);
                }

			} else {

				// When the app is not running, the splash screen is started with fromPush set to
				// true and tab set to 2 as extras instead of the main screen.
				Intent msgIntent = new Intent(context, SplashActivity.class);
				msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                msgIntent.putExtra("fromPush", true);
                msgIntent.putExtra("tab", 2);
				context.startActivity(msgIntent);
			}

        } catch (Exception e) {
            // Any failure while deciding or starting the screen is only printed to standard
            // output.
            e.printStackTrace(System.out);
        }
        // Returns true for every tap, including one whose activity start threw.
        return true;
    }

    /**
     * 当通道状态发生改变的时候调用的方法
     *
     * @param pushType   通道类型
     * @param s
     * @param resultCode 通道状态码
     * @see PushType
     */
    @Override
    public void onThirdPartyPushState(PushType pushType, String s, long resultCode) {
        // The parent handling runs first; this override then only adds a log line with the channel
        // name and status code.
        super.onThirdPartyPushState(pushType, s, resultCode);
        LogUtil.i("pushType==" + pushType.getName() + " code==" + resultCode);
    }
}
