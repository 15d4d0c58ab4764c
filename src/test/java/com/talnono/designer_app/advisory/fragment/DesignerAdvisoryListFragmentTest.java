/*
 * Opens the designer tab activity on the advisory tab and loads two new orders. It then posts the
 * reload event and checks that the list of the status-0 child fragment still holds exactly one
 * heading row and one order per group, with invited orders first.
 */
package com.talnono.designer_app.advisory.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.designer_app.advisory.bean.DesignerAdvisoryItemInfoBean;
import com.talnono.designer_app.designer_activity.DesignerTabMainActivity;
import com.talnono.znm.bean.EventBusModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.rong.eventbus.EventBus;

/** The designer's new advice orders: invited ones and the others, each under its heading. */
@RunWith(RobolectricTestRunner.class)
public class DesignerAdvisoryListFragmentTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Heading rows are adapter items too; their advisoryType carries the heading text.
     */
    private static String heading(ListAdapter adapter, int position) {
        return ((DesignerAdvisoryItemInfoBean.ListBean) adapter.getItem(position)).advisoryType;
    }

    @Test
    public void reloadedOrdersStayGroupedUnderTheirHeadings() throws Exception {
        // The server lists the uninvited order 81 before the invited order 82; the list must
        // reorder them.
        backend.answer("consultOrder/waitAcceptOrderList", "{\"code\":1,\"data\":{\"count\":\"2\",\"list\":["
                + "{\"order_id\":\"81\",\"is_invite\":false,\"service_status\":\"1\"},"
                + "{\"order_id\":\"82\",\"is_invite\":true,\"service_status\":\"1\"}]}}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DesignerTabMainActivity.class)
                .putExtra("pager", DesignerTabMainActivity.TAB_ADVISORY);
        FragmentActivity tabs = Robolectric.buildActivity(DesignerTabMainActivity.class, open).setup().get();
        assertNotNull(backend.request("consultOrder/waitAcceptOrderList"));
        Backend.settle();

        // what the list reloads on, as after a reply is submitted
        EventBus.getDefault().post(new EventBusModel.RefreshAdvisoryEvent());
        // After the reload the adapter must still hold four rows, not headings or orders appended
        // twice.
        Backend.settle();

        Fragment container = tabs.getSupportFragmentManager().findFragmentByTag("designer_tab_advisory");
        ListView list = null;
        for (Fragment child : container.getChildFragmentManager().getFragments()) {
            // Several child fragments share this class; the status argument 0 selects the
            // new-orders list. If none matches, list stays null and the adapter lookup below
            // throws.
            if (child instanceof DesignerAdvisoryListFragment && child.getArguments().getInt("status") == 0) {
                list = child.getView().findViewById(R.id.advisory_list);
            }
        }
        ListAdapter adapter = list.getAdapter();
        // Two orders plus two heading rows: heading, 82, heading, 81.
        assertEquals(4, adapter.getCount());
        assertEquals("邀请咨询", heading(adapter, 0));
        assertEquals("82", ((DesignerAdvisoryItemInfoBean.ListBean) adapter.getItem(1)).order_id);
        assertEquals("普通咨询", heading(adapter, 2));
        assertEquals("81", ((DesignerAdvisoryItemInfoBean.ListBean) adapter.getItem(3)).order_id);
    }
}
