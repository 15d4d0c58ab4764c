/*
 * Lets the user pick a location from two pager pages, a domestic city list and an overseas country
 * list. The pages are switched by two tab labels or by swiping, and an indicator line tracks the
 * scroll. A choice comes back either as an EventBus ChooseCityEvent or as data in an activity
 * result. Either way its city and country fields are copied into a RESULT_OK intent and the screen
 * finishes. The search icon opens CommonSearchActivity.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.designer_app.designer_activity.CommonSearchActivity;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.fragment.ChooseCityListFragment;
import com.talnono.znm.fragment.ChooseCountryListFragment;
import com.talnono.znm.view.CommonNavigationBar;

import io.rong.eventbus.EventBus;

/**
 * 选择所在城市的外层的ActivityContainer
 * 主要作用是包含一个ViewPager的两个页面，分别放ChooseCityListFragment，ChooseCountryListFragment
 */

public class ChooseLocateCityActivity extends BaseActivity {
    /**
     * Used both as the adapter's page count and as the divisor for each tab's width.
     */
    private final int PAGER_COUNT = 2;
    private CommonNavigationBar navigationBar;
    private TextView inlandCityText, abroadCountryText, indicatorLine;
    private ViewPager viewpager;
    private int tabWidth;


    /**
     * Of the extras put here, only the title is read by this class.
     */
    public static void enter(Context context, String title, String countryId, String countryName, boolean isSelectStartCity) {
        Intent intent = new Intent(context, ChooseLocateCityActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("countryId", countryId);
        intent.putExtra("countryName", countryName);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_locate_city_layout;
    }

    /**
     * Position 0 highlights the domestic tab with z1 and dims the other with b2. Any other value
     * highlights the overseas tab.
     */
    private void setSelection(int selection) {
        if (selection == 0) {
            inlandCityText.setTextColor(getResources().getColor(R.color.z1));
            abroadCountryText.setTextColor(getResources().getColor(R.color.b2));
        } else {
            inlandCityText.setTextColor(getResources().getColor(R.color.b2));
            abroadCountryText.setTextColor(getResources().getColor(R.color.z1));
        }
    }

    @Override
    protected void getViews() {
        setStatusBarColor(-1);

        navigationBar = (CommonNavigationBar) findViewById(R.id.common_activity_contains_fragment_navigation_bar);
        inlandCityText = (TextView) findViewById(R.id.inland_city_text);
        abroadCountryText = (TextView) findViewById(R.id.abroad_country_text);
        indicatorLine = (TextView) findViewById(R.id.indicator_line);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void initActivity() {
        // Registration lets onEvent receive the city chosen in a child page. onDestroy undoes it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            navigationBar.setTitle(title);
        } else {
            navigationBar.setTitle("所在城市");
        }

        navigationBar.setBottomLineVisible(View.GONE);

        //设置页面的适配器
        viewpager.setAdapter(new CityAdapter());
        viewpager.setCurrentItem(0);
        setSelection(0);

        // The indicator is one tab width minus 120dp, offset 60dp from the left, so it is centred
        // under the tab. For example, a 1080px screen at 3x density gives a 540px tab, a 180px
        // line and a 180px margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
        int width = AndroidPlatformUtil.getDeviceScreenWidth(ChooseLocateCityActivity.this) / PAGER_COUNT;
        tabWidth = width;
        layoutParams.width = (width - AndroidPlatformUtil.dpToPx(120, ChooseLocateCityActivity.this));
        layoutParams.leftMargin = AndroidPlatformUtil.dpToPx(60, ChooseLocateCityActivity.this);
        indicatorLine.setLayoutParams(layoutParams);


        //跳转至搜索页
        navigationBar.setRightIconAndClickListener(R.drawable.nav_search_b1_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, CommonSearchActivity.class));
            }
        });

        //国内城市tab
        inlandCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(0);
                viewpager.setCurrentItem(0);
            }
        });

        //海外国家tab
        abroadCountryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelection(1);
                viewpager.setCurrentItem(1);
            }
        });

        //根据viewpager的内容设置对应的selection,给tab改颜色，移动下划线
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) indicatorLine.getLayoutParams();
                // The margin follows the fractional page position. Halfway between the pages
                // (position 0, offset 0.5) on that screen it is 0.5 × 540 + 180 = 450px.
                layoutParams.leftMargin = (int) ((position + positionOffset) * tabWidth) + AndroidPlatformUtil.dpToPx(60, ChooseLocateCityActivity.this);
                indicatorLine.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab colours in step when the page changes by swiping rather than by
                // tapping a tab.
                setSelection(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Intent intent = new Intent();
            // Only these four city and country extras are copied, and the request and result codes
            // are not checked.
            intent.putExtra("cityId", data.getStringExtra("cityId"));
            intent.putExtra("cityName", data.getStringExtra("cityName"));
            intent.putExtra("countryId", data.getStringExtra("countryId"));
            intent.putExtra("countryName", data.getStringExtra("countryName"));
            // Any returned data is passed back to the caller with RESULT_OK and closes this
            // screen.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check mirrors the guarded registration, so unregistering runs only when this
        // subscriber is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * A city was chosen in a child page, so this container closes and hands the city to a caller
     * that waits for a result.
     */
    public void onEvent(EventBusModel.ChooseCityEvent event) {
        // The result carries the same four extras as the activity-result path, so a caller reads
        // both the same way.
        setResult(RESULT_OK, new Intent().putExtra("cityId", event.cityId).putExtra("cityName", event.cityName)
                .putExtra("countryId", event.countryId).putExtra("countryName", event.countryName));
        finish();
    }

    /**
     * Creates page fragments on demand: a city list at position 0 and a country list at position
     * 1. getCount is PAGER_COUNT, so the pager never asks for any other position.
     */
    private class CityAdapter extends FragmentPagerAdapter {

        public CityAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new ChooseCityListFragment();
            } else if (position == 1) {
                return new ChooseCountryListFragment();
            }

            return null;
        }

        @Override
        public int getCount() {
            return PAGER_COUNT;
        }
    }
}
