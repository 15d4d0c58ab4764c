/*
 * Hosts a single ScheduleFragment below a navigation bar with a fixed title. The enter methods put
 * the route id, and optionally a boolean, into the intent as extras; this class itself does not
 * read them back.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.talnono.app.R;
import com.talnono.znm.fragment.ScheduleFragment;
import com.talnono.znm.view.CommonNavigationBar;

public class ScheduleActivity extends BaseActivity {
    public CommonNavigationBar navigationBar;

    public static void enter(Context context, String routeId) {
        Intent intent = new Intent();
        intent.putExtra("route_id", routeId);
        intent.setClass(context, ScheduleActivity.class);
        context.startActivity(intent);
    }

    /**
     * The boolean parameter isEnd is stored under the key "is_demo". The other enter sets no such
     * extra, so whoever reads it gets its default value.
     */
    public static void enter(Context context, String routeId, boolean isEnd) {
        Intent intent = new Intent();
        intent.putExtra("route_id", routeId);
        intent.putExtra("is_demo", isEnd);
        intent.setClass(context, ScheduleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_with_title_fragment;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle("电子导游");
    }

    @Override
    protected void initActivity() {
        // The fragment is added only when the container is empty, so a recreated activity keeps
        // the one the system restores.
        if (_fragmentManager.findFragmentById(R.id.fragmentContent) == null) {
            FragmentTransaction transaction = _fragmentManager.beginTransaction();
            transaction.add(R.id.fragmentContent, new ScheduleFragment());
            transaction.commit();
        }
    }
}
