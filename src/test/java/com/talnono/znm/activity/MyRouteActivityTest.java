/*
 * Checks the user's trip list against scripted myroute answers. One test has two trips, and
 * tapping the second row opens its detail; the other has an empty list, which shows the empty
 * text.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.Backend;
import com.talnono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user's trips: the list from the backend, opening a trip, and the empty list. */
@RunWith(RobolectricTestRunner.class)
public class MyRouteActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void tripsAreListedAndATapOpensTheTrip() throws Exception {
        // The second trip has no route_ave_price, yet its row is still expected to show.
        backend.answer("userapi/myroute", "{\"code\":1,\"data\":[{\"route_title\":\"关西七日\","
                + "\"route_hash\":\"h7\",\"route_id\":\"7\",\"route_ave_price\":\"6800\",\"place_list\":[]},"
                + "{\"route_title\":\"冰岛环岛\",\"route_hash\":\"h9\",\"route_id\":\"9\",\"place_list\":[]}]}");
        Activity trips = Robolectric.buildActivity(MyRouteActivity.class).setup().get();
        assertNotNull(backend.request("userapi/myroute"));
        Backend.settle();
        View root = trips.getWindow().getDecorView();
        assertTrue(StartTest.shows(root, "我的路线"));
        assertTrue(StartTest.shows(root, "冰岛环岛"));

        // Row clicks go to the ListView inside the pull-to-refresh wrapper.
        ListView list = ((PullToRefreshListView) trips.findViewById(R.id.route_list)).getRefreshableView();
        // Position 1 is the second trip, 冰岛环岛.
        shadowOf(list).performItemClick(1);
        Intent opened = shadowOf(trips).getNextStartedActivity();
        assertEquals(RouteDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The detail screen is keyed by route_hash h9, not by route_id 9.
        assertEquals("h9", opened.getStringExtra("data_id"));
    }

    @Test
    public void noTripsShowsTheEmptyText() throws Exception {
        backend.answer("userapi/myroute", "{\"code\":1,\"data\":[]}");
        Activity trips = Robolectric.buildActivity(MyRouteActivity.class).setup().get();
        assertNotNull(backend.request("userapi/myroute"));
        Backend.settle();
        // An empty data array should give the empty text and none of the first test's titles.
        assertTrue(StartTest.shows(trips.getWindow().getDecorView(), "暂无行程"));
        assertFalse(StartTest.shows(trips.getWindow().getDecorView(), "关西七日"));
    }
}
