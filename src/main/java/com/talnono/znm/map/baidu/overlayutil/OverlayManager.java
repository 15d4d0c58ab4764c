package com.talnono.znm.map.baidu.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * A set of overlays drawn together on a Baidu map: subclasses say what to draw, this adds it,
 * removes it again and frames it. As the map's marker click listener it takes the taps on its own
 * markers (and lets the map show the info window of any other marker).
 */
public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
    /**
     * Key of the step index in a node marker's extra info.
     */
    static final String KEY_STEP_INDEX = "index";

    protected final BaiduMap baiduMap;
    /**
     * Only what this manager added; removeFromMap touches nothing else on the map.
     */
    private final List<Overlay> overlays = new ArrayList<>();

    public OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    /**
     * What to draw.
     */
    public abstract List<OverlayOptions> getOverlayOptions();

    /**
     * Draws the overlays, replacing what this manager drew before.
     */
    public final void addToMap() {
        // Without a map nothing is drawn and nothing is removed.
        if (baiduMap == null) {
            return;
        }
        // Cleared first, so a second call replaces the set instead of doubling it.
        removeFromMap();
        List<OverlayOptions> options = getOverlayOptions();
        if (options != null) {
            for (OverlayOptions option : options) {
                // Each overlay is kept so it can be removed and framed later.
                overlays.add(baiduMap.addOverlay(option));
            }
        }
    }

    public final void removeFromMap() {
        for (Overlay overlay : overlays) {
            overlay.remove();
        }
        overlays.clear();
    }

    /**
     * Moves the camera so everything drawn is in view.
     */
    public void zoomToSpan() {
        // Nothing drawn: the camera stays where it is.
        if (baiduMap == null || overlays.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Overlay overlay : overlays) {
            // Only markers and polylines widen the bounds; other overlay types are ignored.
            if (overlay instanceof Marker) {
                builder.include(((Marker) overlay).getPosition());
            } else if (overlay instanceof com.baidu.mapapi.map.Polyline) {
                for (LatLng point : ((com.baidu.mapapi.map.Polyline) overlay).getPoints()) {
                    builder.include(point);
                }
            }
        }
        LatLngBounds bounds = builder.build();
        if (bounds != null) {
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning true consumes taps on this manager's markers; for any other marker its info
        // window is shown and false lets the map go on handling it.
        if (overlays.contains(marker)) {
            return true;
        }
        if (marker != null && marker.getInfoWindow() != null) {
            marker.showInfoWindow(marker.getInfoWindow());
        }
        return false;
    }

    /**
     * A line through the points, when there are at least two.
     */
    static void addLine(List<OverlayOptions> options, List<LatLng> points, int color, int width, boolean dotted) {
        // Fewer than two points make no line, so such a step gets at most its marker.
        if (points != null && points.size() >= 2) {
            options.add(new PolylineOptions().points(points).color(color).width(width).dottedLine(dotted));
        }
    }

    /**
     * A marker at the step's first point, carrying the step's index and titled with its text.
     */
    static void addNode(List<OverlayOptions> options, List<LatLng> points, int index, String title, int iconRes) {
        if (points == null || points.isEmpty()) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putInt(KEY_STEP_INDEX, index);
        // Anchor 0.5, 0.5 centres the icon on the step's first point.
        options.add(new MarkerOptions().position(points.get(0)).anchor(0.5f, 0.5f).zIndex(10).title(title)
                .extraInfo(extra).icon(BitmapDescriptorFactory.fromResource(iconRes)));
    }
}
