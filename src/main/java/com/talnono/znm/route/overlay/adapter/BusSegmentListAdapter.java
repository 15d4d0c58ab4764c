/*
 * Lists the BusSteps of one transit path, building each row's title, detail and icon from the
 * step's walk, bus line and railway parts, in that order. Each part that is present adds one line
 * to the title and to the detail through appendLine, so a step with both a walk and a ride shows
 * two lines in each. The icon ends as the last ride type found, or the walker when there is none.
 * rideInfo joins the boarding stop, the alighting stop and the stop count, leaving out any that
 * are missing.
 */
package com.talnono.znm.route.overlay.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.talnono.app.R;
import com.talnono.znm.route.overlay.map_utils.AMapUtil;

import java.util.List;

/**
 * The legs of a transit route, one row each: the walk to the stop, then the ride (bus, subway or
 * railway) with where to get on and off. The list's header and footer show the start and the end.
 */
public class BusSegmentListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Must not be null, since getCount reads its size.
     */
    private final List<BusStep> steps;

    public BusSegmentListAdapter(Context context, List<BusStep> steps) {
        this.context = context;
        this.steps = steps;
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public BusStep getItem(int position) {
        return steps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, so the icon, both texts and the detail visibility are set below for
        // every position and no content from an earlier step stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_route_segment, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.segment_icon);
        TextView text = (TextView) convertView.findViewById(R.id.segment_text);
        TextView detail = (TextView) convertView.findViewById(R.id.segment_detail);

        BusStep step = steps.get(position);
        StringBuilder title = new StringBuilder();
        StringBuilder info = new StringBuilder();
        // The walking icon is the default and is kept when the step has neither a bus line nor a
        // railway.
        int iconId = R.drawable.traffic_walking_circle;

        RouteBusWalkItem walk = step.getWalk();
        // A zero-length walk adds nothing, so the title then starts directly with the ride line.
        if (walk != null && walk.getDistance() > 0) {
            title.append("步行").append(AMapUtil.getFriendlyLength((int) walk.getDistance()));
            info.append("约").append(AMapUtil.getFriendlyTime((int) walk.getDuration()));
        }
        RouteBusLineItem busLine = step.getBusLine();
        if (busLine != null) {
            String name = AMapUtil.getSimpleBusLineName(busLine.getBusLineName());
            // The icon is picked from the simplified name: a name containing 地铁 or 轻轨 gets the
            // subway icon, and any other name gets the bus icon.
            iconId = name.contains("地铁") || name.contains("轻轨") ? R.drawable.traffic_subway_circle : R.drawable.traffic_bus_circle;
            appendLine(title, "乘坐" + name);
            // The stop count is stations passed plus one, so it includes the stop where the rider
            // gets off: with 4 stations passed it shows 共5站. A missing station object becomes a
            // null name, which rideInfo leaves out.
            appendLine(info, rideInfo(busLine.getDepartureBusStation() != null ? busLine.getDepartureBusStation().getBusStationName() : null,
                    busLine.getArrivalBusStation() != null ? busLine.getArrivalBusStation().getBusStationName() : null,
                    busLine.getPassStationNum() + 1));
        }
        RouteRailwayItem railway = step.getRailway();
        if (railway != null) {
            // A railway part overrides any bus or subway icon chosen above.
            iconId = R.drawable.traffic_train_icon;
            appendLine(title, "乘坐" + railway.getName());
            // Here the count is via stops plus one, or 0 when they are missing, which rideInfo
            // then omits.
            appendLine(info, rideInfo(railway.getDeparturestop() != null ? railway.getDeparturestop().getName() : null,
                    railway.getArrivalstop() != null ? railway.getArrivalstop().getName() : null,
                    railway.getViastops() != null ? railway.getViastops().size() + 1 : 0));
        }
        icon.setImageResource(iconId);
        text.setText(title.toString());
        detail.setText(info.toString());
        // The detail is hidden when no part added text, as for a step with neither a walk nor a
        // ride.
        detail.setVisibility(info.length() > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    private static void appendLine(StringBuilder builder, String line) {
        // A newline goes only between lines, so the first line starts without one.
        if (builder.length() > 0) {
            builder.append('\n');
        }
        builder.append(line);
    }

    /**
     * Example: from A, to B and 3 stops gives A上车，B下车，共3站; with from empty it gives B下车，共3站, and
     * with all three missing it gives an empty string.
     */
    private static String rideInfo(String from, String to, int stops) {
        StringBuilder info = new StringBuilder();
        if (!TextUtils.isEmpty(from)) {
            info.append(from).append("上车");
        }
        if (!TextUtils.isEmpty(to)) {
            if (info.length() > 0) {
                info.append("，");
            }
            info.append(to).append("下车");
        }
        if (stops > 0) {
            if (info.length() > 0) {
                info.append("，");
            }
            info.append("共").append(stops).append("站");
        }
        return info.toString();
    }
}
