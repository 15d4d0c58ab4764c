/*
 * Feeds a list with the steps of a walking route. getView inflates a row or reuses convertView,
 * then fills the row's icon, text and detail by position. Position 0 and the last position get
 * fixed start and end rows, and every other position reads its WalkStep.
 */
package com.talnono.znm.route.overlay.route_activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.route.WalkStep;
import com.talnono.app.R;
import com.talnono.znm.route.overlay.map_utils.AMapUtil;

import java.util.List;

/**
 * The steps of a walking route. The list's first and last entries are placeholders for the start
 * and the end; the rows between show each step's turn icon and instruction.
 */
public class StepAdapter extends BaseAdapter {
    private final Context context;
    private final Activity activity;
    private final List<WalkStep> steps;

    public StepAdapter(Context context, Activity activity, List<WalkStep> steps) {
        this.context = context;
        this.activity = activity;
        this.steps = steps;
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public WalkStep getItem(int position) {
        return steps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position and does not come from the step.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row may have been a start, end or step row before, so each branch below sets
        // the detail's visibility again.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_route_segment, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.segment_icon);
        TextView text = (TextView) convertView.findViewById(R.id.segment_text);
        TextView detail = (TextView) convertView.findViewById(R.id.segment_detail);
        // Position 0 is tested first, so a one-entry list shows only the start row, and a
        // two-entry list has no step row at all.
        if (position == 0) {
            icon.setImageResource(R.drawable.amap_start);
            text.setText("出发");
            detail.setVisibility(View.GONE);
        } else if (position == steps.size() - 1) {
            icon.setImageResource(R.drawable.amap_end);
            text.setText("到达终点");
            detail.setVisibility(View.GONE);
        } else {
            WalkStep step = steps.get(position);
            // AMapUtil maps the step's action to a drawable resource.
            icon.setImageResource(AMapUtil.getWalkActionID(step.getAction()));
            text.setText(step.getInstruction());
            // The distance is cut to whole meters before formatting, so 120.7 becomes 120.
            detail.setText(AMapUtil.getFriendlyLength((int) step.getDistance()));
            detail.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
