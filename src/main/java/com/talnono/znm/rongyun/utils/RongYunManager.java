/*
 * Keeps the RongIM library's local cache of user and group profiles in step with the app's server.
 * refreshGroup and refreshUser each send an HTTP GET through ZnmHttpQuery. When the response
 * carries data, they write a Group or UserInfo into the RongIM cache, call an optional listener,
 * and can set a navigation bar title on the host activity's UI thread. The static reconnect and
 * refresh methods first restore the IM connection through IMManager, and refresh then reloads the
 * signed-in user's own profile. Cached user nicknames and shown titles pass through
 * EncryptUtils.encryptNickName first.
 */
package com.talnono.znm.rongyun.utils;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.RongYunGroupBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.rongyun.bean.ChatUserBean;
import com.talnono.znm.util.EncryptUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonNavigationBar;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * Singleton. The single instance is created on the first getInstance call, and all refresh
 * requests go through it.
 */
public class RongYunManager {

    /**
     * Static but assigned only in the private constructor, so it stays null until getInstance has
     * run at least once.
     */
    private static Handler mHandler;

    /**
     * Holder idiom: the JVM initialises this nested class once, on its first use, so the instance
     * is built lazily and only once.
     */
    private static class RongYunHolder{
        private static final RongYunManager instance = new RongYunManager();
    }

    public static RongYunManager getInstance(){
        return RongYunHolder.instance;
    }

    /**
     * Binds the handler to the main looper, so work posted through getHandler runs on the UI
     * thread.
     */
    private RongYunManager() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public Handler getHandler(){
        return mHandler;
    }

    /**
     * Connects the IM client again if the connection was lost, e.g. when a chat screen comes back
     * to the front. Does nothing while connected or signed out.
     */
    public static void reconnect() {
        // IMManager decides how to connect; passing null means no callback is told the outcome.
        if (!IMManager.getInstance().isConnected()) {
            IMManager.getInstance().connect(null);
        }
    }

    /**
     * Reconnects if needed and refreshes the signed-in user's own profile in the IM cache.
     */
    public static void refresh() {
        // The reconnect is only started here, and the profile request below does not wait for it.
        reconnect();
        String userId = UserManager.getInstance(ZnmApplication.getInstance()).getUserId();
        // With no signed-in user id, no profile request is sent.
        if (!TextUtils.isEmpty(userId)) {
            getInstance().refreshUser(userId, null);
        }
    }

    /**
     * Every nickname and title shown or cached by this class goes through this one call to
     * EncryptUtils.
     */
    public static String encrypt(String nickName) {
        return EncryptUtils.encryptNickName(nickName);
    }

    /**
     * Callback for refreshGroup: it gets the raw group bean on success, or the HTTP error code and
     * message.
     */
    public interface ResultGroupListener {
        void onResultGroupInfoListener(RongYunGroupBean.RongYunGroupInfoBean userInfo);
        void onError(int errCode, String errMsg);
    }


    /**
     * Callback for refreshUser: it gets the UserInfo that was just written to the cache.
     */
    public interface ResultUserListener {
        void onResultUserInfoListener(UserInfo userInfo);
        void onError(int errCode, String errMsg);
    }

    /**
     * Overloads that pass null for the activity and title bar, so only the cache and the listener
     * are updated.
     */
    public void refreshGroup(String groupId, ResultGroupListener resultListener) {
        refreshGroup(null, groupId, null, resultListener);
    }

    public void refreshUser(String user_id, ResultUserListener resultListener) {
        refreshUser(null, user_id, null, resultListener);
    }

