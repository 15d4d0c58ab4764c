// Stand-in for the AMap SDK's UiSettings: which map controls are shown, kept in memory.
package com.amap.api.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled = true;
    private int zoomPosition = AMapOptions.ZOOM_POSITION_RIGHT_BUTTOM;

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }

    public void setZoomPosition(int position) {
        this.zoomPosition = position;
    }
}
