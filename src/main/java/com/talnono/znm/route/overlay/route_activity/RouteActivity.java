/*
 * Shows a bus, driving or walking route between two points on an AMap map, and draws the device's
 * own position as a dot with a heading arrow. Start and end come from a PoiMapBean in the
 * launching intent; if the bean has no start, the last known position is used instead. A radio
 * button picks the mode, searchRoute sends an asynchronous query, and the matching on...Searched
 * callback either hands the result to a per-mode fragment in the route frame or shows the bottom
 * layout and the location markers. The currentLocation field is shared by the location callback,
 * the event-bus handler, the marker setup and the location button, and the orientation sensor
 * turns the arrow marker.
 */
package com.talnono.znm.route.overlay.route_activity;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenderix.fdtlib.util.ToastUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.talnono.app.R;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.route.overlay.util.MapChangeDialog;
import com.talnono.znm.route.overlay.util.MapUtils;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;
import com.talnono.znm.route.overlay.route_fragment.BusRouteMoreFragment;
import com.talnono.znm.route.overlay.route_fragment.DriveRouteMoreFragment;
import com.talnono.znm.route.overlay.route_fragment.WalkFragment;
import com.talnono.znm.route.overlay.route_view.InfoWindowView;
import com.talnono.znm.widget.ProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own listener for sensor, click, location, info-window, marker-click and
 * route-search callbacks, so every result comes back through the methods below.
 */
