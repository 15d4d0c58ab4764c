/*
 * Wraps the Baidu map SDK in static helpers for one-time SDK setup, route planning through a
 * single shared RoutePlanSearch, and drawing a polyline with one marker. init performs the SDK
 * setup, and repeat calls do nothing. planRoute creates the search lazily and desotryPlanRoute
 * releases it, after which the next planRoute builds a new one.
 */
package com.talnono.znm.map.baidu;

import android.content.Context;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.MassTransitRoutePlanOption;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;

import java.util.List;

public class BaiduMapHelper {

    /**
     * Set after the first init so later calls return early; it is a plain static flag with no
     * locking.
     */
    private static boolean initialized;

    /**
     * One instance is shared by every planRoute call, so only the listener set by the latest call
     * stays attached.
     */
    private static RoutePlanSearch planSearch;

    public static final int PLAN_ROUTE_TYPE_WALKING = 1;

    public static final int PLAN_ROUTE_TYPE_RIDE = 2;

    public static final int PLAN_ROUTE_TYPE_DRIVE = 3;

    public static final int PLAN_ROUTE_TYPE_BUS = 4;

    public BaiduMapHelper() {

    }

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        // The application context keeps the SDK from holding an Activity, and GCJ02 becomes the
        // coordinate type for later SDK calls.
        SDKInitializer.initialize(context.getApplicationContext());
        SDKInitializer.setCoordType(CoordType.GCJ02);
        initialized = true;
    }

    /**
     * 规划路线
     */
    public static void planRoute(int type, OnGetRoutePlanResultListener listener) {
        if (null == planSearch) {
            planSearch = RoutePlanSearch.newInstance();
        }
        // Replaces any listener from an earlier call, before the search for this call starts.
        planSearch.setOnGetRoutePlanResultListener(listener);

        // Start and end nodes are fixed by city and place name; the type argument only picks which
        // search runs.
        PlanNode stNode = PlanNode.withCityNameAndPlaceName("北京", "西二旗地铁站");
        PlanNode enNode = PlanNode.withCityNameAndPlaceName("北京", "百度科技园");

        //设置起终点信息，按类型发起路线规划
        if (type == PLAN_ROUTE_TYPE_WALKING) { //步行
            planSearch.walkingSearch((new WalkingRoutePlanOption())
                    .from(stNode).to(enNode));
        } else if (type == PLAN_ROUTE_TYPE_RIDE) { //骑行
            planSearch.bikingSearch((new BikingRoutePlanOption())
                    .from(stNode).to(enNode));
        } else if (type == PLAN_ROUTE_TYPE_BUS) { //公交
            // Equal city names pick an in-city transit search, and different cities go to
            // mass-transit search. A type matching none of the constants starts no search, though
            // the listener was already replaced.
            if (stNode.getCity().equals(enNode.getCity())) {
                planSearch.transitSearch((new TransitRoutePlanOption())
                        .from(stNode).to(enNode));
            } else {
                planSearch.masstransitSearch((new MassTransitRoutePlanOption())
                        .from(stNode).to(enNode));
            }
        } else if (type == PLAN_ROUTE_TYPE_DRIVE) { //驾车
            planSearch.drivingSearch((new DrivingRoutePlanOption())
                    .from(stNode).to(enNode));
        }
    }

    /**
     * 销毁搜索
     */
    public static void desotryPlanRoute() {
        if (null == planSearch) {
            return;
        }
        // Clears the field after destroy so the next planRoute creates a fresh instance instead of
        // reusing a destroyed one.
        planSearch.destroy();
        planSearch = null;
    }

    /**
     * 添加路线和marker点
     *
     * @param baiduMap   百度地图实例
     * @param latLngList 要添加的点集合
     */
    public static void setMarks(BaiduMap baiduMap, List<LatLng> latLngList) {
        // An empty point list adds neither the line nor the marker.
        if (ListUtils.isEmpty(latLngList)) {
            return;
        }
        //添加线路
        PolylineOptions polylineOptions = new PolylineOptions()
                .width(10)
                .color(0xAAFF0000)
                .points(latLngList);
        baiduMap.addOverlay(polylineOptions);

        // The marker sits at this fixed point, not at any point from latLngList.
        LatLng gpsLatLng = new LatLng(39.963175, 116.400244);
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.icon_amap);
        MarkerOptions option = new MarkerOptions().position(gpsLatLng).icon(bitmap);
        //添加标点
        baiduMap.addOverlay(option);
    }
}
