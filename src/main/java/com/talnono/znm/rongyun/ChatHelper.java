package com.talnono.znm.rongyun;

import android.net.Uri;
import android.text.TextUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

/**
 * Builds chat profiles and keeps the profile of the user a chat is about to open with, so the
 * conversation screen shows that user's name and icon at once.
 */
public class ChatHelper {

    /**
     * The latest partner given to setCurrentUser. Null clears it but leaves the IM cache as it is.
     */
    private static UserInfo currentUser;

    /**
     * A null or empty icon gives a profile without portrait.
     */
    public static UserInfo createUserInfo(String userId, String name, String iconUrl) {
        // Uri.parse is skipped for an empty string, so no portrait Uri is built from it.
        return createUserInfo(userId, name, TextUtils.isEmpty(iconUrl) ? null : Uri.parse(iconUrl));
    }

    public static UserInfo createUserInfo(String userId, String name, Uri portrait) {
        return new UserInfo(userId, name, portrait);
    }

    /**
     * Remembers the chat partner and puts the profile into the IM cache, replacing any older one.
     */
    public static void setCurrentUser(UserInfo userInfo) {
        currentUser = userInfo;
        if (userInfo != null) {
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }
    }

    /**
     * The cached profile of the user, or the current chat partner's; never null: an unknown user
     * gets a profile with the id and no name.
     */
    public static UserInfo getUserInfo(String userId) {
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(userId);
        if (info != null) {
            return info;
        }
        // Falls back to the remembered partner only on an exact id match.
        if (currentUser != null && userId != null && userId.equals(currentUser.getUserId())) {
            return currentUser;
        }
        // This placeholder is not cached, so each call for an unknown id makes a new one.
        return new UserInfo(userId, null, null);
    }
}
