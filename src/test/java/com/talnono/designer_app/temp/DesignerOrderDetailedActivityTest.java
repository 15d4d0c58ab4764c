/*
 * Opens the designer order detail screen for order 31 with a reply built by open, then checks the
 * status header and sections for each order state. open takes order_status, child_status and a raw
 * JSON fragment spliced into the data object, so the extra must be empty or begin with a comma.
 * count searches only visible views, so text in hidden sections counts as absent. A cancelled
 * order offers delete through the navigation bar menu and a confirm dialog. A missing detail reply
 * leaves the screen open without its order views.
 */
package com.talnono.designer_app.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.view.CommonChooseDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The designer's order detail: the status header for each order state, and deleting a closed order. */
@RunWith(RobolectricTestRunner.class)
public class DesignerOrderDetailedActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * The reply is registered before building, because the detail is requested during setup. Both
     * estimate_income and the only price list entry are 1200, so either source gives ¥1200.
     */
    private Activity open(String status, String child, String extra) throws Exception {
        backend.answer("designerapi/orderDetail", "{\"code\":1,\"data\":{\"order_id\":\"31\",\"order_no\":\"N031\","
                + "\"order_type\":\"1\",\"order_title\":\"北海道\",\"order_status\":\"" + status + "\",\"child_status\":\"" + child + "\",\"is_app_order\":\"1\","
                + "\"estimate_income\":\"1200\",\"designer_price_list\":[{\"title\":\"预计收益\",\"price\":\"1200\"}]"
                + extra + "}}");
        Intent intent = new Intent().putExtra("order_id", "31");
        Activity detail = Robolectric.buildActivity(DesignerOrderDetailedActivity.class, intent).setup().get();
        // The request carries the intent's order_id first, followed by type=1.
        assertTrue(backend.request("designerapi/orderDetail").query.startsWith("order_id=31&type=1&"));
        Backend.settle();
        return detail;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void statusHeaderFollowsTheOrderState() throws Exception {
        // Status 1 with child 0 means the design fee is unpaid: the price shows with ¥ and the
        // collection section is hidden.
        Activity unpaid = open("1", "0", "");
        assertEquals("N031", text(unpaid, R.id.order_no));
        assertEquals("设计费待支付", text(unpaid, R.id.custom_order_state));
        assertEquals("¥1200", text(unpaid, R.id.custom_count));
        assertEquals(View.GONE, unpaid.findViewById(R.id.collection_layout).getVisibility());

        // Status 2 with child 2 asks the designer to design, and the collection section shows the
        // expected income label.
        Activity designing = open("2", "2", "");
        assertEquals("请为用户设计行程", text(designing, R.id.custom_date));
        assertEquals(View.VISIBLE, designing.findViewById(R.id.collection_layout).getVisibility());
        assertEquals("预计收益: ", text(designing, R.id.tv_pay_hint));

        // For status 3, the total sums only goods with goods_status 0 (100 + 250 = 350). The 999
        // entry, with status 1, is left out.
        Activity booking = open("3", "0", ",\"goods_list\":["
                + "{\"goods_type\":\"1\",\"goods_status\":\"0\",\"goods_price\":\"100\"},"
                + "{\"goods_type\":\"1\",\"goods_status\":\"0\",\"goods_price\":\"250\"},"
                + "{\"goods_type\":\"1\",\"goods_status\":\"1\",\"goods_price\":\"999\"}]");
        assertEquals("总计：", text(booking, R.id.custom_date));
        assertEquals("¥350", text(booking, R.id.custom_count));

        // Status 6 waits for the user's review and shows the comment tip.
        Activity waitComment = open("6", "0", "");
        assertEquals("等待用户做出评价", text(waitComment, R.id.custom_date));
        assertEquals(View.VISIBLE, waitComment.findViewById(R.id.comment_tip_text).getVisibility());
    }

    /**
     * Counts visible TextViews whose text equals the string exactly, recursing into groups. A
     * hidden view cuts off its whole subtree, so matches inside a gone section add nothing. For
     * example, a visible layout holding two matching TextViews and one hidden one gives 2.
     */
    private static int count(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return 0;
        }
        // contentEquals compares characters of the CharSequence, so styled text still matches.
        int n = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), text);
            }
        }
        return n;
    }

    @Test
    public void eachSectionShowsOnlyItsOwnControls() throws Exception {
        // Three book/list entries are available in case the screen asks for them. The label checks
        // below still expect no booking section in this state.
        backend.answer("book/list", "{\"code\":1,\"data\":[{\"order\":{\"order_no\":\"B1\"}},"
                + "{\"order\":{\"order_no\":\"B2\"}},{\"order\":{\"order_no\":\"B3\"}}]}");
        // The two target cities should produce the two-destination count among the labels below.
        Activity detail = open("3", "0", ",\"order_phone\":\"13900139000\",\"target_citys\":[\"札幌\",\"小樽\"],"
                + "\"route_list\":{\"route_title\":\"北海道5日\",\"route_hash\":\"h31\"},"
                + "\"user_info\":{\"user_id\":\"7\",\"user_nickname\":\"旅人丙\"}");
        View sections = detail.findViewById(R.id.designer_order_detail_bottom_layout);
        // Each label must appear exactly once under the bottom layout, which catches both a
        // missing and a duplicated section.
        for (String once : new String[]{"查看行程", "北海道5日", "共2个目的地", "用户", "旅人丙", "聊天", "电话", "什么是指南书", "查看更多"}) {
            assertEquals(once, 1, count(sections, once));
        }
        // Labels from other sections must not appear at all for status 3 with child 0.
        for (String none : new String[]{"收款单", "同行人", "待支付", "已预订", "添加路书", "添加同行人"}) {
            assertEquals(none, 0, count(sections, none));
        }
    }

    @Test
    public void cancelledOrderCanBeDeleted() throws Exception {
        backend.answer("tripapi/removeorder", "{\"code\":1}");
        // Status 7 means the user cancelled, and the amount is empty.
        Activity cancelled = open("7", "0", "");
        assertEquals("用户已取消订单", text(cancelled, R.id.custom_date));
        assertEquals("", text(cancelled, R.id.custom_count));
        // navigationBar is a field of the activity class, hence the cast.
        View more = ((DesignerOrderDetailedActivity) cancelled).navigationBar.findViewById(R.id.right_icon);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertNotNull(more);
        more.performClick();
        CommonChooseDialog menu = (CommonChooseDialog) ShadowDialog.getLatestDialog();
        assertEquals("删除订单", ((TextView) menu.getItemView(0)).getText().toString());
        // The first menu item deletes; it opens a confirm dialog before any request.
        menu.getItemView(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_ok).performClick();
        // Removal goes to tripapi/removeorder with id=31 as the first query parameter.
        assertTrue(backend.request("tripapi/removeorder").query.startsWith("id=31&"));
        Backend.settle();
        // After a successful delete, the screen finishes.
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void failedDetailLeavesTheScreenWithoutOrder() throws Exception {
        // No detail reply is registered, so the load does not succeed.
        Activity detail = Robolectric.buildActivity(DesignerOrderDetailedActivity.class,
                new Intent().putExtra("order_id", "32")).setup().get();
        assertNotNull(backend.request("designerapi/orderDetail"));
        Backend.settle();
        assertFalse(detail.isFinishing());
        // findViewById returns null: the order status view is absent from the screen after the
        // failed load.
        assertEquals(null, detail.findViewById(R.id.custom_order_state));
    }
}
