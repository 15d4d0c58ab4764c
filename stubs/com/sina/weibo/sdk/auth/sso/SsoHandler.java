/*
 * Stand-in for the Weibo SDK's sign-in (com.sina.weibo.sdk.auth.sso.SsoHandler). No Weibo client
 * or web sign-in exists here, so authorize answers "not signed in" (an exception to the listener);
 * a sign-in result that a Weibo client sends back to the activity is still handed on by
 * authorizeCallBack.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {

    public static final int REQUEST_CODE_SSO_AUTH = 32973;

    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        this.listener = listener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onWeiboException(new WeiboException("not signed in: no Weibo sign-in service"));
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return;
        }
        String error = data.getStringExtra("error");
        if (error != null) {
            listener.onWeiboException(new WeiboException(error));
            return;
        }
        Bundle values = data.getExtras();
        listener.onComplete(values != null ? values : new Bundle());
    }
}
