/*
 * Opens the receivables list for order 88 with a scripted goodslist answer and reads rows from its
 * RecyclerView. Unpaid item P1 shows its ID, status, goods price, remark and four detail children,
 * the last being an ellipsis. Its next button starts payment with a total of 150.0, which is 500 -
 * 300 - 50. Paid item P2 shows trade price 180 and hides the next button and the details, and
 * clicking its row opens the details screen with goods id g2. An item whose trade and fund prices
 * add up to the goods price starts no payment.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The receivables of an order: paid and unpaid items, their details, and paying what is still owed. */
@RunWith(RobolectricTestRunner.class)
public class ReceivablesListActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Scripts the answer, builds the screen from an Intent carrying order_id 88, checks the
     * request's query and settles.
     */
    private Activity open(String json) throws Exception {
        backend.answer("packagetour/goodslist", json);
        Activity list = Robolectric.buildActivity(ReceivablesListActivity.class,
                new Intent().putExtra("order_id", "88")).setup().get();
        assertTrue(backend.request("packagetour/goodslist").query.startsWith("order_id=88&"));
        Backend.settle();
        return list;
    }

    /**
     * Finds the first RecyclerView in the window and measures and lays it out at 480 by 4000 so
     * that its holders are bound. It then returns the item view at index. A position with no bound
     * holder gives a NullPointerException.
     */
    private static View row(Activity activity, int index) {
        RecyclerView list = findRecycler(activity.getWindow().getDecorView());
        // measure(0, 0) passes UNSPECIFIED for both width and height.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    /**
     * Reads the text of the TextView with the given id inside a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void paidAndUnpaidItemsAndPayingTheRemainder() throws Exception {
        Activity list = open("{\"code\":1,\"data\":["
                + "{\"pay_order_no\":\"P1\",\"goods_title\":\"接机\",\"goods_price\":\"500\",\"status\":\"0\","
                + "\"trip_order_id\":\"88\",\"package_tour_goods_id\":\"g1\","
                + "\"trade\":{\"trade_price\":\"300\",\"voucher_price\":\"50\"},\"remark\":\"含小费\","
                + "\"items\":[{\"title\":\"a\",\"count\":\"1\"},{\"title\":\"b\",\"count\":\"2\"},"
                + "{\"title\":\"c\",\"count\":\"1\"},{\"title\":\"d\",\"count\":\"1\"}]},"
                + "{\"pay_order_no\":\"P2\",\"goods_title\":\"门票\",\"goods_price\":\"200\",\"status\":\"1\",\"package_tour_goods_id\":\"g2\","
                + "\"trade\":{\"trade_price\":\"180\"}}]}");
        View unpaid = row(list, 0);
        assertEquals("ID：P1", text(unpaid, R.id.receivables_id_tv));
        assertEquals("待支付", text(unpaid, R.id.receivables_order_status_tv));
        assertEquals("500", text(unpaid, R.id.receivables_money_tv));
        assertEquals("含小费", text(unpaid, R.id.receivables_marks_tv));
        // Child 1 is item b, whose count of 2 reads "X 2". Child 3 is a single TextView reading
        // "..." where item d would be.
        LinearLayout details = unpaid.findViewById(R.id.receivables_money_details_content_ll);
        assertEquals(4, details.getChildCount());
        assertEquals("X 2", text(details.getChildAt(1), R.id.item_receivables_money_details_count));
        assertEquals("...", ((TextView) details.getChildAt(3)).getText().toString());

        View paid = row(list, 1);
        assertEquals("已支付", text(paid, R.id.receivables_order_status_tv));
        assertEquals("180", text(paid, R.id.receivables_money_tv));
        assertEquals(View.GONE, paid.findViewById(R.id.receivables_next_tv).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.receivables_money_details_ll).getVisibility());

        unpaid.findViewById(R.id.receivables_next_tv).performClick();
        Intent pay = shadowOf(list).getNextStartedActivity();
        assertEquals(SelectPayActivity.class.getName(), pay.getComponent().getClassName());
        // 500 goods price - 300 trade price - 50 voucher = 150, passed as the string "150.0".
        assertEquals("150.0", pay.getStringExtra("totalPrice"));
        assertEquals("P1", pay.getStringExtra("orderNo"));

        // The whole row is clicked here, not its next button.
        paid.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(NewReceivablesDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("g2", detail.getStringExtra("goodsId"));
    }

    @Test
    public void fullyCoveredItemStartsNoPayment() throws Exception {
        // 100 - 60 - 40 leaves 0 owed, so the next button must start no activity.
        Activity list = open("{\"code\":1,\"data\":[{\"pay_order_no\":\"P3\",\"goods_price\":\"100\",\"status\":\"0\","
                + "\"trade\":{\"trade_price\":\"60\",\"trip_fund_price\":\"40\"}}]}");
        row(list, 0).findViewById(R.id.receivables_next_tv).performClick();
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /**
     * Searches depth-first and returns the first RecyclerView in the tree, or null when there is
     * none.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findRecycler(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
