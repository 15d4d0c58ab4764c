/*
 * Runs Weibo SSO login for an Activity. Constructing the object calls initAuth, which builds
 * AuthInfo and an SsoHandler and starts authorization. BaseAuthListener receives the token, and on
 * a valid session uses UsersAPI to request the user's profile by uid. mListener parses the JSON
 * reply with Gson into SinaUserBean and posts a LoginAuthEvent tagged "wb" on the default
 * EventBus. Failures and cancellation are reported with Toasts on the same Activity.
 */
package com.talnono.znm.util;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.talnono.app.R;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.SinaUserBean;
import com.talnono.znm.d.UsersAPI;

import io.rong.eventbus.EventBus;

/**
 * 微博授权登录
 */
public class WBAuthInit {
    private Activity mActivity;
    /**
     * 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能
     */
    private Oauth2AccessToken mAccessToken;

    /**
     * 注意：SsoHandler 仅当 SDK 支持 SSO 时有效
     */
    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;
    public WBAuthInit(Activity mActivity) {
        this.mActivity = mActivity;
        // Authorization starts during construction, so creating an instance opens the login flow
        // at once.
        initAuth();
    }

    public SsoHandler getmSsoHandler() {
        return mSsoHandler;
    }

    /**
     * Public, so calling it again replaces mAuthInfo and mSsoHandler and starts a new
     * authorization.
     */
    public void  initAuth() {
            // 创建微博实例
        mAuthInfo = new AuthInfo(mActivity, "YOUR_WEIBO_APP_KEY", "http://www.sina.com/",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
           mSsoHandler= new SsoHandler(mActivity, mAuthInfo);
        //实现授权的登陆接口
        mSsoHandler.authorize(new BaseAuthListener());
        }

             /**
             * 微博授权回调
             */
             class BaseAuthListener implements WeiboAuthListener {

                     @Override
                     public void onComplete(Bundle values) {
                             // 从 Bundle 中解析 Token
                         mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                             // A valid session is the only path that triggers the profile request
                             // and, later, the login event.
                             if (mAccessToken.isSessionValid()) {
                             LogUtil.i("out", "授权成功:"+mAccessToken.getUid());
                                 UsersAPI usersAPI = new UsersAPI(mActivity,"YOUR_WEIBO_APP_KEY",mAccessToken);
                                 // Long.parseLong throws NumberFormatException if the uid string
                                 // isn't numeric.
                                 long uid = Long.parseLong(mAccessToken.getUid());
                             // The profile reply is delivered to mListener, not returned here.
                             usersAPI.show(uid, mListener);
                             } else {
                             // 以下几种情况，您会收到 Code：
                             // 1. 当您未在平台上注册的应用程序的包名与签名时；
                             // 2. 当您注册的应用程序包名与签名不正确时；
                             // 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
                             String code = values.getString("code");
                             String message = "授权失败";
                             // The platform error code, when the bundle carries one, is appended
                             // to the failure message.
                             if (!TextUtils.isEmpty(code)) {
                                     message = message + "\nObtained the code: " + code;
                                 }
                             Toast.makeText(mActivity, message, Toast.LENGTH_LONG).show();
                         }
                 }

                     @Override
                     public void onCancel() {
                             Toast.makeText(mActivity, R.string.weibosdk_demo_toast_auth_canceled,
                                     Toast.LENGTH_LONG).show();
                         }

                     @Override
                     public void onWeiboException(WeiboException e) {
                             Toast.makeText(mActivity,"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
                         }
                 }


             /**
              * Created by a field initializer, so it exists before initAuth starts authorization
              * in the constructor.
              */
             private RequestListener mListener = new RequestListener() {
                     @Override
                     public void onComplete(String response) {

                             if (!TextUtils.isEmpty(response)) {
                                     Gson gson = new Gson();
                                     SinaUserBean bean = gson.fromJson(response, SinaUserBean.class);
                                     // Only the Weibo id, the name and the "wb" source tag are
                                     // filled in; the third event field is null.
                                     EventBus.getDefault().post(new EventBusModel.LoginAuthEvent(bean.id, bean.name, null, "wb"));
                                 }
                         }
                     @Override
                     public void onWeiboException(WeiboException e) {
                             LogUtil.i("out", "发生了错误!"+e.getMessage());
                             // Profile request errors use the same "授权失败" prefix as authorization
                             // failures.
                             Toast.makeText(mActivity, "授权失败\n" + e.getMessage(), Toast.LENGTH_LONG).show();
                         }
                 };

}
