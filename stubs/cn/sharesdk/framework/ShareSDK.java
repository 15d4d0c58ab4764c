/*
 * Stand-in for the share SDK's entry (cn.sharesdk.framework.ShareSDK): remembers the application
 * context the share panels use.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    private static Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
