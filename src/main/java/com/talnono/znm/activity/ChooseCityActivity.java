/*
 * Lets the user pick a city from two pages, each a ChooseCityFragment built with argument 0 or 1
 * and labelled inland or overseas. Two tab TextViews and a sliding indicator bar sized to half the
 * screen width track the pager: its scroll callback moves the bar and recolours the tabs, and
 * tapping a tab selects its page. The search icon opens CommonSearchActivity for a result; the
 * city name and ID it returns are passed back to this activity's caller, and the activity then
 * finishes.
 */
package com.talnono.znm.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.designer_app.designer_activity.CommonSearchActivity;
import com.talnono.znm.fragment.ChooseCityFragment;
import com.talnono.znm.view.CommonNavigationBar;

/**
 * 城市选择
 */
public class ChooseCityActivity extends BaseActivity implements View.OnClickListener {
    private static final int ITEM_SELECTED_COLOR = R.color.tab_name_selected;
    private static final int ITEM_UNSELECTED_COLOR = R.color.tab_name_unselected;
    private ViewPager viewPager;
    private String[] titles = {"境内", "境外"};
    /**
     * Filled in getViews in the same order as titles: index 0 is inland and index 1 is abroad.
     */
    private TextView[] titleTv = new TextView[2];
    private TextView indicator;
    private ChooseCityFragment[] fragments = new ChooseCityFragment[2];
    private CommonNavigationBar navigationBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_city_layout;
    }

    @Override
    protected void getViews() {
        this.viewPager = (ViewPager) findViewById(R.id.viewpage);
        this.titleTv[0] = (TextView) findViewById(R.id.inland);
        this.titleTv[1] = (TextView) findViewById(R.id.abroad);
        this.indicator = (TextView) findViewById(R.id.page_indicator);
        this.navigationBar = findViewById(R.id.navigationBar);
    }

    @Override
    protected void initActivity() {
        this.viewPager.setCurrentItem(0);
        // A limit of 2 keeps both city pages in memory while switching.
        this.viewPager.setOffscreenPageLimit(2);
        this.viewPager.setAdapter(new LocateCityAdapter(getSupportFragmentManager()));
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge, so during a drag from page 0 to 1 the
                // first tab stays highlighted until the swipe settles.
                setTabTitle(position);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();
                // The bar slides in proportion to scroll progress; with a 1080 px screen the width
                // is 540, so position 0 at offset 0.5 gives a left margin of 270.
                layoutParams.leftMargin = (int) (layoutParams.width * (position + positionOffset));
                indicator.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setTabTitle(0);
        this.titleTv[0].setOnClickListener(this);
        this.titleTv[1].setOnClickListener(this);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) indicator.getLayoutParams();
        // Each of the two tabs takes half the screen, and a margin of 0 places the bar under the
        // first tab.
        layoutParams.width = AndroidPlatformUtil.getDeviceScreenWidth(this) / 2;
        layoutParams.leftMargin = 0;
        indicator.setLayoutParams(layoutParams);

        navigationBar.setTitle("所在城市");
        navigationBar.showRightIcon().setRightIconResource(R.drawable.search_custom).setRightIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseCityActivity.this, CommonSearchActivity.class);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with non-null data is handled; the search result code is not
        // checked, and the city is returned with result code 0.
        if (requestCode == 0 && data != null) {
            Intent intent = new Intent();
            intent.putExtra("cityName", data.getStringExtra("cityName"));
            intent.putExtra("cityId", data.getStringExtra("cityId"));
            setResult(0, intent);
            finish();
        }
    }

    /**
     * Gives the tab at position the selected colour state list and every other tab the unselected
     * one.
     */
    private void setTabTitle(int position) {
        for (int i = 0; i < titles.length; i++) {
            if (i == position) {
                titleTv[i].setTextColor(getResources().getColorStateList(ITEM_SELECTED_COLOR));
            } else {
                titleTv[i].setTextColor(getResources().getColorStateList(ITEM_UNSELECTED_COLOR));
            }
        }
    }

    @Override
    public void onClick(View v) {
        int index = 0;
        switch (v.getId()) {
            case R.id.inland:
                index = 0;
                this.viewPager.setCurrentItem(0);
                break;
            case R.id.abroad:
                index = 1;
                this.viewPager.setCurrentItem(1);
                break;

            default:
                // Views other than the two tabs return here, leaving the tab colours unchanged.
                return;
        }
        setTabTitle(index);
    }

    private class LocateCityAdapter extends FragmentPagerAdapter {

        public LocateCityAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    fragments[position] = ChooseCityFragment.newInstance(0);
                    break;
                case 1:
                    fragments[position] = ChooseCityFragment.newInstance(1);
                    break;
                default:
                    break;
            }
            return fragments[position];
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
