/*
 * Handles the push callbacks for a notification arriving and being clicked. On arrival it
 * suppresses the notification when UserManager reports no login, otherwise it leaves display to
 * the library's default. On click it opens page 2 by one of three routes, chosen from network
 * state and a stored app-type flag, and always reports the click as handled.
 */
package com.talnono.znm.rongyun;

import android.content.Context;
import android.content.Intent;

import com.zenderix.fdtlib.util.NetUtil;
import com.talnono.znm.activity.SplashActivity;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.receiver.ZnmMainPush;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class RongNotificationReceiver extends PushMessageReceiver {

	/**
	 * 通知到达回调。
	 * 
	 * @return 如果想使用系统默认的形式，此回调处理中返回 false。
	 */
	@Override
	public boolean onNotificationMessageArrived(final Context context,
			PushNotificationMessage message) {
		LogUtil.i("==========catch111");
		/**
		 * 判断如果是保存登录信息但未登陆状态则不显示通知
		 */
		if (!UserManager.getInstance(ZnmApplication.getAppContext())
				.isLogin()) {
			// Returning true tells the library the callback handled the notification, so no
			// default notification is shown.
			return true;
		}

		return false;
	}

	/**
	 * 通知点击时回调。
	 * 
	 * @return 如果想使用系统默认的形式，此回调处理中返回 false。
	 */
	@Override
	public boolean onNotificationMessageClicked(final Context context,
			PushNotificationMessage message) {
		try {
			LogUtil.i("==========catch");
			Intent intent = null;

			// 如果用户的状态是非正常状态， 不让他点击通知的时候跳转到主页面
			if (NetUtil.detect(ZnmApplication.getAppContext())) {
				// 如果应用属于设计师版本
				if (PreferencesUtils.getBoolean("app_type_is_desiner")) {
					// Designer builds leave navigation to ZnmMainPush with page 2 and skip the
					// Intent below.
					ZnmMainPush.jumpDesignerTabMain(context, 2);
					return true;
				}

				// 如果不问设计师通过 Intent 跳转
				intent = new Intent(context, TabMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("pager", 2);

			} else {
				// Without network the app is started through the splash screen, with fromPush and
				// tab 2 as extras.
				intent = new Intent(context, SplashActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("fromPush", true);
				intent.putExtra("tab", 2);
			}
			context.startActivity(intent);
			return true;

		} catch (Exception e) {
			// Any failure while building or starting the activity is only printed; the method
			// still returns true below.
			e.printStackTrace(System.out);
		}
		return true;
	}

}
