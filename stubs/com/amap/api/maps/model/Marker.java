// Stand-in for the AMap SDK's Marker: a point on the map kept in the map's memory. Showing its
// info window asks the map's InfoWindowAdapter for the view, as the SDK does.
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public final class Marker {
    private final AMap map;
    private final String id;
    private LatLng position;
    private String title;
    private String snippet;
    private float anchorU;
    private float anchorV;
    private float rotateAngle;
    private int period;
    private boolean visible;
    private boolean infoWindowEnable;
    private Object object;
    private boolean removed;

    public Marker(AMap map, MarkerOptions options, String id) {
        this.map = map;
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.anchorU = options.getAnchorU();
        this.anchorV = options.getAnchorV();
        this.period = options.getPeriod();
        this.visible = options.isVisible();
        this.infoWindowEnable = options.isInfoWindowEnable();
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * Only the field changes, since this stub draws nothing, whereas the SDK's Marker moves on the
     * map.
     */
    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * The anchor and rotation are only stored, whereas the SDK redraws the marker with them.
     */
    public void setAnchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    public int getPeriod() {
        return period;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible && isInfoWindowShown()) {
            hideInfoWindow();
        }
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void showInfoWindow() {
        if (!removed && infoWindowEnable && map != null) {
            map.showInfoWindowOf(this);
        }
    }

    public void hideInfoWindow() {
        if (map != null && map.getInfoWindowMarker() == this) {
            map.hideInfoWindow();
        }
    }

    public boolean isInfoWindowShown() {
        return map != null && map.getInfoWindowMarker() == this;
    }

    public void remove() {
        if (removed) {
            return;
        }
        removed = true;
        if (map != null) {
            map.removeMarker(this);
        }
    }

    @Override
    public String toString() {
        return "Marker{" + id + ", " + position + ", title=" + title + ", snippet=" + snippet + "}";
    }
}
