/*
 * Shows a route's schedule as swipeable tabs, one RouteScheduleFragment per title. The enter
 * methods turn the page lists into JSON extras; initActivity parses them back, and the adapter
 * turns each page's element back into JSON for that fragment's arguments. The static routeInfo is
 * not carried in the intent: the share button and navigationBar.getday read it directly. The
 * navigation bar is told the selected page as a string index, shifted up by one when hasService is
 * false.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;
import com.talnono.app.R;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.bean.RouteDetailDailyModel;
import com.talnono.znm.bean.RouteDetailFilterModel;
import com.talnono.znm.bean.RouteDetailFilterTagModel;
import com.talnono.znm.fragment.RouteScheduleFragment;
import com.talnono.znm.view.CommonNavigationBar;

import java.util.ArrayList;

public class RouteScheduleActivity extends BaseActivity {
    private CommonNavigationBar navigationBar;
    /**
     * Outer index is the page position; each inner list is the filter data for one page.
     */
    private ArrayList<ArrayList<RouteDetailFilterModel>> list;
    private ArrayList<String> title;
    private ArrayList<RouteDetailFilterTagModel> tags;
    /**
     * One entry per page, looked up by the same position as title.
     */
    private ArrayList<RouteDetailDailyModel> dailyIndexModels;
    /**
     * When true, page 0 is the service page and page positions go to the navigation bar unchanged;
     * when false, each position is reported plus one.
     */
    private boolean hasService;
    /**
     * Page to show first, taken from the "index" extra, default 0.
     */
    private int index;
    private RelativeLayout relate_indicator;
    private String routeId;

    private TabPageIndicator indicator;

    /**
     * Static, so it is shared by every instance; this class reads it but never assigns it.
     */
    public static RouteDetailBean.RouteDetailInfoBean routeInfo;

    /**
     * Each list becomes a JSON string extra under the key that initActivity reads back. The
     * adapter reads list, tags and dailyIndex at the same position as title, so each needs at
     * least title.size() entries.
     */
    public static void enter(Context activity, ArrayList<ArrayList<RouteDetailFilterModel>> list,
                             ArrayList<String> title, ArrayList<RouteDetailFilterTagModel> tags,
                             ArrayList<RouteDetailDailyModel> dailyIndex, boolean hasService, int index, String route_id) {
        Intent intent = new Intent(activity, RouteScheduleActivity.class);
        String json = new Gson().toJson(list);
        intent.putExtra("list", json);
        String json1 = new Gson().toJson(title);
        intent.putExtra("title", json1);
        json1 = new Gson().toJson(tags);
        intent.putExtra("tags", json1);
        intent.putExtra("hasService", hasService);
        json1 = new Gson().toJson(dailyIndex);
        intent.putExtra("dailyIndexModels", json1);
        intent.putExtra("index", index);
        intent.putExtra("route_id", route_id);
        activity.startActivity(intent);
    }

    /**
     * Same as the other enter, opening page 0.
     */
    public static void enter(Context activity, ArrayList<ArrayList<RouteDetailFilterModel>> list,
                             ArrayList<String> title, ArrayList<RouteDetailFilterTagModel> tags,
                             ArrayList<RouteDetailDailyModel> dailyIndex, boolean hasService, String route_id) {
        enter(activity, list, title, tags, dailyIndex, hasService, 0, route_id);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_route_schedule;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.navigationBar);
        relate_indicator = (RelativeLayout) findViewById(R.id.relate_indicator);
    }

    @Override
    protected void initActivity() {
        // Read first because the share listener and the navigation bar calls below pass routeId
        // on.
        routeId = getIntent().getStringExtra("route_id");
        navigationBar.setRightIconResAndEvent(R.drawable.nav_share_grey_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // routeInfo is read when the button is tapped, not when the listener is set, so it
                // is the value held at that moment.
                ShareActivity.enter(RouteScheduleActivity.this
                        , routeInfo.route_title, routeInfo.route_desc
                        , routeInfo.share_url, routeInfo.route_icon);
            }
        }).setRightIcon2ResAndEvent(R.drawable.nav_map_grey_icon
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        navigationBar.enterMapActivity();
                    }
                });
        String json = getIntent().getStringExtra("list");
        // The anonymous TypeToken keeps the nested generic type, so Gson builds
        // RouteDetailFilterModel objects instead of plain maps.
        list = (ArrayList<ArrayList<RouteDetailFilterModel>>) new Gson().fromJson(json, new TypeToken<ArrayList<ArrayList<RouteDetailFilterModel>>>() {
        }.getType());
        String json1 = getIntent().getStringExtra("title");
        title = (ArrayList<String>) new Gson().fromJson(json1, new TypeToken<ArrayList<String>>() {
        }.getType());
        json1 = getIntent().getStringExtra("tags");
        tags = (ArrayList<RouteDetailFilterTagModel>) new Gson().fromJson(json1, new TypeToken<ArrayList<RouteDetailFilterTagModel>>() {
        }.getType());
        json1 = getIntent().getStringExtra("dailyIndexModels");
        dailyIndexModels = (ArrayList<RouteDetailDailyModel>) new Gson().fromJson(json1, new TypeToken<ArrayList<RouteDetailDailyModel>>() {
        }.getType());
        hasService = getIntent().getBooleanExtra("hasService", false);
        index = getIntent().getIntExtra("index", 0);

        navigationBar.getday(routeInfo, index + "", routeId);

        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        TabPageIndicatorAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());

        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapter);

        // This finds the same view as the indicator field; the pager is attached to it, and page
        // changes reach the listener set below.
        TabPageIndicator indicator2 = (TabPageIndicator) findViewById(R.id.indicator);
        indicator2.setViewPager(pager);
        indicator2.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // Example: with hasService false, page 0 is reported as "1" and page 2 as "3";
                // with hasService true they are "0" and "2".
                int newIndex = hasService ? i : (i + 1);
                navigationBar.setViewpagerIndex(newIndex + "", routeId);

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Jumps to the start page without animation. The explicit call below applies the same
        // shift as onPageSelected, so the bar also gets the start index when the pager is already
        // on that page and no selection event fires, e.g. index 0.
        pager.setCurrentItem(index, false);
        if (!hasService) {
            navigationBar.setViewpagerIndex((index + 1) + "", routeId);
        } else {
            navigationBar.setViewpagerIndex(index + "", routeId);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking; each onPause call is paired with the onResume call below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public String getAnalyticsName() {
        // Fixed screen name this activity reports for analytics.
        return "路线_行前事项_AND_DAY";
    }

    /**
     * Builds one page per title string.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        public TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // position is always below getCount(), which is title.size(), so the modulo leaves it
            // unchanged.
            return title.get((position) % title.size());
        }

        @Override
        public int getCount() {
            return title.size();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = new RouteScheduleFragment();
            Bundle bundle = new Bundle();
            try {
                // Each page argument is that page's element at the same position, turned into
                // JSON; only this title lookup is inside the try.
                bundle.putString("title", title.get(position));
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
            bundle.putString("tag", new Gson().toJson(tags.get(position)));
            bundle.putString("data", new Gson().toJson(list.get(position)));
            bundle.putString("dailyIndex", new Gson().toJson(dailyIndexModels.get(position)));
            // Only the first page is flagged as the service page, and only when hasService is
            // true.
            bundle.putBoolean("isService", hasService && position == 0);
            fragment.setArguments(bundle);
            return fragment;
        }

    }
}
