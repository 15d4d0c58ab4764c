/*
 * Checks route planning in RouteActivity. openWithLocation grants location permissions, feeds a
 * simulated GPS fix, then starts and runs LocationService before opening the route screen, so a
 * position exists when planning begins. openFromGivenStart instead puts start coordinates in the
 * PoiMapBean and clears any sticky ServerLocation event first. Tests then find the one shown route
 * fragment and switch modes with the radio buttons.
 */
package com.talnono.znm.route.overlay.route_activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.talnono.app.Backend;
import com.talnono.app.R;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;
import com.talnono.znm.route.overlay.route_fragment.BusRouteMoreFragment;
import com.talnono.znm.route.overlay.route_fragment.DriveRouteMoreFragment;
import com.talnono.znm.service.LocationService;
import com.talnono.znm.service.ServiceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The in-app route map: planned from the located position, by bus first, then by the other modes. */
@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {

    @Rule
    public Backend backend = new Backend();

    private Activity openWithLocation(PoiMapBean bean) {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before the service starts, so its location request is
        // permitted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        ServiceManager.startLocationService(app);
        // The start call only records the service intent here; building the service from that
        // intent runs its create and start-command steps.
        Intent service = shadowOf(app).getNextStartedService();
        Robolectric.buildService(LocationService.class, service).create().startCommand(0, 1);
        Backend.settle();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouteActivity.start(host, bean, true);
        Activity route = Robolectric.buildActivity(RouteActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        Backend.settle();
        return route;
    }

    /**
     * The destination only, with no start coordinates; city goes to city_text and may be null for
     * the bus check.
     */
    private static PoiMapBean toThePalace(String city) {
        PoiMapBean bean = new PoiMapBean();
        bean.target_lat = "39.9163";
        bean.target_lng = "116.3972";
        bean.target_city_cn = "故宫";
        bean.city_text = city;
        return bean;
    }

    @Test
    public void routeFromHereIsPlannedByBusAndAgainByCar() {
        Activity route = openWithLocation(toThePalace("北京"));
        assertEquals(View.VISIBLE, route.findViewById(R.id.traffic_route_frame).getVisibility());
        assertEquals(View.GONE, route.findViewById(R.id.rou_map_bootom_layout).getVisibility());

        // Bus is the first mode shown after planning.
        assertEquals(BusRouteMoreFragment.class, shownRoute(route).getClass());

        route.findViewById(R.id.rb_driving).performClick();
        Backend.settle();
        assertEquals(DriveRouteMoreFragment.class, shownRoute(route).getClass());
    }

    /**
     * Returns the last non-hidden framework fragment; the tests rely on only one route fragment
     * being shown at a time.
     */
    private static android.app.Fragment shownRoute(Activity route) {
        android.app.Fragment shown = null;
        for (android.app.Fragment fragment : route.getFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                shown = fragment;
            }
        }
        return shown;
    }

    private static ActivityController<RouteActivity> openFromGivenStart() {
        // Sticky events stay on the default bus between tests, so a ServerLocation left behind is
        // removed before the screen opens.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(EventBusModel.ServerLocation.class);
        PoiMapBean bean = toThePalace("北京");
        bean.start_lat = "39.9087";
        bean.start_lng = "116.3975";
        bean.start_city_cn = "天安门";
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouteActivity.start(host, bean, true);
        ActivityController<RouteActivity> route = Robolectric.buildActivity(RouteActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        Backend.settle();
        return route;
    }

    @Test
    public void routeFromAGivenStartIsPlannedBeforeAnyFix() {
        // With start coordinates given and no fix, the bus plan must still be shown straight away.
        assertTrue(shownRoute(openFromGivenStart().get()) instanceof BusRouteMoreFragment);
    }

    @Test
    public void plannedRoutesSurviveTheScreenBeingRebuilt() {
        // Driving and walking are each planned before recreate() tears the activity down and
        // rebuilds it, and the route frame must come back visible.
        ActivityController<RouteActivity> route = openFromGivenStart();
        route.get().findViewById(R.id.rb_driving).performClick();
        Backend.settle();
        route.get().findViewById(R.id.rb_walk).performClick();
        Backend.settle();
        route.recreate();
        Backend.settle();
        assertEquals(View.VISIBLE, route.get().findViewById(R.id.traffic_route_frame).getVisibility());
    }

    @Test
    public void busNeedsTheCity() {
        openWithLocation(toThePalace(null));
        // With city_text null the bus plan is refused with a toast; its view is cast to TextView,
        // so the toast must show plain text.
        assertEquals("对不起暂不支持城市公交路径规划！", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
