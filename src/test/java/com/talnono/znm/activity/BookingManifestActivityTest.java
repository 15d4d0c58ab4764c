/*
 * Tests BookingManifestActivity reached in two ways. bookFromTrips signs in a user, opens the
 * order tab of TabMainActivity on a one-order list and taps its booking entry; the other tests
 * call BookingManifestActivity.enter from a plain activity. booking/inventoryList, and
 * booking/orderlist where the owner's orders load, get canned JSON before the test settles and
 * checks the shown text. The fellow_traveler value, "1" or "0", decides whether tick boxes, the
 * booking button and the owner's orders appear. signOut clears the signed-in user after each test.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.backend.BackendStandIn;
import com.handmark.pulltorefresh.library.CustomScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.manager.UserManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The booking page of an order: the goods the designer recommends for its route, and the owner's booking orders. */
@RunWith(RobolectricTestRunner.class)
public class BookingManifestActivityTest {

    @Rule
    public Backend backend = new Backend();

    @After
    public void signOut() {
        // Runs after every test, so the user signed in by bookFromTrips does not carry over into
        // the next test.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).quit();
    }

    /** Opens the trips tab on an order of the given fellow_traveler and taps its booking entry. */
    private Activity bookFromTrips(String fellowTraveler) throws Exception {
        // The user is stored before the tab activity is built, so the tabs start already signed in
        // as uid 1001.
        LoginRegBean.UserInfoBean user = new LoginRegBean.UserInfoBean();
        user.uid = "1001";
        UserManager.getInstance(RuntimeEnvironment.getApplication()).updateLoginUserInfo(user);
        // An empty successful reply for tripIndex/homeData2 gives that request an answer as well.
        backend.answer("tripIndex/homeData2", "{\"code\":1,\"data\":{}}");
        // A single order, o9, on route r1 with booking_num 2 and booked_num 0. Its fellow_traveler
        // field comes from the argument.
        backend.answer("tripapi/orderlist", "{\"code\":1,\"data\":[{\"order_id\":\"o9\",\"order_title\":\"京都\","
                + "\"order_status\":\"3\",\"child_status\":\"3\",\"fellow_traveler\":\"" + fellowTraveler + "\","
                + "\"booking_num\":\"2\",\"booked_num\":\"0\",\"days_total\":\"4\",\"designer\":{\"designer_name\":\"林小舟\"},"
                + "\"route_list\":{\"route_id\":\"r1\",\"route_hash\":\"h1\",\"route_title\":\"京都四日\"},\"goods_list\":[]}]}");
        // Two goods on route r1: g1 with total 800 and g2 with total 60, so ticking both adds up
        // to 860.
        backend.answer("booking/inventoryList", "{\"code\":1,\"data\":[{\"route_id\":\"r1\",\"route_goods\":["
                + "{\"goods_id\":\"g1\",\"goods_name\":\"京都町家民宿\",\"total_price\":\"800\",\"goods_price\":\"400\",\"goods_num\":\"2\",\"is_read\":\"0\",\"goods_ext\":{}},"
                + "{\"goods_id\":\"g2\",\"goods_name\":\"岚山小火车\",\"total_price\":\"60\",\"goods_price\":\"30\",\"goods_num\":\"2\",\"is_read\":\"1\",\"goods_ext\":{}}]}]}");
        // The pager extra opens the main tabs on the order tab.
        Activity tabs = Robolectric.buildActivity(TabMainActivity.class,
                new Intent().putExtra("pager", TabMainActivity.TAB_ORDER)).setup().get();
        backend.request("tripapi/orderlist");
        Backend.settle();
        // Tapping the booking entry starts BookingManifestActivity, and the intent it started is
        // used to build that screen.
        tabs.findViewById(R.id.custom_booking_lv).performClick();
        Activity booking = Robolectric.buildActivity(BookingManifestActivity.class,
                Shadows.shadowOf(tabs).getNextStartedActivity()).setup().get();
        // The inventory request must put the order's route, r1, first in its query.
        assertTrue(backend.request("booking/inventoryList").query.startsWith("route_id=r1"));
        Backend.settle();
        return booking;
    }

