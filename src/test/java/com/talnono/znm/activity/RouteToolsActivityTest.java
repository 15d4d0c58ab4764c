/*
 * Builds two route tools from JSON with Gson, starts the tools screen through enter, and checks
 * that each tool name appears. Standard output is captured while the screen sets up. The test
 * fails if that output mentions Exception, so an error caught and printed during setup still fails
 * it.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnono.znm.bean.RouteDetailBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

/** A route's tools, one tab each. */
@RunWith(RobolectricTestRunner.class)
public class RouteToolsActivityTest {

    @Test
    public void toolsShowAsTabsWithoutAnError() {
        // The anonymous TypeToken subclass keeps the generic list type, so Gson builds ToolsBean
        // items rather than maps.
        ArrayList<RouteDetailBean.ToolsBean> tools = new Gson().fromJson(
                "[{\"id\":\"1\",\"name\":\"交通\"},{\"id\":\"2\",\"name\":\"酒店\"}]",
                new TypeToken<ArrayList<RouteDetailBean.ToolsBean>>() {
                }.getType());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RouteToolsActivity.enter(from, tools, 1);

        // BaseActivity prints what it catches while the screen sets itself up, and goes on.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed, true));
        Activity screen;
        try {
            screen = Robolectric.buildActivity(RouteToolsActivity.class,
                    Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        } finally {
            // System.out is restored in finally, so a failing setup does not leave later output
            // going into the buffer.
            System.setOut(out);
        }
        // The captured text is the failure message, so a failure shows what was printed.
        assertFalse(printed.toString(), printed.toString().contains("Exception"));
        assertTrue(StartTest.shows(screen.getWindow().getDecorView(), "交通"));
        assertTrue(StartTest.shows(screen.getWindow().getDecorView(), "酒店"));
    }
}
