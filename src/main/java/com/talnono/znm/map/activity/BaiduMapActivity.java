package com.talnono.znm.map.activity;

import android.Manifest;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.sxu.permission.CheckPermission;
import com.talnono.app.R;
import com.talnono.znm.map.baidu.BaiduMapHelper;
import com.talnono.znm.map.baidu.overlayutil.DrivingRouteOverlay;
import com.talnono.znm.map.baidu.overlayutil.TransitRouteOverlay;
import com.talnono.znm.map.baidu.overlayutil.WalkingRouteOverlay;
import com.talnono.znm.map.bean.RouteInfoBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapActivity extends MapActivity {

    /**
     * Comes from mapView in setupMapContainer and is null before that runs, so the draw and
     * lifecycle methods require that setup to have happened.
     */
    BaiduMap baiduMap;
    /**
     * Set to null in onDestroy; the location callback checks for null so a fix that arrives after
     * destruction changes nothing.
     */
    MapView mapView;
    /**
     * Created lazily on the first focusOnCurrentLocation call and reused by later calls; stopped
     * in onDestroy.
     */
    LocationClient client;

    /**
     * Created on the first route search with a single listener that handles every route type;
     * released in onDestroy.
     */
    private RoutePlanSearch planSearch = null;
    /**
     * Route lines from the most recent transit result; null when the result was null. The draw
     * method indexes into this list.
     */
    private List<TransitRouteLine> transitRouteList;
    private List<DrivingRouteLine> drivingRouteList;
    private List<WalkingRouteLine> walkingRouteList;

    /**
     * The first call builds a client with GPS on and a 1000 ms scan span. Every call then starts
     * the client, and the listener stops it again on the first non-null fix, so each call moves
     * the camera only once.
     */
    @CheckPermission(permissions = Manifest.permission.ACCESS_FINE_LOCATION)
    @Override
    public void focusOnCurrentLocation() {
        if (client == null) {
            client = new LocationClient(this);
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setScanSpan(1000);
            client.setLocOption(option);
            client.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    LogUtil.i("定位结束");
                    if (bdLocation != null && mapView != null) {
                        LogUtil.i("定位结束22  lat==" + bdLocation.getLatitude() + " lng==" + bdLocation.getLongitude() +
                                                  " lat2==" + bdLocation.getNrlLat() + " lng==" + bdLocation.getNrlLon());
                        // Stopping here keeps the periodic scan from re-centring the map every
                        // second after the first fix.
                        client.stop();
                        MyLocationData locData = new MyLocationData.Builder()
                                .accuracy(bdLocation.getRadius())
                                .direction(bdLocation.getDirection())
                                .latitude(bdLocation.getLatitude())
                                .longitude(bdLocation.getLongitude())
                                .build();
                        // Feeds the fix to the my-location layer, which setupMapContainer turned
                        // on.
                        baiduMap.setMyLocationData(locData);

                        // Centres on the fix at zoom level 16, the same zoom setMapCenter uses for
                        // a lone end point.
                        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(locData.latitude, locData.longitude), 16.0f);
                        baiduMap.animateMapStatus(mapStatusUpdate);
                    }
                }
            });
        }
        client.start();
    }

    @Override
    protected void startRouteSearch(final int trafficType) {
        // Builds nodes from startPoint and endPoint, so both must be non-null; onMapLoaded calls
        // this only when both are set.
        super.startRouteSearch(trafficType);
        PlanNode startNode = PlanNode.withLocation(new LatLng(startPoint.latitude, startPoint.longitude));
        PlanNode endNode = PlanNode.withLocation(new LatLng(endPoint.latitude, endPoint.longitude));

        // The listener is registered only once, and the SDK routes each result to the callback for
        // its search type.
        if (planSearch == null) {
            planSearch = RoutePlanSearch.newInstance();
            planSearch.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
                @Override
                public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
                    onRoutePlanFinished(5);
                    // A null result leaves the list null, and the draw and loop code treat that
                    // the same as an empty list.
                    walkingRouteList = walkingRouteResult != null ? walkingRouteResult.getRouteLines() : null;
                    drawWalkingRoute(0);
                    if (!ListUtils.isEmpty(walkingRouteList)) {
                        for (WalkingRouteLine walkingRouteLine : walkingRouteList) {
                            List<RouteInfoBean.PathDetailBean> pathList = new ArrayList<>();
                            List<WalkingRouteLine.WalkingStep> stepList = walkingRouteLine.getAllStep();
                            if (!ListUtils.isEmpty(stepList)) {
                                for (WalkingRouteLine.WalkingStep walkingStep : stepList) {
                                    RouteInfoBean.PathDetailBean pathInfo = new RouteInfoBean.PathDetailBean();
                                    pathInfo.title = walkingStep.getInstructions();
                                    pathInfo.distance = walkingStep.getDistance();
                                    pathInfo.duration = walkingStep.getDuration();
                                    pathInfo.direction = walkingStep.getDirection();
                                    pathList.add(pathInfo);

                                    LogUtil.i("BWName=" + walkingStep.getName() + " instruction=" + walkingStep.getInstructions());
                                }
                            }
                            // The last argument, 5, is the trafficType that onRouteSelected reads
                            // to send this entry to drawWalkingRoute.
                            routeList.add(new RouteInfoBean(walkingRouteLine.getDuration(), walkingRouteLine.getDistance(), "步行",
                                                            startPoint.pointName, endPoint.pointName, pathList, 5));
                        }
                    }
                    setupRoutePager();
                }

                @Override
                public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
                    // Same flow as the walking callback, with type 2. Each entry also carries the
                    // walking distance, the line chain and the fare from getBusLineInfo.
                    onRoutePlanFinished(2);
                    transitRouteList = transitRouteResult != null ? transitRouteResult.getRouteLines() : null;
                    drawTransitRoute(0);
                    if (!ListUtils.isEmpty(transitRouteList)) {
                        for (TransitRouteLine transitRouteLine : transitRouteList) {
                            List<RouteInfoBean.PathDetailBean> pathList = new ArrayList<>();
                            List<TransitRouteLine.TransitStep> stepList = transitRouteLine.getAllStep();
                            if (!ListUtils.isEmpty(stepList)) {
                                for (TransitRouteLine.TransitStep transitStep : stepList) {
                                    RouteInfoBean.PathDetailBean pathInfo = new RouteInfoBean.PathDetailBean();
                                    VehicleInfo vehicleInfo = transitStep.getVehicleInfo();

                                    pathInfo.title = transitStep.getInstructions();
                                    // Icon per step: a vehicle title containing the words for
                                    // subway or light rail gets the subway icon, any other vehicle
                                    // gets the bus icon, and a step with no vehicle gets the
                                    // walking icon.
                                    if (vehicleInfo != null) {
                                        String vehicleName = vehicleInfo.getTitle();
                                        if (vehicleName != null && (vehicleName.contains("地铁") || vehicleName.contains("轻轨"))) {
                                            pathInfo.trafficIcon = R.drawable.traffic_subway_circle;
                                        } else {
                                            pathInfo.trafficIcon = R.drawable.traffic_bus_circle;
                                        }
                                    } else {
                                        pathInfo.trafficIcon = R.drawable.traffic_walking_circle;
                                    }
                                    pathInfo.distance = transitStep.getDistance();
                                    pathInfo.duration = transitStep.getDuration();
                                    pathList.add(pathInfo);

                                    LogUtil.i("BBName=" + transitStep.getName() + " instruction=" + transitStep.getInstructions());
                                }
                            }

                            // Computed per route line from all of that line's steps. Its three
                            // fields fill the transit-only constructor of RouteInfoBean.
                            BusInfo busLineInfo = getBusLineInfo(transitRouteLine);
                            routeList.add(new RouteInfoBean(transitRouteLine.getDuration(), transitRouteLine.getDistance(), busLineInfo.walkingDistance, busLineInfo.desc, busLineInfo.cost,
                                                            startPoint.pointName, endPoint.pointName, pathList, 2));
                        }
                    }
                    setupRoutePager();
                }

                @Override
                public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
                    // Mass-transit results are only logged. They add nothing to routeList and do
                    // not refresh the pager.
                    LogUtil.i("onGetMassTransitRouteResult");
                }

                @Override
                public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
                    // Same flow as the walking callback, tagged with type 3 for driving.
                    onRoutePlanFinished(3);
                    drivingRouteList = drivingRouteResult != null ? drivingRouteResult.getRouteLines() : null;
                    drawDrivingRoute(0);
                    if (!ListUtils.isEmpty(drivingRouteList)) {
                        for (DrivingRouteLine drivingRouteLine : drivingRouteList) {
                            List<RouteInfoBean.PathDetailBean> pathList = new ArrayList<>();
                            List<DrivingRouteLine.DrivingStep> stepList = drivingRouteLine.getAllStep();
                            if (!ListUtils.isEmpty(stepList)) {
                                for (DrivingRouteLine.DrivingStep drivingStep : stepList) {
                                    RouteInfoBean.PathDetailBean pathInfo = new RouteInfoBean.PathDetailBean();
                                    pathInfo.title = drivingStep.getInstructions();
                                    pathInfo.distance = drivingStep.getDistance();
                                    pathInfo.duration = drivingStep.getDuration();
                                    pathInfo.direction = drivingStep.getDirection();
                                    pathList.add(pathInfo);

                                    LogUtil.i("BDName=" + drivingStep.getName() + " instruction=" + drivingStep.getInstructions());
                                }
                            }
                            routeList.add(new RouteInfoBean(drivingRouteLine.getDuration(), drivingRouteLine.getDistance(), "驾车",
                                                            startPoint.pointName, endPoint.pointName, pathList, 3));
                        }
                    }
                    setupRoutePager();
                }

                // Indoor and biking results are ignored; this class never starts those searches.
                @Override
                public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
                }

                @Override
                public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
                }
            });
        }
        LogUtil.i("公交规划" + trafficType + " startCity=" + startPoint.pointCity + " endCity=" + endPoint.pointCity);
        // A transit search needs a city: the start city is used, or the end city when the start
        // city is empty. With neither, the empty layout is shown and no search runs, so no
        // callback will follow.
        if (trafficType == 2) {
            String city = startPoint.pointCity;
            if (TextUtils.isEmpty(city)) {
                city = endPoint.pointCity;
            }
            if (!TextUtils.isEmpty(city)) {
                planSearch.transitSearch(new TransitRoutePlanOption()
                                                 .from(startNode)
                                                 .to(endNode)
                                                 .city(city));
            } else {
                routeEmptyLayout.setVisibility(View.VISIBLE);
                routeLoadingLayout.setVisibility(View.GONE);
                routeLayout.setVisibility(View.GONE);
            }
        } else if (trafficType == 3) {
            // Driving and walking searches need only the two nodes; any other trafficType starts
            // no search.
            planSearch.drivingSearch(new DrivingRoutePlanOption()
                                             .from(startNode)
                                             .to(endNode));
        } else if (trafficType == 5) {
            planSearch.walkingSearch(new WalkingRoutePlanOption()
                                             .from(startNode)
                                             .to(endNode));
        }
    }

    /**
     * Walks every step of the line. Walking steps add their distance, while bus and subway steps
     * with vehicle info add their zone price and append their title plus " > ". Example: bus "A"
     * then subway "B" at prices 2 and 3 gives desc "A > B", cost "5.0" and the summed walking
     * metres.
     */
    private BusInfo getBusLineInfo(TransitRouteLine transitRouteLine) {
        List<TransitRouteLine.TransitStep> stepList = transitRouteLine.getAllStep();
        StringBuilder busInfo = new StringBuilder();
        // The fare is a float, so the string made at the return prints whole sums with a decimal,
        // such as "5.0".
        float busCosts = 0;
        int walkingLen = 0;
        for (TransitRouteLine.TransitStep transitStep : stepList) {
            LogUtil.i("换乘说明：" + transitStep.getInstructions() + " Name=" + transitStep.getName());
            if (transitStep.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
                walkingLen = walkingLen + transitStep.getDistance();
            } else if (transitStep.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE &&
                    transitStep.getVehicleInfo() != null) {
                VehicleInfo vehicleInfo = transitStep.getVehicleInfo();
                busCosts = busCosts + vehicleInfo.getZonePrice();
                busInfo.append(vehicleInfo.getTitle()).append(" > ");
            } else if (transitStep.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY &&
                    transitStep.getVehicleInfo() != null) {
                VehicleInfo vehicleInfo = transitStep.getVehicleInfo();
                busCosts = busCosts + vehicleInfo.getZonePrice();
                busInfo.append(vehicleInfo.getTitle()).append(" > ");
            }
        }
        // Drop the trailing " > " separator
        if (busInfo.length() > 2) {
            busInfo.delete(busInfo.length() - 3, busInfo.length());
        }

        return new BusInfo(walkingLen, busInfo.toString(), busCosts + "");
    }

    /**
     * Clears every overlay and redraws the start and end markers. When routeIndex is past the end
     * of routeList or names an entry flagged isRealData, the SDK transit line is drawn. Otherwise
     * the entry's pathList is drawn through showMapNames.
     */
    private void drawTransitRoute(int routeIndex) {
        baiduMap.clear();
        drawPointInfoWindow();

        routeLayout.setVisibility(View.VISIBLE);

        if (routeIndex >= routeList.size() || routeList.get(routeIndex).isRealData) {

            // The check uses > rather than >=, so an index equal to the list size gets past it and
            // relies on the decrement below or on the loop matching nothing.
            if (ListUtils.isEmpty(transitRouteList) || routeIndex > transitRouteList.size()) {
                routeEmptyLayout.setVisibility(View.VISIBLE);
                routeLayout.setVisibility(View.GONE);
                return;
            }

            routeEmptyLayout.setVisibility(View.GONE);
            if (routeList.size() > transitRouteList.size()) {
                routeIndex--;
            }

            // Only the line whose index equals routeIndex gets an overlay. That overlay also
            // becomes the marker click listener, replacing the one set in setupMapContainer.
            for (int i = 0, transitSize = transitRouteList.size(); i < transitSize; i++) {
                if (routeIndex == i) {
                    TransitRouteOverlay overlay = new TransitRouteOverlay(baiduMap);
                    baiduMap.setOnMarkerClickListener(overlay);
                    overlay.setData(transitRouteList.get(i));
                    overlay.addToMap();
                }
            }
        } else {
            showMapNames(routeList.get(routeIndex).pathList);
        }
    }

    /**
     * Walking counterpart of drawTransitRoute, with the same index checks and shift, drawn with a
     * WalkingRouteOverlay.
     */
    private void drawWalkingRoute(int routeIndex) {
        baiduMap.clear();
        drawPointInfoWindow();

        routeLayout.setVisibility(View.VISIBLE);

        if (routeIndex >= routeList.size() || routeList.get(routeIndex).isRealData) {

            if (ListUtils.isEmpty(walkingRouteList) || routeIndex > walkingRouteList.size()) {
                routeEmptyLayout.setVisibility(View.VISIBLE);
                routeLayout.setVisibility(View.GONE);
                return;
            }

            routeEmptyLayout.setVisibility(View.GONE);
            if (routeList.size() > walkingRouteList.size()) {
                routeIndex--;
            }

            for (int i = 0, size = walkingRouteList.size(); i < size; i++) {
                if (routeIndex == i) {
                    WalkingRouteOverlay overlay = new WalkingRouteOverlay(baiduMap);
                    baiduMap.setOnMarkerClickListener(overlay);
                    overlay.setData(walkingRouteList.get(i));
                    overlay.addToMap();
                }
            }
        } else {
            showMapNames(routeList.get(routeIndex).pathList);
        }
    }

    /**
     * Driving counterpart of drawTransitRoute, with the same index checks and shift. The overlay
     * is built with its boolean flag set to true.
     */
    private void drawDrivingRoute(int routeIndex) {
        baiduMap.clear();
        drawPointInfoWindow();

        routeLayout.setVisibility(View.VISIBLE);

        if (routeIndex >= routeList.size() || routeList.get(routeIndex).isRealData) {

            if (ListUtils.isEmpty(drivingRouteList) || routeIndex > drivingRouteList.size()) {
                routeEmptyLayout.setVisibility(View.VISIBLE);
                routeLayout.setVisibility(View.GONE);
                return;
            }

            routeEmptyLayout.setVisibility(View.GONE);
            if (routeList.size() > drivingRouteList.size()) {
                routeIndex--;
            }

            for (int i = 0, size = drivingRouteList.size(); i < size; i++) {
                if (routeIndex == i) {

                    DrivingRouteOverlay overlay = new DrivingRouteOverlay(baiduMap, true);
                    baiduMap.setOnMarkerClickListener(overlay);
                    overlay.setData(drivingRouteList.get(i));
                    overlay.addToMap();
                }
            }
        } else {
            showMapNames(routeList.get(routeIndex).pathList);
        }
    }

    /**
     * Draws a straight 12-pixel blue polyline from start to end, and only when both points exist,
     * because a polyline needs at least two points.
     */
    @Override
    protected void resetRouteViews() {
        List<LatLng> latLngList = new ArrayList<>();
        if (startPoint != null) {
            latLngList.add(new LatLng(startPoint.latitude, startPoint.longitude));
        }
        if (endPoint != null) {
            latLngList.add(new LatLng(endPoint.latitude, endPoint.longitude));
        }

        if (latLngList.size() >= 2) {
            PolylineOptions polylineOptions = new PolylineOptions().width(12)
                    .color(Color.parseColor("#518ff6"))
                    .points(latLngList);
            baiduMap.addOverlay(polylineOptions);
        }
    }

    /**
     * Stops location updates, clears overlays, turns off the my-location layer and destroys the
     * MapView before releasing the route search. This needs baiduMap and mapView from
     * setupMapContainer.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (client != null) {
            client.stop();
        }
        baiduMap.clear();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        // With the reference cleared, the location listener's null check discards any fix still on
        // its way.
        mapView = null;
        if (planSearch != null) {
            planSearch.destroy();
        }
    }

    /**
     * The MapView is told about pause and resume so it follows the activity lifecycle.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * The helper is initialised before the MapView is built. The view is inserted at child index 0
     * so it sits beneath anything else in the container. Zoom controls and traffic are off, indoor
     * maps and the my-location layer are on.
     */
    @Override
    protected void setupMapContainer(FrameLayout mapContainer) {
        BaiduMapHelper.init(this);
        mapView = new MapView(this);
        mapContainer.addView(mapView, 0);
        mapView.onCreate(this, null);
        mapView.showZoomControls(false);
        baiduMap = mapView.getMap();
        baiduMap.setTrafficEnabled(false);
        baiduMap.setIndoorEnable(true);
        baiduMap.setMyLocationEnabled(true);
        // Applies only when there is an end point but no start point; fitting both points waits
        // until the map has loaded.
        setMapCenter();

        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Map size is known once the map has loaded, so the bounds fit and the first route
                // search wait for this callback.
                updateMapCenter();
                drawPointInfoWindow();
                if (startPoint != null && endPoint != null) {
                    startRouteSearch(navigatorMode);
                }
            }
        });

        // A tap on empty map hides the open info window; POI taps do nothing.
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                baiduMap.hideInfoWindow();
            }

            @Override
            public void onMapPoiClick(MapPoi mapPoi) {

            }
        });
        // Re-shows the tapped marker's attached info window, then returns false so the event is
        // not consumed.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker != null) {
                    InfoWindow infoWindow = marker.getInfoWindow();
                    if (infoWindow != null) {
                        marker.showInfoWindow(infoWindow);
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void setupCurrentMapText(TextView currentMapTv) {
        currentMapTv.setText("当前：百度地图");
    }

    /**
     * Fits both points into the map size minus 64 dp of width and 240 dp of height. Example: a
     * 1080 px wide map at density 3 leaves 1080 − 192 = 888 px for the bounds.
     */
    private void updateMapCenter() {
        if (startPoint != null && endPoint != null) {
            LatLngBounds latLngBounds = new LatLngBounds.Builder()
                    .include(new LatLng(startPoint.latitude, startPoint.longitude))
                    .include(new LatLng(endPoint.latitude, endPoint.longitude))
                    .build();
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds(latLngBounds,
                                                                                     mapView.getWidth() - AndroidPlatformUtil.dpToPx(64),
                                                                                     mapView.getHeight() - AndroidPlatformUtil.dpToPx(240));

            baiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    /**
     * Zooms to 16 on the end point when there is no start point. With both points set this does
     * nothing, and updateMapCenter handles them after load.
     */
    private void setMapCenter() {
        if (endPoint == null) return;
        if (startPoint == null) {
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(endPoint.latitude, endPoint.longitude), 16.0f);
            baiduMap.animateMapStatus(mapStatusUpdate);
        }
    }

    /**
     * Adds start and end markers at z-index 100, each carrying an info window placed by a vertical
     * offset. The start window uses 72 dp and the end window −40 dp, swapped when the start point
     * is further north. Each offset's sign also picks the view variant through
     * createPointInfoView.
     */
    private void drawPointInfoWindow() {
        int startPointPadding = AndroidPlatformUtil.dpToPx(72);
        int endPointPadding = -AndroidPlatformUtil.dpToPx(40);
        List<LatLng> latLngList = new ArrayList<>();
        List<InfoWindow> infoWindowList = new ArrayList<>();
        // Swap the info window offsets when the start point lies north of the end point
        if (startPoint != null && endPoint != null) {
            if (startPoint.latitude > endPoint.latitude) {
                startPointPadding = -AndroidPlatformUtil.dpToPx(40);
                endPointPadding = AndroidPlatformUtil.dpToPx(72);
            }
        }

        if (startPoint != null) {
            LatLng startLatLng = new LatLng(startPoint.latitude, startPoint.longitude);
            latLngList.add(startLatLng);
            InfoWindow startInfo = new InfoWindow(createPointInfoView(startPoint, startPointPadding > 0), startLatLng, startPointPadding);
            infoWindowList.add(startInfo);
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.point_start_icon);
            MarkerOptions startMarkerOptions = new MarkerOptions().position(startLatLng)
                    .zIndex(100)
                    .infoWindow(startInfo)
                    .icon(bitmapDescriptor);
            baiduMap.addOverlay(startMarkerOptions);
        }

        if (endPoint != null) {
            LatLng endLatLng = new LatLng(endPoint.latitude, endPoint.longitude);
            latLngList.add(endLatLng);
            // The flag is true exactly when the end offset is positive, matching the start-point
            // test above.
            InfoWindow endInfo = new InfoWindow(createPointInfoView(endPoint, !(endPointPadding <= 0)), endLatLng, endPointPadding);
            infoWindowList.add(endInfo);
            // With a start point the end marker uses the fixed end icon; a lone end point takes
            // its icon from getPointIcon.
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(startPoint != null ?
                                                                                             R.drawable.point_end_icon : getPointIcon(endPoint));
            MarkerOptions endMarkerOptions = new MarkerOptions().position(endLatLng)
                    .zIndex(100).infoWindow(endInfo)
                    .icon(bitmapDescriptor);
            baiduMap.addOverlay(endMarkerOptions);
        }

        // Both windows are shown together, and the list holds only the points that exist.
        baiduMap.showInfoWindows(infoWindowList);
    }

    /**
     * Empty or null input falls back to the straight start–end line. Otherwise each string is
     * split on commas and kept only when it yields exactly two parts. Example: "116.40,39.90"
     * becomes latitude 39.90, longitude 116.40. A polyline is drawn once at least two points
     * survive.
     */
    @Override
    protected void showMapNames(List<String> mapPoints) {
        if (ListUtils.isEmpty(mapPoints)) {
            resetRouteViews();
        } else {
            List<LatLng> latLngList = new ArrayList<>();
            // Each point is given as "longitude,latitude"
            for (String latLng : mapPoints) {
                String[] split = latLng.split(",");
                if (split != null && split.length == 2) {
                    latLngList.add(new LatLng(ConvertUtils.stringToDouble(split[1]), ConvertUtils.stringToDouble(split[0])));
                }
            }

            if (latLngList.size() >= 2) {

                PolylineOptions polylineOptions = new PolylineOptions().width(12)
                        .color(Color.parseColor("#518ff6"))
                        .points(latLngList);
                baiduMap.addOverlay(polylineOptions);
            }
        }
    }

    /**
     * Carries one transit line's walking metres, its " > " joined chain of vehicle titles and its
     * fare string.
     */
    public static class BusInfo {
        public int walkingDistance;
        public String desc;
        public String cost;

        public BusInfo(int walkingDistance, String desc, String cost) {
            this.walkingDistance = walkingDistance;
            this.desc = desc;
            this.cost = cost;
        }
    }

    /**
     * position is the routeList index of the chosen entry. The entry's trafficType (2 transit, 3
     * driving, 5 walking) picks the draw method, and any other type draws nothing.
     */
    @Override
    protected void onRouteSelected(RouteInfoBean routeInfo, int position) {
        int trafficType = routeInfo.trafficType;
        if (trafficType == 2) {
            drawTransitRoute(position);
        } else if (trafficType == 3) {
            drawDrivingRoute(position);
        } else if (trafficType == 5) {
            drawWalkingRoute(position);
        }
    }
}