public class RouteActivity extends BaseRouteActivity implements SensorEventListener, View.OnClickListener, AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener, RouteSearch.OnRouteSearchListener{
    private MapView mapView ;
    private AMap map ;
    private ImageView backButton, locationButton;
    private RadioButton busRadio, drivingRadio, walkRadio;
    /**
     * Both markers are created together by addLocationMarkers at currentLocation;
     * onLocationChanged moves both, and onSensorChanged turns only the arrow.
     */
    private Marker directionMarker, dotMarker;
    /**
     * Each fragment is created on the first successful search of its mode and then kept for the
     * life of the activity, hidden or shown as the mode changes.
     */
    private DriveRouteMoreFragment driveFragment;
    private BusRouteMoreFragment busFragment;
    private WalkFragment walkFragment;
    private InfoWindowView infoWindow;
    private TextView changeMapView;
    private ProgressDialog progressDialog;
    private Context context;
    private FrameLayout routeFrame, bottomLayout;
    /**
     * Read from the "isshow" extra, true by default, and handed to every InfoWindowView built in
     * getInfoWindow.
     */
    private boolean showInfoWindow = true;
    /**
     * Filled by onEvent or onLocationChanged, and read by initActivity as a fallback start, by
     * addLocationMarkers and by the location button; it stays null until one of the two sources
     * delivers a position.
     */
    LatLonPoint currentLocation;
    /*定位*/
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    //POI点信息
    PoiMapBean poiBean;
    /*方向传感器*/
    private SensorManager sensorManager = null;
    /*声明规划路线的位置*/
    private LatLonPoint startPoint, endPoint;
    /*声明路线规划的工具类*/
    private RouteSearch routeSearch;
    /*缓存标记的icon**/
    private Map<String, Bitmap> iconCache = new HashMap<String, Bitmap>();


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_route_map;
    }

    @Override
    protected void getViews() {
        // The MapView receives onCreate here, before its map is used; its other lifecycle calls
        // are forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
        Bundle bundle=mParamBundle;
        progressDialog = new ProgressDialog(this);
        context = this;
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.onCreate(bundle);
        // The map and the location client are set up only once, while map is still null; the
        // client is started here and its results arrive in onLocationChanged.
        if (map == null) {
            map = mapView.getMap() ;
            //定位客户端
            locationClient = new AMapLocationClient(getApplicationContext());
            //定位监听器
            locationClient.setLocationListener(this);
            //创建定位参数
            locationOption=new AMapLocationClientOption();
            //设置定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //给定位Client设置定位参数
            locationClient.setLocationOption(locationOption);
            locationOption.setInterval(2000);
            map.setMyLocationType(1);
            /*设置地图显示控件*/
            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setZoomPosition(1);
            //启动定位
            locationClient.startLocation();
        }

        // Results of every query sent by searchRoute come back to the three on...Searched methods
        // of this activity.
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        changeMapView = (TextView) findViewById(R.id.route_change_map);
        backButton = (ImageView) findViewById(R.id.route_back);
        locationButton = (ImageView) findViewById(R.id.location);
        busRadio = (RadioButton) findViewById(R.id.rb_bus);
        drivingRadio = (RadioButton) findViewById(R.id.rb_driving);
        walkRadio = (RadioButton) findViewById(R.id.rb_walk);

        routeFrame = (FrameLayout) findViewById(R.id.traffic_route_frame);
        bottomLayout = (FrameLayout) findViewById(R.id.rou_map_bootom_layout);

        findViewById(R.id.default_title);
        ZnmApplication.isMainApp();
        ZnmApplication.isMainApp();
        ZnmApplication.isMainApp();
        ZnmApplication.isMainApp();
        ZnmApplication.isMainApp();
    }

    @Override
    protected void initData() {
        super.initData();
        // Sticky registration hands the most recent ServerLocation to onEvent straight away, so a
        // position posted before this screen opened can serve as the start point; onDestroy
        // unregisters.
        de.greenrobot.event.EventBus.getDefault().registerSticky(this);
    }

    @Override
    protected void initActivity() {
        // 获取传感器管理类的对象
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        //设置监听器
        changeMapView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        drivingRadio.setOnClickListener(this);
        busRadio.setOnClickListener(this);
        walkRadio.setOnClickListener(this);
        // This step needs the map created in getViews, and getViews must also have looked up the
        // views that receive listeners above.
        map.setOnMarkerClickListener(this);
        map.setInfoWindowAdapter(this);

        // Markers and the first route search are set up here. A position already known at this
        // point, from onEvent or an earlier location callback, serves as the fallback start.
        {
            // The position is read once here; fixes that arrive later do not change which start
            // point this setup picks.
            LatLonPoint currentPoint = currentLocation;
            Intent intent = this.getIntent();
            if (intent != null) {
                // These extras are the ones written by start(); without a bean no markers are
                // added, but the bus search below still runs.
                poiBean = (PoiMapBean) intent.getSerializableExtra("PoiMapBean");
                showInfoWindow = intent.getBooleanExtra("isshow", true);
                if (poiBean != null) {
                    // Coordinates are parsed from strings with latitude first, for example
                    // start_lat "31.23" and start_lng "121.47" give LatLonPoint(31.23, 121.47).
                    if (!TextUtils.isEmpty(poiBean.start_lat) && !TextUtils.isEmpty(poiBean.start_lng)) {
                        startPoint = new LatLonPoint(Double.parseDouble(poiBean.start_lat), Double.parseDouble(poiBean.start_lng));
                        map.addMarker(new MarkerOptions().
                                icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start)).
                                position(MapUtils.toLatLng(startPoint)).title(poiBean.start_city_cn).snippet(poiBean.start_city_en));
                    } else {
                        // The fallback writes the position back into the bean as strings, so the
                        // fragments and the map-change dialog, which all receive poiBean, get the
                        // same start.
                        if (currentPoint != null) {
                            poiBean.start_city_cn = "我的位置";
                            poiBean.start_lat = "" + currentPoint.getLatitude();
                            poiBean.start_lng = "" + currentPoint.getLongitude();
                            // startPoint now refers to the same object as currentLocation, so
                            // later fixes, which onLocationChanged writes into that object in
                            // place, also move the start point used by the next searchRoute.
                            startPoint = currentPoint;
                            map.addMarker(new MarkerOptions().
                                    icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start)).
                                    position(MapUtils.toLatLng(startPoint)).title("我的位置"));

                        }
                    }
                    // The end marker uses the map's default icon and has the target names as title
                    // and snippet.
                    if (!TextUtils.isEmpty(poiBean.target_lng) && !TextUtils.isEmpty(poiBean.target_lat)) {
                        endPoint = new LatLonPoint(Double.parseDouble(poiBean.target_lat), Double.parseDouble(poiBean.target_lng));
                        map.addMarker(new MarkerOptions().position(MapUtils.toLatLng(endPoint)).title(poiBean.target_city_cn).snippet(poiBean.target_city_en));
                    }
                    // Icons are loaded once into iconCache so that getInfoWindow, which runs each
                    // time a window is shown, reuses the bitmaps.
                    if (!TextUtils.isEmpty(poiBean.start_icon)) {
                        iconCache.put("start_icon", MapUtils.loadBitmap(poiBean.start_icon));
                    }

                    if (!TextUtils.isEmpty(poiBean.end_icon)) {
                        iconCache.put("end_icon", MapUtils.loadBitmap(poiBean.end_icon));
                    }
                    if (!TextUtils.isEmpty(poiBean.marker_info_icon)) {
                        iconCache.put("marker_info_icon", MapUtils.loadBitmap(poiBean.marker_info_icon));
                    }
                }
                // The first search is always bus mode, and the bus radio is checked to match.
                searchRoute(1);
                setModeChecked(true, false, false);
            }
        }
    }

    /**
     * 开启路线查询搜索
     */
    private void searchRoute( int mode) {
        // The dialog is dismissed either by a failure branch here or by whichever search callback
        // answers.
        progressDialog.show();
        // Each missing point shows its own toast.
        if (startPoint == null) {
            ToastUtil.show(context, "起点未设置");
            progressDialog.dismiss();
        }
        if (endPoint == null) {
            ToastUtil.show(context, "终点未设置");
            progressDialog.dismiss();
        }
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);
        // Mode 1 is bus and needs the bean's city_text, 5 is driving and 3 is walking; any other
        // value sends no query. The driving query receives the mode value itself as its mode
        // argument, while the bus and walk queries pass 0.
        if (mode == 1) {
            if (poiBean != null && !TextUtils.isEmpty(poiBean.city_text)) {
                LogUtil.d("out","城市:"+poiBean.city_text);
                RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, 0,poiBean.city_text, 0);
                routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
            }else{
                ToastUtil.show(this, "对不起暂不支持城市公交路径规划！");
                progressDialog.dismiss();
            }
        }else if (mode == 5) {
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null, null, "");
            routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }else if (mode == 3) {
            RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);
            routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
        }

    }


    /**
     * Launches this activity with the two extras that initActivity reads back.
     */
    public static void start(Context context, PoiMapBean bean, boolean isShow) {
        Intent intent = new Intent();
        intent.putExtra("PoiMapBean", bean);
        intent.putExtra("isshow", isShow);
        intent.setClass(context, RouteActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        progressDialog.dismiss();
        // Clearing the map first means the failure branches must re-add the location markers,
        // which is why each of them calls addLocationMarkers.
        map.clear(true);
        driveRouteResult = result;
        // 1000 is the only error code treated as success; any other code is shown in the toast.
        if (errorCode == 1000) {
            // A null result, a null path list or an empty one all lead to the bottom layout and
            // the location markers instead of the route frame.
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    routeFrame.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    showRouteFragment(null, result, null,5);
                } else {
                    ToastUtil.show(context, "对不起,没有搜索到相关数据");
                    bottomLayout.setVisibility(View.VISIBLE);
                    routeFrame.setVisibility(View.GONE);
                    addLocationMarkers();
                }

            } else {
                ToastUtil.show(context, "对不起,没有搜索到相关数据");
                bottomLayout.setVisibility(View.VISIBLE);
                routeFrame.setVisibility(View.GONE);
                addLocationMarkers();
            }
        } else {
            ToastUtil.show(getApplicationContext(), "对不起,路线规划失败(" + errorCode + ")");
            bottomLayout.setVisibility(View.VISIBLE);
            routeFrame.setVisibility(View.GONE);
            addLocationMarkers();
        }

    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
        // Unlike the other two callbacks, an empty path list here leaves the visibility of both
        // layouts unchanged, and a failure shows the no-data toast without the error code.
        progressDialog.dismiss();

        map.clear(true);
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    routeFrame.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    showRouteFragment(result, null, null,1);
                } else {
                    ToastUtil.show(context, "对不起,没有搜索到相关数据");
                    addLocationMarkers();
                }

            } else {
                ToastUtil.show(context, "对不起,没有搜索到相关数据");
                bottomLayout.setVisibility(View.VISIBLE);
                routeFrame.setVisibility(View.GONE);
                addLocationMarkers();
            }
        } else {
            ToastUtil.show(context, "对不起,没有搜索到相关数据");
            bottomLayout.setVisibility(View.VISIBLE);
            routeFrame.setVisibility(View.GONE);
            addLocationMarkers();
        }

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        progressDialog.dismiss();
        map.clear(true);
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    routeFrame.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    showRouteFragment(null, null, result,3);
                } else {
                    ToastUtil.show(context, "对不起,没有搜索到相关数据");
                    bottomLayout.setVisibility(View.VISIBLE);
                    routeFrame.setVisibility(View.GONE);
                    addLocationMarkers();
                }

            } else {
                ToastUtil.show(context, "对不起,没有搜索到相关数据");
                bottomLayout.setVisibility(View.VISIBLE);
                routeFrame.setVisibility(View.GONE);
                addLocationMarkers();
            }
        } else {
            ToastUtil.show(getApplicationContext(), "对不起,路线规划失败(" + errorCode + ")");
            bottomLayout.setVisibility(View.VISIBLE);
            routeFrame.setVisibility(View.GONE);
            addLocationMarkers();
        }

    }

    //显示路线
    private void showRouteFragment(BusRouteResult busRouteResult, DriveRouteResult driveRouteResult, WalkRouteResult walkRouteResult, int mode) {
        // All existing route fragments are hidden first, so only the one for the requested mode
        // ends up visible.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (busFragment != null) {
            transaction.hide(busFragment);
        }
        if (driveFragment != null) {
            transaction.hide(driveFragment);
        }
        if (walkFragment != null) {
            transaction.hide(walkFragment);
        }

        // Nothing is committed when poiBean is null, so the hides above only take effect together
        // with an add or a show.
        if (poiBean != null) {
            if (mode == 1) {
                // The result passed in is used only when the fragment is first created; an
                // existing fragment redraws from its own state at its current item.
                if (busFragment == null) {
                    busFragment = new BusRouteMoreFragment(busRouteResult, map, poiBean, RouteActivity.this);
                    transaction.add(R.id.traffic_route_frame, busFragment);
                } else {
                    busFragment.drawRoute(busFragment.getCurrentItem());
                    transaction.show(busFragment);
                }
            } else if (mode == 5) {
                if (driveFragment == null) {
                    driveFragment = new DriveRouteMoreFragment(driveRouteResult, map, true, poiBean, 0);
                    transaction.add(R.id.traffic_route_frame, driveFragment);
                } else {
                    driveFragment.drawRoute(driveFragment.getCurrentItem());
                    transaction.show(driveFragment);
                }
            } else {
                if (walkFragment == null) {
                    walkFragment = new WalkFragment(walkRouteResult, map, poiBean, RouteActivity.this);
                    transaction.add(R.id.traffic_route_frame, walkFragment);
                } else {
                    walkFragment.drawRoute();
                    transaction.show(walkFragment);
                }
            }
            transaction.commit();
        }
    }

    /**
     * 选中路线模式
     *
     * @param bus
     * @param driving
     * @param walk
     */
    private void setModeChecked(boolean bus, boolean driving, boolean walk) {
        // Callers pass exactly one true, so the checked radio always matches the mode just
        // searched.
        busRadio.setChecked(bus);
        drivingRadio.setChecked(driving);
        walkRadio.setChecked(walk);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onPause() {

        super.onPause();
        mapView.onPause() ;
        // Null until initActivity runs; paired with the registration in onResume.
        if ( sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        mapView.onResume() ;
        // 获取传感器类型为方向的传感器
        if ( sensorManager != null) {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            Toast.makeText(this, "抱歉你的手机没有方向传感器!", Toast.LENGTH_SHORT);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        mapView.onDestroy();
        //停止定位
        if(locationClient != null){
            locationClient.stopLocation();
        }
        // 注销传感器监听
        if ( sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        // For the orientation sensor, values[0] is the azimuth in degrees; it is negated for the
        // arrow, so a reading of 90 sets an angle of -90.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ORIENTATION:
                float x = event.values[0];
                // 当前的旋转度数
                if (directionMarker != null) {
                    directionMarker.setRotateAngle(-x);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.location: //定位按钮
                if (locationClient != null) {
                    locationClient.startLocation();
                    if (currentLocation != null) {
                        // When a position is already known, the camera also moves to it at zoom
                        // level 20; the restarted client updates the position through
                        // onLocationChanged.
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(MapUtils.toLatLng(currentLocation), 20));
                    }
                }
                break;
            case R.id.route_change_map:
                if (poiBean != null) {
                    // The dialog is built only when a POI bean exists, because it needs the start
                    // and target values.
                    new MapChangeDialog(RouteActivity.this, poiBean, false);
                }
                break;
            // Each mode button starts a new search and re-checks the radios; the fragments of the
            // other modes are hidden only once that search succeeds.
            case R.id.rb_bus:
                searchRoute( 1);
                setModeChecked(true, false, false);
                break;
            case R.id.rb_driving:
                searchRoute( 5);
                setModeChecked(false, true, false);
                break;
            case R.id.rb_walk:
                searchRoute( 3);
                setModeChecked(false, false, true);
                break;
            case R.id.route_back:
                RouteActivity.this.finish();
                break;
        }

    }

    /**
     * activity请求结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //requestCode为101且resultCode为102时，按返回的drive_index切换驾车路线
        if (requestCode == 101 && resultCode == 102) {
            // The index defaults to 0, and driveFragment must already exist, which holds once a
            // driving search has succeeded.
            int index = data.getIntExtra("drive_index", 0);
            driveFragment.drawRoute(index);
            driveFragment.setCurrentPage(index);
        }
    }

    /**
     * 添加定位 Marker
     */
    public void addLocationMarkers() {
        // Does nothing until a position is known; onLocationChanged calls it again when a fix
        // arrives. Both markers are anchored at their centre, so the arrow turns about the point
        // and the dot sits on it.
        if (currentLocation != null) {
            directionMarker = map
                    .addMarker(new MarkerOptions()
                            .position(MapUtils.toLatLng(currentLocation))
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.triangle_03)));
            directionMarker.setAnchor(0.5f, 0.5f);
            dotMarker = map
                    .addMarker(new MarkerOptions()
                            .position(MapUtils.toLatLng(currentLocation))
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.round_03)));
            dotMarker.setAnchor(0.5f, 0.5f);
        }
    }

    /*监听定位变化*/
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if(aMapLocation!=null){
            //判断定位是否成功
            if (aMapLocation.getErrorCode() == 0) {
                // The first fix creates the point and later fixes overwrite its values in place,
                // so any other field holding the same object sees the new position.
                if (currentLocation == null) {
                    currentLocation = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                }
                currentLocation.setLatitude(aMapLocation.getLatitude());
                currentLocation.setLongitude(aMapLocation.getLongitude());
                // Existing markers are only moved; if either is missing, a new pair is added at
                // the current position.
                if(dotMarker != null && directionMarker != null
                        && dotMarker.getPosition()!=null && directionMarker.getPosition()!=null){
                    dotMarker.setPosition(MapUtils.toLatLng(currentLocation));
                    directionMarker.setPosition(MapUtils.toLatLng(currentLocation));
                }else {
                    Log.i("out","初始化定位:");
                    addLocationMarkers();
                }

            } else {
                // A failed fix is only logged; the last good position is kept.
                LogUtil.d("out","定位失败,"+aMapLocation.getErrorCode()+": "+aMapLocation.getErrorInfo());
            }
        }
    }
    /*监听地图标记*/
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only the untitled location markers return true, which consumes the click so no info
        // window opens; titled markers return false and fall through to the map's own handling.
        if(TextUtils.isEmpty(marker.getTitle())){
            return true;
        }
        return false;
    }
    /*获取标记窗口视图*/
    @Override
    public View getInfoWindow(Marker marker) {
        // No custom view is built for the fallback start marker titled with this text.
        if(marker.getTitle().equals("我的位置")){
            return null;
        }
        // A new view is built each time a window is shown, filled with the marker's title and
        // snippet.
        infoWindow = new InfoWindowView(this,showInfoWindow);
        if(poiBean!=null){
            infoWindow.setText(marker.getTitle(),marker.getSnippet());
            // Start and end icons are chosen only when both are set, by matching the title against
            // MapUtils.buildTitle for each side; otherwise the single marker_info_icon is used.
            if (!TextUtils.isEmpty(poiBean.start_icon) && !TextUtils.isEmpty(poiBean.end_icon)) {
                if(marker.getTitle().equals(MapUtils.buildTitle(poiBean.start_city_cn, poiBean.start_city_en))){
                    Bitmap bitmap = iconCache.get("start_icon");
                    if (bitmap != null) {
                        infoWindow.setIcon(bitmap);
                    }
                }else if(marker.getTitle().equals(MapUtils.buildTitle(poiBean.target_city_cn, poiBean.target_city_en))){
                    Bitmap bitmap = iconCache.get("end_icon");
                    if (bitmap != null) {
                        infoWindow.setIcon(bitmap);
                    }
                }

            } else {
                Bitmap bitmap = iconCache.get("marker_info_icon") ;
                if (bitmap != null) {
                    infoWindow.setIcon(bitmap);
                }
            }
        }
        //信息窗口点击事件
        infoWindow.setOnInfoClickListener(new MarkerInfoListener(RouteActivity.this, marker));
        return infoWindow.getView();
    }
    /*获取标记内容视图*/
    @Override
    public View getInfoContents(Marker marker) {
        // Always returns null, so the window view from getInfoWindow is the only content shown.
        LogUtil.d("out","getInfoContents");
        return null;
    }

    /**
     * A position delivered over the event bus becomes the current location (as the map's own
     * point type). A null point is ignored.
     */
    public void onEvent(EventBusModel.ServerLocation location) {
        // A new LatLonPoint is built from the event's values, so the in-place updates in
        // onLocationChanged never change the point the event carries.
        if(location.latLonPoint != null) {
            this.currentLocation = new LatLonPoint(location.latLonPoint.getLatitude(), location.latLonPoint.getLongitude());
        }
    }

}
