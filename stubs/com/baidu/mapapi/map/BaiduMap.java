// Stand-in for the Baidu map SDK's BaiduMap, the map controller. It draws nothing: it keeps its
// overlays, info windows and camera status in memory, shows the info windows' views inside the
// MapView, and tells the map-loaded callback once the MapView is created.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 4f;
    private static final float MAX_ZOOM = 21f;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private final List<InfoWindow> infoWindows = new ArrayList<>();
    private MapStatus status = new MapStatus.Builder().build();
    private OnMapLoadedCallback loadedCallback;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private MyLocationData locationData;
    private boolean myLocationEnabled;
    private boolean trafficEnabled;
    private boolean indoorEnabled;
    private boolean created;
    private boolean loaded;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    void onCreated() {
        created = true;
        postLoaded();
    }

    private void postLoaded() {
        if (!created || loaded || loadedCallback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded && loadedCallback != null) {
                    loaded = true;
                    loadedCallback.onMapLoaded();
                }
            }
        });
    }

    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay(this);
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    /** Removes every overlay and info window. */
    public final void clear() {
        for (Overlay overlay : new ArrayList<>(overlays)) {
            overlay.remove();
        }
        overlays.clear();
        hideInfoWindow();
    }

    public final void showInfoWindow(InfoWindow infoWindow) {
        if (infoWindow == null) {
            return;
        }
        hideInfoWindow();
        addInfoWindow(infoWindow);
    }

    /** Shows several windows at once. */
    public final void showInfoWindows(List<InfoWindow> windows) {
        if (windows == null) {
            return;
        }
        for (InfoWindow window : windows) {
            addInfoWindow(window);
        }
    }

    private void addInfoWindow(InfoWindow infoWindow) {
        if (infoWindow == null || infoWindows.contains(infoWindow)) {
            return;
        }
        infoWindows.add(infoWindow);
        mapView.addInfoWindowView(infoWindow);
    }

    public final void hideInfoWindow() {
        for (InfoWindow window : new ArrayList<>(infoWindows)) {
            hideInfoWindow(window);
        }
    }

    public final void hideInfoWindow(InfoWindow infoWindow) {
        if (infoWindows.remove(infoWindow)) {
            mapView.removeInfoWindowView(infoWindow);
        }
    }

    public final void setMapStatus(MapStatusUpdate update) {
        applyStatus(update);
    }

    /**
     * Applies the new status at once, unlike the SDK's BaiduMap, which animates the camera toward
     * it.
     */
    public final void animateMapStatus(MapStatusUpdate update) {
        applyStatus(update);
    }

    private void applyStatus(MapStatusUpdate update) {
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
        status = update.apply(status, width, height, MIN_ZOOM, MAX_ZOOM);
    }

    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.loadedCallback = callback;
        postLoaded();
    }

    /**
     * Only stored: this stub has no touch handling and never calls the listener, while the SDK
     * calls it when the map is tapped.
     */
    public final void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    /**
     * Only stored and never called here, while the SDK calls it when a marker is tapped.
     */
    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    /**
     * Only records the flag; nothing is drawn, unlike the SDK, which shows the my-location layer.
     */
    public final void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public final void setMyLocationData(MyLocationData data) {
        this.locationData = data;
    }

    /**
     * Only records the flag; the SDK draws live traffic on the map.
     */
    public final void setTrafficEnabled(boolean enabled) {
        this.trafficEnabled = enabled;
    }

    public final void setIndoorEnable(boolean enabled) {
        this.indoorEnabled = enabled;
    }
}
