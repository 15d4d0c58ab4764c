/*
 * Checks ReserveOrderActivity and the ReserveOrderFragment lists it hosts. open() queues a
 * booking/orderlist answer with four orders in states 1 to 4, starts the activity for trip order
 * 66 on the all tab, and settles so the lists are filled. Tests read the split lists through
 * getOrderList and build the all tab's rows straight from its adapter, then check labels,
 * visibility and what a pay tap starts. The flight tests queue their own single-order answer and
 * repeat the opening steps inline.
 */
package com.talnono.znm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.activity.ReserveOrderActivity;
import com.talnono.znm.activity.ReserveOrderDetailActivity;
import com.talnono.znm.activity.SelectPayActivity;
import com.talnono.znm.bean.ReserveBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The reserve orders of a trip, split by state into tabs, and paying an order from the list. */
@RunWith(RobolectricTestRunner.class)
public class ReserveOrderFragmentTest {

    @Rule
    public Backend backend = new Backend();

    private ReserveOrderActivity open() throws Exception {
        // Expiry times are in Unix seconds one hour ahead, so both payment deadlines lie in the
        // future while the test runs.
        long future = System.currentTimeMillis() / 1000 + 3600;
        // R1 is unpaid, R2 is status 2, and R4 is status 4. R3 is status 3 with
        // order_required_status 1, an unpaid 80, a -20 voucher item and three differences, of
        // which only d2 has status 2.
        backend.answer("booking/orderlist", "{\"code\":1,\"data\":["
                + "{\"order_id\":\"1\",\"order_no\":\"R1\",\"status\":\"1\",\"no_payment\":\"300\","
                + "\"last_goods_expired_time\":\"" + future + "\",\"goodsGroup\":[]},"
                + "{\"order_id\":\"2\",\"order_no\":\"R2\",\"status\":\"2\",\"already_paid\":\"150\"},"
                + "{\"order_id\":\"3\",\"order_no\":\"R3\",\"status\":\"3\",\"no_payment\":\"80\","
                + "\"order_required_status\":\"1\",\"last_difference_expired_time\":\"" + future + "\","
                + "\"price_items\":[{\"title\":\"代金券\",\"price\":\"-20\"}],"
                + "\"goodsGroup\":[{\"difference\":[{\"difference_id\":\"d1\",\"status\":\"1\"},"
                + "{\"difference_id\":\"d2\",\"status\":\"2\"},{\"difference_id\":\"d3\",\"status\":\"1\"}]}]},"
                + "{\"order_id\":\"4\",\"order_no\":\"R4\",\"status\":\"4\",\"already_paid\":\"500\"}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReserveOrderActivity.class)
                .putExtra("orderId", "66").putExtra("tabIndex", ReserveOrderActivity.TAB_ALL);
        ReserveOrderActivity activity = Robolectric.buildActivity(ReserveOrderActivity.class, intent)
                .setup().visible().get();
        // The orderId extra must go out as trip_order_id; settle() comes after the check so the
        // answer arrives only once the request is confirmed.
        assertTrue(backend.request("booking/orderlist").query.startsWith("trip_order_id=66"));
        Backend.settle();
        return activity;
    }

    /**
     * Joins the order numbers with single spaces; an empty list gives an empty string.
     */
    private static String orderNos(List<ReserveBean.DataBean> orders) {
        StringBuilder text = new StringBuilder();
        for (ReserveBean.DataBean order : orders) {
            text.append(order.order_no).append(' ');
        }
        return text.toString().trim();
    }

    /** The rows of the "all" tab's list, in order. */
    private static List<View> rows(ReserveOrderActivity activity) {
        ListView list = null;
        // Only the fragment whose fragmentIndex argument is TAB_ALL supplies the list; the other
        // tab fragments are skipped.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ReserveOrderFragment
                    && fragment.getArguments().getInt("fragmentIndex") == ReserveOrderActivity.TAB_ALL) {
                list = fragment.getView().findViewById(R.id.order_list_view);
            }
        }
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Adapter items of other kinds are skipped, so row i is the i-th order.
            if (adapter.getItem(i) instanceof ReserveBean.DataBean) {
                // With a null convertView the adapter inflates and binds a new row, as the list
                // itself would.
                rows.add(adapter.getView(i, null, list));
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersAreSplitByStateAndEachRowShowsItsStateAndAmount() throws Exception {
        ReserveOrderActivity activity = open();
        assertEquals("R1 R2 R3 R4", orderNos(activity.getOrderList(ReserveOrderActivity.TAB_ALL)));
        // The pay tab holds R1 with status 1 and R3 with status 3; statuses 2 and 4 each fill one
        // tab of their own.
        assertEquals("R1 R3", orderNos(activity.getOrderList(ReserveOrderActivity.TAB_WAIT_PAY)));
        assertEquals("R2", orderNos(activity.getOrderList(ReserveOrderActivity.TAB_RESERVING)));
        assertEquals("R4", orderNos(activity.getOrderList(ReserveOrderActivity.TAB_RESERVED)));

        List<View> rows = rows(activity);
        assertEquals(4, rows.size());
        // R1 is unpaid: the row shows its status and total labels and a visible pay area, while
        // R2's row hides the pay area.
        assertEquals("待付款...", text(rows.get(0), R.id.order_status_text));
        assertEquals("总价：", text(rows.get(0), R.id.price_desc_text));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.pay_layout).getVisibility());
        assertEquals("预订中...", text(rows.get(1), R.id.order_status_text));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.pay_layout).getVisibility());
        // R3 shows the difference label, and its -20 price item becomes the voucher line without
        // the sign, as ¥20.
        assertEquals("差价待支付：", text(rows.get(2), R.id.price_desc_text));
        assertEquals("有代金券最高可减¥20", text(rows.get(2), R.id.discount_text));
        assertEquals("预订成功", text(rows.get(3), R.id.order_status_text));
    }

    @Test
    public void payingADifferenceSendsOnlyTheOpenDifferencesAndAnUnpaidOrderOpensItsDetail() throws Exception {
        ReserveOrderActivity activity = open();
        List<View> rows = rows(activity);
        // Paying R3 opens SelectPayActivity in the goods-difference flow. Only differences with
        // status 1 are sent, joined by commas, so d1,d3 without d2, and totalPrice is R3's
        // no_payment of 80.
        rows.get(2).findViewById(R.id.pay_text).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(SelectPayActivity.FLOW_GOODS_DIFFERENCE, pay.getIntExtra("flowId", -1));
        assertEquals("d1,d3", pay.getStringExtra("goodsId"));
        assertEquals("80", pay.getStringExtra("totalPrice"));
        assertTrue(pay.getBooleanExtra("fromReserve", false));

        // R1's pay tap opens the order detail instead of the pay screen.
        rows.get(0).findViewById(R.id.pay_text).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReserveOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Exactly one screen is started, with no second intent after the detail.
        assertFalse(shadowOf(activity).getNextStartedActivity() != null);
    }

    @Test
    public void aFlightInTheOrderShowsItsRouteAndFlightNumber() throws Exception {
        // goods_type 7 with traffic_mode 1 and one leg: the row must show the flight area, with
        // the cities joined by a hyphen and then a space and the flight number.
        backend.answer("booking/orderlist", "{\"code\":1,\"data\":[{\"order_id\":\"5\",\"order_no\":\"R5\",\"status\":\"4\","
                + "\"goodsGroup\":[{\"goods_type\":\"7\",\"goods_name\":\"东京-大阪机票\",\"booking_ext\":{\"detail_info\":{\"traffic_mode\":\"1\","
                + "\"traffic_list\":[{\"start_city\":\"东京\",\"target_city\":\"大阪\",\"flight\":\"NH21\"}]}}}]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReserveOrderActivity.class)
                .putExtra("orderId", "66").putExtra("tabIndex", ReserveOrderActivity.TAB_ALL);
        // Built without visible(); the row comes straight from the adapter.
        ReserveOrderActivity activity = Robolectric.buildActivity(ReserveOrderActivity.class, intent).setup().get();
        backend.request("booking/orderlist");
        Backend.settle();
        View row = rows(activity).get(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.flight_layout).getVisibility());
        assertEquals("东京-大阪 NH21", text(row, R.id.flight_info_text));
    }

    @Test
    public void eachLegOfAFlightWithTransfersShowsItsOwnFlightNumber() throws Exception {
        // The main flight MU1 runs from start_city to the first transfer city. Each transfer's
        // flight then leaves that transfer's target_city for the next transfer city, and the last
        // one ends at the overall target_city.
        backend.answer("booking/orderlist", "{\"code\":1,\"data\":[{\"order_id\":\"5\",\"order_no\":\"R5\",\"status\":\"4\","
                + "\"goodsGroup\":[{\"goods_type\":\"7\",\"goods_name\":\"上海-伦敦机票\",\"booking_ext\":{\"detail_info\":{\"traffic_mode\":\"1\","
                + "\"traffic_list\":[{\"start_city\":\"上海\",\"target_city\":\"伦敦\",\"flight\":\"MU1\",\"transfer\":["
                + "{\"target_city\":\"北京\",\"flight\":\"CA2\"},{\"target_city\":\"巴黎\",\"flight\":\"AF3\"}]}]}}}]}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReserveOrderActivity.class)
                .putExtra("orderId", "66").putExtra("tabIndex", ReserveOrderActivity.TAB_ALL);
        ReserveOrderActivity activity = Robolectric.buildActivity(ReserveOrderActivity.class, intent).setup().visible().get();
        backend.request("booking/orderlist");
        Backend.settle();
        // transfer_layout holds one child per leg, three here for two transfers, and each child
        // has its own flight_info_text.
        ViewGroup legs = rows(activity).get(0).findViewById(R.id.transfer_layout);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < legs.getChildCount(); i++) {
            shown.append(text(legs.getChildAt(i), R.id.flight_info_text)).append('|');
        }
        // Transfer legs put two spaces between route and flight, unlike the single space of a
        // direct flight.
        assertEquals("上海-北京  MU1|北京-巴黎  CA2|巴黎-伦敦  AF3|", shown.toString());
    }
}
