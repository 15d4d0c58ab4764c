/*
 * Runs CustomOrderListActivity with type "2" against scripted tripapi/orderList replies. The first
 * test checks an unpaid order's title, pay button and deadline. The other two load twelve orders
 * so the RecyclerView must scroll and rebind rows. They check that the first order's state does
 * not carry over to rows reused for later orders: its goods id when paying, and its deadline tip.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.view.RouteOrderView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "me" tab's route design orders: an unpaid order shows its pay button and its deadline. */
@RunWith(RobolectricTestRunner.class)
public class CustomOrderListActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void unpaidOrderShowsPayButtonAndDeadline() throws Exception {
        // o1 is unpaid (order_status 1) with a goods id and a deadline timestamp. o2 has status 0
        // and no payment fields.
        backend.answer("tripapi/orderList", "{\"code\":1,\"data\":["
                + "{\"order_id\":\"o1\",\"order_title\":\"冰岛,挪威\",\"order_status\":\"1\",\"child_status\":\"0\","
                + "\"order_type\":\"1\",\"real_need_pay\":\"300\",\"sys_status_time\":\"1714492800\","
                + "\"designer\":{\"designer_name\":\"林小舟\"},\"goods_list\":[{\"goods_id\":\"g1\"}]},"
                + "{\"order_id\":\"o2\",\"order_title\":\"京都\",\"order_status\":\"0\",\"child_status\":\"0\",\"order_type\":\"1\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomOrderListActivity.class).putExtra("type", "2");
        Activity list = Robolectric.buildActivity(CustomOrderListActivity.class, intent).setup().get();
        backend.request("tripapi/orderList");
        Backend.settle();
        View root = list.getWindow().getDecorView();
        // The comma in the title is shown as the enumeration comma "、", so titles are reformatted
        // for display.
        assertTrue(StartTest.shows(root, "冰岛、挪威"));
        assertTrue(StartTest.shows(root, "京都"));
        assertTrue(StartTest.shows(root, "立即支付"));
        TextView deadline = list.findViewById(R.id.expired_time_text);
        // The deadline text sits inside a container, and that container's visibility is what shows
        // or hides it.
        assertEquals(View.VISIBLE, ((View) deadline.getParent()).getVisibility());
        // The first argument prints the actual text if the check fails.
        assertTrue(deadline.getText().toString(), deadline.getText().toString().startsWith("订单将在"));
    }

    @Test
    public void payingABalanceSendsOnlyThatOrdersOwnDifference() throws Exception {
        // o0 owes 120 and has one diff entry, g1. o1 to o11 owe 80 with an empty diff, so only o0
        // has a goods id to send.
        StringBuilder orders = new StringBuilder("{\"order_id\":\"o0\",\"order_title\":\"冰岛\",\"order_status\":\"3\","
                + "\"no_payment\":\"120\",\"price_list\":{\"diff\":[{\"goods_id\":\"g1\"}]}}");
        for (int i = 1; i < 12; i++) {
            orders.append(",{\"order_id\":\"o").append(i).append("\",\"order_title\":\"京都\",\"order_status\":\"3\","
                    + "\"no_payment\":\"80\",\"price_list\":{\"diff\":[]}}");
        }
        backend.answer("tripapi/orderList", "{\"code\":1,\"data\":[" + orders + "]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomOrderListActivity.class).putExtra("type", "2");
        // visible() attaches the window so the RecyclerView lays out its rows and isShown can be
        // true for them.
        Activity list = Robolectric.buildActivity(CustomOrderListActivity.class, intent).setup().visible().get();
        backend.request("tripapi/orderList");
        Backend.settle();
        RecyclerView rows = list.findViewById(R.id.content_list);
        // Scrolling down reuses the row of o0 for later orders, which have no difference to pay.
        int paid = 0;
        // Up to 40 passes of 200 px each. In every pass, each on-screen pay button is clicked and
        // the intent it started is inspected.
        for (int step = 0; step < 40; step++) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                View pay = rows.getChildAt(i).findViewById(R.id.btn_action);
                // Rows without this button, or with it hidden, are skipped.
                if (pay == null || !pay.isShown()) continue;
                pay.performClick();
                Intent payment = shadowOf(list).getNextStartedActivity();
                if (!"o0".equals(payment.getStringExtra("orderId"))) {
                    // Any order other than o0 must start payment with no goodsId, since a value
                    // would mean o0's goods came along on the reused row. The orderId serves as
                    // the failure message.
                    assertNull(payment.getStringExtra("orderId"), payment.getStringExtra("goodsId"));
                    paid++;
                }
            }
            rows.scrollBy(0, 200);
            // Runs pending main-thread work so the rows rebound by the scroll are in place before
            // the next pass.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // At least one later order must have been clicked; otherwise the loop proved nothing.
        assertTrue(paid > 0);
    }

    @Test
    public void reusedRowDropsTheDeadlineOfAnUnpaidOrder() throws Exception {
        // o0 is unpaid with a deadline, and o1 to o11 have status 0 and no payment fields, so none
        // of them should show a pay tip.
        StringBuilder orders = new StringBuilder("{\"code\":1,\"data\":["
                + "{\"order_id\":\"o0\",\"order_title\":\"冰岛\",\"order_status\":\"1\",\"child_status\":\"0\","
                + "\"order_type\":\"1\",\"real_need_pay\":\"300\",\"sys_status_time\":\"1714492800\","
                + "\"goods_list\":[{\"goods_id\":\"g0\"}]}");
        for (int i = 1; i < 12; i++) {
            orders.append(",{\"order_id\":\"o").append(i).append("\",\"order_title\":\"京都\",\"order_status\":\"0\","
                    + "\"child_status\":\"0\",\"order_type\":\"1\"}");
        }
        backend.answer("tripapi/orderList", orders.append("]}").toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomOrderListActivity.class).putExtra("type", "2");
        Activity list = Robolectric.buildActivity(CustomOrderListActivity.class, intent).setup().get();
        backend.request("tripapi/orderList");
        Backend.settle();
        RecyclerView rows = list.findViewById(R.id.content_list);
        // Scrolls in 40 px steps until the list can't move down any further, so rows from the top,
        // o0's included, are reused.
        while (rows.canScrollVertically(1)) {
            rows.scrollBy(0, 40);
        }
        int checked = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // Adapter position 0 is o0 itself and is skipped. Every later RouteOrderView row must
            // have its pay tip GONE.
            if (row instanceof RouteOrderView && rows.getChildAdapterPosition(row) > 0) {
                assertEquals(View.GONE, row.findViewById(R.id.pay_tip_layout).getVisibility());
                checked++;
            }
        }
        // Makes sure at least one reused row was actually checked.
        assertTrue(checked > 0);
    }
}
