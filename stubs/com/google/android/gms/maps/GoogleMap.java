// Stand-in for the Google Maps SDK's GoogleMap, the map controller. It draws nothing: it keeps its
// markers, lines and camera in memory and shows the open info window's view in the map's frame.
// The my-location layer reports the device's last known fix.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;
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

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final FrameLayout frame;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2f, 0, 0);
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindowView;
    private int nextId;
    private boolean myLocationEnabled;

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

    public final void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    public final void moveCamera(CameraUpdate update) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        if (width == 0 || height == 0) {
            DisplayMetrics metrics = frame.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        camera = update.apply(camera, width, height);
    }

    public final void animateCamera(CameraUpdate update) {
        // Jumps straight to the target, as moveCamera does, unlike the SDK, which animates the
        // camera over time.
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
        if (view == null) {
            // When there is no adapter, or both of its methods return null, no window is shown
            // here. The SDK instead draws its default window with the marker's title and snippet.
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

    /** The map is loaded once its frame has been laid out, so the callback runs after that. */
    public final void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        frame.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onMapLoaded();
                }
            }
        });
    }

    /** Turning the layer on needs a location permission, as on a device. */
    public final void setMyLocationEnabled(boolean enabled) {
        Context context = frame.getContext();
        if (enabled
                && context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED
                && context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
        this.myLocationEnabled = enabled;
    }

    /** The my-location layer's position: the newest last known fix, null while the layer is off. */
    @Deprecated
    public final Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager manager = (LocationManager) frame.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            Location candidate = manager.getLastKnownLocation(provider);
            if (candidate != null && (best == null || candidate.getTime() > best.getTime())) {
                best = candidate;
            }
        }
        return best;
    }
}
