/*
 * Stand-in for the Weibo SDK's token (com.sina.weibo.sdk.auth.Oauth2AccessToken): uid,
 * access_token and expires_in of a signed-in user, read from a sign-in result.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {

    private String uid = "";
    private String token = "";
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (values != null) {
            accessToken.uid = values.getString("uid", "");
            accessToken.token = values.getString("access_token", "");
            long seconds = 0;
            try {
                seconds = Long.parseLong(values.getString("expires_in", "0"));
            } catch (NumberFormatException e) {
                seconds = 0;
            }
            accessToken.expiresTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
