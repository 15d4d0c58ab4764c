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
        backend.answer("custom/TripPlace", "{\"code\":1,\"data\":["
                + "{\"name\":\"热门\",\"area\":[{\"place_id\":\"11\",\"place_name_cn\":\"东京\"}]},"
                + "{\"name\":\"日本\",\"area\":[{\"place_id\":\"12\",\"place_name_cn\":\"大阪\"}]}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SelectDestinationActivity.enter(from, false);
        Intent open = shadowOf(from).getNextStartedActivity();
        SelectDestinationActivity screen = Robolectric.buildActivity(SelectDestinationActivity.class, open).setup().get();
        backend.request("custom/TripPlace");
        Backend.settle();
        ViewPager pager = screen.findViewById(R.id.select_destination_pager);
        assertEquals(2, pager.getAdapter().getCount());
        View root = screen.getWindow().getDecorView();
        assertTrue(StartTest.shows(root, "推荐"));
        assertTrue(StartTest.shows(root, "日本"));
    }

    @Test
    public void anAreaWithoutPlacesStillGetsItsTab() throws Exception {
        backend.answer("custom/TripPlace", "{\"code\":1,\"data\":["
                + "{\"name\":\"热门\",\"area\":[{\"place_id\":\"11\",\"place_name_cn\":\"东京\"}]},"
                + "{\"name\":\"北欧\",\"area\":[]}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SelectDestinationActivity.enter(from, false);
        Intent open = shadowOf(from).getNextStartedActivity();
        SelectDestinationActivity screen = Robolectric.buildActivity(SelectDestinationActivity.class, open).setup().get();
        backend.request("custom/TripPlace");
        Backend.settle();
        ViewPager pager = screen.findViewById(R.id.select_destination_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(StartTest.shows(screen.getWindow().getDecorView(), "北欧"));
    }

    @Test
    public void theRecommendedTabShowsEachHotCity() throws Exception {
        backend.answer("custom/TripPlace", "{\"code\":1,\"data\":["
                + "{\"name\":\"热门\",\"area\":[{\"place_id\":\"11\",\"place_name_cn\":\"东京\"}]},"
                + "{\"name\":\"日本\",\"area\":[{\"place_id\":\"12\",\"place_name_cn\":\"大阪\"}]}]}");
        backend.answer("custom/recommendplace", "{\"code\":1,\"data\":[{\"title\":\"日本\",\"area\":["
                + "{\"place_id\":\"13\",\"place_name_cn\":\"京都\"},{\"place_id\":\"14\",\"place_name_cn\":\"奈良\"}]}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SelectDestinationActivity.enter(from, false);
        Intent open = shadowOf(from).getNextStartedActivity();
        SelectDestinationActivity screen = Robolectric.buildActivity(SelectDestinationActivity.class, open).setup().get();
        Backend.settle();
        Backend.settle();
        View root = screen.getWindow().getDecorView();
        assertTrue(StartTest.shows(root, "京都"));
        assertTrue(StartTest.shows(root, "奈良"));
    }
}
