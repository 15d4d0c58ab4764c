// Stand-in for the Mapbox Maps SDK's MapboxMap, the map controller. It draws nothing: it keeps its
// markers, lines, style and camera in memory and calls the style-loaded callback on the main thread
// after setStyle.
package com.mapbox.mapboxsdk.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.annotations.Polyline;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;

import java.util.ArrayList;
import java.util.List;

public final class MapboxMap {
    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
    }

    private final MapView mapView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<OnMapClickListener> clickListeners = new ArrayList<>();
    private final LocationComponent locationComponent;
    private CameraPosition camera = CameraPosition.DEFAULT;
    private InfoWindowAdapter infoWindowAdapter;
    private Style style;
    private long nextId;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        this.locationComponent = new LocationComponent(mapView.getContext());
    }

    public void setStyle(final String uri, final Style.OnStyleLoaded callback) {
        if (style != null) {
            style.clear();
        }
        style = null;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mapView.isDestroyed()) {
                    return;
                }
                // Nothing is fetched or parsed, so any URI yields a loaded Style, while the SDK
                // reports a failed load instead of calling back.
                style = new Style(uri);
                if (callback != null) {
                    callback.onStyleLoaded(style);
                }
            }
        });
    }

    public int getWidth() {
        int width = mapView.getWidth();
        return width > 0 ? width : mapView.getResources().getDisplayMetrics().widthPixels;
    }

    public int getHeight() {
        int height = mapView.getHeight();
        return height > 0 ? height : mapView.getResources().getDisplayMetrics().heightPixels;
    }

    public final CameraPosition getCameraPosition() {
        return camera;
    }

    public final void moveCamera(CameraUpdate update) {
        camera = update.getCameraPosition(this);
    }

    public final void animateCamera(CameraUpdate update) {
        // Jumps at once, while the SDK animates the camera over a duration.
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = options.getMarker();
        marker.setId(nextId++);
        marker.setMapboxMap(this);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = options.getPolyline();
        polyline.setId(nextId++);
        polylines.add(polyline);
        return polyline;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Removes every marker and line. */
    public void removeAnnotations() {
        markers.clear();
        polylines.clear();
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void addOnMapClickListener(OnMapClickListener listener) {
        // Only stored, so nothing here ever calls a click listener, while the SDK calls them on
        // map taps.
        clickListeners.add(listener);
    }

    public LocationComponent getLocationComponent() {
        return locationComponent;
    }
}
