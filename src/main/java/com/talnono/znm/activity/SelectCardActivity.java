/*
 * Shows the document-type selection screen: the navigation bar gets a fixed title and a
 * SelectCardFragment is added to the fragment container.
 */
package com.talnono.znm.activity;

import android.support.v4.app.FragmentTransaction;

import com.talnono.app.R;
import com.talnono.znm.fragment.SelectCardFragment;
import com.talnono.znm.view.CommonNavigationBar;

public class SelectCardActivity extends BaseActivity {
    private CommonNavigationBar navigationBar;

    @Override
    protected int getLayoutResId() {
        // Same layout as ScheduleActivity, which supplies the navigationBar view and the
        // fragmentContent container.
        return R.layout.activity_with_title_fragment;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle("证件类型");
    }

    @Override
    protected void initActivity() {
        // The fragment is added on every call, without first checking whether the container
        // already holds one.
        FragmentTransaction transaction = _fragmentManager.beginTransaction();
        transaction.add(R.id.fragmentContent, new SelectCardFragment());
        transaction.commit();
    }
}
