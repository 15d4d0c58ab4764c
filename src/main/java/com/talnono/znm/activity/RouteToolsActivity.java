/*
 * Shows a list of route tools as tabs, one RouteToolsFragment per tool, each tab titled by the
 * tool's name. enter puts the list into the "data" extra as JSON, with a start index; initData
 * parses both back into tools and defaultIndex. getViews builds the pager and adapter from those
 * two fields, so it depends on initData having filled them in.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.TabPageIndicator;
import com.talnono.app.R;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.fragment.RouteToolsFragment;
import com.talnono.znm.view.CommonNavigationBar;

import java.util.ArrayList;

public class RouteToolsActivity extends BaseActivity {
    /**
     * Start tab from the "index" extra, default 0.
     */
    private int defaultIndex;
    private CommonNavigationBar navigationBar;
    private TabPageIndicator indicator;
    /**
     * Parsed tool list; its size is the page count, and each entry feeds one tab title and one
     * fragment.
     */
    ArrayList<RouteDetailBean.ToolsBean> tools;

    /**
     * Same as the other enter, opening the first tab.
     */
    public static void enter(Context context, ArrayList<RouteDetailBean.ToolsBean> tools) {
        enter(context, tools, 0);
    }

    public static void enter(Context context, ArrayList<RouteDetailBean.ToolsBean> tools, int index) {
        Intent intent = new Intent(context, RouteToolsActivity.class);
        // Key "data" is the one initData reads back.
        intent.putExtra("data", new Gson().toJson(tools));
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_route_tools;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setTitle("行程概览");

        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        TabPageIndicator indicator2 = (TabPageIndicator) findViewById(R.id.indicator);
        pager.setCurrentItem(defaultIndex);
        indicator2.setViewPager(pager);
        // The background is the one the CustomTabPageIndicator2 style gives.
        TypedArray indicatorStyle = obtainStyledAttributes(R.style.CustomTabPageIndicator2, new int[]{android.R.attr.background});
        // Only the background attribute was requested, so index 0 of the styled array holds it.
        indicator2.setBackground(indicatorStyle.getDrawable(0));
        // The array is recycled once the drawable has been read and is not used again.
        indicatorStyle.recycle();
        indicator2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    protected void initActivity() {
    }

    @Override
    protected void initData() {
        super.initData();
        defaultIndex = getIntent().getIntExtra("index", 0);
        String json = getIntent().getStringExtra("data");
        // The TypeToken keeps the generic type, so entries come back as ToolsBean objects rather
        // than maps.
        tools = (ArrayList<RouteDetailBean.ToolsBean>) new Gson().fromJson(json, new TypeToken<ArrayList<RouteDetailBean.ToolsBean>>() {
        }.getType());
    }

    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // position is always below tools.size(), so the modulo returns that same position's
            // name.
            return tools.get((position) % tools.size()).name;
        }

        @Override
        public int getCount() {
            return tools.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new RouteToolsFragment();
            Bundle bundle = new Bundle();
            // Each fragment gets its own tool as JSON under "arg" and its tab position under
            // "index".
            String json = new Gson().toJson(tools.get(position));
            bundle.putString("arg", json);
            bundle.putInt("index", position);
            fragment.setArguments(bundle);
            return fragment;
        }
    }
}
