/*
 * Checks how UserManager's login survives in preferences: what updateLoginUserInfo keeps, how
 * refreshUserInfo reloads it once the in-memory copy is dropped, and what quit clears. It also
 * covers how setMobile and hasPhoneNumber treat phone numbers. Each test begins with
 * refreshUserInfo and then works on the instance from getInstance.
 */
package com.talnono.znm.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;

import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.SharePreferencesTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What a login stores, what counts as signed in, and what logging out clears. */
@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signedOut() {
        UserManager.refreshUserInfo(app);
    }

    @Test
    public void aStoredLoginLastsAcrossARestartUntilQuit() {
        LoginRegBean.UserInfoBean user = new LoginRegBean.UserInfoBean();
        user.uid = "88";
        user.nickname = "小满";
        user.lv_id = "2";
        user.lv_discount = "85";
        UserManager.getInstance(app).updateLoginUserInfo(user);
        PreferencesUtils.putString(SharePreferencesTag.RY_TOKEN, "ry");

        // Dropping the static copy and refreshing mimics a restart: the user must come back from
        // storage alone.
        UserManager.localUserInfo = null;
        UserManager.refreshUserInfo(app);
        UserManager users = UserManager.getInstance(app);
        assertTrue(users.isLogin());
        assertEquals("88", users.getUserId());
        assertEquals("小满", users.getNickName());
        // lv_id 2 reads back as VIP 1, and lv_discount 85 becomes the factor 0.85, that is 85
        // divided by 100.
        assertEquals("1", users.getIsVip());
        assertEquals(0.85f, users.getVipDiscountRace(), 0.0001f);

        // quit clears the name, the VIP flag and the RY_TOKEN preference, and a later refresh
        // finds no stored login.
        users.quit();
        assertFalse(users.isLogin());
        assertEquals("", users.getNickName());
        assertEquals("0", users.getIsVip());
        assertEquals("", PreferencesUtils.getString(SharePreferencesTag.RY_TOKEN));
        UserManager.refreshUserInfo(app);
        assertFalse(users.isLogin());
    }

    @Test
    public void aPhoneIsRecordedOnlyOnceAndAPhoneNicknameCountsAsOne() {
        LoginRegBean.UserInfoBean user = new LoginRegBean.UserInfoBean();
        user.uid = "88";
        user.nickname = "13900139000";
        UserManager users = UserManager.getInstance(app);
        users.updateLoginUserInfo(user);
        // The nickname is a phone number, so hasPhoneNumber is true even though no mobile is
        // stored.
        assertTrue(users.hasPhoneNumber());
        assertTrue(TextUtils.isEmpty(users.getMobile()));

        // A ten-digit number is not kept; the first valid number is kept, and a second valid one
        // is ignored.
        users.setMobile("1380013800");
        assertTrue(TextUtils.isEmpty(users.getMobile()));
        users.setMobile("13800138000");
        users.setMobile("13700137000");
        assertEquals("13800138000", users.getMobile());

        users.setNickName("小满");
        // With the nickname no longer a number and mobile cleared on the bean that was passed in,
        // hasPhoneNumber is false even though getMobile still holds the number set above.
        user.mobile = null;
        assertFalse(users.hasPhoneNumber());
    }
}
