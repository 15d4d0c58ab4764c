/*
 * Authentication takes two chained SDK callbacks. The login listener stores the openid and sets
 * the token on mTencent, and only then starts a user-info request whose BaseUIListener adds the
 * nickname. qqUesrInfoBean is shared state filled by both steps. An error or cancel at either step
 * is only logged, so no LoginAuthEvent is posted and subscribers are never told.
 */
package com.talnono.znm.activity;

import android.app.Activity;

import com.google.gson.Gson;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.QQUesrInfoBean;
import com.talnono.znm.bean.QQaccessTokenBean;
import com.talnono.znm.util.LogUtil;

import io.rong.eventbus.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Constructing this object starts QQ login at once. On success it fetches the nickname and posts
 * LoginAuthEvent with the openid, the nickname and "qq".
 */
public class QQAuthInit {

    private final String TAG = "out";
    private Activity mActivity;
    public Tencent mTencent;
    public BaseUIListener baseUIListener;
    /**
     * Holds the openid from the login callback until the nickname arrives in BaseUIListener.
     */
    private QQUesrInfoBean qqUesrInfoBean = new QQUesrInfoBean();
    private Gson gson = new Gson();

    public QQAuthInit(Activity mActivity) {
        this.mActivity = mActivity;
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mActivity.getApplicationContext());
        mTencent.login(mActivity, "all", new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // Gson maps the login response JSON onto the token bean.
                QQaccessTokenBean qQbean = gson.fromJson(o.toString(), QQaccessTokenBean.class);
                String accessToken = qQbean.access_token;
                String openID = qQbean.openid;
                qqUesrInfoBean.openid = openID;
                // Token and openid must be set before getQQToken so that the UserInfo request
                // below is made for this login. expires_in is turned into text because the call
                // takes strings.
                mTencent.setAccessToken(accessToken, qQbean.expires_in + "");
                mTencent.setOpenId(openID);
                UserInfo info = new UserInfo(mActivity, mTencent.getQQToken());
                // Kept in a public field, so the listener stays reachable from this object.
                baseUIListener = new BaseUIListener();
                info.getUserInfo(baseUIListener);

            }

            @Override
            public void onError(UiError uiError) {
                LogUtil.i(TAG, "获取授权token出错:" + uiError.errorCode + "_____" + uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                LogUtil.i(TAG, "用户取消获取token");
            }
        });
    }


    class BaseUIListener implements IUiListener {

        @Override
        public void onCancel() {
            LogUtil.i(TAG, "用户取消获取用户信息");
        }

        @Override
        public void onComplete(Object o) {
            try {
                JSONObject json = new JSONObject(o.toString());
                // A missing "nickname" key throws JSONException, which is caught below, so no
                // event is posted.
                String nickName = (String) json.get("nickname");
                qqUesrInfoBean.nickname = nickName;
                // The third argument is null here. "qq" marks the login source for subscribers.
                EventBus.getDefault().post(new EventBusModel.LoginAuthEvent(qqUesrInfoBean.openid, qqUesrInfoBean.nickname, null, "qq"));
            } catch (JSONException e) {
                e.printStackTrace(System.out);
            }
        }

        @Override
        public void onError(UiError uiError) {
            LogUtil.i(TAG, "获取用户信息出错:" + uiError.errorCode + "_____" + uiError.errorMessage);
        }
    }
}
