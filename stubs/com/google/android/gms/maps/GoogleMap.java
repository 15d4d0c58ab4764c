// Stand-in for the Google Maps SDK's GoogleMap, the map controller. It draws nothing: it keeps its
// markers, lines and camera in memory and shows the open info window's view in the map's frame.
// The my-location layer is never on here.
package com.google.android.gms.maps;

import android.location.Location;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final FrameLayout frame;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0, 0);
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindowView;
    private int nextId;

    GoogleMap(FrameLayout frame) {
        this.frame = frame;
    }

    public final Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options, "m" + (nextId++));
        markers.add(marker);
        return marker;
    }

    public final Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public final void moveCamera(CameraUpdate update) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        // This stub falls back to the screen size, where the real map throws for a bounds update
        // made before layout.
        if (width == 0 || height == 0) {
            DisplayMetrics metrics = frame.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        camera = update.apply(camera, width, height);
    }

    public final void animateCamera(CameraUpdate update) {
        // Unlike the real map, there is no animation here; the camera jumps at once.
        moveCamera(update);
    }

    public final void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    public void showInfoWindowOf(Marker marker) {
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        // With no view, nothing shows here, while the real map draws its default info window.
        if (view == null) {
            return;
        }
        hideInfoWindow();
        infoWindowMarker = marker;
        infoWindowView = view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        frame.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hideInfoWindow() {
        if (infoWindowView != null) {
            frame.removeView(infoWindowView);
        }
        infoWindowView = null;
        infoWindowMarker = null;
    }

    /** The my-location layer's position: null, as the layer is never on here. */
    @Deprecated
    public final Location getMyLocation() {
        return null;
    }
}
