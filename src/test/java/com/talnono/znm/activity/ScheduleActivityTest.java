/*
 * Drives ScheduleActivity under Robolectric against the Backend rule. Each test queues a canned
 * tripapi/daliysByRoute reply, opens the screen with a route_id extra, settles pending work and
 * then inspects the view tree. The first test checks the day pager and the rows of one day. The
 * second follows a place's booking voucher to PdfActivity. The third opens a route with no is_demo
 * extra and no demo field in the reply. StartTest.shows and EditAdvisoryActivityTest.find are
 * called with the window's root and a text.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.advisory.activity.EditAdvisoryActivityTest;
import com.talnono.znm.bean.ScheduleDaliysConvertBean;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The trip's schedule (the guide): one page a day with the day's places in order. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {

    /**
     * Each test gets its own Backend instance, because JUnit builds a new test object for every
     * test method.
     */
    @Rule
    public Backend backend = new Backend();

    @Test
    public void scheduleIsShownDayByDay() throws Exception {
        // Two calendar days and three places, two on day_index 1 and one on day_index 2. The reply
        // is queued before the activity exists because the request already goes out during setup,
        // as the check right after setup shows.
        backend.answer("tripapi/daliysByRoute", "{\"code\":1,\"data\":{\"list\":[{\"route_title\":\"京都两日\","
                + "\"demo\":1,\"calendar\":[{\"month\":\"1\",\"day\":\"5\",\"day_index\":\"1\",\"week\":\"周一\"},"
                + "{\"month\":\"1\",\"day\":\"6\",\"day_index\":\"2\",\"week\":\"周二\"}],\"daliys\":["
                + "{\"day_index\":\"1\",\"daliy_type\":\"point\",\"title\":\"清水寺\",\"poi_lat\":\"34.9949\",\"poi_lng\":\"135.7850\",\"point_id\":\"31\"},"
                + "{\"day_index\":\"1\",\"daliy_type\":\"point\",\"title\":\"八坂神社\",\"poi_lat\":\"35.0037\",\"poi_lng\":\"135.7786\",\"point_id\":\"32\"},"
                + "{\"day_index\":\"2\",\"daliy_type\":\"point\",\"title\":\"伏见稻荷\",\"poi_lat\":\"34.9671\",\"poi_lng\":\"135.7727\",\"point_id\":\"33\"}]}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class)
                .putExtra("route_id", "88").putExtra("is_demo", true);
        Activity schedule = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
        // The route id from the intent leads the query; startsWith leaves any further parameters
        // unchecked.
        assertTrue(backend.request("tripapi/daliysByRoute").query.startsWith("route_id=88&"));
        // Two settle calls come before the pager is read, and the assertions below rely on the
        // reply having been turned into pages by then.
        Backend.settle();
        Backend.settle();
        ViewPager days = schedule.findViewById(R.id.viewpager);
        assertNotNull(days.getAdapter());
        // There is one page per calendar entry, so two entries give a count of 2.
        assertEquals(2, days.getAdapter().getCount());
        View root = schedule.getWindow().getDecorView();
        assertTrue(StartTest.shows(root, "清水寺"));
        // Each page is a PullToRefreshListView, and the plain ListView inside it holds the day's
        // rows.
        ListView firstDay = ((PullToRefreshListView) days.getChildAt(0)).getRefreshableView();
        Adapter rows = firstDay.getAdapter();
        // Day one's two places come out as five rows. The second place, 八坂神社, sits at index 2 as a
        // PoiMapBean whose target_city_cn holds its title, and a NextDay marker ends the list at
        // index 4.
        assertEquals(5, rows.getCount());
        assertTrue(rows.getItem(2) instanceof PoiMapBean);
        assertEquals("八坂神社", ((PoiMapBean) rows.getItem(2)).target_city_cn);
        assertTrue(rows.getItem(4) instanceof ScheduleDaliysConvertBean.NextDay);

        // Turning to the second page must bring up the day-two place.
        days.setCurrentItem(1);
        Backend.settle();
        assertTrue(StartTest.shows(root, "伏见稻荷"));
    }

    @Test
    public void bookingVoucherOpensItsPdf() throws Exception {
        // The voucher URL is built from the znm.server system property, and that same path is
        // given a body that starts with a PDF header.
        String voucher = System.getProperty("znm.server") + "voucher/kyoto.pdf";
        backend.answer("voucher/kyoto.pdf", "%PDF-1.4");
        // A single place whose book_order carries the voucher URL.
        backend.answer("tripapi/daliysByRoute", "{\"code\":1,\"data\":{\"list\":[{\"route_title\":\"京都一日\","
                + "\"demo\":1,\"calendar\":[{\"month\":\"1\",\"day\":\"5\",\"day_index\":\"1\",\"week\":\"周一\"}],\"daliys\":["
                + "{\"day_index\":\"1\",\"daliy_type\":\"point\",\"title\":\"京都酒店\",\"poi_lat\":\"34.9949\",\"poi_lng\":\"135.7850\","
                + "\"point_id\":\"31\",\"book_order\":\"" + voucher + "\"}]}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class)
                .putExtra("route_id", "88").putExtra("is_demo", true);
        Activity schedule = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
        backend.request("tripapi/daliysByRoute");
        Backend.settle();
        Backend.settle();
        // The expand control is clicked first, then the 预订单 text's parent takes the click.
        schedule.findViewById(R.id.iv_expand).performClick();
        Backend.settle();
        ((View) EditAdvisoryActivityTest.find(schedule.getWindow().getDecorView(), "预订单").getParent()).performClick();
        // The PDF screen may not be started at once, so the loop settles and polls for a started
        // activity up to ten times and stops at the first one.
        Intent pdf = null;
        for (int i = 0; i < 10 && pdf == null; i++) {
            Backend.settle();
            pdf = Shadows.shadowOf(schedule).getNextStartedActivity();
        }
        assertNotNull(pdf);
        // PdfActivity receives the voucher URL as path, the place title as title, and a url extra
        // ending in .pdf; the assertion message shows the actual url if that check fails.
        assertEquals(PdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(voucher, pdf.getStringExtra("path"));
        assertEquals("京都酒店", pdf.getStringExtra("title"));
        assertTrue(pdf.getStringExtra("url"), pdf.getStringExtra("url").endsWith(".pdf"));
    }

    @Test
    public void aRouteWithoutHashIsShownToo() throws Exception {
        // Unlike the other replies, this route has no demo field, and the intent below carries no
        // is_demo extra.
        backend.answer("tripapi/daliysByRoute", "{\"code\":1,\"data\":{\"list\":[{\"route_title\":\"京都一日\","
                + "\"calendar\":[{\"month\":\"1\",\"day\":\"5\",\"day_index\":\"1\",\"week\":\"周一\"}],\"daliys\":["
                + "{\"day_index\":\"1\",\"daliy_type\":\"point\",\"title\":\"清水寺\",\"poi_lat\":\"34.9949\",\"poi_lng\":\"135.7850\",\"point_id\":\"31\"}]}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class).putExtra("route_id", "89");
        Activity schedule = Robolectric.buildActivity(ScheduleActivity.class, intent).setup().get();
        backend.request("tripapi/daliysByRoute");
        Backend.settle();
        Backend.settle();
        assertTrue(StartTest.shows(schedule.getWindow().getDecorView(), "清水寺"));
    }
}
