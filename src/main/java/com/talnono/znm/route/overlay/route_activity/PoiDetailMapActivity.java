/*
 * Shows one target point on an AMap map together with the device's own position and heading. The
 * target comes from the "PoiMapBean" extra: initActivity parses its coordinates, adds a marker
 * that carries the bean and opens the info window that getInfoWindow builds. A high-accuracy
 * location client started in getViews feeds onLocationChanged; the first good fix adds a round and
 * a triangle marker there and moves the camera to the target, and later fixes move both markers.
 * Orientation readings rotate the triangle; the sensor listener is registered in onResume and
 * removed in onPause and onDestroy, while the MapView gets each lifecycle call forwarded.
 */
package com.talnono.znm.route.overlay.route_activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;
import com.talnono.znm.route.overlay.route_activity.BackClickListener;
import com.talnono.znm.route.overlay.route_view.InfoWindowView;
import com.talnono.znm.route.overlay.util.MapUtils;
import com.talnono.znm.service.LocationService;
import com.talnono.znm.view.NavigationBar;

public class PoiDetailMapActivity extends BaseActivity implements
        SensorEventListener,View.OnClickListener,AMapLocationListener,
        AMap.InfoWindowAdapter,AMap.OnMarkerClickListener {
    private NavigationBar navigationBar;
    private MapView mapView;
    private AMap aMap;
    private ImageView locationButton;
    private AMapLocationClientOption locationOption;
    private AMapLocationClient locationClient;
    PoiMapBean mapBean;
    private LatLng targetLatLng;
    /**
     * Seeded from LocationService's last position when there is one, otherwise from the first good
     * fix. Later fixes update it in place, and the location button zooms to it.
     */
    LatLonPoint currentPoint;
    private LatLng currentLatLng;
    private Marker triangleMarker;
    private Marker roundMarker;
    private SensorManager sensorManager = null;

    /**
     * Set from the first good fix only and stays null before it.
     */
    public String country;
 

    public static void start(Context context,PoiMapBean poiMapBean){
        Intent intent = new Intent(context,PoiDetailMapActivity.class);
        intent.putExtra("PoiMapBean",poiMapBean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_poi_detail_map;
    }
    // 初始化控件
    @Override
    protected void getViews() {
    	
        locationButton = (ImageView) findViewById(R.id.location);

        navigationBar = (NavigationBar) findViewById(R.id.poi_detail_navigationbar);
        navigationBar.setTitle("\u5730\u56fe").showLeftBtn().setLeftOnClkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                    finish();
                            }
                    });
        mapView = (MapView) findViewById(R.id.mapview);
        // 在activity执行onCreate()时执行mapView.onCreate(savedInstanceState)，
        // 实现地图生命周期的管理
        mapView.onCreate(mParamBundle);
        // aMap is null only on the first call, so the map listeners, the location client and its
        // options are set up once.
        if (aMap == null){
            aMap = mapView.getMap();
            aMap.setInfoWindowAdapter(this);
            aMap.setOnMarkerClickListener(this);
            locationButton.setOnClickListener(this);
            locationClient = new AMapLocationClient(getApplicationContext());
            //设置定位监听
            locationClient.setLocationListener(this);
            locationOption = new AMapLocationClientOption();
            //设置定位模式为高精度模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            locationOption.setInterval(2000);
            aMap.setMyLocationType(1);
            aMap.getUiSettings().setZoomControlsEnabled(true);
            aMap.getUiSettings().setZoomPosition(1);
            // 启动定位
            locationClient.startLocation();
        }

        // Only fetched here; the orientation listener itself is registered in onResume.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    // 初始化Activity
    @Override
    protected void initActivity() {
        Intent intent = getIntent();
        if (intent!= null){
            mapBean= (PoiMapBean) intent.getSerializableExtra("PoiMapBean");
            if (mapBean!= null){
                // target_lat and target_lng must be numeric strings, since parseDouble throws on
                // null or non-numeric text and initActivity does not catch it.
                targetLatLng = new LatLng(Double.parseDouble(mapBean.target_lat),Double.parseDouble(mapBean.target_lng));
                // Title and snippet get the Chinese and English target city names, which
                // getInfoWindow shows as the window's content.
                Marker marker= aMap.addMarker(new MarkerOptions().setInfoWindowOffset(0,45).position(targetLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.daylocation_one))
                        .title(mapBean.target_city_cn).snippet(mapBean.target_city_en));
                // Attaching the bean lets getInfoWindow read its marker_info_icon; the two
                // position markers carry no object.
                marker.setObject(mapBean);
                marker.showInfoWindow();
            }
        }
        // Converts the app's own LatLonPoint type into the AMap services LatLonPoint that this
        // activity keeps.
        com.talnono.znm.route.overlay.route_bean.LatLonPoint lastPoint = LocationService.getMyPosition();
        currentPoint = lastPoint != null ? new LatLonPoint(lastPoint.getLatitude(), lastPoint.getLongitude()) : null;

    }

    // 传感器精准度的改变
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // view的点击事件，点击后回到当前位置
    @Override
    public void onClick(View view) {
            switch (view.getId()){
                    case R.id.location:
                            // Restarts location and, if a point is already known, zooms to it at
                            // level 20; the camera goes to the last stored point, not to the fix
                            // just requested.
                            if (locationClient != null) {
                                    locationClient.startLocation();
                                if (currentPoint!=null){
                                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(MapUtils.toLatLng(currentPoint) ,20));
                                }
                            }
                    default:
                            break;
            }
    }

    // 在activity执行onDestroy时执行mapView.onDestroy()，
    // 实现地图生命周期的管理。
    @Override
    protected void onDestroy() {
            super.onDestroy();
            // The map view is destroyed after super, and location updates and sensor readings are
            // stopped after it.
            mapView.onDestroy();
            if (locationClient != null) {

                locationClient.stopLocation();
            }
            if (sensorManager != null){
                sensorManager.unregisterListener(this);
            }
    }

    // 位置变更时的回调
    @Override
    public void onLocationChanged(AMapLocation Location) {
            if (Location != null) {
                    if (Location.getErrorCode() == 0) {
                            // currentLatLng is null only until the first good fix, so this branch
                            // runs once and creates the two markers; every later fix takes the
                            // else branch.
                            if (currentLatLng==null) {
                                currentLatLng = new LatLng(Location.getLatitude(), Location.getLongitude());
                            country = Location.getCountry();
                                if (currentPoint == null){
                                     currentPoint = new LatLonPoint(Location.getLatitude(),Location.getLongitude());
                                }
                            triangleMarker = aMap.addMarker(new MarkerOptions().
                            position(currentLatLng).
                            icon(BitmapDescriptorFactory.fromResource(R.drawable.triangle_03)));
                    // Anchoring both markers at their centre puts the middle of each icon on the
                    // position and lets the triangle rotate in place.
                    triangleMarker.setAnchor(0.5f,0.5f);

                    roundMarker = aMap.addMarker(new MarkerOptions().
                            position(currentLatLng).
                            icon(BitmapDescriptorFactory.fromResource(R.drawable.round_03)));
                    roundMarker.setAnchor(0.5f,0.5f);

                    // After the first fix the camera moves to the target, not to the device's own
                    // position.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(targetLatLng ,20));

                            } else {
                                // When this branch runs, the first fix has set currentPoint if it
                                // was null, so both markers follow each new fix.
                                if (currentPoint!=null){
                                    currentPoint.setLatitude(Location.getLatitude());
                                    currentPoint.setLongitude(Location.getLongitude());
                                    roundMarker.setPosition(MapUtils.toLatLng(currentPoint));
                                    triangleMarker.setPosition(MapUtils.toLatLng(currentPoint));
                                }
                            	

                            }
                    } else {
                            // A non-zero error code is only logged with its code and text; markers
                            // and currentPoint are left unchanged.
                            LogUtil.log("out", "\u5b9a\u4f4d\u5931\u8d25," + Location.getErrorCode()
                                            + ": " + Location.getErrorInfo());
                    }
                }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
            // Returning false leaves the click to the map's default handling.
            return false;
    }

    // 在activity执行onPause时执行mapView.onPause()，实现地图生命周期的管理
    @Override
    protected void onPause() {
            super.onPause();
            mapView.onPause();

                     
            if (sensorManager != null ){
                    sensorManager.unregisterListener(this);
            }
    }
    

    //  在activity执行onResume时执行mapView.onResume()，实现地图生命周期的管理。
    @Override
    protected void onResume() {
            super.onResume();
            mapView.onResume();
            // Listens to the orientation sensor at normal delay; onPause unregisters it again.
            if (sensorManager!= null){
                    sensorManager.registerListener(this,
                            sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                            SensorManager.SENSOR_DELAY_NORMAL);
            }else {
                    Toast.makeText(this, "\u4f60\u7684\u624b\u673a\u6ca1\u6709\u65b9\u5411\u4f20\u611f\u5668!", Toast.LENGTH_SHORT);
            }
    }

    // 在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState(outState)，
    // 实现地图生命周期的管理。
    @Override
    protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            mapView.onSaveInstanceState(outState);
    }

    //设置当前三角形Marker的方向
    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()){
            case Sensor.TYPE_ORIENTATION:
                // values[0] is the azimuth in degrees, and the triangle is turned by its negative;
                // a heading of 90 gives an angle of -90.
                float x = event.values[0];
                if (triangleMarker != null) {
                    triangleMarker.setRotateAngle(-x);
                }
                break;
        }
    }
    //Marker的弹窗设置
    @Override
    public View getInfoWindow(Marker marker) {
        // The bean is null for markers without an object, and then no icon is set.
        PoiMapBean bean= (PoiMapBean) marker.getObject();
        InfoWindowView infoWindowView= new InfoWindowView(this,true);
        infoWindowView.setContent(marker.getTitle(),marker.getSnippet());
        Bitmap bitmap= bean != null ? MapUtils.getBitmap(bean.marker_info_icon) : null;
        if (bitmap!= null){
            infoWindowView.setIcon(bitmap);
        }
        infoWindowView.setBackClickListener(new BackClickListener() {
            @Override
            public void backclick() {
            }
        });
        return infoWindowView.getView();
    }

    @Override
    public View getInfoContents(Marker marker) {
        // getInfoWindow always returns a full view, so this callback supplies no separate content.
        return null;
    }

}
