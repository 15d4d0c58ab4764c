/*
 * Opens a reserve order's detail through ReserveOrderDetailActivity.enter and checks what it shows
 * for canned booking/orderdetail answers. For an unpaid order it asks voucherBestUseWay about the
 * amount left to pay, then shows the voucher line, the goods total and a heading per goods kind. A
 * deadline fetched after the first one runs out is counted down again. Deleted and booked orders
 * show their state, and paying passes the exact unpaid sum to the pay screen without submitting
 * empty required inputs.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.backend.BackendStandIn;
import com.talnono.znm.fragment.MyFragmentTest;
import com.talnono.znm.manager.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A reserve order's detail: what is left to pay and the best voucher the backend offers for it. */
@RunWith(RobolectricTestRunner.class)
public class ReserveOrderDetailActivityTest {

    @Rule
    public Backend backend = new Backend();

    private Activity open() {
        // A plain activity launches the detail through enter. The detail is then built from that
        // intent, so the order id extra is the one enter writes.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ReserveOrderDetailActivity.enter(from, "3");
        return Robolectric.buildActivity(ReserveOrderDetailActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void unpaidOrderAsksForTheBestVoucherAndShowsIt() throws Exception {
        // Backend times are in seconds, and this deadline lies one hour ahead so the order is
        // still open during the test.
        long future = System.currentTimeMillis() / 1000 + 3600;
        backend.answer("booking/orderdetail", "{\"code\":1,\"data\":{\"order_id\":\"3\",\"order_no\":\"R3\","
                + "\"status\":\"1\",\"no_payment\":\"300\",\"discount_price\":\"300\","
                + "\"last_goods_expired_time\":\"" + future + "\",\"goodsGroup\":["
                + "{\"booking_goods_id\":\"g1\",\"goods_type\":\"2\",\"booking_status\":\"1\",\"total_price\":\"200\"},"
                + "{\"booking_goods_id\":\"g2\",\"goods_type\":\"2\",\"booking_status\":\"6\",\"total_price\":\"100\"}]}}");
        // The voucher answer is queued before opening, because its request is checked right after
        // setup and before any settle.
        backend.answer("userapi/voucherBestUseWay", "{\"code\":1,\"data\":{\"voucher_value\":\"30\"}}");
        Activity detail = open();
        // The order id passed to enter comes back as the first query field, id=3.
        assertTrue(backend.request("booking/orderdetail").query.startsWith("id=3"));
        BackendStandIn.Request asked = backend.request("userapi/voucherBestUseWay");
        assertTrue(asked.body, asked.body.contains("order_type=booking"));
        // price=300 is the unpaid amount, and no_payment and discount_price are both 300.
        assertTrue(asked.body, asked.body.contains("price=300"));
        Backend.settle();
        TextView discount = detail.findViewById(R.id.discount_text);
        assertEquals(View.VISIBLE, discount.getVisibility());
        assertEquals("有代金券最高可减¥30", discount.getText().toString());
        // The goods whose price has lapsed (booking status 6) are left out of the total.
        assertEquals("200", ((TextView) detail.findViewById(R.id.total_price_text)).getText().toString());
        // the goods stand under a heading of their kind, with their count
        ListView list = detail.findViewById(R.id.reserve_list);
        // Header rows come first in the adapter, so the first goods heading sits at position
        // getHeaderViewsCount(). Its count "2 项" includes the lapsed goods, even though the total
        // leaves it out.
        View heading = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("票券/玩乐/用车", ((TextView) heading.findViewById(R.id.goods_type_text)).getText().toString());
        assertEquals("2 项", ((TextView) heading.findViewById(R.id.goods_count_text)).getText().toString());
    }

    @Test
    public void aNewDeadlineAfterTheFirstRunsOutIsCountedDownAgain() throws Exception {
        // system_time is now and the first deadline is two seconds later, a short countdown that
        // runs out during the settles.
        long now = System.currentTimeMillis() / 1000;
        backend.answer("booking/orderdetail", "{\"code\":1,\"data\":{\"order_id\":\"5\",\"status\":\"1\","
                + "\"system_time\":\"" + now + "\",\"last_goods_expired_time\":\"" + (now + 2) + "\",\"goodsGroup\":[]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ReserveOrderDetailActivity.enter(from, "5");
        Activity detail = Robolectric.buildActivity(ReserveOrderDetailActivity.class,
                Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        // With the first fetch recorded, the answer is replaced, so the refetch after the first
        // deadline gets the other status and a deadline 3600 seconds ahead.
        backend.request("booking/orderdetail");
        backend.answer("booking/orderdetail", "{\"code\":1,\"data\":{\"order_id\":\"5\",\"status\":\"3\","
                + "\"system_time\":\"" + now + "\",\"last_difference_expired_time\":\"" + (now + 3600) + "\",\"goodsGroup\":[]}}");
        // Several settles are needed: the two-second countdown has to run out, and the refetch
        // then has to be answered and shown.
        Backend.settle();
        Backend.settle();
        Backend.settle();
        // Exactly two fetches are expected, the first load and one refetch, and no repeated
        // fetching after the new deadline.
        assertEquals(2, backend.requests().stream().filter(r -> r.path.equals("booking/orderdetail")).count());
        String left = ((TextView) detail.findViewById(R.id.countdown_text)).getText().toString();
        // 3600 seconds left shows as 01:00:00, or as 00:59:ss once a second has passed.
        assertTrue(left, left.matches("01:00:00|00:59:\\d\\d"));
    }

    @Test
    public void deletedOrderShowsThatItIsGone() throws Exception {
        backend.answer("booking/orderdetail", "{\"code\":1,\"data\":{\"order_id\":\"3\",\"status\":\"9\"}}");
        Activity detail = open();
        backend.request("booking/orderdetail");
        Backend.settle();
        assertTrue(StartTest.shows(detail.getWindow().getDecorView(), "该订单已删除"));
    }

    @Test
    public void bookedOrderListsItsGoodsWithoutAPayButton() throws Exception {
        backend.answer("booking/orderdetail", "{\"code\":1,\"data\":{\"order_id\":\"3\",\"status\":\"4\",\"goodsGroup\":["
                + "{\"booking_goods_id\":\"g1\",\"goods_type\":\"2\",\"goods_name\":\"岚山小火车\",\"goods_num\":\"2\"},"
                + "{\"booking_goods_id\":\"g2\",\"goods_type\":\"2\",\"goods_name\":\"伏见稻荷导览\",\"goods_num\":\"1\"}]}}");
        Activity detail = open();
        backend.request("booking/orderdetail");
        Backend.settle();
        ListView list = detail.findViewById(R.id.reserve_list);
        boolean shown = false;
        // Only children that are laid out are checked, so the first goods row must actually be on
        // screen and not just in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            shown |= StartTest.shows(list.getChildAt(i), "岚山小火车");
        }
        assertTrue("the first goods row is laid out on the screen", shown);
        // isShown is false when the pay text or any of its parents is hidden.
        assertFalse(detail.findViewById(R.id.pay_text).isShown());
    }

    @Test
    public void payingSendsTheExactSumAndNoUnfilledBookingInfo() throws Exception {
        // The signed-in uid 1001 matches the order's user_id. The sign-out in finally keeps this
        // sign-in from leaking into other tests.
        MyFragmentTest.signIn("{\"uid\":\"1001\"}");
        try {
            long future = System.currentTimeMillis() / 1000 + 3600;
            // The goods prices 100.1 and 200.2 add up in double arithmetic to 300.29999999999995,
            // so an extra of exactly "300.3" shows the unpaid sum is passed through rather than a
            // raw double total.
            backend.answer("booking/orderdetail", "{\"code\":1,\"data\":{\"order_id\":\"3\",\"order_no\":\"R3\","
                    + "\"user_id\":\"1001\",\"status\":\"1\",\"no_payment\":\"300.3\",\"discount_price\":\"300.3\","
                    + "\"last_goods_expired_time\":\"" + future + "\",\"goodsGroup\":["
                    + "{\"booking_goods_id\":\"g1\",\"goods_type\":\"2\",\"goods_name\":\"岚山小火车\",\"booking_status\":\"1\","
                    + "\"total_price\":\"100.1\",\"goods_common_required_inputs\":[{\"label\":\"航班号\",\"name\":\"flight_no\",\"value\":\"\"}]},"
                    + "{\"booking_goods_id\":\"g2\",\"goods_type\":\"2\",\"booking_status\":\"1\",\"total_price\":\"200.2\"}]}}");
            Activity detail = open();
            backend.request("booking/orderdetail");
            Backend.settle();
            detail.findViewById(R.id.pay_text).performClick();
            Backend.settle();
            // the flight number is still empty, so nothing is submitted as final
            assertTrue(backend.requests().stream().noneMatch(r -> r.path.equals("booking/setGoodsCommonRequiredValue")));
            // No setGoodsCommonRequiredValue request was sent, yet the pay screen still opens,
            // carrying no_payment unchanged as totalPrice.
            Intent pay = Shadows.shadowOf(detail).getNextStartedActivity();
            assertEquals(SelectPayActivity.class.getName(), pay.getComponent().getClassName());
            assertEquals("300.3", pay.getStringExtra("totalPrice"));
        } finally {
            UserManager.getInstance(RuntimeEnvironment.getApplication()).quit();
        }
    }
}
