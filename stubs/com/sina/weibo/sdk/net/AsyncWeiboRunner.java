/*
 * Stand-in for the Weibo SDK's open API runner (com.sina.weibo.sdk.net.AsyncWeiboRunner). The Weibo
 * open API is out of reach: a request without an access token fails as unauthorised, any other
 * as unreachable.
 */
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, WeiboParameters params, String httpMethod, final RequestListener listener) {
        if (listener == null) {
            return;
        }
        final boolean hasToken = params != null && params.get("access_token") != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException(hasToken ? "Weibo open API unreachable: " + url
                        : "not signed in: no access token"));
            }
        });
    }
}
