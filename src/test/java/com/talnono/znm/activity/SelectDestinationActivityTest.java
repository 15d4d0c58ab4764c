/*
 * Opens SelectDestinationActivity the way callers do, through enter, then answers its two requests
 * and checks the tab pager. Three areas from custom/TripPlace must give three pages, and the
 * cities from custom/recommendplace must appear on screen.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talnono.app.Backend;
import com.talnono.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The first step of a custom trip: the destinations the server offers, one tab for each area. */
@RunWith(RobolectricTestRunner.class)
public class SelectDestinationActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void eachAreaTheServerGivesIsATab() throws Exception {
        // an area without places still gets its tab
        backend.answer("custom/TripPlace", "{\"code\":1,\"data\":["
                + "{\"name\":\"热门\",\"area\":[{\"place_id\":\"11\",\"place_name_cn\":\"东京\"}]},"
                + "{\"name\":\"日本\",\"area\":[{\"place_id\":\"12\",\"place_name_cn\":\"大阪\"}]},"
                + "{\"name\":\"北欧\",\"area\":[]}]}");
        // This recommendation reply supplies the hot cities 京都 and 奈良 that are checked at the end.
        backend.answer("custom/recommendplace", "{\"code\":1,\"data\":[{\"title\":\"日本\",\"area\":["
                + "{\"place_id\":\"13\",\"place_name_cn\":\"京都\"},{\"place_id\":\"14\",\"place_name_cn\":\"奈良\"}]}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent that enter starts is captured and used to build the screen, so any extras
        // enter sets reach it.
        SelectDestinationActivity.enter(from, false);
        Intent open = shadowOf(from).getNextStartedActivity();
        SelectDestinationActivity screen = Robolectric.buildActivity(SelectDestinationActivity.class, open).setup().get();
        backend.request("custom/TripPlace");
        Backend.settle();
        Backend.settle();
        ViewPager pager = screen.findViewById(R.id.select_destination_pager);
        // Three server areas, one of them with no places, give a count of 3.
        assertEquals(3, pager.getAdapter().getCount());
        View root = screen.getWindow().getDecorView();
        // The first tab is checked by the text 推荐, not by the server's first area name 热门.
        assertTrue(StartTest.shows(root, "推荐"));
        assertTrue(StartTest.shows(root, "日本"));
        assertTrue(StartTest.shows(root, "北欧"));
        // the recommended tab shows each hot city
        assertTrue(StartTest.shows(root, "京都"));
        assertTrue(StartTest.shows(root, "奈良"));
    }
}
