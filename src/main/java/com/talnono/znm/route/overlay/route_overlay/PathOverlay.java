package com.talnono.znm.route.overlay.route_overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.talnono.znm.route.overlay.util.MapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * What the walking, driving and transit overlays share: the start and end, the names their
 * markers are titled with (no start and end markers are added without names, for screens that
 * draw their own), a line per step, and a marker at each step when node icons are on.
 */
abstract class PathOverlay extends RouteOverlay {
    static final int WALK_COLOR = Color.parseColor("#6db74d");
    static final int BUS_COLOR = Color.parseColor("#0066ff");
    static final int DRIVE_COLOR = Color.parseColor("#518ff6");
    static final float LINE_WIDTH = 18f;

    private final String startTitle;
    private final String startSnippet;
    private final String endTitle;
    private final String endSnippet;
    /**
     * True only through the city-name constructor; the four-argument constructor never adds start
     * or end markers.
     */
    private final boolean withEndMarkers;
    private final List<Marker> nodeMarkers = new ArrayList<>();
    protected boolean nodeIconVisible = true;

    PathOverlay(Context context, AMap map, LatLonPoint start, LatLonPoint end) {
        this(context, map, start, end, null, null, null, null, false);
    }

    PathOverlay(Context context, AMap map, LatLonPoint start, LatLonPoint end,
                String startCityCn, String startCityEn, String targetCityCn, String targetCityEn) {
        // The English name is also the snippet; it is dropped when it equals the title, so one
        // name is not shown twice.
        this(context, map, start, end, MapUtils.buildTitle(startCityCn, startCityEn), startCityEn,
                MapUtils.buildTitle(targetCityCn, targetCityEn), targetCityEn, true);
    }

    private PathOverlay(Context context, AMap map, LatLonPoint start, LatLonPoint end, String startTitle,
                        String startSnippet, String endTitle, String endSnippet, boolean withEndMarkers) {
        super(context);
        this.map = map;
        this.startPoint = start != null ? MapUtils.toLatLng(start) : null;
        this.endPoint = end != null ? MapUtils.toLatLng(end) : null;
        this.startTitle = startTitle;
        // The English name is only shown under a different Chinese name.
        this.startSnippet = startSnippet != null && !startSnippet.equals(startTitle) ? startSnippet : null;
        this.endTitle = endTitle;
        this.endSnippet = endSnippet != null && !endSnippet.equals(endTitle) ? endSnippet : null;
        this.withEndMarkers = withEndMarkers;
    }

    /**
     * Whether addToMap puts a marker at each step.
     */
    public void setNodeIconVisibility(boolean visible) {
        // This only shows or hides markers already made; markers skipped while icons were off are
        // not added when they are turned back on.
        this.nodeIconVisible = visible;
        for (Marker marker : nodeMarkers) {
            marker.setVisible(visible);
        }
    }

    /**
     * Draws the route on the map.
     */
    public void addToMap() {
        // Steps are drawn only with a map and both ends, so addLine's start-to-end fallback always
        // has two real points.
        if (map == null || startPoint == null || endPoint == null) {
            return;
        }
        addSteps();
        if (withEndMarkers) {
            addStartEndMarkers(startTitle, startSnippet, endTitle, endSnippet);
        }
    }

    protected abstract void addSteps();

    /**
     * A line through the points, or from the start to the end when the points are missing.
     */
    protected final void addLine(List<LatLonPoint> points, int color, boolean dotted) {
        List<LatLng> latLngs = new ArrayList<>();
        if (points != null) {
            for (LatLonPoint point : points) {
                latLngs.add(MapUtils.toLatLng(point));
            }
        }
        // One point cannot make a line, so a single point, an empty list or a null list all fall
        // back to a straight start-to-end line.
        if (latLngs.size() < 2) {
            latLngs.clear();
            latLngs.add(startPoint);
            latLngs.add(endPoint);
        }
        addPolyline(new PolylineOptions().addAll(latLngs).color(color).width(LINE_WIDTH).setDottedLine(dotted));
    }

    /**
     * A step marker at the first point, titled with the step's text.
     */
    protected final void addNodeMarker(List<LatLonPoint> points, String title, int iconRes) {
        // No marker is added while icons are off or when the step has no points; the marker sits
        // on the first point of the step's line.
        if (!nodeIconVisible || points == null || points.isEmpty()) {
            return;
        }
        Marker marker = map.addMarker(new MarkerOptions().position(MapUtils.toLatLng(points.get(0)))
                .title(title).anchor(0.5f, 0.5f).visible(nodeIconVisible)
                .icon(BitmapDescriptorFactory.fromResource(iconRes)));
        // Only markers the map returned are kept, so setNodeIconVisibility and removeFromMap act
        // only on markers that exist.
        if (marker != null) {
            nodeMarkers.add(marker);
        }
    }

    @Override
    public void removeFromMap() {
        super.removeFromMap();
        for (Marker marker : nodeMarkers) {
            marker.remove();
        }
        // Cleared so a second removal or a later visibility change does not reach markers already
        // removed.
        nodeMarkers.clear();
    }
}
