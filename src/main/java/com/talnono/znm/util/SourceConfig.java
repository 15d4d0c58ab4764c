/*
 * Reads the channel string through WalleChannelReader and splits it on underscores: getSourceId
 * returns the first segment and getSourceName the second. With the default channel 1001_app360,
 * these are 1001 and app360. Both methods overwrite the shared static channel field, and
 * setDefault fills it when that field ends up empty.
 */
package com.talnono.znm.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

public class SourceConfig {

    private static String channel;
    public static ApplicationInfo info;


    public static String getSourceId(Context context) {
        try {
            // If this read throws, channel keeps whatever an earlier call stored, so the default
            // applies only when no usable value is held.
            channel = WalleChannelReader.getChannel(context.getApplicationContext());
        } catch (Exception e) {
            // 读取失败时使用默认渠道
        }
        if (TextUtils.isEmpty(channel)) {
            setDefault();
        }
        String[] sourceArray = channel.split("_");
        //数据上报的来源判断
        return sourceArray[0];
    }

    public static String getSourceName(Context context) {
        try {
            channel = WalleChannelReader.getChannel(context.getApplicationContext());
        } catch (Exception e) {
            // 读取失败时使用默认渠道
        }
        if (TextUtils.isEmpty(channel)) {
            setDefault();
        }
        String[] sourceArray = channel.split("_");
        //数据上报的来源判断
        return sourceArray[1];
    }


    public static void setDefault() {
        //默认渠道
        channel = "1001_app360";
    }
}
