/*
 * Opens the guide-book order list for one trip with a fixed answer of six orders. It checks that
 * each row's status text and buttons follow from the order status, the contact fields, the route
 * and the shipping status. Rows are built straight from the list adapter in answer order, so
 * positions 0 to 5 match orders B1 to B6. The second test follows the confirm button through its
 * dialog to the request it sends.
 */
package com.talnono.znm.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.backend.BackendStandIn;
import com.talnono.znm.activity.SelectPayActivity;
import com.talnono.znm.activity.ZnmBookActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The guide-book orders of a trip: each order's status decides what the user may do next. */
@RunWith(RobolectricTestRunner.class)
public class ZnmBookPresenterTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * The contact fields are spliced into B3 and B4; B2 lacks them, which is what makes its row
     * ask for personal info.
     */
    private static final String CONTACT = "\"contact_name\":\"李雷\",\"contact_phone\":\"13800000000\","
            + "\"contact_address\":\"杭州西湖区\"";

    private Activity open() throws Exception {
        // Registered before the activity is built, because the list is requested during setup. By
        // position: B1 has status 1 (unpaid); B2 has status 2 with a route but no contact; B3 has
        // status 2 with both; B4 has status 2 with a contact but no route; B5 and B6 have status 3
        // with shipping status 4 and 7.
        backend.answer("book/list", "{\"code\":1,\"data\":["
                + "{\"order\":{\"order_no\":\"B1\",\"status\":\"1\",\"price_total\":\"39.90\",\"number\":\"2\"}},"
                + "{\"order\":{\"order_no\":\"B2\",\"status\":\"2\",\"book_order_id\":\"82\"},\"route\":{\"type\":\"1\"}},"
                + "{\"order\":{\"order_no\":\"B3\",\"status\":\"2\",\"book_order_id\":\"83\"," + CONTACT + "},"
                + "\"route\":{\"type\":\"1\"}},"
                + "{\"order\":{\"order_no\":\"B4\",\"status\":\"2\"," + CONTACT + "}},"
                + "{\"order\":{\"order_no\":\"B5\",\"status\":\"3\"},\"bookSend\":{\"status\":\"4\"}},"
                + "{\"order\":{\"order_no\":\"B6\",\"status\":\"3\"},\"bookSend\":{\"status\":\"7\"}}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZnmBookActivity.class)
                .putExtra("orderId", "12").putExtra("isUserMode", true);
        Activity activity = Robolectric.buildActivity(ZnmBookActivity.class, intent).setup().get();
        // The orderId extra 12 becomes the first query parameter, trip_order_id=12.
        assertEquals("trip_order_id=12", backend.request("book/list").query.split("&")[0]);
        Backend.settle();
        return activity;
    }

    private static View row(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.book_list);
        // Gives the list a fixed size of 1080 by 20000 before any row is fetched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // A null convertView asks the adapter for a freshly built row, so each call returns a new
        // view.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean visible(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void eachOrderStatusOffersItsOwnNextStep() throws Exception {
        Activity activity = open();
        View unpaid = row(activity, 0);
        assertEquals("订单号：B1", text(unpaid, R.id.order_number_text));
        assertEquals("待付款...", text(unpaid, R.id.book_status_text));
        assertEquals("精美纸质指南书", text(unpaid, R.id.goods_title_text));
        assertEquals(true, visible(unpaid, R.id.pay_text));
        assertEquals(false, visible(unpaid, R.id.confirm_text));
        // Paying starts SelectPayActivity with the book flow id and with B1's order number and its
        // total price 39.90 from the answer.
        unpaid.findViewById(R.id.pay_text).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(SelectPayActivity.FLOW_ZNM_BOOK, pay.getIntExtra("flowId", -1));
        assertEquals("B1", pay.getStringExtra("orderNo"));
        assertEquals("39.90", pay.getStringExtra("totalPrice"));

        View noContact = row(activity, 1);
        assertEquals("待确认...", text(noContact, R.id.book_status_text));
        assertEquals("完善个人信息", text(noContact, R.id.confirm_text));
        assertEquals(false, visible(noContact, R.id.pay_text));
        assertEquals("确认并制作", text(row(activity, 2), R.id.confirm_text));
        // B4 has contact data but no route, so instead of a confirm button the row shows the route
        // hint.
        View noRoute = row(activity, 3);
        assertEquals(false, visible(noRoute, R.id.confirm_text));
        assertEquals(true, visible(noRoute, R.id.setting_route_hint_text));

        // Status 3 rows take their text from the shipping status: 4 shows 已发货 with an express
        // button, and 7 shows 已签收.
        View shipped = row(activity, 4);
        assertEquals("已发货...", text(shipped, R.id.book_status_text));
        assertEquals(true, visible(shipped, R.id.view_express_text));
        assertEquals("已签收...", text(row(activity, 5), R.id.book_status_text));
    }

    @Test
    public void confirmingABookAsksFirstThenSendsTheConfirmation() throws Exception {
        Activity activity = open();
        // The confirm answer is registered before the click, since the request goes out once the
        // dialog is accepted.
        backend.answer("book/confirm", "{\"code\":1}");
        row(activity, 2).findViewById(R.id.confirm_text).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The request goes out only after the positive button, and its first parameter is B3's
        // book_order_id 83.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BackendStandIn.Request sent = backend.request("book/confirm");
        assertEquals("book_order_id=83", sent.query.split("&")[0]);
    }
}
