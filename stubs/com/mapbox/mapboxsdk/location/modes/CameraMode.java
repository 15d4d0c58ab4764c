// Stand-in for the Mapbox Maps SDK's CameraMode: how the camera follows the user's position.
package com.mapbox.mapboxsdk.location.modes;

public final class CameraMode {
    public static final int NONE = 8;

    private CameraMode() {
    }
}
