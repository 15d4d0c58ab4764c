/*
 * Shows the steps of a walking route along with a time and distance summary. The route is not in
 * the intent: initData registers for sticky EventBus events, onEvent stores the posted
 * WalkResult's PoiMapBean and WalkPath, and initActivity reads those fields to set the titles, the
 * summary and the step list. If a field is still null when initActivity runs, the part that
 * depends on it is skipped. The navigation button opens a MapChangeDialog for the same PoiMapBean.
 */
package com.talnono.znm.route.overlay.route_activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.route.overlay.util.MapChangeDialog;
import com.talnono.znm.route.overlay.util.MapUtils;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;
import com.talnono.znm.route.overlay.route_view.NavigationView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView summaryText;
    private TextView navigateButton;
    private NavigationView navigationView;
    private ListView stepsList;

    private PoiMapBean poiMapBean;
    String startCity;
    String targetCity;
    private WalkPath walkPath;
    /**
     * Holds an empty WalkStep, then the path's steps, then another empty WalkStep. For example, a
     * path with 4 steps gives 6 entries for StepAdapter.
     */
    List<WalkStep> steps = new ArrayList<WalkStep>();

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_route_walk_detail;
    }

    @Override
    protected void getViews() {
        summaryText = (TextView) findViewById(R.id.traffic_detais_time);
        navigateButton = (TextView) findViewById(R.id.jump_map_navigation);
        navigationView = (NavigationView) findViewById(R.id.navigationview);
        stepsList = (ListView) findViewById(R.id.list_traffic_details);

        ZnmApplication.getInstance();
        navigateButton.setOnClickListener(this);
    }

    @Override
    protected void initActivity() {
        if (poiMapBean != null) {
            // chooseName is given both the Chinese and the English name for the start city and for
            // the target city.
            startCity = MapUtils.chooseName(poiMapBean.start_city_cn, poiMapBean.start_city_en);
            targetCity = MapUtils.chooseName(poiMapBean.target_city_cn, poiMapBean.target_city_en);
            navigationView.setTitles(startCity, targetCity).setBackClickListener(new BackClickListener(this));
        }

        if (walkPath != null) {
            if (walkPath.getSteps().size() > 0) {
                // The empty first and last entries are handed to StepAdapter together with the
                // real steps.
                WalkStep walkStep = new WalkStep();
                steps.add(walkStep);
                if (walkPath.getSteps().size() > 0) {
                    steps.addAll((walkPath.getSteps()));
                }
                WalkStep golfStep = new WalkStep();
                steps.add(golfStep);

                // Duration and distance are cast to int before formatting, so any fractional part
                // is dropped.
                String duration = MapUtils.formatDuration((int) walkPath.getDuration());
                String distance = MapUtils.formatDistance((int) walkPath.getDistance());
                summaryText.setText(duration + "  " + distance);

                // This is true whenever the path has at least one step, since the two empty
                // entries make the size at least 3.
                if (steps.size() > 2) {
                    stepsList.setAdapter(new StepAdapter(this, this, steps));
                }
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Sticky registration delivers the WalkResult posted before this screen started. The
        // unregistering call in onDestroy pairs with this one.
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * No extras are sent, so a WalkResult has to be posted as a sticky event for the screen to get
     * its data.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WalkRouteDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the sticky registration in initData, so this instance stops receiving events
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jump_map_navigation:
                if (poiMapBean != null) {
                    // The dialog is only created once a PoiMapBean has been received.
                    new MapChangeDialog(this, poiMapBean, false);
                }
                break;
        }
    }

    /**
     * EventBus calls this method for posted WalkResult objects based on its name and parameter
     * type. The sticky registration delivers the last one posted at the moment of registration.
     */
    public void onEvent(EventBusModel.WalkResult walkResult) {
        poiMapBean = walkResult.mapBean;
        walkPath = walkResult.walkPath;
    }

}
