package com.talnono.znm.fragment;

import android.view.View;

import com.talnono.znm.activity.SubmitRequirementActivity;

/**
 * The place's customize button: opens the form for a custom trip request.
 */
class CustomTvClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // The clicked view's context is used, so the listener holds no activity.
        SubmitRequirementActivity.enter(v.getContext(), 0);
    }
}
