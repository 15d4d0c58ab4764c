/*
 * Tracks the AMap markers and polylines drawn for one route between startPoint and endPoint, so
 * they can be hidden, framed by the camera or removed together. Subclasses must assign the
 * protected map, startPoint and endPoint fields before calling the drawing or zoom methods,
 * because the constructor ignores its context and leaves map null. addPolyline records each
 * polyline it draws in a list, and removeFromMap later walks that list together with the start and
 * end markers.
 */
package com.talnono.znm.route.overlay.route_overlay;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.talnono.app.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class RouteOverlay
{
    protected AMap map;
    protected LatLng startPoint;
    protected LatLng endPoint;
    private Marker startMarker;
    private Marker endMarker;

    private List<Marker> markers = new ArrayList<Marker>();

    private List<Polyline> polylines = new ArrayList<Polyline>();
    protected boolean visible = true;

    public RouteOverlay(Context context) {}

    /**
     * Null options are skipped. Only polylines the map actually returns are stored, and
     * removeFromMap removes only what was stored here.
     */
    protected final void addPolyline(PolylineOptions options)
    {
        if (options == null) {
            return;
        }
        Polyline polyline = this.map.addPolyline(options);
        if (polyline != null) {
            this.polylines.add(polyline);
        }
    }

    /**
     * Needs map, startPoint and endPoint already set. Only one info window opens: when the start
     * title is the literal for "my location", the end marker's window opens; for any other start
     * title, the start marker's window opens.
     */
    protected final void addStartEndMarkers(String startTitle, String startSnippet, String endTitle, String endSnippet)
    {
        this.startMarker = this.map.addMarker(new MarkerOptions().position(this.startPoint).title(startTitle).snippet(startSnippet).icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_start)));
        this.endMarker = this.map.addMarker(new MarkerOptions().position(this.endPoint).title(endTitle).snippet(endSnippet).icon(BitmapDescriptorFactory.fromResource(R.drawable.amap_end)));
        if ("我的位置".equals(startTitle)) {
            this.endMarker.showInfoWindow();
        } else {
            this.startMarker.showInfoWindow();
        }
    }

    /**
     * The visible flag is stored even when there are no markers. Any Throwable from a marker is
     * printed and swallowed, so markers after the failing one keep their old visibility.
     */
    public void setMarkersVisible(boolean isVisible) {
        try {
            this.visible = isVisible;
            if (this.markers != null) {
                if (this.markers.size() > 0) {
                    for (int i = 0; i < this.markers.size(); i++) {
                        this.markers.get(i).setVisible(isVisible);
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * The 50 is the padding in pixels that the camera keeps around the bounds. Failures in
     * building the bounds or animating are printed, not rethrown.
     */
    public void zoomToSpan() {
        if ((this.startPoint == null) || (this.map == null)) return;
        try
        {
            this.map.animateCamera(CameraUpdateFactory.newLatLngBounds(getLatLngBounds(), 50));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
    /**
     * The start and end markers, the markers list and the polylines list are all cleared from the
     * map, but the lists keep their references afterwards.
     */
    public void removeFromMap() {
        if (this.startMarker != null) {
            this.startMarker.remove();
        }
        if (this.endMarker != null) {
            this.endMarker.remove();
        }
        Iterator markerIterator = this.markers.iterator();
        while (markerIterator.hasNext()) {
            ((Marker)markerIterator.next()).remove();
        }
        Iterator polylineIterator = this.polylines.iterator();
        while (polylineIterator.hasNext())
            ((Polyline)polylineIterator.next()).remove();
    }
    /**
     * Builds the smallest box that contains both points, copying each into a new LatLng, so
     * startPoint and endPoint must both be non-null.
     */
    protected LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(new LatLng(this.startPoint.latitude, this.startPoint.longitude));
        builder.include(new LatLng(this.endPoint.latitude, this.endPoint.longitude));
        return builder.build();
    }
}
