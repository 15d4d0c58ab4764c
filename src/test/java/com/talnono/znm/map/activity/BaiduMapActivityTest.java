/*
 * Checks that MapActivity.enter sends a route to BaiduMapActivity when no map has been chosen and
 * stores that choice. It then checks that the map screen pages the passed recommended route first
 * and opens its steps from the description. A second test switches to GaodeMapActivity through the
 * switch-map dialog and checks that the recommended route comes along.
 */
package com.talnono.znm.map.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.map.bean.PointInfoBean;
import com.talnono.znm.map.bean.RouteInfoBean;
import com.talnono.znm.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/** The default map (Baidu where no map was chosen) with the designer's recommended route first. */
@RunWith(RobolectricTestRunner.class)
public class BaiduMapActivityTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void recommendedRouteComesFirstAndOpensItsStepsFromTheDescription() {
        PointInfoBean start = new PointInfoBean(31.2397, 121.4998, "东方明珠", "陆家嘴");
        PointInfoBean end = new PointInfoBean(31.2304, 121.4737, "人民广场", "黄浦区");
        // The route's path strings give the same points longitude first, as 121.4998,31.2397 for
        // the start; the description is a chain of segments separated by " > ".
        RouteInfoBean recommended = new RouteInfoBean(1500, 3200, 400, "建议步行 > 地铁2号线 > 步行",
                "4", start.pointName, end.pointName, Arrays.asList("121.4998,31.2397", "121.4737,31.2304"), 5, null);
        Activity schedule = Robolectric.buildActivity(Activity.class).setup().get();
        MapActivity.enter(schedule, start, end, recommended, "去人民广场");
        Intent intent = shadowOf(schedule).getNextStartedActivity();
        assertEquals(BaiduMapActivity.class.getName(), intent.getComponent().getClassName());
        // enter must also store 3 under key_default_map.
        assertEquals(3, PreferencesUtils.getInt("key_default_map"));

        Activity map = Robolectric.buildActivity(BaiduMapActivity.class, intent).setup().get();
        Backend.settle();
        ViewPager pager = map.findViewById(R.id.route_pager);
        // Two pages are expected, the first being the recommended route with its heading shown.
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(shows(map.getWindow().getDecorView(), "设计师推荐"));
        View first = pager.getChildAt(0);
        assertEquals("建议步行 > 地铁2号线 > 步行",
                ((TextView) first.findViewById(R.id.route_title_text)).getText().toString());

        // Clicking the recommended page must start PathDetailActivity with the route as a
        // serializable extra.
        first.performClick();
        Intent steps = shadowOf(map).getNextStartedActivity();
        assertEquals(PathDetailActivity.class.getName(), steps.getComponent().getClassName());
        List<RouteInfoBean.PathDetailBean> list = ((RouteInfoBean) steps.getSerializableExtra("routeInfo")).pathDetailList;
        // The description splits on " > " into three steps. The first title loses its prefix and
        // reads 步行, and the second step's icon must be traffic_walking_circle.
        assertEquals(3, list.size());
        assertEquals("步行", list.get(0).title);
        assertEquals("地铁2号线", list.get(1).title);
        assertEquals(R.drawable.traffic_walking_circle, list.get(1).trafficIcon);
    }

    @Test
    public void switchingToAnotherMapKeepsTheRecommendedRoute() {
        PointInfoBean start = new PointInfoBean(31.2397, 121.4998, "东方明珠", "陆家嘴");
        PointInfoBean end = new PointInfoBean(31.2304, 121.4737, "人民广场", "黄浦区");
        // Both points carry a city here, which the first test leaves out.
        start.pointCity = "上海";
        end.pointCity = "上海";
        RouteInfoBean recommended = new RouteInfoBean(1500, 3200, 400, "建议步行 > 地铁2号线 > 步行",
                "4", start.pointName, end.pointName, Arrays.asList("121.4998,31.2397", "121.4737,31.2304"), 5, null);
        Activity schedule = Robolectric.buildActivity(Activity.class).setup().get();
        MapActivity.enter(schedule, start, end, recommended, "去人民广场");
        Activity map = Robolectric.buildActivity(BaiduMapActivity.class, shadowOf(schedule).getNextStartedActivity()).setup().get();
        Backend.settle();

        map.findViewById(R.id.switch_map_layout).performClick();
        // The dialog lists the maps; entry 1 must read as the Gaode choice, and clicking it must
        // start GaodeMapActivity.
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        assertEquals("使用高德地图", ((TextView) choices.getAdapter().getView(1, null, choices)).getText().toString());
        shadowOf(choices).performItemClick(1);
        Intent switched = shadowOf(map).getNextStartedActivity();
        assertEquals(GaodeMapActivity.class.getName(), switched.getComponent().getClassName());
        // The Gaode screen is built from the switch intent alone, so the recommended route must
        // reach it through that intent.
        Activity gaode = Robolectric.buildActivity(GaodeMapActivity.class, switched).setup().get();
        Backend.settle();
        ViewPager pager = gaode.findViewById(R.id.route_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("建议步行 > 地铁2号线 > 步行",
                ((TextView) pager.getChildAt(0).findViewById(R.id.route_title_text)).getText().toString());
    }

    /**
     * Only reports presence: a matching TextView counts only when visible, and hidden groups are
     * not searched at all.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof android.view.ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