    /**
     * Adds to found every view in the tree with the given id for which isShown is true, searching
     * depth first. The children of a match are searched too.
     */
    private static void collect(View view, int id, List<View> found) {
        if (view.getId() == id && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    @Test
    public void aFellowTravellerOnlyViewsTheRecommendations() throws Exception {
        // "1" puts the user in the fellow-traveller role, not the order owner's.
        Activity booking = bookFromTrips("1");
        View root = booking.getWindow().getDecorView();
        assertTrue(StartTest.shows(root, "京都町家民宿"));
        assertTrue(StartTest.shows(root, "岚山小火车"));
        assertTrue(StartTest.shows(root, "¥800"));
        List<View> ticks = new ArrayList<>();
        collect(root, R.id.goods_checked_layout, ticks);
        // No shown tick boxes and no booking or 我的预订 text: a fellow traveller can only look.
        assertEquals(0, ticks.size());
        assertFalse(StartTest.shows(root, "去预订"));
        assertFalse(StartTest.shows(root, "我的预订"));
    }

    @Test
    public void aRouteWithNothingRecommendedShowsTheEmptyPage() throws Exception {
        // An empty data array is the case of a route with nothing recommended.
        backend.answer("booking/inventoryList", "{\"code\":1,\"data\":[]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BookingManifestActivity.enter(from, "o9", 0, "r1", "1", false);
        Activity booking = Robolectric.buildActivity(BookingManifestActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        assertTrue(backend.request("booking/inventoryList").query.startsWith("route_id=r1"));
        Backend.settle();
        assertTrue(StartTest.shows(booking.getWindow().getDecorView(), "暂未推荐"));
    }

    @Test
    public void theOrderOwnerAlsoSeesTheirBookingOrders() throws Exception {
        backend.answer("booking/inventoryList", "{\"code\":1,\"data\":[{\"route_id\":\"r1\",\"route_goods\":["
                + "{\"goods_id\":\"g1\",\"goods_name\":\"京都町家民宿\",\"total_price\":\"800\",\"goods_price\":\"400\",\"goods_num\":\"2\",\"goods_ext\":{}}]}]}");
        // Three booking orders. The third, a flight with an empty traffic_list, must still be
        // listed alongside the other two.
        backend.answer("booking/orderlist", "{\"code\":1,\"data\":["
                + "{\"order_id\":\"1\",\"status\":\"4\",\"already_paid\":\"60\",\"goodsGroup\":[{\"goods_name\":\"岚山小火车\",\"goods_type\":\"2\",\"total_price\":\"60\",\"goods_ext\":{}}]},"
                + "{\"order_id\":\"2\",\"status\":\"4\",\"already_paid\":\"90\",\"goodsGroup\":[{\"goods_name\":\"伏见稻荷导览\",\"goods_type\":\"2\",\"total_price\":\"90\",\"goods_ext\":{}}]},"
                // a flight whose legs are not set yet
                + "{\"order_id\":\"3\",\"status\":\"2\",\"goodsGroup\":[{\"goods_name\":\"东京-大阪机票\",\"goods_type\":\"7\",\"total_price\":\"900\","
                + "\"goods_ext\":{},\"booking_ext\":{\"detail_info\":{\"traffic_list\":[]}}}]}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BookingManifestActivity.enter(from, "o9", 0, "r1", "0", true);
        Activity booking = Robolectric.buildActivity(BookingManifestActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        // With fellow_traveler "0", the activity asks for booking/orderlist with the trip order id
        // first in the query.
        assertTrue(backend.request("booking/orderlist").query.startsWith("trip_order_id=o9"));
        Backend.settle();
        View orders = booking.findViewById(R.id.goods_layout);
        assertTrue(StartTest.shows(orders, "岚山小火车"));
        assertTrue(StartTest.shows(orders, "伏见稻荷导览"));
        assertTrue(StartTest.shows(orders, "东京-大阪机票"));
        // Once booking orders are listed, the prompt for an empty list must not show.
        assertFalse(StartTest.shows(booking.getWindow().getDecorView(), "去看看「定制师推荐」吧"));
    }

    @Test
    public void theOrderOwnerBooksTickedGoodsAndThenSeesTheFirstBookingUnderMyBookings() throws Exception {
        // The owner starts with no booking orders, so 暂无预订清单 shows under 我的预订.
        backend.answer("booking/orderlist", "{\"code\":1,\"data\":[]}");
        Activity booking = bookFromTrips("0");
        View root = booking.getWindow().getDecorView();
        assertTrue(StartTest.shows(root, "我的预订"));
        assertTrue(StartTest.shows(root, "暂无预订清单"));
        List<View> ticks = new ArrayList<>();
        collect(root, R.id.goods_checked_layout, ticks);
        // The owner gets a shown tick box on each of the two goods. Ticking both gives 800 + 60 =
        // ¥860 and 2 items.
        assertEquals(2, ticks.size());
        ticks.get(0).performClick();
        ticks.get(1).performClick();
        assertTrue(StartTest.shows(root, "¥860"));
        assertTrue(StartTest.shows(root, "(已选2件)"));
        // jump_booking must start FillInReserveInfoActivity with o9 as orderId.
        booking.findViewById(R.id.jump_booking).performClick();
        Intent fillInIntent = Shadows.shadowOf(booking).getNextStartedActivity();
        assertEquals(FillInReserveInfoActivity.class.getName(), fillInIntent.getComponent().getClassName());
        assertEquals("o9", fillInIntent.getStringExtra("orderId"));
        Activity fillIn = Robolectric.buildActivity(FillInReserveInfoActivity.class, fillInIntent).setup().get();
        Backend.settle();
        ((EditText) fillIn.findViewById(R.id.name_edit)).setText("林小舟");
        ((EditText) fillIn.findViewById(R.id.tel_number_edit)).setText("13800138000");
        ((EditText) fillIn.findViewById(R.id.email_edit)).setText("lin@example.com");
        // Both replies are set before submitting: saveorder returns the new booking order b7, and
        // the next orderlist includes it.
        backend.answer("booking/saveorder", "{\"code\":1,\"data\":{\"booking_order_id\":\"b7\",\"order_no\":\"n7\"}}");
        backend.answer("booking/orderlist", "{\"code\":1,\"data\":[{\"order_id\":\"b7\",\"status\":\"1\","
                + "\"goodsGroup\":[{\"goods_name\":\"京都町家民宿\",\"goods_type\":\"2\",\"total_price\":\"800\",\"goods_ext\":{}}]}]}");
        fillIn.findViewById(R.id.submit_text).performClick();
        // The save request body must mention the trip order o9.
        assertTrue(backend.request("booking/saveorder").body.contains("o9"));
        Backend.settle();
        // A successful save opens ReserveOrderDetailActivity. The booking page, still alive, must
        // then list 京都町家民宿 from the new orderlist reply.
        assertEquals(ReserveOrderDetailActivity.class.getName(),
                Shadows.shadowOf(fillIn).getNextStartedActivity().getComponent().getClassName());
        assertTrue(StartTest.shows(booking.findViewById(R.id.goods_layout), "京都町家民宿"));
    }

    @Test
    public void reachingTheBottomAgainWhileAPageLoadsAsksForThatPageOnce() throws Exception {
        backend.answer("booking/orderlist", "{\"code\":1,\"data\":[{\"order_id\":\"1\",\"status\":\"2\","
                + "\"goodsGroup\":[{\"goods_name\":\"岚山小火车\",\"goods_type\":\"2\",\"total_price\":\"60\",\"goods_ext\":{}}]}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The first orderlist request must start with page=1.
        BookingManifestActivity.enter(from, "o9", 1, "r1", "0", false);
        Activity booking = Robolectric.buildActivity(BookingManifestActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        assertTrue(backend.request("booking/orderlist").query.startsWith("page=1"));
        Backend.settle();
        CustomScrollView scroll = (CustomScrollView) ((PullToRefreshScrollView) booking.findViewById(R.id.booking_orders_sv))
                .getRefreshableView();
        // The scroll view keeps its bottom listener in a private field, so the test reads it by
        // reflection. It then calls state(1) twice before settling, as if the bottom were reached
        // again while page 2 is still loading.
        Field field = CustomScrollView.class.getDeclaredField("onScrollStateListener");
        field.setAccessible(true);
        CustomScrollView.OnScrllStateListener bottom = (CustomScrollView.OnScrllStateListener) field.get(scroll);
        bottom.state(1);
        bottom.state(1);
        Backend.settle();
        List<String> pages = new ArrayList<>();
        for (BackendStandIn.Request request : backend.requests()) {
            if (request.path.equals("booking/orderlist")) {
                // Keeps the part of each query before its first &, which is the page parameter,
                // since page leads each of these queries.
                pages.add(request.query.substring(0, request.query.indexOf('&')));
            }
        }
        // Exactly one request per page: reaching the bottom a second time while page 2 loads sends
        // nothing more.
        assertEquals("[page=1, page=2]", pages.toString());
    }
}
