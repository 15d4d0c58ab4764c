/*
 * Builds the designer tabs, moves the pager to the order page, and checks three rows of the
 * designer's own orders. The myOrder reply covers a design in progress, a cancelled order, and one
 * awaiting review. Each row's status text, phone icon, price label and amount follow from
 * order_status, child_status and order_type. Tapping a row opens the order detail with its id. The
 * list is reached through a fragment tag, child fragments and an index argument, so changing any
 * of them breaks the lookup.
 */
package com.talnono.designer_app.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.designer_app.designer_activity.DesignerTabMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The designer's own orders (ongoing and done tabs): status text, contact and money per order state. */
@RunWith(RobolectricTestRunner.class)
public class DesignerOrdersMineFragmentTest {

    @Rule
    public Backend backend = new Backend();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ordersShowTheirStateContactAndMoney() throws Exception {
        backend.answer("designerapi/myOrder", "{\"code\":1,\"data\":["
                + "{\"order_id\":\"41\",\"order_status\":\"2\",\"child_status\":\"2\",\"user_mobile\":\"13900139000\","
                + "\"nickname\":\"旅人丙\",\"order_title\":\"北海道\",\"estimate_income\":\"900\","
                + "\"designer_price_list\":[{\"title\":\"设计费\",\"price\":\"1000\"},{\"title\":\"预计收益\",\"price\":\"900\"}]},"
                + "{\"order_id\":\"42\",\"order_status\":\"7\",\"user_mobile\":\"13900139000\",\"order_type\":\"8\","
                + "\"goods_price_total\":\"12.5\",\"nickname\":\"旅人丁\"},"
                + "{\"order_id\":\"43\",\"order_status\":\"6\",\"child_status\":\"0\",\"order_type\":\"8\","
                + "\"goods_price_total\":\"300\"}]}");
        FragmentActivity tabs = Robolectric.buildActivity(DesignerTabMainActivity.class).setup().get();
        Backend.settle();
        ViewPager pager = tabs.findViewById(R.id.advisory_pager);
        // Moving to page 1 is expected to send the myOrder request that is checked next.
        pager.setCurrentItem(1);
        // The query starts with page=1 and type=8.
        assertTrue(backend.request("designerapi/myOrder").query.startsWith("page=1&type=8&"));
        Backend.settle();

        // The order page is the fragment tagged designer_tab_order, and its child fragments hold
        // the list pages.
        Fragment container = tabs.getSupportFragmentManager().findFragmentByTag("designer_tab_order");
        View mine = null;
        for (Fragment child : container.getChildFragmentManager().getFragments()) {
            // Picks the child list whose index argument is 1. If none matches, mine stays null and
            // the lookup below throws.
            if (child instanceof DesignerOrdersMineFragment && child.getArguments().getInt("index") == 1) {
                mine = child.getView();
            }
        }
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.mine_orders_refresh_lv)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        View designing = list.getAdapter().getView(first, null, list);
        assertEquals("请为用户设计行程", text(designing, R.id.mine_orders_status));
        assertEquals(View.VISIBLE, designing.findViewById(R.id.mine_orders_phone).getVisibility());
        // Order 41, status 2 with child 2, shows the expected income entry of 900 rather than the
        // 1000 design fee.
        assertEquals("预计收益: ", text(designing, R.id.mine_orders_price_title));
        assertEquals("¥900", text(designing, R.id.mine_orders_sum_price));

        View cancelled = list.getAdapter().getView(first + 1, null, list);
        assertEquals("订单已取消", text(cancelled, R.id.mine_orders_status));
        // Cancelled order 42 hides the phone even though user_mobile is present.
        assertEquals(View.GONE, cancelled.findViewById(R.id.mine_orders_phone).getVisibility());
        assertEquals("收款：", text(cancelled, R.id.mine_orders_price_title));
        // Type 8 uses goods_price_total formatted to two decimals, so 12.5 becomes ¥12.50.
        assertEquals("¥12.50", text(cancelled, R.id.mine_orders_sum_price));

        View waitComment = list.getAdapter().getView(first + 2, null, list);
        assertEquals("等待用户评价", text(waitComment, R.id.mine_orders_status));
        // Order 43, status 6 with child 0, shows the review tip.
        assertEquals(View.VISIBLE, waitComment.findViewById(R.id.mine_orders_comment_tip_text).getVisibility());

        designing.findViewById(R.id.mine_orders_item_root).performClick();
        Intent detail = shadowOf(tabs).getNextStartedActivity();
        assertEquals(DesignerOrderDetailedActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives the tapped row's order_id as a string extra.
        assertEquals("41", detail.getStringExtra("order_id"));
    }
}
