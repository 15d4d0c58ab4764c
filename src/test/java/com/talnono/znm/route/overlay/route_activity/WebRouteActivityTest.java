/*
 * Tests that WebRouteActivity loads the right page into its WebView from three entry points:
 * WebRouteActivity.enter for a trip day, MapActivity.enter for one point, and
 * AMapUtil.startNavigation for a path. Each test makes a bare Activity as the caller and calls the
 * entry method. It then passes that caller to start, which builds the map from the exact Intent
 * the caller fired. After the URL checks, two tests follow the next step. A point id handed back
 * opens PointDetailActivity. The warning for the web map leads to a chooser that saves a new
 * default map and passes the point to GaodeMapActivity.
 */
package com.talnono.znm.route.overlay.route_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.activity.PointDetailActivity;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.map.activity.GaodeMapActivity;
import com.talnono.znm.map.activity.MapActivity;
import com.talnono.znm.map.bean.PointInfoBean;
import com.talnono.znm.bean.WebMapEnterForm;
import com.talnono.znm.route.overlay.map_utils.AMapUtil;
import com.talnono.znm.util.PreferencesUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The web map: a trip's day map with its points, and a point shown on the web (Google) map. */
@RunWith(RobolectricTestRunner.class)
public class WebRouteActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Takes the next Intent from the caller's started-activity queue, checks that it targets
     * WebRouteActivity, and runs a WebRouteActivity through setup with that Intent, so the map
     * sees only the extras the entry point wrote.
     */
    private static Activity start(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(WebRouteActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(WebRouteActivity.class, intent).setup().get();
    }

    @Test
    public void tripMapShowsTheChosenDayAndItsPointsOpenTheirDetail() {
        Activity trip = Robolectric.buildActivity(Activity.class).setup().get();
        // Trip id "abc", day 2 and the ROUTE form; the URL check below expects them as
        // route/abc/map/2.
        WebRouteActivity.enter(trip, "abc", 2, WebMapEnterForm.ROUTE);
        Activity map = start(trip);
        assertEquals("行程地图", ((TextView) map.findViewById(R.id.map_navigationbar).findViewById(R.id.title_text)).getText().toString());
        String url = shadowOf((WebView) map.findViewById(R.id.map_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("route/abc/map/2"));

        ((WebRouteActivity) map).ResultPointId("31");
        Intent point = shadowOf(map).getNextStartedActivity();
        assertEquals(PointDetailActivity.class.getName(), point.getComponent().getClassName());
        assertEquals("31", point.getStringExtra("data_id"));
    }

    @Test
    public void pointOnTheWebMapAtHomeOffersAnotherMap() {
        // The default map is set to 1 before the point is opened; after list item 1 is chosen in
        // the chooser, the stored value must be 2.
        PreferencesUtils.putInt("key_default_map", 1);
        // Point id 31 must reach the URL as ids=31&; the trailing & keeps the check from passing
        // on a longer id that starts with 31.
        PointInfoBean temple = new PointInfoBean(34.9949, 135.7850, "清水寺", null);
        temple.pointId = "31";
        Activity point = Robolectric.buildActivity(Activity.class).setup().get();
        MapActivity.enter(point, temple);
        Activity map = start(point);
        String url = shadowOf((WebView) map.findViewById(R.id.map_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("ids=31&"));

        // The warning must already be the latest dialog once the map has finished setup, before
        // anything is tapped.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("在境内谷歌地图无法使用，请切换至其它地图。",
                ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets pending work run after the positive button, so the chooser dialog exists before it
        // is looked up.
        Backend.settle();
        Dialog choose = ShadowDialog.getLatestDialog();
        shadowOf((ListView) choose.findViewById(R.id.listView)).performItemClick(1);
        assertEquals(2, PreferencesUtils.getInt("key_default_map"));
        Intent gaode = shadowOf(map).getNextStartedActivity();
        assertEquals(GaodeMapActivity.class.getName(), gaode.getComponent().getClassName());
        assertEquals("清水寺", ((PointInfoBean) gaode.getSerializableExtra("endPoint")).pointName);
        // Once the map has handed the point to GaodeMapActivity, it must finish itself.
        assertTrue(map.isFinishing());
    }

    @Test
    public void navigatingFromAPageOpensThePathOnTheMapItNamed() {
        // Fine location is granted to the application before navigating; the ungranted case is not
        // exercised here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The arrival values 34.9949 and 清水寺 must show up in the URL as arrive_lat and
        // arrive_name, and the map name "gaode" must send the request through proxy/toAMap.
        AMapUtil.startNavigation(page, new RouteDetailBean.RouteDaliyInfoBean("34.9858", "135.7588", "京都站",
                "34.9949", "135.7850", "清水寺", "gaode"));
        Activity map = start(page);
        String url = shadowOf((WebView) map.findViewById(R.id.map_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("proxy/toAMap?"));
        assertTrue(url, url.contains("arrive_lat=34.9949"));
        assertTrue(url, url.contains("arrive_name=清水寺"));
    }
}