    /**
     * Requests the group from the server and updates the cached group and all its listed members.
     * If the response or its data is null, nothing happens and the listener is not called.
     */
    public void refreshGroup(Activity hostActivity, final String groupId, final CommonNavigationBar titleBar, final ResultGroupListener resultListener) {

        Context context = ZnmApplication.getInstance();

        BaseHttpQuery.OnQueryFinishListener<RongYunGroupBean> queryFinishListener = new BaseHttpQuery.OnQueryFinishListener<RongYunGroupBean>() {

            @Override
            public void onFinish(RongYunGroupBean rsp) {
                if (rsp != null && rsp.data != null) {
                    final RongYunGroupBean.RongYunGroupInfoBean data = rsp.data;
                    // Looks up the cache by the requested groupId but builds a new Group with the
                    // server's data.groupId. An existing entry keeps its id and only gets a new
                    // name and icon.
                    Group groupInfo = RongUserInfoManager.getInstance().getGroupInfo(groupId);
                    if (groupInfo == null) {
                        groupInfo = new Group(data.groupId, data.groupName, Uri.parse(data.groupIcon));
                    } else {
                        groupInfo.setName(data.groupName);
                        groupInfo.setPortraitUri(Uri.parse(data.groupIcon));
                    }
                    // The group name is cached as received. Only the title bar text below is
                    // passed through encrypt.
                    RongIM.getInstance().refreshGroupInfoCache(groupInfo);
                    // The listener is called before the member loop, so it can run before the
                    // member profiles are cached.
                    if (resultListener != null) {
                        resultListener.onResultGroupInfoListener(rsp.data);
                    }
                    LogUtil.i(LogUtil.out, "刷新群组本地缓存");

                    // Each member with a non-empty user_id gets a UserInfo entry. Members without
                    // an id are skipped, and an empty or null list skips the loop.
                    if(!ListUtils.isEmpty(rsp.data.user_list)) {
                        for(RongYunGroupBean.RongYunGroupInfoBean.UserListBean bean:rsp.data.user_list){
                            if(!TextUtils.isEmpty(bean.user_id)) {
                                UserInfo userInfo = new UserInfo(bean.user_id, RongYunManager.encrypt(bean.nick_name), Uri.parse(bean.user_icon));
                                RongIM.getInstance().refreshUserInfoCache(userInfo);
                            }
                        }
                    }

                    // Both the activity and the bar must be given, or the title is left alone. The
                    // update is posted to that activity's UI thread.
                    if(hostActivity != null && titleBar != null) {
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleBar.setTitle(RongYunManager.encrypt(data.groupName));
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // On failure the cache is not touched. Only the listener hears of it, and the
                // error is logged.
                if (resultListener != null) {
                    resultListener.onError(errCode, errMsg);
                }
                LogUtil.i(LogUtil.out, "获取群组消息错误==" + errMsg + "   errCode==" + errCode);
            }
        };
        ZnmHttpQuery<RongYunGroupBean> httpQuery = new ZnmHttpQuery<>(context, RongYunGroupBean.class, queryFinishListener);
        // The group id is put into the query unencoded, e.g. groupId "42" gives the suffix
        // "im/groupinfo?g_id=42", which ServerConfig turns into the full URL.
        String url = ServerConfig.urlWithSuffix(String.format("im/groupinfo?g_id=%s", groupId));
        httpQuery.doGetQuery(url);
    }

    /**
     * Fetches one user's profile and caches it as a UserInfo under rsp.data.uid, the id returned
     * by the server rather than the userId argument.
     */
    public void refreshUser(final Activity hostActivity, final String userId, final CommonNavigationBar titleBar, final ResultUserListener resultListener) {

        Context context = ZnmApplication.getInstance();

        BaseHttpQuery.OnQueryFinishListener<ChatUserBean> queryFinishListener = new BaseHttpQuery.OnQueryFinishListener<ChatUserBean>() {

            @Override
            public void onFinish(final ChatUserBean rsp) {
                if (rsp != null && rsp.data != null) {
                    // The name is stored through encrypt, so the cache and the listener see the
                    // same encrypted nickname.
                    UserInfo userInfo = new UserInfo(rsp.data.uid, RongYunManager.encrypt(rsp.data.name), Uri.parse(rsp.data.icon));
                    RongIM.getInstance().refreshUserInfoCache(userInfo);

                    if (resultListener != null) {
                        resultListener.onResultUserInfoListener(userInfo);
                    }

                    // Same rule as for groups: the title is set only when both the activity and
                    // the bar are non-null, and it is run on the activity's UI thread.
                    if(hostActivity != null && titleBar != null) {
                        hostActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleBar.setTitle(RongYunManager.encrypt(rsp.data.name));
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(int errCode, String errMsg) {
                if (resultListener != null) {
                    resultListener.onError(errCode, errMsg);
                }
            }
        };
        ZnmHttpQuery<ChatUserBean> httpQuery = new ZnmHttpQuery<>(context, ChatUserBean.class, queryFinishListener);
        // The user id is appended unencoded, e.g. "123" gives "tripapi/updateRongToken?uid=123".
        String url = ServerConfig.urlWithSuffix("tripapi/updateRongToken?uid=" + userId);
        httpQuery.doGetQuery(url);
    }


}
