/*
 * Checks the designer's new order list on the designer tabs' default page, using a two-order reply
 * in which order 12 is an invite. The list shows four rows: an invited heading, the invited order,
 * a normal heading, then the normal order. Positions are therefore counted from the header count.
 * Taking an order confirms through a dialog and posts acceptOrder. Success opens the order detail,
 * while a refusal shows the server's message in a dialog whose OK reloads the list. openOrdersTab
 * signs in and the After method signs out, because the signed-in user is static.
 */
package com.talnono.designer_app.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.designer_app.DesignerSignIn;
import com.talnono.designer_app.designer_activity.DesignerTabMainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The designer's new orders: the list (invited ones first) and taking an order. */
@RunWith(RobolectricTestRunner.class)
public class DesignerNewOrderFragmentTest {

    /**
     * Order 11 is normal, at price 300 over 5 days, so its total is 300x5 = 1500. Order 12 is an
     * invite with zero price and days and no dates. It comes second in the reply but is expected
     * first on screen.
     */
    static final String ORDERS = "{\"code\":1,\"data\":["
            + "{\"order_id\":\"11\",\"order_title\":\"日本全境\",\"service_price\":\"300\",\"days_total\":\"5\","
            + "\"start_date\":\"1767225600\",\"end_date\":\"1767571200\",\"invite\":\"0\","
            + "\"user_info\":{\"user_nickname\":\"旅人甲\"}},"
            + "{\"order_id\":\"12\",\"order_title\":\"冰岛\",\"service_price\":\"0\",\"days_total\":\"0\","
            + "\"invite\":\"1\",\"user_info\":{\"user_nickname\":\"旅人乙\"}}]}";

    @Rule
    public Backend backend = new Backend();

    @After
    public void signOut() {
        DesignerSignIn.signOut();
    }

    /**
     * Signs in before building the tabs, because the order list is requested during setup and
     * asserted right after.
     */
    private Activity openOrdersTab() throws Exception {
        DesignerSignIn.signIn(backend, "501");
        // No pager extra is given; the new order list is expected on the page opened by default.
        Activity tabs = Robolectric.buildActivity(DesignerTabMainActivity.class).setup().get();
        assertNotNull(backend.request("designerapi/orderlist"));
        Backend.settle();
        return tabs;
    }

    private static ListView list(Activity tabs) {
        // The pull-to-refresh widget wraps the real ListView, and rows and header counts come from
        // that inner view.
        return ((PullToRefreshListView) tabs.findViewById(R.id.new_order_listview)).getRefreshableView();
    }

    private static View row(ListView list, int position) {
        // Builds a row with no recycled view, so any position can be checked whether or not it is
        // on screen.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void newOrdersListInvitedFirstAndAcceptingOpensTheOrder() throws Exception {
        backend.answer("designerapi/orderlist", ORDERS);
        backend.answer("designerapi/acceptOrder", "{\"code\":1,\"msg\":\"ok\"}");
        Activity tabs = openOrdersTab();
        ListView list = list(tabs);
        int first = list.getHeaderViewsCount();
        // Two orders plus two section headings give four adapter items after the headers.
        assertEquals(first + 4, list.getAdapter().getCount());
        assertEquals("邀请定制", text(row(list, first), R.id.type_title_text));
        View invited = row(list, first + 1);
        assertEquals("接受邀请", text(invited, R.id.designer_new_order_btn_action));
        // With no start or end date, the invite shows the not-yet-decided time text.
        assertEquals("(暂未确定出行时间)", text(invited, R.id.designer_new_order_times));
        // The invite's price and days are both 0, and its total is hidden.
        assertEquals(View.GONE, invited.findViewById(R.id.designer_new_order_sum_price).getVisibility());
        assertEquals("普通定制", text(row(list, first + 2), R.id.type_title_text));
        View normal = row(list, first + 3);
        assertEquals("接单", text(normal, R.id.designer_new_order_btn_action));
        assertEquals("5 天", text(normal, R.id.designer_new_order_days));
        // Breakdown is price x days, here (300x5), and the total text contains 300 x 5 = 1500.
        assertEquals("(300x5)", text(normal, R.id.designer_new_order_price_detailed));
        assertTrue(text(normal, R.id.designer_new_order_sum_price).contains("1500"));
        assertEquals(View.VISIBLE, normal.findViewById(R.id.destination_tips_icon).getVisibility());

        // Clicking the take button on the normal order opens a confirmation dialog.
        normal.findViewById(R.id.designer_new_order_btn_action).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.common_dialog_ok).performClick();
        // Confirming sends the accept with order_id=11 as the first query parameter.
        assertTrue(backend.request("designerapi/acceptOrder").query.startsWith("order_id=11&"));
        Backend.settle();
        // A successful take opens the order's detail screen.
        Intent detail = shadowOf(tabs).getNextStartedActivity();
        assertEquals(DesignerOrderDetailedActivity.class.getName(), detail.getComponent().getClassName());
    }

    @Test
    public void refusedAcceptShowsTheServersWordAndReloads() throws Exception {
        backend.answer("designerapi/orderlist", ORDERS);
        backend.answer("designerapi/acceptOrder", "{\"code\":0,\"msg\":\"订单已被接走\"}");
        Activity tabs = openOrdersTab();
        ListView list = list(tabs);
        // Counts requests before the take, so the reload triggered later by OK can be detected.
        int requests = backend.requests().size();
        // Position header+1 is the invited order 12.
        row(list, list.getHeaderViewsCount() + 1).findViewById(R.id.designer_new_order_btn_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
        assertNotNull(backend.request("designerapi/acceptOrder"));
        Backend.settle();
        // The refusal message appears in the latest dialog, replacing the confirmation.
        assertEquals("订单已被接走", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.common_dialog_message)).getText().toString());
        // A refused take starts no activity.
        assertEquals(null, shadowOf(tabs).getNextStartedActivity());

        // Swaps in an empty list reply before OK, so the reload result can be told apart from the
        // first load.
        backend.answer("designerapi/orderlist", "{\"code\":1,\"data\":[]}");
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
        Backend.settle();
        // More than one request must have been sent since the count: the accept plus at least the
        // reload.
        assertTrue(backend.requests().size() > requests + 1);
        // After the empty reload, no data rows remain between headers and footers.
        assertEquals(list.getHeaderViewsCount(), list.getAdapter().getCount() - list.getFooterViewsCount());
        assertFalse(list.getEmptyView() == null);
    }
}
