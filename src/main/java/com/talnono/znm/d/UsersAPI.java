/*
 * Builds Weibo users/show requests by uid or screen name and sends them through the SDK's async
 * runner, which reports to the listener. The access token is added only when one is present.
 */
package com.talnono.znm.d;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 微博开放接口：读取用户信息
 */
public class UsersAPI {

    private static final String API_SERVER = "https://api.weibo.com/2";
    private static final String SERVER_URL_PRIX = API_SERVER + "/users";
    private static final String HTTPMETHOD_GET = "GET";
    private static final String KEY_ACCESS_TOKEN = "access_token";

    private final Context mContext;
    private final String mAppKey;
    private final Oauth2AccessToken mAccessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        mContext = context;
        mAppKey = appKey;
        mAccessToken = accessToken;
    }

    /**
     * 根据用户ID获取用户信息
     */
    public void show(long uid, RequestListener listener) {
        WeiboParameters params = new WeiboParameters(mAppKey);
        params.put("uid", String.valueOf(uid));
        // Both show variants call the same endpoint and differ only in the lookup parameter.
        requestAsync(SERVER_URL_PRIX + "/show.json", params, HTTPMETHOD_GET, listener);
    }

    /**
     * 根据用户昵称获取用户信息
     */
    public void show(String screenName, RequestListener listener) {
        WeiboParameters params = new WeiboParameters(mAppKey);
        params.put("screen_name", screenName);
        requestAsync(SERVER_URL_PRIX + "/show.json", params, HTTPMETHOD_GET, listener);
    }

    private void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        // Without a token, the request is still sent, just without access_token.
        if (mAccessToken != null && mAccessToken.getToken() != null) {
            params.put(KEY_ACCESS_TOKEN, mAccessToken.getToken());
        }
        // Each request uses a new runner.
        new AsyncWeiboRunner(mContext).requestAsync(url, params, httpMethod, listener);
    }
}
