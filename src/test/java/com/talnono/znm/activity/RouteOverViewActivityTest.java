/*
 * Builds two tools from JSON and starts the overview through its own enter helper. The launch
 * intent is taken from a plain host activity and replayed into a real build of the overview, so
 * the screen reads the extras that enter packs. The test checks that the first tool's items are
 * visible and that clicking a row launches the point detail with that row's point_id.
 */
package com.talnono.znm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.bean.RouteDetailBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** A route's overview: one tab per tool, each listing its items. */
@RunWith(RobolectricTestRunner.class)
public class RouteOverViewActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void eachToolListsItsItemsAndAPointOpensItsDetail() {
        // Gson needs the TypeToken to keep the generic element type. The first tool holds two
        // items with point ids 5 and 6, and the second tool holds one item with id 7.
        ArrayList<RouteDetailBean.ToolsBean> tools = new Gson().fromJson("[{\"id\":\"1\",\"name\":\"景点\",\"list\":["
                + "{\"title\":\"断桥\",\"point_id\":\"5\"},{\"title\":\"雷峰塔\",\"point_id\":\"6\"}]},"
                + "{\"id\":\"2\",\"name\":\"美食\",\"list\":[{\"title\":\"楼外楼\",\"point_id\":\"7\"}]}]",
                new TypeToken<ArrayList<RouteDetailBean.ToolsBean>>() {}.getType());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RouteOverViewActivity.enter(from, 0, "h1", tools);
        Activity overview = Robolectric.buildActivity(RouteOverViewActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        Backend.settle();

        View root = overview.getWindow().getDecorView();
        assertTrue(StartTest.shows(root, "断桥"));
        assertTrue(StartTest.shows(root, "雷峰塔"));
        ListView list = overview.findViewById(R.id.lv);
        // A positive height shows the list was laid out, which getChildAt needs before it can
        // return any rows.
        assertTrue(list.getHeight() > 0);
        // Child 1 is the second row of the first tab, the item with point_id 6, which is the
        // data_id the check below expects.
        list.getChildAt(1).performClick();
        Intent point = shadowOf(overview).getNextStartedActivity();
        assertEquals(PointDetailActivity.class.getName(), point.getComponent().getClassName());
        assertEquals("6", point.getStringExtra("data_id"));
    }
}
