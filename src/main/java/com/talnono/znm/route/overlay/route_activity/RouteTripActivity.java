/*
 * Shows a multi-day trip on a map: each day's stops become numbered markers joined by a polyline,
 * and a horizontal date strip picks which day is drawn. initActivity reads the route from the
 * intent, may put a HOME day listing every city in front, builds the strip items and calls
 * showDay, which clears the map and redraws the markers, the line and the camera. A location
 * client and the orientation sensor drive two markers for the user's position: onLocationChanged
 * places or moves them, and onSensorChanged rotates the direction marker. getInfoWindow builds
 * each stop's info window from the RouteDaliyInfoBean attached to that stop's marker.
 */
package com.talnono.znm.route.overlay.route_activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.talnono.app.R;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.route.overlay.util.MapUtils;
import com.talnono.znm.route.overlay.route_bean.OverviewItem;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;
import com.talnono.znm.route.overlay.route_bean.RouteMapBean;
import com.talnono.znm.route.overlay.route_view.BaseHorizontalScrollView;
import com.talnono.znm.route.overlay.route_view.InfoWindowView;
import com.talnono.znm.view.ImageWithText;
import com.talnono.znm.view.NavigationBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteTripActivity extends BaseActivity implements
        SensorEventListener, View.OnClickListener, AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener {
    private MapView mapView;
    private AMap aMap;
    private NavigationBar navigationBar;
    private ImageView locationButton;
    private BaseHorizontalScrollView dateScrollView;
    /**
     * One item per route_overview entry, in the same order, handed to the date strip so a strip
     * position matches a position in routeMap.days.
     */
    private List<OverviewItem> overviewItems = new ArrayList<>();
    /**
     * Day requested through the intent. The parameter of showDay has the same name and hides this
     * field inside that method.
     */
    private int index = 0;
    /**
     * Counts the stops drawn for the current day. It is reset in each showDay call and its running
     * value is the number printed on each marker.
     */
    private int markerCount = 0;
    /**
     * Starts as the intent index. getInfoWindow only checks whether it is above zero to pick which
     * InfoWindowView variant to build.
     */
    int selectedIndex = 0;

    private RouteMapBean routeMap;
    PoiMapBean poiMapBean = new PoiMapBean();

    Context context;

    private InfoWindowView infoWindowView = null;
    private SensorManager sensorManager = null;
    private Marker locationMarker;
    private Marker directionMarker;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    /**
     * Null until the first successful fix. addLocationMarkers and onLocationChanged test it to
     * decide between creating the position markers and moving them.
     */
    LatLonPoint myLocation;

    /**
     * Coordinates of the current day's drawn stops in drawing order. It stays null until showDay
     * first runs, and onLocationChanged reuses it to frame the camera again.
     */
    private ArrayList<LatLng> dayPoints;
    String country;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_route_trip;
    }

    @Override
    protected void getViews() {
        context = this;
        navigationBar = (NavigationBar) findViewById(R.id.route_trip_navigationbar);
        mapView = (MapView) findViewById(R.id.route_trip_mapview);
        locationButton = (ImageView) findViewById(R.id.location);
        dateScrollView = (BaseHorizontalScrollView) findViewById(R.id.map_horizontalscrollview);

        // The MapView has to receive onCreate before getMap is called. The other lifecycle calls
        // are forwarded to it in onResume, onPause, onDestroy and onSaveInstanceState below.
        mapView.onCreate(mParamBundle);
        // The null check keeps the map, the location client and its option from being set up
        // twice.
        if (aMap == null) {
            aMap = mapView.getMap();
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationListener(this);

            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationOption.setInterval(2000);
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

            aMap.getUiSettings().setZoomControlsEnabled(true);
            aMap.getUiSettings().setZoomPosition(AMapOptions.ZOOM_POSITION_RIGHT_CENTER);

            // Fixes from here arrive in onLocationChanged, registered as the listener above.
            locationClient.startLocation();
        }

        navigationBar.setTitle("行程地图").showLeftBtn().setLeftOnClkListener(new BackClickListener(this));
    }

    @Override
    protected void initActivity() {

        // The orientation listener itself is registered in onResume and removed in onPause and
        // onDestroy.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        locationButton.setOnClickListener(this);

        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);

        // An exception anywhere in reading or preparing the route is printed, and the screen keeps
        // whatever had been drawn up to that point.
        try {
            Intent intent = getIntent();
            routeMap = (RouteMapBean) intent.getSerializableExtra("Routebean");
            intent.getSerializableExtra("schedule_bean");
            index = intent.getIntExtra("index", 0);
            selectedIndex = index;
            // With no route in the intent, the strip gets no data and no day is drawn.
            if (routeMap != null) {
                // Builds an extra day whose stops are the route's cities, in list order.
                if (routeMap.place_list != null && routeMap.place_list.size() > 0) {
                    StringBuffer day_paper = new StringBuffer();
                    day_paper.setLength(0);

                    RouteDetailBean.RouteDaysInfoBean daysInfoBean = new RouteDetailBean.RouteDaysInfoBean();
                    ArrayList<RouteDetailBean.RouteDaliyInfoBean> daliyInfoBeans = new ArrayList<>();
                    RouteDetailBean.RouteDaliyInfoBean dailyInfoBean;
                    for (int i = 0; i < routeMap.place_list.size(); i++) {
                        RouteDetailBean.RoutePlaceCity place_info = routeMap.place_list.get(i);
                        dailyInfoBean = new RouteDetailBean.RouteDaliyInfoBean();
                        dailyInfoBean.title = place_info.place_name;
                        dailyInfoBean.title_en = place_info.place_name_en;
                        dailyInfoBean.lat = place_info.lat;
                        dailyInfoBean.lng = place_info.lng;
                        dailyInfoBean.icon = place_info.place_img;
                        dailyInfoBean.point_id = place_info.place_id;
                        // The flag is passed on by getInfoWindow to setPointInfo, which lets city
                        // stops be told apart from ordinary daily points.
                        dailyInfoBean.isCity = true;
                        daliyInfoBeans.add(dailyInfoBean);
                        day_paper.append(place_info.place_name + ">");
                    }

                    RouteDetailBean.RouteOverViewBean overViewBean = new RouteDetailBean.RouteOverViewBean();
                    overViewBean.index_text = "HOME";
                    // Each name was followed by ">", so cutting at the last ">" drops only the
                    // trailing one. For example, cities A and B give "A>B>", which becomes "A>B".
                    overViewBean.title = day_paper.toString().substring(0, day_paper.toString().lastIndexOf(">"));
                    // The HOME overview and the HOME day both go to position 0, so position i in
                    // the strip and position i in days still refer to the same day.
                    routeMap.route_overview.add(0, overViewBean);

                    daysInfoBean.daliy = daliyInfoBeans;
                    routeMap.days.add(0, daysInfoBean);
                }

                OverviewItem overviewItem;
                for (RouteDetailBean.RouteOverViewBean overviewBean : routeMap.route_overview) {
                    // Turns "-" separators into ">", so every title uses the same separator as the
                    // HOME title built above.
                    String day_title = overviewBean.title.replace("-", ">");
                    overviewItem = new OverviewItem(overviewBean.index_text, day_title);
                    overviewItems.add(overviewItem);
                }

                dateScrollView.setData(index, overviewItems);

                // Draws the requested day first. Later day changes come through the ScrollListener
                // set on the next line.
                showDay(index);

                dateScrollView.setScrollListener(new ScrollListener(this));

            }

        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * clear removes every marker, including the position markers, so addLocationMarkers runs
     * straight after it to put them back. index must be a valid position in routeMap.days;
     * otherwise get throws and nothing past the clear and the position markers is drawn.
     */
    public final void showDay(int index) {
        aMap.clear(true);
        addLocationMarkers();

        // With no days at all, only the position markers are left on the map.
        if (routeMap.days.size() > 0) {
            ArrayList<RouteDetailBean.RouteDaliyInfoBean> LocationPointMap = routeMap.days.get(index).daliy;

            String lat = "";
            String lng = "";
            markerCount = 0;
            dayPoints = new ArrayList<>();

            for (int i = 0; i < LocationPointMap.size(); i++) {
                RouteDetailBean.RouteDaliyInfoBean daliyPoint = LocationPointMap.get(i);
                lat = daliyPoint.lat;
                lng = daliyPoint.lng;

                LatLng point = null;
                // A stop with either coordinate missing is skipped and uses up no number, so
                // labels stay consecutive. For example, stops A, B without a lat, and C are
                // labelled 1 and 2.
                if (!TextUtils.isEmpty(lat) && !TextUtils.isEmpty(lng)) {
                    point = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
                }
                if (point != null) {
                    markerCount++;
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(point);

                    ImageWithText imageWithText = new ImageWithText(context);
                    imageWithText.setTextColor(getResources().getColor(R.color.image_text_number));
                    imageWithText.setImageResource(R.drawable.daylocation);
                    imageWithText.setOffsetY(-10);
                    imageWithText.setText("" + markerCount);
                    imageWithText.setTextSize(42);
                    // fromView renders the configured ImageWithText into the bitmap used as the
                    // marker icon.
                    markerOptions.icon(BitmapDescriptorFactory.fromView(imageWithText));

                    if (!TextUtils.isEmpty(daliyPoint.point_id)) {
                        // The numeric point_id is kept in the marker's period, which getInfoWindow
                        // reads back through getPeriod. Text that is not an integer makes parseInt
                        // throw NumberFormatException.
                        markerOptions.period(Integer.parseInt(daliyPoint.point_id));
                    }
                    markerOptions.title(daliyPoint.title);
                    markerOptions.snippet(daliyPoint.title_en);
                    markerOptions.setInfoWindowOffset(0, 45);
                    Marker marker = aMap.addMarker(markerOptions);
                    // getInfoWindow casts this object back to RouteDaliyInfoBean. Markers with
                    // none set, such as the location markers, get no custom info window.
                    marker.setObject(daliyPoint);
                    dayPoints.add(point);

                    // Only the first drawn stop of the day opens its info window on its own.
                    if (markerCount == 1) {
                        marker.showInfoWindow();
                    }
                }
            }

            if (dayPoints != null) {
                if (dayPoints.size() > 1) {
                    // The line is drawn only when there are two or more points. It links the
                    // points in drawing order.
                    int color = Color.rgb(0, 120, 231);
                    aMap.addPolyline(new PolylineOptions()
                            .zIndex(10).color(color).addAll(dayPoints));
                    // Fits the bounds of all the day's points into an area as wide as the screen
                    // and as tall as the screen minus 50dp, with 300 px of padding.
                    aMap.moveCamera(CameraUpdateFactory
                            .newLatLngBounds(computeBounds(dayPoints),
                                    AndroidPlatformUtil.getDeviceScreenWidth(context),
                                    AndroidPlatformUtil.getDeviceScreenHeight(context) - AndroidPlatformUtil.dpToPx(50, context), 300));
                } else if (dayPoints.size() == 1) {
                    // A single point only recentres the camera and leaves the zoom unchanged.
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(dayPoints.get(0)));
                }
            }

        }
    }

    /**
     * Takes the smallest and largest latitude and longitude. For example, (30,121) and (31,120)
     * give southwest (30,120) and northeast (31,121). Collections.max throws on an empty list, and
     * both callers only pass lists with more than one point.
     */
    private static LatLngBounds computeBounds(List<LatLng> points) {
        List<Double> lats = new ArrayList<Double>();
        List<Double> lons = new ArrayList<Double>();
        for (LatLng point : points) {
            lats.add(point.latitude);
            lons.add(point.longitude);
        }
        Double maxLat = Collections.max(lats);
        Double maxLon = Collections.max(lons);
        Double minLat = Collections.min(lats);
        Double minLon = Collections.min(lons);
        LatLng southwest = new LatLng(minLat, minLon);
        LatLng northeast = new LatLng(maxLat, maxLon);
        LatLngBounds bounds = new LatLngBounds(southwest, northeast);
        return bounds;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(final Marker marker) {

        // A new view is built on every call, and the info window shown always reflects the current
        // selectedIndex.
        if (selectedIndex > 0) {
            infoWindowView = new InfoWindowView(this, true);
        } else {
            infoWindowView = new InfoWindowView(this, false);
        }

        RouteDetailBean.RouteDaliyInfoBean daliyInfoBean = (RouteDetailBean.RouteDaliyInfoBean) marker.getObject();
        if (daliyInfoBean == null) {
            return null;
        }
        infoWindowView.setIcon(daliyInfoBean.icon);
        infoWindowView.setTitles(marker.getTitle(), marker.getSnippet());
        infoWindowView.setPointInfo(marker.getPeriod(), daliyInfoBean.isCity);
        // The listener gets the clicked stop's bean and marker so it can act on that exact point.
        infoWindowView.setClickListener(new InfoWindowClickListener(this, daliyInfoBean, marker));
        return infoWindowView.getView();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // 停止定位
        if (locationClient != null) {
            // Stops the fixes requested in getViews and by the location button.
            locationClient.stopLocation();
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        if (sensorManager != null) {
            // Registering in onResume and removing in onPause means orientation updates only
            // arrive while the screen is in front.
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            Toast.makeText(this, "你的手机没有方向传感器!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ORIENTATION:
                // For TYPE_ORIENTATION, values[0] is the azimuth in degrees, from 0 to 360.
                float x = event.values[0];
                if (directionMarker != null) {
                    // The marker takes the negated azimuth as its rotation angle. Only the
                    // direction marker turns; the round location marker stays as it is.
                    directionMarker.setRotateAngle(-x);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Puts a direction marker and a round location marker, both centred on their point, at the
     * last known fix. It does nothing while there has been no fix, and showDay calls it again
     * after each clear.
     */
    private void addLocationMarkers() {
        if (myLocation != null) {
            directionMarker = aMap.addMarker(new MarkerOptions()
                    .position(MapUtils.toLatLng(myLocation))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.triangle_03)));
            directionMarker.setAnchor(0.5f, 0.5f);

            locationMarker = aMap.addMarker(new MarkerOptions()
                    .position(MapUtils.toLatLng(myLocation))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.round_03)));
            locationMarker.setAnchor(0.5f, 0.5f);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Error code 0 marks a usable fix. Any other code is only logged, and the markers stay
            // where they are.
            if (aMapLocation.getErrorCode() == 0) {
                if (myLocation == null) {
                    myLocation = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    country = aMapLocation.getCountry();
                    // Frames the current day the same way showDay does before the position markers
                    // are added for the first time.
                    if (dayPoints != null) {
                        if (dayPoints.size() > 1) {
                            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(computeBounds(dayPoints),
                                    AndroidPlatformUtil.getDeviceScreenWidth(context),
                                    AndroidPlatformUtil.getDeviceScreenHeight(context) - AndroidPlatformUtil.dpToPx(50, context), 300));
                        } else if (dayPoints.size() == 1) {
                            aMap.moveCamera(CameraUpdateFactory.changeLatLng(dayPoints.get(0)));
                        }
                    }
                    addLocationMarkers();//添加位置Marker。
                } else {
                    // Later fixes move the existing markers instead of adding new ones. Both
                    // markers were created once myLocation became non-null.
                    myLocation.setLatitude(aMapLocation.getLatitude());
                    myLocation.setLongitude(aMapLocation.getLongitude());
                    locationMarker.setPosition(MapUtils.toLatLng(myLocation));
                    directionMarker.setPosition(MapUtils.toLatLng(myLocation));
                }
            } else {
                LogUtil.log("out", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.location:
                if (locationClient != null) {
                    // Asks for a fresh fix, then flies to the last known one at zoom level 20.
                    // Before any fix has arrived, only the request is made.
                    locationClient.startLocation();
                    if (myLocation != null) {
                        aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(MapUtils.toLatLng(myLocation), 20)); // 地图移向指定区域
                    }
                }
                break;
        }
    }

    /**
     * The extra keys have to match the ones initActivity reads: "Routebean" and "index".
     */
    public static void start(Context context, RouteMapBean routeMapBean, int index) {
        Intent intent = new Intent(context, RouteTripActivity.class);
        intent.putExtra("Routebean", routeMapBean);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }
}
