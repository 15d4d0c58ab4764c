/*
 * Sends a named event to Umeng's MobclickAgent analytics and also writes that name to the log.
 */
package com.talnono.znm.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class MobclickAgentWrap {


    public static void onEvent(Context context, String  eventName) {
        MobclickAgent.onEvent(context, eventName);
        LogUtil.i("eventName===" + eventName);
    }

}
