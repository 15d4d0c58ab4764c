package com.talnono.znm.route.overlay.route_activity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A map screen whose route lists open a route's step-by-step detail. The detail screens read the
 * route from a sticky EventBus event, so the event is posted before the screen starts.
 */
public abstract class BaseRouteActivity extends BaseActivity {
    /**
     * Passed as itemClick's type. It must match the path's class, or the click does nothing.
     */
    public static final int TYPE_RESULT_BUS = 1;
    public static final int TYPE_RESULT_DRIVE = 2;

    /**
     * The last driving search result, so the detail screen can list every route of it.
     */
    protected DriveRouteResult driveRouteResult;

    /**
     * Opens the detail of one route of the search: path is a BusPath for TYPE_RESULT_BUS and a
     * DrivePath for TYPE_RESULT_DRIVE.
     */
    public void itemClick(int type, PoiMapBean poiMap, Object path, LatLonPoint startPos, LatLonPoint targetPos) {
        if (type == TYPE_RESULT_BUS && path instanceof BusPath) {
            // Sticky, so the event stays posted and the screen started next still finds it.
            EventBus.getDefault().postSticky(new EventBusModel.BusResult((BusPath) path, poiMap));
            BusRouteDetailActivity.start(this);
        } else if (type == TYPE_RESULT_DRIVE && path instanceof DrivePath) {
            DriveRouteResult result = driveRouteResult;
            // Position of this path among the last search's routes; indexOf compares with equals.
            int index = result != null && result.getPaths() != null ? result.getPaths().indexOf(path) : -1;
            if (index < 0) {
                // A path from another search: the detail lists it alone.
                result = new DriveRouteResult();
                result.setStartPos(startPos);
                result.setTargetPos(targetPos);
                List<DrivePath> paths = new ArrayList<>();
                paths.add((DrivePath) path);
                result.setPaths(paths);
                index = 0;
            }
            // The map is null when this screen has no mapview, and the event then carries null.
            MapView mapView = (MapView) findViewById(R.id.mapview);
            AMap map = mapView != null ? mapView.getMap() : null;
            EventBus.getDefault().postSticky(new EventBusModel.DriveResult(result, (DrivePath) path, poiMap, map, index));
            DriveRouteDetailActivity.start(this);
        }
    }
}
