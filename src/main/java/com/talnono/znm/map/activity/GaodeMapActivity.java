/*
 * Runs a route-planning map screen on the AMap SDK, filling the map container and route pager that
 * its MapActivity parent provides. Once the map has loaded, it places start and end markers. If
 * both points exist, it then asks RouteSearch for a bus, drive or walk plan according to the
 * inherited mode. Each asynchronous result is kept in a per-mode path list, turned into
 * RouteInfoBean entries appended to the shared routeList, and drawn starting from index 0.
 * Selecting a route later redraws by index from those lists, and entries not flagged as real data
 * are drawn as a plain polyline built from coordinate strings.
 */
package com.talnono.znm.map.activity;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RailwayStationItem;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;
import com.autonavi.amap.mapcore.Inner_3dMap_location;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.sxu.permission.CheckPermission;
import com.talnono.app.R;
import com.talnono.znm.map.bean.PointInfoBean;
import com.talnono.znm.map.bean.RouteInfoBean;
import com.talnono.znm.route.overlay.map_utils.AMapUtil;
import com.talnono.znm.route.overlay.route_overlay.BusRouteOverlay;
import com.talnono.znm.route.overlay.route_overlay.DrivingRouteOverlay;
import com.talnono.znm.route.overlay.route_overlay.WalkRouteOverlay;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图导航
 */
public class GaodeMapActivity extends MapActivity {

    /**
     * Created and attached in setupMapContainer; the Activity lifecycle methods below forward to
     * it, and it is set to null after onDestroy.
     */
    private MapView mapView = null;
    private AMap aMap = null;
    /**
     * These three lists hold the paths from the latest search of each mode; each stays null until
     * its callback runs, or when the result object is null, and the draw methods index into them.
     */
    private List<BusPath> busPathList = null;
    private List<DrivePath> drivePathList = null;
    private List<WalkPath> walkPathList = null;
    /**
     * Built lazily on the first startRouteSearch call, so the listener is installed once and
     * reused for every later query.
     */
    private RouteSearch routeSearch = null;

    @Override
    protected void setupCurrentMapText(TextView tvCurrentMap) {
        tvCurrentMap.setText("当前：高德地图");
    }

