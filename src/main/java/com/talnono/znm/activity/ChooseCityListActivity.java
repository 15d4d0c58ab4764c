/*
 * Hosts a ChooseCityListFragment inside a generic fragment-container layout, titled with the
 * passed country name or a default city title when that name is empty. Both enter methods start it
 * with startActivityForResult and request code 1, so the context passed in must be an Activity.
 * The extras countryId and fromCountryPager go on the intent, but only countryName is read here.
 */
package com.talnono.znm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.talnono.app.R;
import com.talnono.znm.fragment.ChooseCityListFragment;
import com.talnono.znm.view.CommonNavigationBar;

public class ChooseCityListActivity extends BaseActivity {

    private CommonNavigationBar navigationBar;

    public static void enter(Context context, String countryId, String countryName) {
        // Defaults fromCountryPager to false.
        enter(context, countryId, countryName, false);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.common_activity_contains_fragment_layout;
    }

    @Override
    protected void getViews() {
        setStatusBarColor(Color.WHITE);
        navigationBar = (CommonNavigationBar) findViewById(R.id.common_activity_contains_fragment_navigation_bar);
    }

    @Override
    protected void initActivity() {

        Intent intent = getIntent();
        String countryName = intent.getStringExtra("countryName");
        if (!TextUtils.isEmpty(countryName)) {
            navigationBar.setTitle(countryName);
        } else {
            navigationBar.setTitle("所在城市");
        }

        // The fragment is added in initActivity, after getViews has found the navigation bar in
        // the container layout.
        FragmentTransaction transaction = _fragmentManager.beginTransaction();
        transaction.add(R.id.common_activity_contains_fragment_container, new ChooseCityListFragment());
        transaction.commit();

    }


    public static void enter(Context context, String countryId, String countryName, boolean fromCountryPager) {
        Intent intent = new Intent(context, ChooseCityListActivity.class);
        intent.putExtra("countryId", countryId);
        intent.putExtra("countryName", countryName);
        intent.putExtra("fromCountryPager", fromCountryPager);
        ((Activity) context).startActivityForResult(intent, 1);
    }


}
