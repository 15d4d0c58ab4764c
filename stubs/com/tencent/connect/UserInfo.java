/*
 * Stand-in for the QQ SDK's profile request (com.tencent.connect.UserInfo). There is no QQ open
 * platform to ask: a profile can only come for a signed-in token, and the stand-in signs nobody
 * in, so the listener gets an error.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        final boolean signedIn = token != null && token.isSessionValid();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!signedIn) {
                    listener.onError(new UiError(-7, "not signed in", null));
                } else {
                    listener.onError(new UiError(-6, "QQ open platform unreachable", null));
                }
            }
        });
    }
}
