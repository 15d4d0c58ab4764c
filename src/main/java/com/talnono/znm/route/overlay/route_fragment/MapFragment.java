/*
 * Abstract base for support-library fragments that overrides setUserVisibleHint and passes the
 * flag on to the superclass.
 */
package com.talnono.znm.route.overlay.route_fragment;

import android.support.v4.app.Fragment;

public abstract class MapFragment extends Fragment {
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        getUserVisibleHint();
    }
}
