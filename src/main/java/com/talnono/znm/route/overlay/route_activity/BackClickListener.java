package com.talnono.znm.route.overlay.route_activity;

import android.app.Activity;
import android.view.View;

/**
 * Click listener for back buttons. Made with an activity it closes that activity; screens that
 * need something else override backclick.
 */
public class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    /**
     * Without an activity, a click does nothing unless backclick is overridden.
     */
    public BackClickListener() {
        this(null);
    }

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    public void backclick() {
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Goes through backclick, so overriding that one method changes the click.
        backclick();
    }
}
