package com.talnono.znm.rongyun;

import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.rongyun.utils.IMManager;

import io.rong.eventbus.EventBus;
import io.rong.imkit.userInfoCache.RongUserInfoManager;

/**
 * The IM profile caches around sign-in and sign-out.
 */
public class RongCacheUtil {

    /**
     * After a sign-in: drops the previous user's cached profiles and connects the IM client for
     * the new user.
     */
    public static void init() {
        // Clears first, so profiles cached for the previous user are not shown to the new one.
        clear();
        // With null, the connect result is not reported here.
        IMManager.getInstance().connect(null);
    }

    /**
     * Forgets every cached user and group profile, so they are fetched again when shown.
     */
    public static void clear() {
        RongUserInfoManager.getInstance().clearCache();
    }

    /**
     * After a profile was put into the cache: asks the conversation list to redraw with it.
     */
    public static void refreshCache() {
        // Only posts the event; the cache itself is left unchanged.
        EventBus.getDefault().post(new EventBusModel.RefreshConversationListEvent());
    }
}
