/*
 * Hosts a PlaceSearchFragmentBack in fragmentContent. The back key goes to the fragment's
 * finishWithResult instead of the default handling, so the fragment decides how the screen closes.
 */
package com.talnono.znm.activity;

import android.support.v4.app.FragmentTransaction;

import com.talnono.app.R;
import com.talnono.znm.fragment.PlaceSearchFragmentBack;

public class PlaceSearchActivity_Back extends BaseActivity {

    private PlaceSearchFragmentBack fragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_place_search;
    }

    @Override
    protected void getViews() {

    }

    @Override
    protected void initActivity() {
        FragmentTransaction ft = _fragmentManager.beginTransaction();
        fragment = new PlaceSearchFragmentBack();
        ft.add(R.id.fragmentContent, fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Before initActivity has created the fragment, back does nothing.
        if (fragment != null) {
            fragment.finishWithResult();
        }
    }
}
