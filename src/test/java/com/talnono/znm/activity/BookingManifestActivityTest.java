package com.talnono.znm.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.talnono.app.Backend;
import com.talnono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The booking page of an order: the goods the designer recommends for its route, and the owner's booking orders. */
@RunWith(RobolectricTestRunner.class)
public class BookingManifestActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void designersRecommendationsShowWithTheirPrices() throws Exception {
        backend.answer("booking/inventoryList", "{\"code\":1,\"data\":[{\"route_id\":\"r1\",\"route_goods\":["
                + "{\"goods_id\":\"g1\",\"goods_name\":\"京都町家民宿\",\"total_price\":\"800\",\"goods_price\":\"400\",\"goods_num\":\"2\",\"is_read\":\"0\",\"goods_ext\":{}},"
                + "{\"goods_id\":\"g2\",\"goods_name\":\"岚山小火车\",\"total_price\":\"60\",\"goods_price\":\"30\",\"goods_num\":\"2\",\"is_read\":\"1\",\"goods_ext\":{}}]}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // a fellow traveller sees the recommendations only
        BookingManifestActivity.enter(from, "o9", 0, "r1", "1", true);
        Activity booking = Robolectric.buildActivity(BookingManifestActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        backend.request("booking/inventoryList");
        Backend.settle();
        View root = booking.getWindow().getDecorView();
        assertTrue(StartTest.shows(root, "京都町家民宿"));
        assertTrue(StartTest.shows(root, "岚山小火车"));
        assertTrue(StartTest.shows(root, "¥800"));
    }

    @Test
    public void theOrderOwnerAlsoSeesTheirBookingOrders() throws Exception {
        backend.answer("booking/inventoryList", "{\"code\":1,\"data\":[{\"route_id\":\"r1\",\"route_goods\":["
                + "{\"goods_id\":\"g1\",\"goods_name\":\"京都町家民宿\",\"total_price\":\"800\",\"goods_price\":\"400\",\"goods_num\":\"2\",\"goods_ext\":{}}]}]}");
        backend.answer("booking/orderlist", "{\"code\":1,\"data\":["
                + "{\"order_id\":\"1\",\"status\":\"4\",\"already_paid\":\"60\",\"goodsGroup\":[{\"goods_name\":\"岚山小火车\",\"goods_type\":\"2\",\"total_price\":\"60\",\"goods_ext\":{}}]},"
                + "{\"order_id\":\"2\",\"status\":\"4\",\"already_paid\":\"90\",\"goodsGroup\":[{\"goods_name\":\"伏见稻荷导览\",\"goods_type\":\"2\",\"total_price\":\"90\",\"goods_ext\":{}}]}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BookingManifestActivity.enter(from, "o9", 0, "r1", "0", true);
        Activity booking = Robolectric.buildActivity(BookingManifestActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        assertTrue(backend.request("booking/orderlist").query.startsWith("trip_order_id=o9"));
        Backend.settle();
        View orders = booking.findViewById(R.id.goods_layout);
        assertTrue(StartTest.shows(orders, "岚山小火车"));
        assertTrue(StartTest.shows(orders, "伏见稻荷导览"));
        assertFalse(StartTest.shows(booking.getWindow().getDecorView(), "去看看「定制师推荐」吧"));
    }
}
