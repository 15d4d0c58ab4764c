/*
 * Supplies user profiles to the chat SDK from the app-wide cache keyed by user id. On a miss,
 * while the fragment is still added, it asks RongYunManager to refresh that user, and it returns
 * null for this call.
 */
package com.talnono.designer_app.designer_fragment;

import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.rongyun.utils.RongYunManager;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 会话列表的用户资料：先取本地缓存；没有时向服务器取（取回后写入缓存并刷新列表），此次返回 null。
 */
class ConversationUserInfoProvider implements RongIM.UserInfoProvider {

    private final ConversationListFragment fragment;

    ConversationUserInfoProvider(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public UserInfo getUserInfo(String userId) {
        if (userId == null) {
            return null;
        }
        Object cached = ZnmApplication.userInfoCache.get(userId);
        // instanceof also turns away a null entry and any entry of another type.
        if (cached instanceof UserInfo) {
            return (UserInfo) cached;
        }
        if (fragment.isAdded()) {
            RongYunManager.getInstance().refreshUser(userId, null);
        }
        return null;
    }
}
