/*
 * Opens the point screen for an id with a scripted tripapi/point answer and checks the names, the
 * map view, and the navigation and ask-way rows. Touching the map starts the map screen with the
 * point as its end point and no start point. A point with no coordinates is expected to hide
 * navigation. A type-7 point with no English name and no coordinates hides the map and the English
 * name. Ask-way passes the point's name and address to its own screen.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.map.activity.BaiduMapActivity;
import com.talnono.znm.map.bean.PointInfoBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A point's detail screen: the point from the backend and its map leading to the map screen. */
@RunWith(RobolectricTestRunner.class)
public class PointDetailActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Scripts the answer first, then builds the screen with data_id. It checks that the request's
     * query starts with "point_id=<id>&" and settles so the answer is applied.
     */
    private Activity open(String id, String json) throws Exception {
        backend.answer("tripapi/point", json);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PointDetailActivity.class)
                .putExtra("data_id", id);
        Activity point = Robolectric.buildActivity(PointDetailActivity.class, intent).setup().get();
        assertTrue(backend.request("tripapi/point").query.startsWith("point_id=" + id + "&"));
        Backend.settle();
        return point;
    }

    @Test
    public void pointIsShownAndItsMapOpensTheMapScreenOnThePoint() throws Exception {
        // Latitude and longitude arrive as strings. The bean must hold them as numbers, which are
        // compared below within 1e-4.
        Activity point = open("31", "{\"code\":1,\"data\":{\"point\":{\"id\":31,\"name_cn\":\"清水寺\","
                + "\"name_en\":\"Kiyomizu-dera\",\"type_id\":1,\"city_text\":\"京都\","
                + "\"latitude\":\"34.9949\",\"longitude\":\"135.7850\"}}}");
        assertEquals("清水寺", ((TextView) point.findViewById(R.id.name_text)).getText().toString());
        assertEquals("Kiyomizu-dera", ((TextView) point.findViewById(R.id.name_en_text)).getText().toString());
        assertEquals(View.VISIBLE, point.findViewById(R.id.navigate_layout).getVisibility());

        // Instead of a click, a single ACTION_UP event at (5, 5), with its down time and event
        // time both set to now, is dispatched to the map view.
        long now = SystemClock.uptimeMillis();
        point.findViewById(R.id.map_web).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent map = shadowOf(point).getNextStartedActivity();
        assertEquals(BaiduMapActivity.class.getName(), map.getComponent().getClassName());
        PointInfoBean end = (PointInfoBean) map.getSerializableExtra("endPoint");
        assertEquals("清水寺", end.pointName);
        assertEquals(34.9949, end.latitude, 1e-4);
        assertEquals(135.7850, end.longitude, 1e-4);
        // The intent must carry no startPoint, only the end point.
        assertEquals(null, map.getSerializableExtra("startPoint"));
    }

    @Test
    public void pointWithoutMapOrCoordinatesOffersNoNavigation() throws Exception {
        // Ids 32 and 33 each get a separate screen, and each open scripts its own answer before
        // building.
        Activity point = open("32", "{\"code\":1,\"data\":{\"point\":{\"id\":32,\"name_cn\":\"和服体验\","
                + "\"type_id\":7}}}");
        assertEquals(View.GONE, point.findViewById(R.id.map_web).getVisibility());
        assertEquals(View.GONE, point.findViewById(R.id.name_en_text).getVisibility());

        Activity noCoordinates = open("33", "{\"code\":1,\"data\":{\"point\":{\"id\":33,\"name_cn\":\"锦市场\","
                + "\"type_id\":2}}}");
        assertEquals(View.GONE, noCoordinates.findViewById(R.id.navigate_layout).getVisibility());
    }

    @Test
    public void askWayAndNavigateShowTheirWordsUnderTheMapAndAskWayOpensItsScreen() throws Exception {
        // ext.point_address supplies both the address shown on screen and the address extra
        // checked below.
        Activity point = open("34", "{\"code\":1,\"data\":{\"point\":{\"id\":34,\"name_cn\":\"金阁寺\","
                + "\"name_en\":\"Kinkaku-ji\",\"type_id\":1,\"latitude\":\"35.0394\",\"longitude\":\"135.7292\"},"
                + "\"ext\":{\"point_address\":\"京都市北区\"}}}");
        View root = point.getWindow().getDecorView();
        assertTrue(StartTest.shows(root, "导航"));
        // A positive height means the row was laid out with space, not just present in the view
        // tree.
        assertTrue(point.findViewById(R.id.navigate_layout).getHeight() > 0);
        assertTrue(StartTest.shows(root, "京都市北区"));

        point.findViewById(R.id.ask_way_layout).performClick();
        Intent ask = shadowOf(point).getNextStartedActivity();
        assertEquals(AskWayActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals("金阁寺", ask.getStringExtra("poiName"));
        assertEquals("京都市北区", ask.getStringExtra("address"));
        // The 问路 label must still be shown after the ask-way screen is started.
        assertTrue(StartTest.shows(root, "问路"));
    }
}
