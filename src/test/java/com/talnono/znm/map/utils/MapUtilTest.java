/*
 * Tests MapUtil in three ways. getNavigatorMode picks walk, bus or drive from a leg's coordinates
 * and cities; realStartNavigator starts a view intent only when an app can handle it, using that
 * app's own parameter names; getMapList lists an installed app first and enabled. handOver first
 * registers an activity for the app's URI scheme and then calls realStartNavigator, so the intent
 * can resolve.
 */
package com.talnono.znm.map.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;

import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.map.bean.PointInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

/** The travel mode picked from a schedule leg, the map apps offered, and the hand-over of a route to a map app. */
@RunWith(RobolectricTestRunner.class)
public class MapUtilTest {

    /**
     * Every leg starts from the same fixed point; only the target and the two city names vary.
     */
    private static RouteDetailBean.RouteDaliyInfoBean leg(String lat2, String lng2, String city1, String city2) {
        RouteDetailBean.RouteDaliyInfoBean leg = new RouteDetailBean.RouteDaliyInfoBean();
        leg.start_lat = "39.9087";
        leg.start_lng = "116.3975";
        leg.target_lat = lat2;
        leg.target_lng = lng2;
        leg.start_city_text = city1;
        leg.target_city_text = city2;
        return leg;
    }

    @Test
    public void modeFollowsDistanceAndCity() {
        // The first target is 0.0076 degrees north, about 0.85 km, in the same city, giving walk.
        // The second is 0.0903 degrees north, about 10 km, giving bus. A different city, null
        // cities or an empty target latitude all give drive.
        assertEquals(MapUtil.NAV_TYPE_WALK, MapUtil.getNavigatorMode(leg("39.9163", "116.3972", "北京", "北京")));
        assertEquals(MapUtil.NAV_TYPE_BUS, MapUtil.getNavigatorMode(leg("39.9990", "116.3975", "北京", "北京")));
        assertEquals(MapUtil.NAV_TYPE_DRIVER, MapUtil.getNavigatorMode(leg("39.1256", "117.1909", "北京", "天津")));
        assertEquals(MapUtil.NAV_TYPE_DRIVER, MapUtil.getNavigatorMode(leg("39.9990", "116.3975", null, null)));
        assertEquals(MapUtil.NAV_TYPE_DRIVER, MapUtil.getNavigatorMode(leg("", "116.3972", "北京", "北京")));
    }

    private static Intent handOver(Activity activity, String pkg, String scheme, int mapType, PointInfoBean from,
                                   PointInfoBean to, int navType) {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ComponentName app = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(app);
        // The VIEW action with the default category is what an implicit view intent needs to
        // resolve to this activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        pm.addIntentFilterForActivity(app, filter);
        MapUtil.realStartNavigator(activity, mapType, from, to, navType);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void routeIsHandedToTheChosenMapAppInItsOwnTerms() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PointInfoBean from = new PointInfoBean(39.9087, 116.3975, "天安门", null);
        PointInfoBean to = new PointInfoBean(39.9163, 116.3972, "故宫", null);

        // The queue starts empty, so the null after the first Baidu call shows nothing was started
        // while no map app was registered.
        assertNull(shadowOf(activity).getNextStartedActivity());
        MapUtil.realStartNavigator(activity, MapUtil.NAV_MAP_TYPE_BAIDU, from, to, MapUtil.NAV_TYPE_WALK);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The start point here has no name, so origin is plain lat,lng, while the destination adds
        // its name before latlng.
        Intent baidu = handOver(activity, "com.baidu.BaiduMap", "baidumap", MapUtil.NAV_MAP_TYPE_BAIDU,
                new PointInfoBean(39.9087, 116.3975), to, MapUtil.NAV_TYPE_WALK);
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        assertEquals("39.9087,116.3975", baidu.getData().getQueryParameter("origin"));
        assertEquals("name:故宫|latlng:39.9163,116.3972", baidu.getData().getQueryParameter("destination"));
        assertEquals("walking", baidu.getData().getQueryParameter("mode"));

        Intent amap = handOver(activity, "com.autonavi.minimap", "amapuri", MapUtil.NAV_MAP_TYPE_AMAP,
                from, to, MapUtil.NAV_TYPE_BUS);
        assertEquals("故宫", amap.getData().getQueryParameter("dname"));
        assertEquals("39.9087", amap.getData().getQueryParameter("slat"));
        // Amap receives the bus mode as t=1.
        assertEquals("1", amap.getData().getQueryParameter("t"));

        // A null start gives an empty saddr; ride mode becomes mode=b.
        Intent google = handOver(activity, "com.google.android.apps.maps", "http", MapUtil.NAV_MAP_TYPE_GOOGLE,
                null, to, MapUtil.NAV_TYPE_RIDE);
        assertEquals("", google.getData().getQueryParameter("saddr"));
        assertEquals("39.9163,116.3972", google.getData().getQueryParameter("daddr"));
        assertEquals("b", google.getData().getQueryParameter("mode"));
    }

    @Test
    public void anInstalledMapAppIsOfferedFirstAndEnabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the Amap package is installed, so it is expected at the top, enabled, while the
        // next entry is disabled.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(activity.getPackageManager()).installPackage(amap);

        List<MapUtil.MapOptions> maps = MapUtil.getMapList();
        assertEquals(MapUtil.MAP_KEY_GAODE, maps.get(0).mapKey);
        assertTrue(maps.get(0).enabled);
        assertFalse(maps.get(1).enabled);
    }
}
