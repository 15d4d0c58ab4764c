/*
 * Drives the main tab activity, opened with the extra "tab" set to 3, through Robolectric and
 * checks the profile panel when signed out and signed in. Each test starts from the @Before
 * refresh, optionally stores a user with signIn, sets replies on the Backend rule, then opens the
 * tab with openMyTab and reads views by id. The tests set replies before opening because they
 * check for the resulting requests right after openMyTab returns. The signed-out test goes through
 * the real login screen and reuses LoginActivityTest.USER, so a change to that reply affects this
 * file too.
 */
package com.talnono.znm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.activity.SettingActivity;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.activity.VipNewDetailActivity;
import com.talnono.znm.activity.VoucherActivity;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.login.activity.LoginActivity;
import com.talnono.znm.manager.UserManager;

import io.rong.eventbus.EventBus;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The "我的" tab, signed out and signed in. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    /**
     * A new Backend per test, because JUnit builds a fresh test instance for each method, so
     * recorded requests and prepared replies never carry over between tests.
     */
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signedOut() {
        // Reloads UserManager's user from the application context before each test; the tests then
        // expect the signed-out panel, as the first test's login-prompt check shows.
        UserManager.refreshUserInfo(RuntimeEnvironment.getApplication());
    }

    static Activity openMyTab() {
        // The tab is chosen only by this extra, so every test here lands on the same panel.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabMainActivity.class).putExtra("tab", 3);
        // setup drives the activity through create, start, resume and visible, so the panel is
        // laid out before any view is read.
        Activity tabs = Robolectric.buildActivity(TabMainActivity.class, intent).setup().get();
        Backend.settle();
        // Settling after setup lets replies prepared before opening reach the panel before the
        // caller inspects it.
        return tabs;
    }

    /** Stores a user the way a successful login does. */
    public static void signIn(String userJson) {
        // Gson maps the JSON keys onto UserInfoBean fields by name and ignores unknown keys, so a
        // misspelt key silently leaves that field null.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).updateLoginUserInfo(
                new Gson().fromJson(userJson, LoginRegBean.UserInfoBean.class));
    }

    @Test
    public void signedOutOffersLoginAndOpensVouchersOnceSignedIn() throws Exception {
        Activity tabs = openMyTab();
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.login_text).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.user_info_layout).getVisibility());
        // Signed out, both counters show zero with their unit rather than being blank.
        assertEquals("0张", text(tabs, R.id.voucher_count_text));
        assertEquals("0元", text(tabs, R.id.travel_fund_text));
        // firstRequest returns null when nothing was sent on that path, proving the signed-out
        // panel never asks for pay info.
        assertNull(firstRequest("userapi/payinfo"));

        // Tapping vouchers while signed out must detour through LoginActivity; the voucher screen
        // is only expected once login has finished.
        tabs.findViewById(R.id.voucher_layout).performClick();
        Backend.settle();
        Intent login = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        // The intent the tab started is replayed into a real LoginActivity, so any extras the tab
        // attached reach the login screen.
        Activity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.phone_edit)).setText("13800138000");
        ((EditText) screen.findViewById(R.id.code_edit)).setText("4321");
        // Without ticking the agreement the login click only shows a toast and sends nothing.
        screen.findViewById(R.id.protocol_check).performClick();
        // The name check further down expects the nickname from this shared reply.
        backend.answer("userapi/login", com.talnono.znm.login.activity.LoginActivityTest.USER);
        screen.findViewById(R.id.login_text).performClick();
        assertNotNull(backend.request("userapi/login"));
        Backend.settle();
        // Two seconds of virtual time let the delayed steps after login run; LoginActivityTest
        // shows the login screen finishing within the same window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // After login the tab resumes the original voucher tap, so its next started activity is
        // VoucherActivity rather than another login.
        assertEquals(VoucherActivity.class.getName(),
                shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        assertEquals("小满", text(tabs, R.id.user_name_text));
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.user_info_layout).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.login_text).getVisibility());
    }

    @Test
    public void signedInShowsTheUserWithTheServersFundVouchersAndTasks() throws Exception {
        // Nickname and mobile are the same number, and the panel shows it masked: 13800138000
        // becomes 138****8000, keeping the first three and last four digits.
        signIn("{\"uid\":\"88\",\"mobile\":\"13800138000\",\"nickname\":\"13800138000\"}");
        // Pay info: with lv_id 2 the VIP status reads as opened, voucher_num 5 becomes 5张,
        // designer_mode_flag 1 reveals the switch-to-designer entry, and user_total 66.5 is shown
        // with two decimals as 66.50元.
        backend.answer("userapi/payinfo", "{\"code\":1,\"data\":{\"lv_id\":\"2\",\"voucher_num\":\"5\","
                + "\"designer_mode_flag\":1,\"trip_fund\":{\"user_total\":\"66.5\"}}}");
        // Task summary: wait_pickup_trip_fund 30 fills the coin count, complete_count 2 and
        // total_count 5 appear as 2/5 in the progress text, and the award icon is expected hidden.
        backend.answer("activityTripFund/taskSummary", "{\"code\":1,\"data\":{\"complete_count\":\"2\","
                + "\"total_count\":\"5\",\"wait_pickup_trip_fund\":\"30\"}}");
        Activity tabs = openMyTab();
        // Both requests are made while the tab opens for a signed-in user, unlike the signed-out
        // case where pay info is never requested.
        assertNotNull(backend.request("userapi/payinfo"));
        assertNotNull(backend.request("activityTripFund/taskSummary"));
        Backend.settle();

        assertEquals("138****8000", text(tabs, R.id.user_name_text));
        assertEquals("5张", text(tabs, R.id.voucher_count_text));
        assertEquals("66.50元", text(tabs, R.id.travel_fund_text));
        assertEquals("已开通", text(tabs, R.id.vip_status_text));
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.switch_to_designer_text).getVisibility());
        assertEquals("30", text(tabs, R.id.coin_count_text));
        assertEquals(View.GONE, tabs.findViewById(R.id.award_icon).getVisibility());
        assertTrue(text(tabs, R.id.process_text).contains("2/5"));

        // Signed in, settings opens directly with no login detour.
        tabs.findViewById(R.id.setting_text).performClick();
        assertEquals(SettingActivity.class.getName(),
                shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVipMemberIsSentToTheVipPage() throws Exception {
        // This nickname is not a number; only lv_id is answered in pay info, and the VIP tap must
        // still route without the other fields.
        signIn("{\"uid\":\"88\",\"mobile\":\"13800138000\",\"nickname\":\"小满\"}");
        backend.answer("userapi/payinfo", "{\"code\":1,\"data\":{\"lv_id\":\"2\"}}");
        Activity tabs = openMyTab();
        assertNotNull(backend.request("userapi/payinfo"));
        Backend.settle();
        // With lv_id 2 the VIP entry opens the VIP detail page.
        tabs.findViewById(R.id.vip_layout).performClick();
        assertEquals(VipNewDetailActivity.class.getName(),
                shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signingOutHidesTheOldUserAndTheirTasksAndEachEntryShowsItsWord() throws Exception {
        signIn("{\"uid\":\"88\",\"mobile\":\"13800138000\",\"nickname\":\"小满\"}");
        backend.answer("activityTripFund/taskSummary", "{\"code\":1,\"data\":{\"complete_count\":\"2\","
                + "\"total_count\":\"5\",\"wait_pickup_trip_fund\":\"30\"}}");
        Activity tabs = openMyTab();
        assertNotNull(backend.request("activityTripFund/taskSummary"));
        Backend.settle();
        // isShown is true only if the view and every ancestor are visible, so a hidden parent also
        // fails these checks.
        assertTrue(tabs.findViewById(R.id.user_name_text).isShown());
        assertTrue(tabs.findViewById(R.id.coin_count_text).isShown());
        assertEquals("常用出行人", text(tabs, R.id.common_passenger_text));
        assertEquals("设置", text(tabs, R.id.setting_text));

        // Sign-out takes two steps here: quit clears the stored user, then the UserUpdate event is
        // posted on the default bus, and the panel is expected to redraw in response to it.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).quit();
        EventBus.getDefault().post(new EventBusModel.UserUpdate());
        Backend.settle();
        // After the event the old name, the coin count and the task progress are all hidden and
        // the login prompt is back.
        assertFalse(tabs.findViewById(R.id.user_name_text).isShown());
        assertFalse(tabs.findViewById(R.id.coin_count_text).isShown());
        assertFalse(tabs.findViewById(R.id.process_text).isShown());
        assertTrue(tabs.findViewById(R.id.login_text).isShown());
    }

    /**
     * Scans the recorded requests in order and returns the first whose path matches exactly; null
     * means no such request was sent, which lets callers assert a request never happened.
     */
    private com.talnono.backend.BackendStandIn.Request firstRequest(String path) {
        for (com.talnono.backend.BackendStandIn.Request request : backend.requests()) {
            if (request.path.equals(path)) {
                return request;
            }
        }
        return null;
    }

    static String text(Activity activity, int id) {
        // The id must name a TextView or a subclass; an id missing from the layout makes
        // findViewById return null and this line throws NullPointerException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
