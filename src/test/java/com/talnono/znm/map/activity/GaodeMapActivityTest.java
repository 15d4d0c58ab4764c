/*
 * Tests the route map screen under Robolectric. Each test starts a plain caller activity and lets
 * MapActivity.enter pick the map screen. It then builds that screen from the started intent and
 * checks its views and the AMap overlays. The stored map choice set before every test is what
 * sends enter to GaodeMapActivity, and open asserts this before going on. Routes and markers are
 * read only after Backend.settle, so planning work has finished before the checks.
 */
package com.talnono.znm.map.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.map.bean.PointInfoBean;
import com.talnono.znm.util.PreferencesUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The route map a schedule item opens: planning by mode, markers, the mode tabs and no-route. */
@RunWith(RobolectricTestRunner.class)
public class GaodeMapActivityTest {

    @Rule
    public Backend backend = new Backend();

    private final PointInfoBean start = new PointInfoBean(39.9087, 116.3975, "天安门", "东城区");
    private final PointInfoBean end = new PointInfoBean(39.9163, 116.3972, "故宫", "景山前街");

    @Before
    public void gaodeIsTheChosenMap() {
        // The fields are rebuilt for each test, so the city is set again before every one; the far
        // point in the bus test gets no city.
        start.pointCity = "北京";
        end.pointCity = "北京";
        // With 2 stored under this key, enter starts GaodeMapActivity; open fails at its class
        // check if any other screen is started.
        PreferencesUtils.putInt("key_default_map", 2);
    }

    private Activity open(PointInfoBean from, PointInfoBean to, int mode, String title) {
        // A bare activity serves as the caller, so the intent that enter starts can be read back
        // from its shadow.
        Activity schedule = Robolectric.buildActivity(Activity.class).setup().get();
        MapActivity.enter(schedule, from, to, mode, title);
        Intent intent = shadowOf(schedule).getNextStartedActivity();
        assertEquals(GaodeMapActivity.class.getName(), intent.getComponent().getClassName());
        // The map screen is built from that exact intent, so it receives the points, mode and
        // title that enter packed.
        Activity map = Robolectric.buildActivity(GaodeMapActivity.class, intent).setup().get();
        Backend.settle();
        return map;
    }

    private static AMap mapOf(Activity activity) {
        // Relies on the MapView being the first child of the container; any other child order
        // breaks the cast.
        FrameLayout container = activity.findViewById(R.id.map_container_layout);
        return ((MapView) container.getChildAt(0)).getMap();
    }

    private static String shownRoute(Activity activity, int id) {
        ViewPager pager = activity.findViewById(R.id.route_pager);
        // Reads from the first page only; the driving test asserts that the pager has exactly one
        // page.
        return ((TextView) pager.getChildAt(0).findViewById(id)).getText().toString();
    }

    @Test
    public void drivingRouteIsPlannedAndWalkingTabReplansIt() {
        // Mode 3 opens with the driving title, as the asserts below show, with a drawn line and
        // markers for both ends.
        Activity map = open(start, end, 3, "去故宫");
        assertEquals(View.VISIBLE, map.findViewById(R.id.route_layout).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.route_loading_layout).getVisibility());
        assertEquals(1, ((ViewPager) map.findViewById(R.id.route_pager)).getAdapter().getCount());
        assertEquals("驾车", shownRoute(map, R.id.route_title_text));
        assertTrue(mapOf(map).getPolylines().size() > 0);
        assertTrue(mapOf(map).getMarkers().size() >= 2);

        // Clicking the walk tab replans; settle lets the new route arrive before the title is read
        // from page 0 again.
        map.findViewById(R.id.walk_layout).performClick();
        Backend.settle();
        assertTrue(map.findViewById(R.id.walk_layout).isSelected());
        assertEquals("步行", shownRoute(map, R.id.route_title_text));
    }

    @Test
    public void busBetweenFarPointsShowsNoRoute() {
        // Mode 2 selects the bus tab; for these distant points the screen shows the empty layout
        // instead of a route.
        PointInfoBean far = new PointInfoBean(40.3580, 116.0200, "八达岭", "延庆区");
        Activity map = open(start, far, 2, "去长城");
        assertTrue(map.findViewById(R.id.bus_layout).isSelected());
        assertEquals(View.VISIBLE, map.findViewById(R.id.route_empty_layout).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.route_layout).getVisibility());
    }

    @Test
    public void aPointAloneIsShownWithoutRoutePlanning() {
        // With no start point and no title, the screen titles itself 地图 and shows only the end
        // marker, with no line drawn.
        Activity map = open(null, end, 0, null);
        assertEquals("地图", ((TextView) map.findViewById(R.id.title_text)).getText().toString());
        assertEquals(View.GONE, map.findViewById(R.id.route_layout).getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.traffic_container_layout).getVisibility());
        assertEquals(1, mapOf(map).getMarkers().size());
        assertEquals(0, mapOf(map).getPolylines().size());
    }

    @Test
    public void trainLegShowsBothStationsInsteadOfARoute() {
        // Mode 6 turns the screen into a station view: the title parameter goes to the traffic
        // title and the two point names fill the station texts.
        Activity map = open(start, end, 6, "G1 次");
        assertEquals("火车", ((TextView) map.findViewById(R.id.title_text)).getText().toString());
        assertEquals("G1 次", ((TextView) map.findViewById(R.id.traffic_title_text)).getText().toString());
        assertEquals("天安门", ((TextView) map.findViewById(R.id.start_station_text)).getText().toString());
        assertEquals("故宫", ((TextView) map.findViewById(R.id.end_station_text)).getText().toString());
        assertEquals(View.GONE, map.findViewById(R.id.route_layout).getVisibility());
    }

    @Test
    public void outsideMapThatIsNotInstalledIsNotOpened() {
        Activity map = open(start, end, 3, "去故宫");
        // right_text opens a dialog listing outside maps; item 0 is the app that the toast reports
        // as not installed, so no activity is started.
        map.findViewById(R.id.right_text).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        shadowOf(list).performItemClick(0);
        assertEquals("百度地图未安装，请先去应用市场安装", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(null, shadowOf(map).getNextStartedActivity());
    }
}
