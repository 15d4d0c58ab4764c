/*
 * Shows start and end points on a Google map inside a MapActivity screen. setupMapContainer adds a
 * MapFragment and asks for the map asynchronously; once onMapReady stores the map, it centers the
 * camera, draws a straight line between the inherited startPoint and endPoint, and places their
 * markers with info bubbles. focusOnCurrentLocation, showMapNames and resetRouteViews skip their
 * map work while googleMap is still null. showMapNames replaces a single tracked route polyline
 * built from coordinate strings, and onRouteSelected dispatches on a route's traffic type.
 */
package com.talnono.znm.map.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.location.Location;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.talnono.app.R;
import com.talnono.znm.map.bean.PointInfoBean;
import com.talnono.znm.map.bean.RouteInfoBean;
import com.talnono.znm.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

public class GoogleMapActivity extends MapActivity implements OnMapReadyCallback {

    /**
     * Null until onMapReady runs.
     */
    private GoogleMap googleMap;
    /**
     * Only the polyline from showMapNames is kept here, so the next call can remove it; lines
     * drawn by resetRouteViews are not stored.
     */
    private Polyline routeLine;

    @Override
    protected void setupCurrentMapText(TextView currentTv) {
        currentTv.setText("当前：谷歌地图");
    }

    @Override
    protected void setupMapContainer(FrameLayout container) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        MapFragment fragment =  MapFragment.newInstance();
        // The map arrives later through onMapReady, so nothing in this method may touch googleMap.
        fragment.getMapAsync(this);
        transaction.add(R.id.map_container_layout, fragment);
        // commitAllowingStateLoss does not throw if the activity state was already saved, at the
        // cost of possibly losing this transaction on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        try {
            googleMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            // Without location permission the my-location layer stays off.
        }
        // Order matters: the camera callback, route line and markers all rely on googleMap being
        // set above.
        setMapCenter();
        resetRouteViews();
        drawPointInfoWindow();
    }

    @Override
    public void focusOnCurrentLocation() {
        if (googleMap == null) return;
        // getMyLocation gives null until the my-location layer has a fix, in which case the camera
        // stays where it is.
        Location location = googleMap.getMyLocation();
        if (location != null) {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16);
            googleMap.animateCamera(update);
        }
    }

    @Override
    protected void startRouteSearch(int routeType) {
        super.startRouteSearch(routeType);
    }

    @Override
    protected void showMapNames(List<String> mapNames) {
        if (ListUtils.isEmpty(mapNames)) {
            resetRouteViews();
            return;
        }
        List<LatLng> points = new ArrayList<>();
        for (String mapName : mapNames) {
            // Each entry is read as longitude then latitude: "116.4,39.9" becomes LatLng(39.9,
            // 116.4). Entries without exactly one comma are skipped.
            String[] latAndLng = mapName.split(",");
            if (latAndLng == null || latAndLng.length != 2) {
                continue;
            }
            points.add(new LatLng(ConvertUtils.stringToDouble(latAndLng[1]), ConvertUtils.stringToDouble(latAndLng[0])));
        }
        // A polyline needs two points; with fewer valid entries the previous route line is left on
        // the map untouched.
        if (googleMap != null && points.size() >= 2) {
            if (routeLine != null) {
                routeLine.remove();
            }
            PolylineOptions options = new PolylineOptions();
            for (LatLng latLng : points) {
                options.add(latLng);
            }
            routeLine = googleMap.addPolyline(options);
        }
    }

    @Override
    protected void resetRouteViews() {
        if (googleMap == null) return;
        List<LatLng> allPoints = new ArrayList<>();
        if (startPoint != null) {
            allPoints.add(new LatLng(startPoint.latitude, startPoint.longitude));
        }
        if (endPoint != null) {
            allPoints.add(new LatLng(endPoint.latitude, endPoint.longitude));
        }
        // A line is drawn only when both endpoints exist; it is not kept in routeLine, so
        // showMapNames cannot remove it.
        if (allPoints.size() >= 2) {
            PolylineOptions options = new PolylineOptions();
            for (LatLng latLng : allPoints) {
                options.add(latLng);
            }
            googleMap.addPolyline(options);
        }
    }

    @Override
    protected void onRouteSelected(RouteInfoBean routeInfo, int position) {
        // Type 2 goes to drawBusRoute, 3 to drawDrivingRoute, 5 to drawWalkingRoute; any other
        // value draws nothing.
        if (routeInfo.trafficType == 2) {
            drawBusRoute(position);
        } else if (routeInfo.trafficType == 3) {
            drawDrivingRoute(position);
        } else if (routeInfo.trafficType == 5) {
            drawWalkingRoute(position);
        }
    }

    /**
     * 设置地图中心
     */
    private void setMapCenter() {
        // Without an end point the camera keeps its default position. With only an end point it
        // zooms to level 16 on it; with both, it fits both points in view with 72 dp of padding.
        if (endPoint == null) return;
        final CameraUpdate update;
        if (startPoint == null) {
            update = CameraUpdateFactory.newLatLngZoom(new LatLng(endPoint.latitude, endPoint.longitude), 16);
        } else {
            LatLngBounds bounds = new LatLngBounds.Builder().include(new LatLng(startPoint.latitude, startPoint.longitude)).include(new LatLng(endPoint.latitude, endPoint.longitude)).build();
            update = CameraUpdateFactory.newLatLngBounds(bounds, AndroidPlatformUtil.dpToPx(72));
        }
        // The camera moves once the map has been laid out, since bounds need the map's size.
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                googleMap.animateCamera(update);
            }
        });
    }

    /**
     * 绘制对应的路径信息
     */

    private void drawBusRoute(int position) {

    }

    private void drawDrivingRoute(int position) {

    }

    private void drawWalkingRoute(int position) {

    }

    /**
     * 绘制地点气泡
     */

    private void drawPointInfoWindow() {
        // These values only feed the showLeft choice in addPointMark. By default the start gets
        // 1.15 and the end -0.15; when the start lies further north than the end, they swap.
        float startL = 1.15f;
        float endL = -0.15f;
        if (startPoint != null && endPoint != null) {
            if (startPoint.latitude > endPoint.latitude) {
                startL = -0.15f;
                endL = 1.15f;
            }
        }
        if (startPoint != null) {
            addPointMark(startPoint, R.drawable.point_start_icon, startL);
        }
        if (endPoint != null) {
            int iconRes;
            // A lone end point uses the icon getPointIcon chooses for it; alongside a start point
            // it gets the fixed end icon.
            if (startPoint == null) {
                iconRes = getPointIcon(endPoint);
            } else {
                iconRes = R.drawable.point_end_icon;
            }
            addPointMark(endPoint, iconRes, endL);
        }
    }

    /**
     * Uses googleMap without a null check; it is reached only through onMapReady, after the field
     * is set.
     */
    private void addPointMark(PointInfoBean infoBean, @DrawableRes int iconRes, float anchorV) {
        BitmapDescriptor iconBit = BitmapDescriptorFactory.fromResource(iconRes);
        Marker marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(infoBean.latitude, infoBean.longitude)).icon(iconBit).snippet(infoBean.pointName));
        // There is only one info window adapter per map, so each call replaces the previous one.
        // The adapter picks start or end by comparing the marker's snippet to the start point's
        // name. The anchor captured is the last marker's; the other marker's bubble faces the
        // opposite way.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                boolean isStart = (startPoint != null && startPoint.pointName != null)
                        && startPoint.pointName.equals(marker.getSnippet());
                PointInfoBean pointInfoBean = isStart ? startPoint : endPoint;
                // Trace: with the end added last at -0.15, the end bubble gets showLeft true and
                // the start bubble false; with the end at 1.15 both results flip.
                boolean showLeft = (pointInfoBean == infoBean) == (anchorV < 0);
                return createPointInfoView(pointInfoBean, showLeft);
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }
        });
        // A Google map shows one info window at a time, so the bubble of the last marker added
        // stays open, which is the end point's when both exist.
        marker.showInfoWindow();
    }
}
