/*
 * Handles a tap on a trip map marker's info window, using the day item the listener was made for.
 * Without an item or a point_id the window is hidden; otherwise isCity picks the place detail or
 * the point detail screen, opened with that point id. The window is left open when a detail screen
 * is started.
 */
package com.talnono.znm.route.overlay.route_activity;

import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.model.Marker;
import com.talnono.znm.activity.PlaceDetailActivity;
import com.talnono.znm.activity.PointDetailActivity;
import com.talnono.znm.bean.RouteDetailBean;

/**
 * A tap on a trip map bubble opens the city's or the point's detail; a bubble with nothing to
 * open just closes.
 */
public class InfoWindowClickListener implements View.OnClickListener {
    private final RouteTripActivity activity;
    private final RouteDetailBean.RouteDaliyInfoBean itemInfo;
    private final Marker marker;

    public InfoWindowClickListener(RouteTripActivity activity, RouteDetailBean.RouteDaliyInfoBean itemInfo, Marker marker) {
        this.activity = activity;
        this.itemInfo = itemInfo;
        this.marker = marker;
    }

    @Override
    public void onClick(View view) {
        // An empty point_id counts as missing, the same as null.
        if (itemInfo == null || TextUtils.isEmpty(itemInfo.point_id)) {
            marker.hideInfoWindow();
            return;
        }
        if (itemInfo.isCity) {
            PlaceDetailActivity.enter(activity, itemInfo.point_id);
        } else {
            PointDetailActivity.enter(activity, itemInfo.point_id);
        }
    }
}
