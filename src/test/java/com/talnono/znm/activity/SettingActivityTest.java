/*
 * Exercises the settings screen signed in and signed out, with a cache file present, and after the
 * start flow has supplied share data. Signing in reuses MyFragmentTest.signIn. A session cookie is
 * planted for the server named by the znm.server property, so the logout test can see it removed.
 * Confirmations go through ShadowDialog's latest dialog: either the AlertDialog positive button or
 * the app's own dialog with its OK view.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.app.AppInstances;
import com.talnono.znm.login.activity.LoginActivity;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.util.PreferencesUtils;
import com.zenderix.fdtlib.protocol.CookieAdapter;
import com.zenderix.fdtlib.protocol.CookieManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** The settings screen: logging out and clearing the cache. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Calls refreshUserInfo before each test. The signed-out tests rely on no user being signed in
     * when the screen opens.
     */
    @Before
    public void signedOut() {
        UserManager.refreshUserInfo(RuntimeEnvironment.getApplication());
    }

    @Test
    public void logoutAsksFirstAndEndsTheSessionOnlyWhenTheServerAgrees() throws Exception {
        // uid 88 is stored by signIn and is later expected to be cleared from key_uid.
        com.talnono.znm.fragment.MyFragmentTest.signIn("{\"uid\":\"88\",\"mobile\":\"13800138000\",\"nickname\":\"小满\"}");
        HttpUrl server = HttpUrl.get(System.getProperty("znm.server"));
        // The cookie is stored under the same server URI the app talks to, so its removal after
        // logout can be observed.
        CookieManager.getInstance().addCookie(server.uri(),
                new CookieAdapter(Cookie.parse(server, "session=abc; Path=/")));
        Activity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View logout = screen.findViewById(R.id.logout_text);
        // The logout entry shows only while signed in. The signed-out test expects it GONE.
        assertEquals(View.VISIBLE, logout.getVisibility());

        // A code 0 answer is a refusal: its msg is toasted, and both the session and the screen
        // stay.
        backend.answer("userapi/logout", "{\"code\":0,\"msg\":\"请稍后再试\"}");
        logout.performClick();
        // Logout asks first, and the request is expected only after the positive button is
        // clicked.
        confirm();
        assertNotNull(backend.request("userapi/logout"));
        Backend.settle();
        assertEquals("请稍后再试", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(UserManager.getInstance(screen).isLogin());
        assertFalse(screen.isFinishing());

        backend.answer("userapi/logout", "{\"code\":1}");
        logout.performClick();
        confirm();
        Backend.settle();
        // Two logout requests prove the second tap sent a fresh request after the refusal.
        assertEquals(2, backend.requests().stream().filter(r -> r.path.equals("userapi/logout")).count());
        // Only a code 1 answer ends the session. It clears the login flag, the stored uid (to an
        // empty string) and the server's cookies, and it finishes the screen.
        assertFalse(UserManager.getInstance(screen).isLogin());
        assertEquals("", PreferencesUtils.getString("key_uid"));
        assertTrue(CookieManager.getInstance().getCookie(server.uri()).isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void signedOutThereIsNoLogoutAndComplaintsAskForLogin() {
        Activity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.logout_text).getVisibility());
        // Complaints need a login, so while signed out the tap launches LoginActivity.
        screen.findViewById(R.id.complain_text).performClick();
        Backend.settle();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void everyEntrySaysWhatItOpens() {
        Activity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each listed entry must carry non-empty text. The clear-cache label is checked on its
        // own, because it is the first child of a layout rather than the clickable view itself.
        for (int id : new int[]{R.id.about_znm_text, R.id.company_photo_text, R.id.about_protocol_text,
                R.id.complain_text, R.id.share_app_text, R.id.encourage_znm_text, R.id.advice_feedback_text,
                R.id.use_help_text, R.id.service_tel_text, R.id.privacy_setting_text}) {
            assertFalse(((TextView) screen.findViewById(id)).getText().toString().isEmpty());
        }
        View clearCache = ((android.view.ViewGroup) screen.findViewById(R.id.clear_cache_layout)).getChildAt(0);
        assertEquals("清除缓存", ((TextView) clearCache).getText().toString());
    }

    @Test
    public void clearingTheCacheDeletesTheAppsFilesAfterConfirming() throws Exception {
        // The file is placed under the path manager's root dir, which is what the screen measures
        // for its cache size.
        File root = new File(AppInstances.getPathManager().getRootDir());
        File cached = new File(root, "cache-test/route.json");
        cached.getParentFile().mkdirs();
        // Two MiB of zeros is large enough for the size text to end in M.
        Files.write(cached.toPath(), new byte[2 * 1024 * 1024]);
        Activity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = screen.findViewById(R.id.cache_size_text);
        assertTrue(size.getText().toString(), size.getText().toString().endsWith("M"));

        screen.findViewById(R.id.clear_cache_layout).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // This dialog is the app's own, so it is confirmed through common_dialog_ok rather than an
        // AlertDialog button.
        dialog.findViewById(R.id.common_dialog_ok).performClick();
        Backend.settle();
        assertFalse(cached.exists());
        // After deletion the size text is emptied, and a second tap only toasts that there is no
        // cache.
        assertEquals("", size.getText().toString());
        assertEquals("缓存已清理完毕!", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        screen.findViewById(R.id.clear_cache_layout).performClick();
        assertEquals("暂无缓存，无需清理", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    /**
     * Casts the latest dialog to the support AlertDialog. That cast fails if the most recent
     * dialog is of another type, so call this right after an action that shows the logout prompt.
     */
    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void sharingTheAppOffersWhatTheStartGave() throws Exception {
        // The share data comes from startInit's znm_share. That is why the splash must run and its
        // agreement be accepted before the settings screen opens.
        backend.answer("tripapi/startInit", "{\"code\":1,\"data\":{\"znm_share\":{\"title\":\"行旅家\","
                + "\"desc\":\"定制你的旅行\",\"url\":\"http://m.travelguide.example/app\",\"icon\":\"http://img.example/logo.png\"}}}");
        Robolectric.buildActivity(SplashActivity.class).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_text).performClick();
        assertNotNull(backend.request("tripapi/startInit"));
        Backend.settle();
        // Robolectric keeps one started-activity record for the whole application. Clearing what
        // the splash started makes the next intent read from the settings screen the share one.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        Activity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        screen.findViewById(R.id.share_app_text).performClick();
        android.content.Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The title extra carries the title from znm_share.
        assertEquals("行旅家", share.getStringExtra("title"));
    }
}
