package com.talnono.znm.fragment;

import android.content.Intent;
import android.view.View;

import com.talnono.znm.activity.EditPassergerActivity;

/**
 * Opens an empty passenger form; the new passenger comes back to
 * CommonPassergerFragment.onActivityResult with result code 0.
 */
class AddPassengerClickListener implements View.OnClickListener {
    /** The request code of the passenger form. */
    static final int REQUEST_ADD_PASSENGER = 103;

    private final CommonPassergerFragment fragment;

    AddPassengerClickListener(CommonPassergerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens when the fragment is detached.
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), EditPassergerActivity.class);
        intent.putExtra("flag", false);
        // The result is matched by REQUEST_ADD_PASSENGER, so this value must stay unique among the
        // fragment's request codes.
        fragment.startActivityForResult(intent, REQUEST_ADD_PASSENGER);
    }
}
