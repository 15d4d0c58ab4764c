package com.talnono.znm.fragment;

import android.view.View;

/**
 * "下一步" / "提交核价" when booking a route (flowId 3): the chosen passengers are sent as the
 * order's members first; SubmitMembersListener goes on with the booking.
 */
class NextStepClickListener implements View.OnClickListener {
    private final CommonPassergerFragment fragment;

    NextStepClickListener(CommonPassergerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The static helpers read both lists, so they are made non-null first.
        if (fragment.chosenMembers == null) {
            fragment.chosenMembers = new java.util.ArrayList<>();
        }
        if (fragment.orderMembers == null) {
            fragment.orderMembers = new java.util.ArrayList<>();
        }
        // The removed members are gathered before the submit, so the submit carries them.
        CommonPassergerFragment.collectDeletedMembers(fragment);
        CommonPassergerFragment.submitMembers(fragment, fragment.chosenMembers);
    }
}
