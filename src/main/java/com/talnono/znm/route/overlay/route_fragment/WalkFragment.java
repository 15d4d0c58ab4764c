/*
 * Shows the single walking route of a result. onCreateView inflates a summary with a details
 * button and at once draws the first path on the map, filling in its duration and distance.
 * Clicking the details button posts the path and place data as a sticky EventBus event and starts
 * WalkRouteDetailActivity.
 */
package com.talnono.znm.route.overlay.route_fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.route.overlay.route_activity.RouteActivity;
import com.talnono.znm.route.overlay.route_activity.WalkRouteDetailActivity;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;

public class WalkFragment extends Fragment implements View.OnClickListener{
	private TextView timeText;
	private RelativeLayout detailsButton;
	private WalkRouteResult routeResult;
	private WalkPath path;
	private AMap map;
	private PoiMapBean poiMap;
	private RouteActivity activity;

	/**
	 * Leaves path and map null, so drawRoute then does nothing and the time text stays as the
	 * layout sets it.
	 */
	public WalkFragment() {
	}

	/**
	 * routeResult must be non-null and hold at least one path; only the first path is kept and
	 * drawn.
	 */
	public WalkFragment(WalkRouteResult routeResult, AMap map, PoiMapBean poiMap, RouteActivity activity) {
		this.routeResult = routeResult;
		this.path = routeResult.getPaths().get(0);
		this.map = map;
		this.poiMap = poiMap;
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_wallk, null);
		detailsButton = (RelativeLayout) view.findViewById(R.id.route_walk_details);
		timeText = (TextView) view.findViewById(R.id.route_walk_time);
		detailsButton.setOnClickListener(this);
		ZnmApplication.getInstance();
		drawRoute();
		return view;
	}

	public final void drawRoute() {
		if (map != null) {
			// Passing true keeps the user-location layer, and every other overlay is removed
			// before the host's location markers return.
			map.clear(true);
			if (activity != null) {
				activity.addLocationMarkers();
			}
			com.talnono.znm.route.overlay.route_overlay.WalkRouteOverlay walkOverlay = new com.talnono.znm.route.overlay.route_overlay.WalkRouteOverlay(
					getActivity(), map, path, routeResult.getStartPos(),
					routeResult.getTargetPos(), poiMap.start_city_cn,poiMap.start_city_en,poiMap.target_city_cn, poiMap.target_city_en);
			walkOverlay.removeFromMap();
			walkOverlay.setNodeIconVisibility(false);
			walkOverlay.addToMap();
			walkOverlay.zoomToSpan();
			// Distance and duration are truncated to int. The text reads as the duration followed
			// by the distance in parentheses.
			int dis = (int) path.getDistance();
			int dur = (int) path.getDuration();
			String des = com.talnono.znm.route.overlay.util.MapUtils.formatDuration(dur) + "("
					+ com.talnono.znm.route.overlay.util.MapUtils.formatDistance(dis) + ")";
			// timeText must already be found, so drawRoute relies on onCreateView having assigned
			// it first.
			timeText.setText(des);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.route_walk_details:
				// Posted as sticky before the activity starts, so the detail screen can still
				// receive it when it registers later.
				de.greenrobot.event.EventBus.getDefault().postSticky(new EventBusModel.WalkResult(path, poiMap));
				WalkRouteDetailActivity.start(getActivity());
				break;
		}
	}
}
