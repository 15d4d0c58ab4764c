/*
 * Relays a day picked in the trip screen's horizontal strip to RouteTripActivity, storing the
 * index before asking the activity to show that day.
 */
package com.talnono.znm.route.overlay.route_activity;

import com.talnono.znm.route.overlay.route_view.BaseHorizontalScrollView;

/**
 * Shows the day picked in the trip map's day strip.
 */
public class ScrollListener implements BaseHorizontalScrollView.OnItemSelectedListener {
    private final RouteTripActivity activity;

    public ScrollListener(RouteTripActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int index) {
        // selectedIndex is written before showDay runs, so the activity already holds the new
        // index while the day is shown.
        activity.selectedIndex = index;
        activity.showDay(index);
    }
}
