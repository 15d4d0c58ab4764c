/*
 * Walks the launch path from SplashActivity: the protocol dialog, the startInit request, and then
 * either the new-user guide leading to TabMainActivity or an update offer with a cancellable
 * download. Agreement is stored under key_shown_protocol_dialog, and startInit is expected only
 * after agreeing. The home-tab tests compare a homeData2 answer with no answer at all, looking for
 * the studio name or the reload prompt. shows is the visible-text search that the other screen
 * tests in this package also call.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start: the agreement on first launch, the guide, and the home tab with the backend's data. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void firstLaunchAsksForAgreementThenGuidesTheNewUserToTheTabs() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.agree_text).performClick();
        // The flag is stored at once on agreeing, before startInit's answer is handled.
        assertTrue(PreferencesUtils.getBoolean("key_shown_protocol_dialog", false));
        assertNotNull(backend.request("tripapi/startInit"));
        Backend.settle();
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(NewUserGuideActivity.class.getName(), guide.getComponent().getClassName());

        // The guide's entry button calls tripapi/activate, so that path is answered before the
        // guide is built.
        backend.answer("tripapi/activate", "{\"code\":1}");
        Activity guideScreen = Robolectric.buildActivity(NewUserGuideActivity.class, guide).setup().get();
        ViewPager pager = guideScreen.findViewById(R.id.guide_viewpager);
        // Jumps to the last guide page, where the entry button lives. The pager's last child is
        // taken to be that page's view.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        Backend.settle();
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.entry_text).performClick();
        assertNotNull(backend.request("tripapi/activate"));
        Backend.settle();
        assertEquals(TabMainActivity.class.getName(),
                shadowOf(guideScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingTheAgreementClosesTheApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_text).performClick();
        assertTrue(splash.isFinishing());
        // Refusing finishes the splash and leaves the agreement flag false.
        assertFalse(PreferencesUtils.getBoolean("key_shown_protocol_dialog", false));
    }

    @Test
    public void homeTabShowsTheBackendsHomeData() throws Exception {
        backend.answer("tripIndex/homeData2", "{\"code\":1,\"data\":{\"recommended_studios\":"
                + "[{\"id\":\"7\",\"brand_name\":\"山海旅行工作室\",\"slogan\":\"把每段路走成故事\"}]}}");
        Activity tabs = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        assertNotNull(backend.request("tripIndex/homeData2"));
        Backend.settle();
        assertTrue(shows(tabs.getWindow().getDecorView(), "山海旅行工作室"));
    }

    @Test
    public void homeTabOffersReloadWhenTheBackendFails() {
        // No answer is registered for homeData2, so the tab must show "重新加载" and hide "严选定制品牌".
        Activity tabs = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        assertNotNull(backend.request("tripIndex/homeData2"));
        Backend.settle();
        assertTrue(shows(tabs.getWindow().getDecorView(), "重新加载"));
        assertFalse(shows(tabs.getWindow().getDecorView(), "严选定制品牌"));
    }

    @Test
    public void aNewerVersionIsOfferedAndItsDownloadCanBeCancelled() throws Exception {
        // This answer is expected to produce the update dialog: version 9.9 with code 999,
        // must_update 0, downloading from the server named by znm.server.
        backend.answer("tripapi/startInit", "{\"code\":1,\"data\":{\"appversion\":{\"verCode\":\"999\","
                + "\"version\":\"9.9\",\"must_update\":\"0\",\"title\":\"发现新版本\",\"desc\":\"行程页更快了\","
                + "\"downUrl\":\"" + System.getProperty("znm.server") + "app/talnono.apk\"}}}");
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_text).performClick();
        assertNotNull(backend.request("tripapi/startInit"));
        Backend.settle();
        View update = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(update, "发现新版本"));
        assertTrue(shows(update, "行程页更快了"));

        // Accepting replaces the offer with a progress dialog that names the version, which is
        // read again from ShadowDialog's latest dialog.
        update.findViewById(R.id.ok_button).performClick();
        View download = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(download, "正在下载 9.9 版本"));
        assertTrue(shows(download, "取消下载"));
        download.findViewById(R.id.tvCancelUpdate).performClick();
        Backend.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After cancelling, the splash still starts its next activity, so a cancelled download
        // does not block the launch.
        assertNotNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Searches depth-first for a TextView whose whole text equals the string. Only visibility is
     * checked, and a view that is not VISIBLE hides its whole subtree because the check returns
     * before the children. contentEquals also matches spanned text, but a substring never matches.
     */
    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
