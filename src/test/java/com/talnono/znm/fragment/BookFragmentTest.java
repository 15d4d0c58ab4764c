/*
 * Opens the booking screen over a scripted route price reply and checks both booking ways. open
 * scripts tripapi/routePrice and starts BookActivity through its enter helper with an added status
 * extra. It then checks the query and settles, so each test starts with the price list drawn. With
 * booking way 1, next confirms a self booking through tripapi/hasBooking and returns to the main
 * tabs; in these cases it is enabled for order status 3 and not for 4. With way 0, quantity
 * changes reprice the subtotal, and next hands the chosen goods to the passenger screen.
 */
package com.talnono.znm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.backend.BackendStandIn;
import com.talnono.znm.activity.BookActivity;
import com.talnono.znm.activity.CommonPassengerActivity;
import com.talnono.znm.view.BookItemView;
import com.talnono.znm.activity.TabMainActivity;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Booking a route's goods: the priced list of what to book and what the user confirms. */
@RunWith(RobolectricTestRunner.class)
public class BookFragmentTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * One class of type 1 with two goods: 2 × 100 plus 2 × 50 gives the 300 subtotal.
     */
    private static final String POINTS = "\"point_list\":[{\"type\":\"1\",\"total_price\":\"300\",\"list\":["
            + "{\"point_id\":\"p1\",\"daliy_id\":\"d1\",\"title\":\"西湖国宾馆\",\"price\":100,\"total_price\":200,\"num\":\"2\"},"
            + "{\"point_id\":\"p2\",\"daliy_id\":\"d2\",\"title\":\"灵隐寺门票\",\"price\":50,\"total_price\":100,\"num\":\"2\"}]}]";

    private Activity open(String bookType, String status, String data) throws Exception {
        backend.answer("tripapi/routePrice", "{\"code\":1,\"data\":{" + data + "}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BookActivity.enter(from, 0, "31", "9", "h1", "预订", bookType);
        // The status extra is put on the recorded intent before the screen is built from it.
        Intent intent = shadowOf(from).getNextStartedActivity().putExtra("status", status);
        Activity book = Robolectric.buildActivity(BookActivity.class, intent).setup().visible().get();
        BackendStandIn.Request asked = backend.request("tripapi/routePrice");
        // From enter's arguments, hash h1 and order 31 lead the query, followed by the booking
        // way.
        assertTrue(asked.query, asked.query.startsWith("route_hash=h1&order_id=31&booking_way=" + bookType));
        Backend.settle();
        return book;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void selfBookedOrderIsConfirmedToTheBackendAndLeadsHome() throws Exception {
        Activity book = open("1", "3", POINTS + ",\"order_status\":\"3\"");
        Button next = book.findViewById(R.id.btn_next);
        assertEquals("我已自行预订", next.getText().toString());
        assertTrue(next.isEnabled());
        assertEquals("如果你选择自行预订，请点击右侧按钮", text(book, R.id.tv_price_hint));

        backend.answer("tripapi/hasBooking", "{\"code\":1}");
        next.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // Nothing is sent until the dialog's ok is pressed; then order 31 and route 9 lead the
        // query.
        confirm.findViewById(R.id.okTv).performClick();
        BackendStandIn.Request sent = backend.request("tripapi/hasBooking");
        assertTrue(sent.query, sent.query.startsWith("order_id=31&route_id=9"));
        Backend.settle();
        // A code 1 reply closes the screen and starts the main tab activity.
        assertTrue(book.isFinishing());
        assertEquals(TabMainActivity.class.getName(),
                shadowOf(book).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selfBookedOrderNotWaitingForPaymentCannotBeConfirmed() throws Exception {
        Activity book = open("1", "4", POINTS + ",\"order_status\":\"4\"");
        // With status 4 the self-booking button stays disabled.
        assertEquals(false, book.findViewById(R.id.btn_next).isEnabled());
    }

    @Test
    public void changingQuantitiesRepricesAndNextCarriesTheChosenGoods() throws Exception {
        Activity book = open("0", "3", POINTS + ",\"order_status\":\"3\",\"last_pay_time\":\"1\"");
        Button next = book.findViewById(R.id.btn_next);
        assertEquals("下一步", next.getText().toString());
        // Item views are read through BookFragment's static classViews: first class, goods in
        // reply order.
        BookItemView hotel = BookFragment.classViews.get(0).list.get(0);
        BookItemView ticket = BookFragment.classViews.get(0).list.get(1);
        TextView subtotal = BookFragment.classViews.get(0).findViewById(R.id.tv_price);
        assertEquals("小计¥300", subtotal.getText().toString());

        // One more ticket gives 3 × 50 = 150, plus 200 for the hotel, so 350. Setting the hotel to
        // 0 deselects it and drops its 200, leaving 150.
        ticket.findViewById(R.id.btn_num_add).performClick();
        assertEquals("3", ticket.getNum());
        assertEquals("小计¥350", subtotal.getText().toString());
        hotel.setNum("0");
        assertEquals(false, hotel.isSelected());
        assertEquals("小计¥150", subtotal.getText().toString());

        // Both goods go into booking in reply order, the hotel with num 0. The passenger screen
        // gets flow id 3 and order 31.
        next.performClick();
        Intent passengers = shadowOf(book).getNextStartedActivity();
        assertEquals(CommonPassengerActivity.class.getName(), passengers.getComponent().getClassName());
        assertEquals(3, passengers.getIntExtra("flowId", -1));
        assertEquals("31", passengers.getStringExtra("orderId"));
        JSONArray booking = new JSONArray(passengers.getStringExtra("booking"));
        assertEquals(2, booking.length());
        assertEquals("d1", booking.getJSONObject(0).getString("daliy_id"));
        assertEquals("0", booking.getJSONObject(0).getString("num"));
        assertEquals("d2", booking.getJSONObject(1).getString("daliy_id"));
        assertEquals("3", booking.getJSONObject(1).getString("num"));
    }
}
