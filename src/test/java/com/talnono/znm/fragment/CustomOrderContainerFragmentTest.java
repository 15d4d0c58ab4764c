/*
 * Opens the main tabs on the order tab and checks the order pages against tripapi/orderlist
 * answers. A signed-in user sees the order's state, prices and actions, and can switch between
 * orders. A signed-out user gets the no-order page with the cached designer levels, and back there
 * finishes the activity. An out-of-range saved index falls back to the last order, signing in
 * removes the free mark, and a server error offers a reload. The user is signed out after each
 * test.
 */
package com.talnono.znm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.activity.SelectPayActivity;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.ServiceLevelBean;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.util.ACache;
import com.talnono.znm.util.PreferencesUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

/** The 行程 tab: the user's custom orders from tripapi/orderlist, shown by their state. */
@RunWith(RobolectricTestRunner.class)
public class CustomOrderContainerFragmentTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * quit runs after every test, so a sign-in made by one test does not carry into the next.
     */
    @After
    public void signOut() {
        UserManager.getInstance(RuntimeEnvironment.getApplication()).quit();
    }

    /**
     * Builds an answer with the single order o9 in the given order_status and child_status. Its
     * order price 1800, service price 300 and 6 days feed the money checks.
     */
    private static String order(String status, String child) {
        return "{\"code\":1,\"data\":[{\"order_id\":\"o9\",\"order_no\":\"N9\",\"order_title\":\"冰岛,挪威\","
                + "\"order_status\":\"" + status + "\",\"child_status\":\"" + child + "\",\"fellow_traveler\":\"0\","
                + "\"order_price\":\"1800\",\"service_price\":\"300\",\"days_total\":\"6\",\"order_contact\":\"王一\","
                + "\"designer\":{\"designer_name\":\"林小舟\"},"
                + "\"goods_list\":[{\"goods_id\":\"g1\",\"goods_type\":\"1\",\"goods_status\":\"0\"}]}]}";
    }

    /**
     * Answers the home data path with empty data and opens TabMainActivity on the order tab. It
     * checks that the order list was requested with type=1 at the start of the query, then
     * settles, so the returned activity shows the answered orders.
     */
    private FragmentActivity openOrderTab() throws Exception {
        backend.answer("tripIndex/homeData2", "{\"code\":1,\"data\":{}}");
        FragmentActivity tabs = Robolectric.buildActivity(TabMainActivity.class,
                new Intent().putExtra("pager", TabMainActivity.TAB_ORDER)).setup().get();
        assertTrue(backend.request("tripapi/orderlist").query.startsWith("type=1&"));
        Backend.settle();
        return tabs;
    }

    /**
     * Returns the first fragment of the given class that is currently added, or null if there is
     * none, so tests can tell which order page is in place.
     */
    private static Fragment shown(FragmentActivity tabs, Class<?> type) {
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void signedInUserSeesTheOrderByItsState() throws Exception {
        MyFragmentTest.signIn("{\"uid\":\"1001\"}");
        backend.answer("tripapi/orderlist", order("1", "0"));
        FragmentActivity tabs = openOrderTab();
        assertNotNull(shown(tabs, CustomOrderFragment.class));
        assertEquals("待付款", text(tabs, R.id.custom_order_state));
        assertEquals("¥1800", text(tabs, R.id.custom_money));
        // The count line is the service price times the days, ¥300x6 in full-width brackets, from
        // service_price 300 and days_total 6.
        assertEquals("（¥300x6）", text(tabs, R.id.custom_count));
        assertEquals("林小舟", text(tabs, R.id.custom_designer_name));

        // For order_status 1, the button starts SelectPayActivity.
        tabs.findViewById(R.id.custom_button).performClick();
        Intent pay = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SelectPayActivity.class.getName(), pay.getComponent().getClassName());

        // the designer has filled in the requirement: the user is asked to confirm it
        backend.answer("tripapi/orderlist", order("2", "1"));
        // Comparing request counts before and after the event shows that the UpdateHomeOrder post
        // made the tab load again.
        int before = backend.requests().size();
        EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder(1, false));
        Backend.settle();
        assertTrue(backend.requests().size() > before);
        // order_status 2 with child_status 1 is shown as a requirement waiting for the user's
        // confirmation.
        assertEquals("需求单待确认", text(tabs, R.id.custom_order_state));
        assertEquals("需求单已填写完成，请及时确认", text(tabs, R.id.custom_date));
        assertEquals("查看并确认", text(tabs, R.id.custom_button));
    }

    @Test
    public void signedOutUserOrEmptyListGetsTheNoOrderPage() throws Exception {
        // the designer levels the start caches for this page
        ArrayList<ServiceLevelBean.ServiceLevelItemBean> levels = new ArrayList<>();
        levels.add(new ServiceLevelBean.ServiceLevelItemBean("1", "", "" + R.drawable.require_submit_selected, "", "旅行师", "0", "免费体验"));
        levels.add(new ServiceLevelBean.ServiceLevelItemBean("2", "", "" + R.drawable.require_submit_selected, "", "资深旅行师", "199", "资深服务"));
        ACache.get(RuntimeEnvironment.getApplication()).put("designerTypeInfo", levels);
        backend.answer("tripapi/orderlist", order("1", "0"));
        FragmentActivity tabs = openOrderTab();
        // An order list answer is set, yet with no one signed in the no-order page is shown and no
        // order page is added.
        assertNotNull("orders need a signed-in user", shown(tabs, NoCustomOrderFragment.class));
        assertEquals(null, shown(tabs, CustomOrderFragment.class));
        // The no-order page shows the cached level names and prices.
        assertTrue(HomeTabTest.shows(tabs.getWindow().getDecorView(), "资深旅行师"));
        assertTrue(HomeTabTest.shows(tabs.getWindow().getDecorView(), "¥199"));
    }

    @Test
    public void signedInUserPicksAnotherOrderFromTheList() throws Exception {
        MyFragmentTest.signIn("{\"uid\":\"1001\"}");
        // The replace appends a second order o8 after o9's goods list, making a two-order list; o8
        // has no designer and an empty goods list.
        backend.answer("tripapi/orderlist", order("1", "0").replace("}]}]}", "}]},"
                + "{\"order_id\":\"o8\",\"order_title\":\"京都\",\"order_status\":\"1\",\"child_status\":\"0\","
                + "\"order_contact\":\"李二\",\"fellow_traveler\":\"0\",\"days_total\":\"4\",\"goods_list\":[]}]}"));
        FragmentActivity tabs = openOrderTab();
        assertEquals("王一", text(tabs, R.id.demand_contact_people_content));
        // Tapping the switcher lists each order as destinations plus days, with the comma in o9's
        // title shown as 、.
        tabs.findViewById(R.id.custom_order_convert_lv).performClick();
        Backend.settle();
        assertTrue(HomeTabTest.shows(tabs.getWindow().getDecorView(), "冰岛、挪威6天行程"));
        assertTrue(HomeTabTest.shows(tabs.getWindow().getDecorView(), "京都4天行程"));
        HomeTabTest.find(tabs.getWindow().getDecorView(), "京都4天行程").performClick();
        Backend.settle();
        // After o8 is picked, its contact and destination replace o9's.
        assertEquals("李二", text(tabs, R.id.demand_contact_people_content));
        assertEquals("京都", text(tabs, R.id.demand_destination_content));
    }

    @Test
    public void backFromTheNoOrderPageLeavesTheApp() throws Exception {
        // No order list answer is set and no one is signed in, so the no-order page is the one
        // shown.
        FragmentActivity tabs = openOrderTab();
        assertNotNull(shown(tabs, NoCustomOrderFragment.class));
        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void aSavedOrderPastTheEndOfTheListOpensTheLastOrder() throws Exception {
        MyFragmentTest.signIn("{\"uid\":\"1001\"}");
        // A saved index of 3 against a one-order list still shows o9's state, so an index past the
        // end falls back to the last order.
        PreferencesUtils.putInt("key_customized_order_index", 3);
        backend.answer("tripapi/orderlist", order("1", "0"));
        FragmentActivity tabs = openOrderTab();
        assertEquals("待付款", text(tabs, R.id.custom_order_state));
    }

    @Test
    public void signingInTakesTheFreeMarkOffTheFirstLevel() throws Exception {
        ArrayList<ServiceLevelBean.ServiceLevelItemBean> levels = new ArrayList<>();
        levels.add(new ServiceLevelBean.ServiceLevelItemBean("1", "", "" + R.drawable.require_submit_selected, "", "旅行师", "0", "免费体验"));
        ACache.get(RuntimeEnvironment.getApplication()).put("designerTypeInfo", levels);
        FragmentActivity tabs = openOrderTab();
        // While signed out, the free level carries a 免费 mark.
        assertTrue(HomeTabTest.shows(tabs.getWindow().getDecorView(), "免费"));

        MyFragmentTest.signIn("{\"uid\":\"1001\"}");
        // The UserUpdate event makes the page show the levels again for the signed-in user, and
        // the mark is gone.
        EventBus.getDefault().post(new EventBusModel.UserUpdate());
        Backend.settle();
        assertFalse(HomeTabTest.shows(tabs.getWindow().getDecorView(), "免费"));
    }

    @Test
    public void aServerErrorSaysSoAndItsButtonLoadsAgain() throws Exception {
        backend.answer("tripapi/orderlist", order("1", "0"));
        FragmentActivity tabs = openOrderTab();
        CustomOrderContainerFragment orders = (CustomOrderContainerFragment) shown(tabs, CustomOrderContainerFragment.class);
        // sendState is called directly to put the fragment in its server-error state, without a
        // failing answer.
        orders.sendState(BaseProgressFragmentTemp.STATE_SERVER_ERROR);
        Backend.settle();
        assertEquals("网络异常，轻击屏幕重新加载", ((TextView) orders.getView().findViewById(R.id.tips_text)).getText().toString());
        // The reload button passes only if it adds at least one request after the error.
        int before = backend.requests().size();
        orders.getView().findViewById(R.id.reload_button).performClick();
        Backend.settle();
        assertTrue(backend.requests().size() > before);
    }

    /**
     * Casts the found view to TextView, so every id passed here must name a text view present in
     * the activity.
     */
    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
