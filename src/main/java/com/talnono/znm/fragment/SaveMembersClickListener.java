package com.talnono.znm.fragment;

import android.view.View;

import java.util.ArrayList;

/**
 * "保存" in the order mode (flowId 2): the order's members become the chosen passengers; the
 * members no longer chosen are removed from it.
 */
class SaveMembersClickListener implements View.OnClickListener {
    /**
     * Both lists may be null when nothing was loaded or chosen; they become empty lists before the
     * two calls below read them.
     */
    private final CommonPassergerFragment fragment;

    SaveMembersClickListener(CommonPassergerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.chosenMembers == null) {
            fragment.chosenMembers = new ArrayList<>();
        }
        if (fragment.orderMembers == null) {
            fragment.orderMembers = new ArrayList<>();
        }
        CommonPassergerFragment.collectDeletedMembers(fragment);
        CommonPassergerFragment.submitMembers(fragment, fragment.chosenMembers);
    }
}
