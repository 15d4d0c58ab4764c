/*
 * Shows a Mapbox map for a start and end point, draws markers and a straight connecting line, and
 * fetches walking or traffic-aware driving directions from Mapbox. Setup runs in stages: the map
 * becomes ready first, then the style loads. Only after the style has loaded are the location
 * puck, route layer and localization created and a route search started. Each directions response
 * is drawn on the map and turned into RouteInfoBean entries appended to routeList, and the
 * inherited pager shows them; picking a page redraws the map for that index. The MapView receives
 * the activity's lifecycle calls.
 */
package com.talnono.znm.map.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.location.Location;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.mapbox.api.directions.v5.DirectionsCriteria;
import com.mapbox.api.directions.v5.models.DirectionsResponse;
import com.mapbox.api.directions.v5.models.DirectionsRoute;
import com.mapbox.api.directions.v5.models.LegStep;
import com.mapbox.api.directions.v5.models.RouteLeg;
import com.mapbox.api.directions.v5.models.StepManeuver;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.Mapbox;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.localization.LocalizationPlugin;
import com.mapbox.services.android.navigation.ui.v5.route.NavigationMapRoute;
import com.mapbox.services.android.navigation.v5.navigation.NavigationRoute;
import com.sxu.permission.CheckPermission;
import com.talnono.app.R;
import com.talnono.znm.map.bean.PointInfoBean;
import com.talnono.znm.map.bean.RouteInfoBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapboxMapActivity extends MapActivity {

    private MapView mapView;
    private MapboxMap mapboxMap;
    /**
     * Null until the style has loaded; focusOnCurrentLocation checks for that before using it.
     */
    private LocationComponent locationComponent;
    /**
     * Created only inside the style callback, so the lifecycle methods check it for null;
     * startRouteSearch and drawRoute use it without a check.
     */
    private NavigationMapRoute navigationMapRoute;
    private LocalizationPlugin localizationPlugin;

    /**
     * Mapbox routes from the latest response with a body, in the same order as the RouteInfoBean
     * entries built from them; null until such a response arrives.
     */
    List<DirectionsRoute> routes = null;

    @Override
    protected void setupCurrentMapText(TextView textView) {
        textView.setText("当前：Mapbox地图");
    }

    @Override
    protected void setupMapContainer(FrameLayout frameLayout) {
        // Mapbox access token is configured here. This needs to be called either in your application
        // object or in the same activity which contains the mapview.
        Mapbox.getInstance(getApplicationContext(), getString(R.string.access_token));

        // Turns on debug logging for Mapbox telemetry each time the container is set up.
        Mapbox.getTelemetry().setDebugLoggingEnabled(true);
        mapView = new MapView(this);
        frameLayout.addView(mapView, 0);
        // No saved instance state is handed to the map view.
        mapView.onCreate(null);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                MapboxMapActivity.this.mapboxMap = mapboxMap;
                // The style loads asynchronously, so everything that needs a loaded style
                // (location component, route layer, localization plugin) is created inside its
                // callback.
                mapboxMap.setStyle("mapbox://styles/mapbox/streets-v11", new Style.OnStyleLoaded() {
                    @Override
                    public void onStyleLoaded(@NonNull Style style) {
                        enableLocationComponent(style);
                        navigationMapRoute = new NavigationMapRoute(mapView, mapboxMap);

                        localizationPlugin = new LocalizationPlugin(mapView, mapboxMap, style);
                        // Map labels use the style's simplified-Chinese name field.
                        localizationPlugin.setMapLanguage("name_zh-Hans");
                        // Starting the search only after the route layer exists keeps
                        // startRouteSearch and drawRoute from reaching a null navigationMapRoute.
                        if (startPoint != null && endPoint != null) {
                            startRouteSearch(navigatorMode);
                        }
                    }
                });
                // These run as soon as mapboxMap is assigned, without waiting for the style
                // callback.
                setMapCenter();
                resetRouteViews();
                drawPointInfoWindow();
                mapboxMap.addOnMapClickListener(new MapboxMap.OnMapClickListener() {
                    @Override
                    public boolean onMapClick(@NonNull LatLng point) {
                        List<Marker> markers = mapboxMap.getMarkers();
                        if (!ListUtils.isEmpty(markers)) {
                            for (Marker marker : markers) {
                                marker.hideInfoWindow();
                            }
                        }
                        // Returning false leaves the click unconsumed, so other click listeners
                        // still receive it.
                        return false;
                    }
                });
            }
        });
    }

    /**
     * With only an end point, zooms to level 14 on it; with both points, fits both inside bounds
     * padded by 72 dp. Without an end point the camera is not moved.
     */
    private void setMapCenter() {
        if (endPoint == null) {
            return;
        }
        CameraUpdate cameraUpdate;
        if (startPoint == null) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    new LatLng(endPoint.latitude, endPoint.longitude),
                    14);
        } else {
            LatLngBounds latLngBounds = new LatLngBounds.Builder()
                    .include(new LatLng(startPoint.latitude, startPoint.longitude))
                    .include(new LatLng(endPoint.latitude, endPoint.longitude))
                    .build();
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBounds, AndroidPlatformUtil.dpToPx(72));
        }
        mapboxMap.animateCamera(cameraUpdate);
    }

    private void drawPointInfoWindow() {
        if (startPoint != null) {
            addPointMark(startPoint, R.drawable.point_start_icon);
        }
        if (endPoint != null) {
            // With a start point present the end uses the fixed end icon; otherwise getPointIcon
            // chooses the icon for that point.
            addPointMark(endPoint, startPoint != null ? R.drawable.point_end_icon : getPointIcon(endPoint));
        }
    }

    /**
     * Each call replaces the map-wide info window adapter, so one adapter serves every marker. It
     * tells markers apart only by snippet: a marker whose snippet equals the start point's name
     * gets the start view, and any other marker gets the end view, so if both points share a name
     * both markers show the start view.
     */
    private void addPointMark(final PointInfoBean bean, @DrawableRes int rid) {
        mapboxMap.setInfoWindowAdapter(new MapboxMap.InfoWindowAdapter() {
            @Nullable
            @Override
            public View getInfoWindow(@NonNull Marker marker) {
                boolean isStart = (startPoint != null && startPoint.pointName != null
                        && startPoint.pointName.equals(marker.getSnippet()));
                return createPointInfoView(isStart ? startPoint : endPoint, false);
            }
        });
        MarkerOptions markerOptions = new MarkerOptions()
                .setSnippet(bean.pointName)
                .position(new LatLng(bean.latitude, bean.longitude))
                .icon(IconFactory.getInstance(context).fromResource(rid));
        mapboxMap.addMarker(markerOptions);
    }

    /**
     * Called from the style callback because activation needs the loaded style; camera mode NONE
     * keeps the map from following the user, leaving camera moves to setMapCenter and
     * focusOnCurrentLocation.
     */
    @SuppressWarnings({"MissingPermission"})
    @CheckPermission(permissions = {Manifest.permission.ACCESS_FINE_LOCATION})
    private void enableLocationComponent(@NonNull Style loadedMapStyle) {
        // Check if permissions are enabled and if not request
        // Get an instance of the component
        locationComponent = mapboxMap.getLocationComponent();

        // Activate with options
        locationComponent.activateLocationComponent(
                LocationComponentActivationOptions.builder(this, loadedMapStyle).build());

        // Enable to make component visible
        locationComponent.setLocationComponentEnabled(true);

        // Set the component's camera mode
        locationComponent.setCameraMode(CameraMode.NONE);

        // Set the component's render mode
        locationComponent.setRenderMode(RenderMode.COMPASS);
    }

    /**
     * Does nothing until the location component is active and has a last known fix; otherwise
     * zooms to level 14 on that fix.
     */
    @SuppressLint("MissingPermission")
    @CheckPermission(permissions = {Manifest.permission.ACCESS_FINE_LOCATION})
    @Override
    public void focusOnCurrentLocation() {
        if (locationComponent != null) {
            Location lastLocation = locationComponent.getLastKnownLocation();
            if (lastLocation != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude()), 14);
                mapboxMap.animateCamera(cameraUpdate);
            }
        }
    }

    /**
     * Draws a straight line from start to end as the fallback when no real route is shown; it
     * needs both points and a ready map, so calls made before the map is ready draw nothing.
     */
    @Override
    protected void resetRouteViews() {
        List<LatLng> points = new ArrayList<>();
        if (startPoint != null) {
            points.add(new LatLng(startPoint.latitude, startPoint.longitude));
        }
        if (endPoint != null) {
            points.add(new LatLng(endPoint.latitude, endPoint.longitude));
        }
        LogUtil.i("mapboxMap===" + mapboxMap);
        if (points.size() >= 2 && mapboxMap != null) {
            mapboxMap.addPolyline(new PolylineOptions()
                    .addAll(points)
                    .width(6)
                    .color(Color.parseColor("#518ff6")));
        }
    }

    /**
     * Earlier routes are cleared and removed from the route layer first. Type 2 makes no request
     * and draws from routeList as it stands; type 3 requests the driving-with-traffic profile, and
     * any other type requests walking.
     */
    @Override
    protected void startRouteSearch(final int type) {
        super.startRouteSearch(type);
        if (routes != null) {
            routes.clear();
            navigationMapRoute.removeRoute();
        }
        if (type == 2) {
            onRoutePlanFinished(type);
            drawRoute(0);
            setupRoutePager();
            return;
        }

        String profile;
        String modeName;
        if (type == 3) {
            profile = DirectionsCriteria.PROFILE_DRIVING_TRAFFIC;
            modeName = "驾车";
        } else {
            profile = DirectionsCriteria.PROFILE_WALKING;
            modeName = "步行";
        }
        // Both points must be set at this stage; Point takes longitude first, unlike LatLng.
        final Point origin = Point.fromLngLat(startPoint.longitude, startPoint.latitude);
        final Point destination = Point.fromLngLat(endPoint.longitude, endPoint.latitude);
        final String finalModeName = modeName;
        NavigationRoute.builder(this)
                .accessToken(getString(R.string.access_token))
                .origin(origin)
                .destination(destination)
                .profile(profile)
                .build()
                .getRoute(new Callback<DirectionsResponse>() {
                              @Override
                              public void onResponse(Call<DirectionsResponse> call, Response<DirectionsResponse> response) {
                                  // Runs on every response, including error responses whose body
                                  // is null; in that case routes keeps its previous value.
                                  onRoutePlanFinished(type);
                                  DirectionsResponse body = response.body();
                                  if (body != null) {
                                      routes = body.routes();
                                  }
                                  // The map is drawn before this response's entries are appended
                                  // to routeList.
                                  drawRoute(0);
                                  if (!ListUtils.isEmpty(routes)) {
                                      // Each route's legs and steps are flattened into one ordered
                                      // step list.
                                      for (DirectionsRoute route : routes) {
                                          List<RouteInfoBean.PathDetailBean> pathList = new ArrayList<>();
                                          List<RouteLeg> legs = route.legs();
                                          if (!ListUtils.isEmpty(legs)) {
                                              for (RouteLeg leg : legs) {
                                                  List<LegStep> steps = leg.steps();
                                                  if (!ListUtils.isEmpty(steps)) {
                                                      for (LegStep step : steps) {
                                                          RouteInfoBean.PathDetailBean pathDetailBean = new RouteInfoBean.PathDetailBean();
                                                          LogUtil.i("name==" + step.name() + " value=" + step.toJson());
                                                          if (!TextUtils.isEmpty(step.name())) {
                                                              pathDetailBean.title = step.name();
                                                          } else {
                                                              // Steps without a street name get a fixed
                                                              // placeholder title.
                                                              pathDetailBean.title = "无名道路";
                                                          }
                                                          // Distance and duration are truncated toward zero,
                                                          // for example 152.7 becomes 152.
                                                          pathDetailBean.distance = (int) step.distance();
                                                          pathDetailBean.duration = (int) step.duration();
                                                          StepManeuver stepManeuver = step.maneuver();
                                                          if (stepManeuver != null) {
                                                              pathDetailBean.action = stepManeuver.instruction();
                                                          }
                                                          pathList.add(pathDetailBean);
                                                      }
                                                  }
                                              }
                                          }
                                          // One summary entry per route, carrying the totals, mode
                                          // label, point names, step list and type, so the new
                                          // entries follow the order of routes after any entries
                                          // already in routeList.
                                          RouteInfoBean routeInfoBean = new RouteInfoBean(route.duration().intValue(), route.distance().intValue(), finalModeName,
                                                  startPoint.pointName, endPoint.pointName, pathList, type);
                                          routeList.add(routeInfoBean);
                                      }
                                  }
                                  setupRoutePager();
                              }

                              @Override
                              public void onFailure(Call<DirectionsResponse> call, Throwable throwable) {
                                  LogUtil.i("error===" + throwable.getMessage());
                                  // A failed request still finishes the plan, with code 5, and
                                  // rebuilds the pager from whatever routeList already holds.
                                  onRoutePlanFinished(5);
                                  setupRoutePager();
                              }
                          }
                );
    }

    /**
     * Clears every annotation, including the markers and straight line, then re-adds the markers.
     * A routeList entry that is not real data is drawn from its own coordinate strings; otherwise
     * the position is mapped onto routes.
     */
    private void drawRoute(int position) {
        mapboxMap.removeAnnotations();
        drawPointInfoWindow();
        routeLayout.setVisibility(View.VISIBLE);
        // Checked first and bounded by routeList's size, so entries that are not real data never
        // index into routes.
        if (position < routeList.size() && !routeList.get(position).isRealData) {
            showMapNames(routeList.get(position).pathList);
            return;
        }

        if (!ListUtils.isEmpty(routes) && position <= routes.size()) {
            routeEmptyLayout.setVisibility(View.GONE);
            // The route list holds an extra entry ahead of the Mapbox routes
            if (routeList.size() > routes.size()) {
                // For example, with three entries in routeList and two routes, position 2 becomes
                // 1 and routes.get(1) is drawn; a position that still matches no index adds no
                // route.
                position--;
            }
            for (int i = 0, size = routes.size(); i < size; i++) {
                if (position == i) {
                    navigationMapRoute.addRoute(routes.get(i));
                    break;
                }
            }
        } else {
            // With no routes the straight start-end line is drawn and the empty layout replaces
            // the route layout.
            resetRouteViews();
            routeEmptyLayout.setVisibility(View.VISIBLE);
            routeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each string is read as longitude then latitude separated by a comma, so "116.4,39.9" gives
     * LatLng(39.9, 116.4); strings that do not split into exactly two parts are skipped, and fewer
     * than two valid points draw nothing. An empty list falls back to the straight start-end line.
     */
    @Override
    protected void showMapNames(List<String> pathList) {
        if (ListUtils.isEmpty(pathList)) {
            resetRouteViews();
            return;
        }
        List<LatLng> points = new ArrayList<>();
        for (String point : pathList) {
            String[] latlgs = point.split(",");
            if (latlgs != null && latlgs.length == 2) {
                points.add(new LatLng(ConvertUtils.stringToDouble(latlgs[1]), ConvertUtils.stringToDouble(latlgs[0])));
            }
        }
        LogUtil.i("mapboxMap===" + mapboxMap);
        if (points.size() >= 2 && mapboxMap != null) {
            mapboxMap.addPolyline(new PolylineOptions()
                    .addAll(points)
                    .width(6)
                    .color(Color.parseColor("#518ff6")));
        }
    }

    /**
     * A pager selection redraws the map for that page's index.
     */
    @Override
    protected void onRouteSelected(RouteInfoBean bean, int position) {
        drawRoute(position);
    }

    /**
     * The MapView needs each activity lifecycle call passed on; the route layer exists only after
     * the style has loaded, hence the null check.
     */
    @Override
    @SuppressWarnings({"MissingPermission"})
    protected void onStart() {
        super.onStart();
        mapView.onStart();
        if (navigationMapRoute != null) {
            navigationMapRoute.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Mirrors onStart: the route layer is stopped only if it was created.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mapView.onStop();
        if (navigationMapRoute != null) {
            navigationMapRoute.onStop();
        }
    }

    /**
     * Ends the map view's lifecycle together with the activity's.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
