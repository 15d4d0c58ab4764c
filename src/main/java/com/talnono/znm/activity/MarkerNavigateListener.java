/*
 * Handles a click by starting navigation from the activity's current location to the clicked
 * marker. Without a network it only shows the no-network tip, and without a usable location fix it
 * re-runs map setup and shows a toast.
 */
package com.talnono.znm.activity;

import android.view.View;

import com.amap.api.maps.model.Marker;
import com.talnono.znm.util.NetWorkUtils;
import com.talnono.znm.bean.MapBean;
import com.talnono.znm.navigation.NavigationUtils;
import com.zenderix.fdtlib.util.ToastUtil;

class MarkerNavigateListener implements View.OnClickListener {
    final GaodeActivity activity;
    final Marker marker;

    MarkerNavigateListener(GaodeActivity activity,
                                  Marker marker) {
        this.activity = activity;
        this.marker = marker;
    }

    @Override
    public void onClick(View view) {
        if (NetWorkUtils.isNetworkAvailable(activity)) {
            // A latitude or longitude of exactly 0 counts as no fix, the same as null, so a real
            // position on the equator or the prime meridian also takes the else branch.
            if (activity.locationLatLng != null&&activity.locationLatLng.latitude!=0&&activity.locationLatLng.longitude!=0) {
                // Coordinates become strings by concatenation, so 39.9 becomes "39.9". The start
                // uses a fixed label and the destination uses the marker's title.
                MapBean navigateMap = new MapBean(
                        "" + activity.locationLatLng.latitude, "" + activity.locationLatLng.longitude, "我的位置",
                        "" + marker.getPosition().latitude, "" + marker.getPosition().longitude, marker.getTitle());
                NavigationUtils.startNavigation(activity, navigateMap);
            } else {
                // No usable current location yet: retry locating and tell the user
                activity.setUpMap();
                ToastUtil.show(activity, "网络不通畅，请稍后重试!");
            }
        } else {
            NetWorkUtils.showNoNetworkTip(activity);
        }
    }
}
