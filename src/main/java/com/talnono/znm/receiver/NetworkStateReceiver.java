/*
 * Reacts to connectivity broadcasts only when an active, available network exists. Lost-connection
 * broadcasts therefore do nothing. On a usable network it reconnects the IM client if needed,
 * starts the route download with a numeric network type, and requests the profile config if no
 * copy is cached. getActiveNetwork is a static helper that returns null when there is no context
 * or connectivity service.
 */
package com.talnono.znm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talnono.znm.rongyun.utils.IMManager;
import com.talnono.znm.service.InitService;
import com.talnono.znm.service.ServiceManager;
import com.talnono.znm.util.ACache;

/**
 * 监听手机网络连接状态
 *
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo activeNetwork = getActiveNetwork(context);
        if (activeNetwork != null && activeNetwork.isAvailable()) {
            // The reconnect is only attempted when the IM client reports it is disconnected, so
            // repeated broadcasts do not open extra connections.
            if (!IMManager.getInstance().isConnected()) {
                IMManager.getInstance().connect(null);
            }
            // For example, on a wifi network getNetType returns 2, which is passed along with the
            // true flag.
            ServiceManager.startDownloadRoute(context, true, getNetType(activeNetwork));

            ACache aCache = ACache.get(context.getApplicationContext());
            Object object = aCache.getAsObject("profileConfig");
            // A cache miss under the "profileConfig" key triggers a fresh request. Once the config
            // is cached, later broadcasts skip this call.
            if (object == null) {
                InitService.requestProfileConfig(context.getApplicationContext());
            }
        }
    }

    public static NetworkInfo getActiveNetwork(Context context)
    {
        if (context == null)
        {
            return null;
        }
        ConnectivityManager conn_mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return (conn_mgr != null) ? conn_mgr.getActiveNetworkInfo() : null;
    }

    // 1 = mobile network, 2 = wifi, 0 = other / none
    public int getNetType(NetworkInfo activeNetInfo) {
        if (activeNetInfo == null) {
            return 0;
        }
        int nType = activeNetInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE)
        {
            return 1;
        }
        else if (nType == ConnectivityManager.TYPE_WIFI)
        {
            return 2;
        }
        return 0;
    }
}
