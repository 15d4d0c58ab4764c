/*
 * Tests that SelectOrderDialog shows the list passed to updateOrderList. The dialog is built with
 * one order at index 0, then updated with two orders and index 1 before it is shown. The panel's
 * list must then have two rows. Row 0's title is the order title followed by days_total and a
 * fixed suffix.
 */
package com.talnono.znm.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.bean.HomeOrderAllBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The panel that switches between the user's custom orders. */
@RunWith(RobolectricTestRunner.class)
public class SelectOrderDialogTest {

    /**
     * Every order gets days_total "3", so a title of 大阪 gives the row text 大阪3天行程.
     */
    private static HomeOrderAllBean.HomeRouteOrderInfoBean order(String title) {
        HomeOrderAllBean.HomeRouteOrderInfoBean order = new HomeOrderAllBean.HomeRouteOrderInfoBean();
        order.order_title = title;
        order.days_total = "3";
        return order;
    }

    @Test
    public void anUpdatedOrderListIsTheOneThePanelShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<HomeOrderAllBean.HomeRouteOrderInfoBean> first = new ArrayList<>();
        first.add(order("京都"));
        SelectOrderDialog dialog = new SelectOrderDialog(activity, first, 0, null);
        ArrayList<HomeOrderAllBean.HomeRouteOrderInfoBean> updated = new ArrayList<>();
        updated.add(order("大阪"));
        updated.add(order("奈良"));
        dialog.updateOrderList(1, updated);
        dialog.show();
        // The list is looked up through the activity, not the dialog.
        ListView list = activity.findViewById(R.id.lv_route);
        assertEquals(2, list.getAdapter().getCount());
        // getView with a null convertView builds row 0 afresh from the adapter, not from the row
        // on screen.
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.tv_title);
        assertEquals("大阪3天行程", title.getText().toString());
    }
}
