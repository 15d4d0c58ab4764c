// Stand-in for the AMap SDK's AMap, the map controller. It draws nothing: it keeps its markers,
// lines and camera in memory, shows the open info window's view inside the MapView, and tells the
// map-loaded listener once the MapView is created.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.autonavi.amap.mapcore.Inner_3dMap_location;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int LOCATION_TYPE_LOCATE = 1;
    public static final int LOCATION_TYPE_MAP_ROTATE = 3;

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f, 0, 0);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private InfoWindowAdapter infoWindowAdapter;
    private OnMapLoadedListener mapLoadedListener;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private Marker infoWindowMarker;
    private boolean myLocationEnabled;
    private boolean indoorShown;
    private boolean created;
    private boolean loaded;
    private int nextId;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    void onCreated() {
        created = true;
        postLoaded();
    }

    private void postLoaded() {
        if (!created || loaded || mapLoadedListener == null) {
            return;
        }
        // Nothing is drawn, so this fires on the next main-thread turn after the MapView is
        // created or the listener is set, where the real map waits until it has loaded.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded && mapLoadedListener != null) {
                    loaded = true;
                    mapLoadedListener.onMapLoaded();
                }
            }
        });
    }

    public final Marker addMarker(MarkerOptions options) {
        if (options == null) {
            return null;
        }
        Marker marker = new Marker(this, options, "Marker" + (nextId++));
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        if (options == null) {
            return null;
        }
        Polyline polyline = new Polyline(this, options, "Polyline" + (nextId++));
        polylines.add(polyline);
        return polyline;
    }

    /** Every marker on the map, in the order added. */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Every line on the map, in the order added. */
    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    /**
     * The visible markers inside the area the camera shows; all visible markers while the view
     * has no size yet.
     */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> onScreen = new ArrayList<>();
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        // This uses the same degrees per pixel for latitude as for longitude and ignores bearing
        // and tilt, so away from the equator the box is taller than the area the real Mercator map
        // shows.
        double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, camera.zoom));
        double halfLng = width / 2.0 * degreesPerPixel;
        double halfLat = height / 2.0 * degreesPerPixel;
        for (Marker marker : markers) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            if (width == 0 || height == 0
                    || (Math.abs(marker.getPosition().longitude - camera.target.longitude) <= halfLng
                    && Math.abs(marker.getPosition().latitude - camera.target.latitude) <= halfLat)) {
                onScreen.add(marker);
            }
        }
        return onScreen;
    }

    public final void clear() {
        clear(false);
    }

    /**
     * Removes every marker and line. The my-location layer is not a marker here, so both forms
     * do the same.
     */
    public final void clear(boolean isKeepMyLocationOverlay) {
        hideInfoWindow();
        for (Marker marker : new ArrayList<>(markers)) {
            marker.remove();
        }
        for (Polyline polyline : new ArrayList<>(polylines)) {
            polyline.remove();
        }
        markers.clear();
        polylines.clear();
    }

    public final void moveCamera(CameraUpdate update) {
        applyCamera(update);
    }

    public final void animateCamera(CameraUpdate update) {
        // The camera jumps at once with no animation or callback, unlike the real map, which moves
        // there over time.
        applyCamera(update);
    }

    private void applyCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        if (width == 0 || height == 0) {
            DisplayMetrics metrics = mapView.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        camera = update.apply(camera, width, height, MIN_ZOOM, MAX_ZOOM);
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public final void setOnMapLoadedListener(OnMapLoadedListener listener) {
        this.mapLoadedListener = listener;
        postLoaded();
    }

    /**
     * The click listeners are only stored and never called here, since nothing is drawn to tap,
     * while the real map calls them on taps.
     */
    public final void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    /**
     * Builds the marker's window from the adapter (its whole window, else its contents, else the
     * title and snippet) and shows it in the map view. Only one window is open at a time.
     */
    public void showInfoWindowOf(Marker marker) {
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null) {
            if (marker.getTitle() == null || marker.getTitle().length() == 0) {
                return;
            }
            TextView text = new TextView(mapView.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            view = text;
        }
        infoWindowMarker = marker;
        mapView.showInfoWindowView(view);
    }

    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    public void hideInfoWindow() {
        infoWindowMarker = null;
        mapView.showInfoWindowView(null);
    }

    public void removeMarker(Marker marker) {
        if (infoWindowMarker == marker) {
            hideInfoWindow();
        }
        markers.remove(marker);
    }

    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    public final void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    /**
     * The location layer's last fix: null while the layer is off or no fix is known.
     */
    public final Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        Context context = mapView.getContext();
        // Each call builds a fresh client and reads the device's stored position at once; no
        // running updates feed the layer, so the style and type set here have no visible effect.
        AMapLocation fix = new AMapLocationClient(context).getLastKnownLocation();
        if (fix == null) {
            return null;
        }
        Inner_3dMap_location location = new Inner_3dMap_location(fix);
        location.setErrorCode(fix.getErrorCode());
        location.setErrorInfo(fix.getErrorInfo());
        return location;
    }

    public final MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public final void setMyLocationStyle(MyLocationStyle style) {
        if (style != null) {
            this.myLocationStyle = style;
        }
    }

    public final void setMyLocationType(int type) {
        myLocationStyle.myLocationType(type);
    }

    public final void showIndoorMap(boolean show) {
        this.indoorShown = show;
    }
}
