// Stand-in for the Mapbox Maps SDK's LocationComponent: the user's position on the map. The
// device behind it is Android's own LocationManager; the last known location is its newest
// last-known fix once the component is activated and enabled.
package com.mapbox.mapboxsdk.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Process;

import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;

public final class LocationComponent {
    private final Context context;
    private boolean activated;
    private boolean enabled;
    private int cameraMode = CameraMode.NONE;
    private int renderMode = RenderMode.NORMAL;

    public LocationComponent(Context context) {
        this.context = context;
    }

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        // The options are ignored here, while the SDK sets up its location engine and layers from
        // them.
        activated = true;
    }

    public void setLocationComponentEnabled(boolean enabled) {
        checkActivated();
        if (enabled && context.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED
                && context.checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Location permissions are not granted.");
        }
        this.enabled = enabled;
    }

    public void setCameraMode(int cameraMode) {
        checkActivated();
        // Only stored, so the camera never tracks the user here.
        this.cameraMode = cameraMode;
    }

    public void setRenderMode(int renderMode) {
        checkActivated();
        this.renderMode = renderMode;
    }

    public Location getLastKnownLocation() {
        checkActivated();
        if (!enabled) {
            return null;
        }
        // Asks every LocationManager provider on each call and keeps the newest fix, while the SDK
        // returns the last update its location engine delivered.
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : manager.getAllProviders()) {
                    Location candidate = manager.getLastKnownLocation(provider);
                    if (candidate != null && (best == null || candidate.getTime() > best.getTime())) {
                        best = candidate;
                    }
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    private void checkActivated() {
        if (!activated) {
            throw new IllegalStateException("The LocationComponent has to be activated with one of the"
                    + " LocationComponent#activateLocationComponent overloads before any other methods are invoked.");
        }
    }
}