    @Override
    protected void setupMapContainer(FrameLayout mapContainer) {
        // The MapView is built in code and inserted at child position 0, so views already in the
        // container are drawn on top of it.
        mapView = new MapView(this);
        mapContainer.addView(mapView, 0);
        // Starts the MapView lifecycle with no saved state; getMap is only read after this call.
        mapView.onCreate(null);
        aMap = mapView.getMap();
        aMap.showIndoorMap(true);
        aMap.setMyLocationEnabled(true);
        MyLocationStyle myLocationStyle = aMap.getMyLocationStyle();
        myLocationStyle.myLocationType(6);
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Only frames the camera here; markers and routes wait for the load callback below.
        setMapCenter();
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // Markers are added only after the map reports it has loaded, and a route search
                // starts only when both the start and end points are set, because startRouteSearch
                // reads both.
                drawPointInfoWindow();
                if (startPoint != null && endPoint != null) {
                    startRouteSearch(navigatorMode);
                }
            }
        });
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap on empty map closes the info window of every marker on screen; with no
                // markers it returns early.
                List<Marker> markerList = aMap.getMapScreenMarkers();
                if(ListUtils.isEmpty(markerList))
                    return;
                for(Marker marker : markerList)
                    marker.hideInfoWindow();
            }
        });
    }

    /**
     * 设置地图中心点
     */
    private void setMapCenter() {
        // Without an end point the camera is left unchanged.
        if (endPoint == null)
            return;
        CameraUpdate update = null;
        if (startPoint == null) {
            // With only an end point, the camera centres on it at zoom level 16.
            update = CameraUpdateFactory.newLatLngZoom(new LatLng(endPoint.latitude, endPoint
                    .longitude), 16);
        } else {
            LatLngBounds bounds = new LatLngBounds.Builder()
                    .include(new LatLng(startPoint.latitude, startPoint.longitude))
                    .include(new LatLng(endPoint.latitude, endPoint.longitude)).build();
            // With both points, the camera fits a bounds box containing them, keeping 72 dp of
            // padding at the edges.
            update = CameraUpdateFactory.newLatLngBounds(bounds, AndroidPlatformUtil.dpToPx(72));
        }
        aMap.animateCamera(update);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Cleared after destroy so the destroyed view is no longer referenced.
        mapView = null;
    }

    @Override
    protected void startRouteSearch(int mode) {
        super.startRouteSearch(mode);
        // The listener is attached only once, so every mode's query reports back through these
        // callbacks.
        if (routeSearch == null) {
            routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
                @Override
                public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {
                    // Reports completion with the same bus code 2 that the RouteInfoBean entries
                    // below carry and that onRouteSelected dispatches on.
                    onRoutePlanFinished(2);
                    // rCode is not consulted; a null result leaves busPathList null, and
                    // drawBusRoute then shows the empty layout unless routeList index 0 is a
                    // non-real entry.
                    busPathList = busRouteResult != null ? busRouteResult.getPaths() : null;
                    // Draws index 0 before this result's entries are appended, so the isRealData
                    // check in drawBusRoute sees routeList as it stood before this callback.
                    drawBusRoute(0);
                    if (!ListUtils.isEmpty(busPathList)) {
                        for (BusPath busPath : busPathList) {
                            List<BusStep> busStepList = busPath.getSteps();
                            StringBuilder pathName = new StringBuilder();
                            List<RouteInfoBean.PathDetailBean> pathDetailBeans = new ArrayList<>();
                            // Each step becomes one detail bean, or two when it has both a walk
                            // and a railway or bus line; the beans are added in step order.
                            for (BusStep busStep : busStepList) {
                                RouteInfoBean.PathDetailBean pathDetailBean = new RouteInfoBean.PathDetailBean();
                                RouteRailwayItem routeRailwayItem = busStep.getRailway();
                                if (routeRailwayItem != null) {
                                    LogUtil.i("xxxxxxxxxxxxxx地铁名：" + routeRailwayItem.getName() + " trip==" + routeRailwayItem.getTrip() + " Time==" + routeRailwayItem.getTime());
                                    pathDetailBean.title = routeRailwayItem.getName();
                                    pathDetailBean.distance = (int) routeRailwayItem.getDistance();
                                    List<RailwayStationItem> railwayStationItems = routeRailwayItem.getViastops();
                                    if (!ListUtils.isEmpty(railwayStationItems)) {
                                        List<String> ViaStops = new ArrayList<>();
                                        for (RailwayStationItem railwayStationItem : railwayStationItems) {
                                            LogUtil.i("xxxxxxxxxxxxxxName=" + railwayStationItem.getName() + " Id=" + railwayStationItem.getID());
                                            ViaStops.add(railwayStationItem.getName());
                                        }
                                        pathDetailBean.itemPathList = ViaStops;
                                    }
                                    // Every railway or bus line name is followed by the
                                    // three-character separator " > ", which is trimmed after the
                                    // loop.
                                    pathName.append(routeRailwayItem.getName()).append(" > ");
                                }

                                LogUtil.i("xxxxxxxxxxxxxx公交Index：" + busStepList.indexOf(busStep));
                                RouteBusLineItem routeBusLineItem = busStep.getBusLine();
                                // If a step has both a railway and a bus line, the bus line values
                                // overwrite the title and distance set above. They also replace
                                // the via-stop list, but only when the bus line has pass stations.
                                if (routeBusLineItem != null) {
                                    LogUtil.i("xxxxxxxxxxxxxx地铁名(公交)：" + routeBusLineItem.getBusLineName() + " busLine==" +
                                            routeBusLineItem.getBusLineId() + " busLineType=" + routeBusLineItem.getBusLineType());
                                    pathDetailBean.title = routeBusLineItem.getBusLineName();
                                    pathDetailBean.distance = (int) routeBusLineItem.getDistance();
                                    pathDetailBean.duration = (int) routeBusLineItem.getDuration();
                                    // The icon is chosen from the line name text alone: names
                                    // containing either of the two checked words get the subway
                                    // icon, and all others get the bus icon.
                                    if (pathDetailBean.title != null && (pathDetailBean.title.contains("地铁") || pathDetailBean.title.contains("轻轨")))
                                        pathDetailBean.trafficIcon = R.drawable.traffic_subway_circle;
                                    else
                                        pathDetailBean.trafficIcon = R.drawable.traffic_bus_circle;
                                    List<BusStationItem> busStationItems = routeBusLineItem.getPassStations();
                                    if (!ListUtils.isEmpty(busStationItems)) {
                                        List<String> ViaStops = new ArrayList<>();
                                        for (BusStationItem busStationItem : busStationItems) {
                                            ViaStops.add(busStationItem.getBusStationName());
                                        }
                                        pathDetailBean.itemPathList = ViaStops;
                                    }
                                    pathName.append(routeBusLineItem.getBusLineName()).append(" > ");
                                }
                                RouteBusWalkItem routeBusWalkItem = busStep.getWalk();
                                if (routeBusWalkItem != null) {
                                    // A walk on a step that also has a transit line gets its own
                                    // bean, added before the transit bean at the end of the loop.
                                    // For example, a step with a 300 m walk and a bus gives [walk,
                                    // bus]; a walk-only step fills pathDetailBean itself and
                                    // yields one bean.
                                    RouteInfoBean.PathDetailBean walkDetailBean = pathDetailBean;
                                    if (routeRailwayItem != null || routeBusLineItem != null) {
                                        walkDetailBean = new RouteInfoBean.PathDetailBean();
                                        pathDetailBeans.add(walkDetailBean);
                                    }
                                    walkDetailBean.title = ("步行" + AMapUtil.getFriendlyLength((int) routeBusWalkItem.getDistance()));
                                    walkDetailBean.distance = (int) routeBusWalkItem.getDistance();
                                    walkDetailBean.duration = (int) routeBusWalkItem.getDuration();
                                    walkDetailBean.trafficIcon = R.drawable.traffic_walking_circle;

                                    List<WalkStep> walkSteps = routeBusWalkItem.getSteps();
                                    // Walk sub-steps are only logged; they add nothing to the
                                    // beans.
                                    if (walkSteps != null) {
                                        for (WalkStep walkStep : walkSteps) {
                                            String instruction = walkStep.getInstruction();
                                            String action = walkStep.getAction();
                                            String assistAction = walkStep.getAssistantAction();
                                            String road = walkStep.getRoad();
                                            LogUtil.i("xxxxxxxxxxxxxxindex=" + walkSteps.indexOf(walkStep) + " instruction=" + instruction + " action=" + action +
                                                    " assistAction=" + assistAction + " road=" + road);
                                        }
                                    }
                                }
                                pathDetailBeans.add(pathDetailBean);
                            }
                            // Removes the trailing separator, for example "A > B > " becomes "A >
                            // B"; an empty name is left as it is.
                            if (pathName.length() > 2) {
                                pathName.delete(pathName.length() - 3, pathName.length());
                            }
                            // Needs startPoint and endPoint to be non-null, as they were when the
                            // search started. The cost is stored as its string form.
                            routeList.add(new RouteInfoBean((int) busPath.getDuration(),
                                    (int) busPath.getDistance(), (int) busPath.getWalkDistance(),
                                    pathName.toString(), busPath.getCost() + "",
                                    startPoint.pointName, endPoint.pointName, pathDetailBeans, 2));
                        }
                    }

                    // The pager is rebuilt after all entries for this result are appended.
                    setupRoutePager();
                }

                @Override
                public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
                    // Uses drive code 3, matching the trafficType given to the drive entries and
                    // checked in onRouteSelected.
                    onRoutePlanFinished(3);
                    drivePathList = driveRouteResult != null ? driveRouteResult.getPaths() : null;
                    drawDrivingRoute(0);

                    if (!ListUtils.isEmpty(drivePathList)) {
                        // Each drive path becomes one entry, with one detail bean per step
                        // carrying its instruction, distance, duration and action; a path without
                        // steps still gets an entry with an empty detail list.
                        for (DrivePath drivePath : drivePathList) {
                            List<DriveStep> driveSteps = drivePath.getSteps();
                            List<RouteInfoBean.PathDetailBean> detailBeans = new ArrayList<>();
                            if (!ListUtils.isEmpty(driveSteps)) {
                                for (DriveStep driveStep : driveSteps) {
                                    LogUtil.i("DDDDDDDDDDDDDDaction=" + driveStep.getAction() + " assistAction=" + driveStep.getAssistantAction() +
                                            " name=" + driveStep.getInstruction() + " Road=" + driveStep.getRoad() + " TollRoad=" + driveStep.getTollRoad());
                                    RouteInfoBean.PathDetailBean pathDetailBean = new RouteInfoBean.PathDetailBean();
                                    pathDetailBean.title = driveStep.getInstruction();
                                    pathDetailBean.distance = (int) driveStep.getDistance();
                                    pathDetailBean.duration = (int) driveStep.getDuration();
                                    pathDetailBean.action = driveStep.getAction();
                                    detailBeans.add(pathDetailBean);
                                }
                            }
                            routeList.add(new RouteInfoBean((int) drivePath.getDuration(), (int) drivePath.getDistance(),
                                    "驾车", startPoint.pointName, endPoint.pointName, detailBeans, 3));
                        }
                    }
                    setupRoutePager();
                }

                @Override
                public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
                    // Uses walk code 5, matching the trafficType given to the walk entries and
                    // checked in onRouteSelected.
                    onRoutePlanFinished(5);
                    walkPathList = walkRouteResult != null ? walkRouteResult.getPaths() : null;
                    drawWalkingRoute(0);

                    if (!ListUtils.isEmpty(walkPathList)) {
                        // Mirrors the drive handling: one entry per walk path and one bean per
                        // walk step.
                        for (WalkPath walkPath : walkPathList) {
                            List<RouteInfoBean.PathDetailBean> detailBeans = new ArrayList<>();
                            List<WalkStep> walkSteps = walkPath.getSteps();
                            if (!ListUtils.isEmpty(walkSteps)) {
                                for (WalkStep walkStep : walkSteps) {
                                    LogUtil.i("WWWWWWWWWWWWWWaction=" + walkStep.getAction() + " assistAction=" + walkStep.getAssistantAction() +
                                            " name=" + walkStep.getInstruction());
                                    RouteInfoBean.PathDetailBean pathDetailBean = new RouteInfoBean.PathDetailBean();
                                    pathDetailBean.title = walkStep.getInstruction();
                                    pathDetailBean.distance = (int) walkStep.getDistance();
                                    pathDetailBean.duration = (int) walkStep.getDuration();
                                    pathDetailBean.action = walkStep.getAction();
                                    detailBeans.add(pathDetailBean);
                                }
                            }

                            routeList.add(new RouteInfoBean((int) walkPath.getDuration(), (int) walkPath.getDistance(),
                                    "步行", startPoint.pointName, endPoint.pointName, detailBeans, 5));
                        }
                    }
                    setupRoutePager();
                }

                @Override
                public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {

                }
            });
        }

        // Dereferences both points, so callers must set startPoint and endPoint first; the load
        // callback above checks both before calling.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                new LatLonPoint(startPoint.latitude, startPoint.longitude), new LatLonPoint(endPoint.latitude,
                endPoint.longitude));
        // Only modes 2, 3 and 5 start a query; any other mode sends nothing, and no callback
        // follows.
        if (mode == 2) {// 公交路径规划
            RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(fromAndTo, 3, startPoint.pointCity, 0);
            routeSearch.calculateBusRouteAsyn(busRouteQuery);
        } else if (mode == 3) {// 驾车路径规划
            RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 10, null, null, "");
            routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
        } else if (mode == 5) {// 步行路径规划
            RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(fromAndTo);
            routeSearch.calculateWalkRouteAsyn(walkRouteQuery);
        }
    }

    @Override
    protected void onRouteSelected(RouteInfoBean routeInfoBean, int index) {
        // Dispatches on the trafficType stored when the entry was built; entries of any other type
        // draw nothing.
        if (routeInfoBean.trafficType == 2)
            drawBusRoute(index);
        else if (routeInfoBean.trafficType == 3)
            drawDrivingRoute(index);
        else if (routeInfoBean.trafficType == 5)
            drawWalkingRoute(index);
    }

    /**
     * 绘制公交路线
     */
    private void drawBusRoute(int index) {
        // clear also removes the start and end markers, so they are added again straight away.
        aMap.clear();
        drawPointInfoWindow();

        routeLayout.setVisibility(View.VISIBLE);
        // Entries not flagged as real data are drawn from their pathList strings instead of an SDK
        // path.
        if (index < routeList.size() && !routeList.get(index).isRealData) {
            showMapNames(routeList.get(index).pathList);
            return;
        }

        // An index equal to the list size passes this check, but the loop below then matches no
        // path and draws nothing.
        if (ListUtils.isEmpty(busPathList) || index > busPathList.size()) {
            routeEmptyLayout.setVisibility(View.VISIBLE);
            routeLayout.setVisibility(View.GONE);
            return;
        }
        routeEmptyLayout.setVisibility(View.GONE);
        // When routeList holds more entries than there are paths, the index is shifted down by
        // one. For example, with 4 entries and 3 paths, index 2 draws path 1, and index 0 becomes
        // -1 and draws nothing.
        if (routeList.size() > busPathList.size())
            --index;
        int size = busPathList.size();
        // Only the path whose position equals the adjusted index is added to the map.
        for (int i = 0; i < size; i++) {
            if (index == i) {
                BusRouteOverlay busRouteOverlay = new BusRouteOverlay(
                        this, aMap, busPathList.get(i),
                        new LatLonPoint(startPoint.latitude, startPoint.longitude), new LatLonPoint(endPoint.latitude, endPoint.longitude));
                busRouteOverlay.addToMap();
            }
        }
    }

    /**
     * 绘制机动车路线
     */
    private void drawDrivingRoute(int index) {
        // Same flow as drawBusRoute, but the overlay is built from drivePathList.
        aMap.clear();
        drawPointInfoWindow();

        routeLayout.setVisibility(View.VISIBLE);
        if (index < routeList.size() && !routeList.get(index).isRealData) {
            showMapNames(routeList.get(index).pathList);
            return;
        }

        if (ListUtils.isEmpty(drivePathList) || index > drivePathList.size()) {
            routeEmptyLayout.setVisibility(View.VISIBLE);
            routeLayout.setVisibility(View.GONE);
            return;
        }
        routeEmptyLayout.setVisibility(View.GONE);
        if (routeList.size() > drivePathList.size())
            --index;
        int size = drivePathList.size();
        for (int i = 0; i < size; i++) {
            DrivePath drivePath = drivePathList.get(i);
            if (index == i) {
                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                        this, aMap, drivePath, new LatLonPoint(startPoint.latitude, startPoint.longitude), new LatLonPoint(endPoint.latitude, endPoint.longitude), null);
                drivingRouteOverlay.addToMap();
            }
        }
    }

    /**
     * 绘制步行路线
     */
    private void drawWalkingRoute(int index) {
        // Same flow as drawBusRoute, but the overlay is built from walkPathList.
        aMap.clear();
        drawPointInfoWindow();

        routeLayout.setVisibility(View.VISIBLE);
        if (index < routeList.size() && !routeList.get(index).isRealData) {
            showMapNames(routeList.get(index).pathList);
            return;
        }

        if (ListUtils.isEmpty(walkPathList) || index > walkPathList.size()) {
            routeEmptyLayout.setVisibility(View.VISIBLE);
            routeLayout.setVisibility(View.GONE);
            return;
        }

        routeEmptyLayout.setVisibility(View.GONE);
        if (routeList.size() > walkPathList.size())
            --index;
        int size = walkPathList.size();
        for (int i = 0; i < size; i++) {
            if (index == i) {
                WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                        this, aMap, walkPathList.get(i),
                        new LatLonPoint(startPoint.latitude, startPoint.longitude), new LatLonPoint(endPoint.latitude, endPoint.longitude));
                walkRouteOverlay.addToMap();
            }
        }
    }

    /**
     * 绘制起点和目的点气泡
     */
    private void drawPointInfoWindow() {
        // An anchor y above 1 sets the marker image above its position, and a negative one sets it
        // below. By default the start bubble sits above its point and the end bubble below it.
        float startV = 1.15f;
        float endV = -0.15f;
        if (startPoint != null && endPoint != null) {
            // When the start lies north of the end, the two offsets are swapped.
            if (startPoint.latitude > endPoint.latitude) {
                startV = -0.15f;
                endV = 1.15f;
            }
        }

        if (startPoint != null)
            addPointMark(startPoint, R.drawable.point_start_icon, startV);
        if (endPoint != null)
            addPointMark(endPoint, startPoint != null ? R.drawable.point_end_icon : getPointIcon(endPoint), endV);

    }

    /**
     * 添加目的点和起点气泡
     * @param anchor 气泡anchor
     */
    private void addPointMark(PointInfoBean pointInfoBean, @DrawableRes int iconId, float anchor) {
        // The snippet holds the point name, which the info window adapter below compares against
        // the start point to tell the markers apart. zIndex 100 keeps these markers above the
        // other markers drawn.
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(pointInfoBean.latitude, pointInfoBean.longitude)).zIndex(100)
                .anchor(0.5f, anchor).snippet(pointInfoBean.pointName)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), iconId)));
        Marker marker = aMap.addMarker(markerOptions);
        // The map holds only one adapter, so each call replaces the previous one; the adapter
        // serves both markers by looking up the point from the marker.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                boolean isStart =false;
                // A marker counts as the start only when its snippet equals the start point's
                // name. If the end point has the same name, its window also shows the start
                // point's data.
                if(startPoint != null && startPoint.pointName != null && startPoint.pointName.equals(marker.getSnippet()))
                    isStart = true;
                else
                    isStart =false;
                return createPointInfoView(isStart ? startPoint : endPoint, false);
            }

            @Override
            public View getInfoContents(Marker marker) {

                // Returning null here leaves the content from getInfoWindow in use.
                return null;
            }
        });
        // The info window is opened straight away, so both bubbles show without a tap.
        marker.showInfoWindow();
    }

    @Override
    protected void resetRouteViews() {
        // Draws a straight line between start and end, and only when both points exist.
        List<LatLng> latLngs = new ArrayList<>();
        if (startPoint != null)
            latLngs.add(new LatLng(startPoint.latitude, startPoint.longitude));
        if (endPoint != null)
            latLngs.add(new LatLng(endPoint.latitude, endPoint.longitude));
        // A polyline needs two points; with fewer nothing is drawn.
        if (latLngs.size() >= 2)
            aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(18).color(Color.parseColor("#518ff6")));
    }

    @Override
    protected void showMapNames(List<String> mapNames) {
        // An empty or null list falls back to the straight start-to-end line.
        if (ListUtils.isEmpty(mapNames)) {
            resetRouteViews();
            return;
        }

        List<LatLng> latLngs = new ArrayList<>();
        for (String s : mapNames) {
            // Each entry is read as "longitude,latitude"; entries that do not split into exactly
            // two parts are skipped.
            String[] strings = s.split(",");
            if (strings == null || strings.length != 2)
                continue;
            // The order is swapped for LatLng, so "116.4,39.9" becomes latitude 39.9 and longitude
            // 116.4.
            latLngs.add(new LatLng(ConvertUtils.stringToDouble(strings[1]), ConvertUtils.stringToDouble(strings[0])));
        }
        if (latLngs.size() >= 2)
            aMap.addPolyline(new PolylineOptions().addAll(latLngs).width(18).color(Color.parseColor("#518ff6")));
    }

    @Override
    @CheckPermission(permissions = Manifest.permission.ACCESS_FINE_LOCATION)
    public void focusOnCurrentLocation() {
        // Before the first location fix this is null, and the method does nothing.
        Location myLocation = aMap.getMyLocation();
        if (myLocation != null) {
            // The cast gives access to the SDK error code and message, which a plain Location does
            // not carry.
            Inner_3dMap_location aMapLocation = (Inner_3dMap_location) myLocation;
            // Error code 0 moves the camera to the fix at zoom 16; any other code shows the SDK's
            // error text as a toast.
            if (aMapLocation.getErrorCode() == 0)
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myLocation.getLatitude(),myLocation.getLongitude()), 16));
            else
                ToastUtil.show(context, aMapLocation.getErrorInfo());
        }
    }
}
