/*
 * Runs the designer app's newest-orders screen under Robolectric against scripted backend replies
 * and checks how many order rows the list shows. There are three cases: the first load, a pull-up
 * that fetches page 2, and an EventBus refresh event that reloads page 1. Each test follows the
 * same order. It sets the designerapi/orderList reply, builds DesignerNewestActivity, and confirms
 * the request went out. It then calls Backend.settle before reading the list and ends the
 * activity's lifecycle at the end.
 */
package com.talnono.designer_app.designer_fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.designer_app.designer_activity.DesignerNewestActivity;
import com.talnono.znm.bean.EventBusModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

/** The newest orders a designer can take. */
@RunWith(RobolectricTestRunner.class)
public class NewestOrdersFragmentTest {

    /**
     * Two orders, 21 and 22. The refresh test uses them, so a reload that appended rather than
     * replaced would show 4 rows instead of 2.
     */
    static final String ORDERS = "{\"code\":1,\"data\":["
            + "{\"order_id\":\"21\",\"order_title\":\"日本全境\",\"target_city\":\"东京\"},"
            + "{\"order_id\":\"22\",\"order_title\":\"冰岛\",\"target_city\":\"雷克雅未克\"}]}";

    @Rule
    public Backend backend = new Backend();

    /**
     * Counts only data rows. A ListView with headers or footers wraps its adapter so that getCount
     * includes them. For example, 1 order with one header and one footer gives a count of 3, minus
     * 1 and minus 1, which is 1.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Drags the finger from y "from" to y "to" and lifts it. */
    private static void drag(View view, float from, float to) {
        // All four events share this downTime so they form one gesture, and each event is stamped
        // 50 ms after the one before.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0));
        // A midpoint move gives the touch handling an intermediate position before the final one,
        // instead of jumping straight to the end.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, x, to, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 150, MotionEvent.ACTION_UP, x, to, 0));
    }

    /**
     * The 1000dp-tall screen keeps the drag inside the view, since it starts 10 px above the
     * bottom and ends 410 px above it, which needs a height above 410 px.
     */
    @Test
    @Config(qualifiers = "h1000dp")
    public void pullingUpAddsTheNextPage() throws Exception {
        backend.answer("designerapi/orderList", "{\"code\":1,\"data\":["
                + "{\"order_id\":\"21\",\"order_title\":\"日本全境\",\"target_city\":\"东京\"}]}");
        ActivityController<DesignerNewestActivity> controller =
                Robolectric.buildActivity(DesignerNewestActivity.class).setup();
        assertNotNull(backend.request("designerapi/orderList"));
        Backend.settle();
        PullToRefreshListView pull = (PullToRefreshListView) controller.get()
                .findViewById(R.id.Designer_OrderPullRefreshListView);
        assertEquals(1, rows(pull.getRefreshableView()));

        backend.answer("designerapi/orderList", "{\"code\":1,\"data\":["
                + "{\"order_id\":\"23\",\"order_title\":\"新西兰\",\"target_city\":\"奥克兰\"}]}");
        int requests = backend.requests().size();
        // An upward drag of 400 px near the bottom of the list: the pull-up gesture that should
        // load the next page.
        drag(pull, pull.getHeight() - 10, pull.getHeight() - 410);
        Backend.settle();
        // A larger request count shows that the drag sent a new fetch, so the page check below is
        // about that fetch.
        assertTrue(backend.requests().size() > requests);
        // page must be the first query parameter: "page=2&..." split on & gives "page=2" at index
        // 0.
        assertEquals("page=2", backend.request("designerapi/orderList").query.split("&")[0]);
        // Order 23 from page 2 is added after order 21, so 1 row becomes 2.
        assertEquals(2, rows(pull.getRefreshableView()));
        // Takes the activity through the rest of its lifecycle before the test ends.
        controller.pause().stop().destroy();
    }

    @Test
    public void refreshedListShowsEachOrderOnce() throws Exception {
        backend.answer("designerapi/orderList", ORDERS);
        ActivityController<DesignerNewestActivity> controller =
                Robolectric.buildActivity(DesignerNewestActivity.class).setup();
        assertNotNull(backend.request("designerapi/orderList"));
        Backend.settle();
        ListView list = ((PullToRefreshListView) controller.get()
                .findViewById(R.id.Designer_OrderPullRefreshListView)).getRefreshableView();
        assertEquals(2, rows(list));

        int requests = backend.requests().size();
        // The refresh is triggered only through the default EventBus; no view is touched.
        EventBus.getDefault().post(new EventBusModel.BaseEventRefreshOrder());
        Backend.settle();
        assertTrue(backend.requests().size() > requests);
        // A refresh starts again from page 1.
        assertEquals("page=1", backend.request("designerapi/orderList").query.split("&")[0]);
        // Still 2 rows, so the reloaded page replaced orders 21 and 22 instead of adding a second
        // copy of them.
        assertEquals(2, rows(list));
        controller.pause().stop().destroy();
    }
}
