/*
 * Lets the user pick a city from two swipeable pages, one for domestic and one for abroad, each a
 * LocateCityFragment built with index 0 or 1, or jump to a search screen and hand its result back
 * to the caller. Tabs and pager stay in step: tapping a tab moves the pager, and scrolling the
 * pager recolors the tabs and slides an underline beneath them. getViews must run before
 * initActivity, because initActivity uses every view that getViews looks up.
 */
package com.talnono.designer_app.designer_activity;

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
import com.talnono.designer_app.designer_fragment.LocateCityFragment;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.view.CommonNavigationBar;

/**
 * 所在城市
 */
@SuppressWarnings("all")
public class DesignerLocateCityActivity extends BaseActivity implements View.OnClickListener {
    private ViewPager viewPager;
	/**
	 * Its length sets both the page count and the tab-color loop, so it must match the sizes of
	 * cityTabs and cityFragments.
	 */
	private String[] cityNames = { "国内", "国外" };
    private TextView[] cityTabs = new TextView[2];// 标题
    private TextView pageIndicator;// viewpage标题下划线
    private CommonNavigationBar titleBar;
    private CityPagerAdapter pagerAdapter;
    // 顶部选项卡文字颜色变化
    private static final int selectedTabColor = R.color.tab_name_selected;
    private static final int unselectedTabColor = R.color.tab_name_unselected;

    /**
     * Filled by the adapter's getItem, so an entry stays null until the pager first asks for that
     * page.
     */
    private LocateCityFragment[] cityFragments = new LocateCityFragment[2];

    public DesignerLocateCityActivity() {
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_locate_city;
    }

    @Override
    protected void getViews() {
        viewPager = (ViewPager) findViewById(R.id.viewpage);
		cityTabs[0] = (TextView) findViewById(R.id.inland);
		cityTabs[1] = (TextView) findViewById(R.id.abroad);
        pageIndicator = (TextView) findViewById(R.id.page_indicator);
        titleBar = (CommonNavigationBar) findViewById(R.id.title_bar_city);

        ZnmApplication.applyTypeface(cityTabs[0]);
        ZnmApplication.applyTypeface(cityTabs[1]);
    }

    @Override
    protected void initActivity() {

        viewPager.setCurrentItem(0);
        // A limit of 2 keeps both pages in memory once created, so switching tabs does not rebuild
        // either fragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new CityPagerAdapter(getSupportFragmentManager()));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {

            }

            public void onPageScrolled(int position, float positionOffset, int positionProneOffset) {
                // Position is the page on the left of the current scroll, so the highlighted tab
                // changes only when a swipe to the next page finishes.
                updateTabColors(position);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pageIndicator.getLayoutParams();
                // The offset is counted in whole indicator widths: on a 1080-pixel screen the
                // width is 540, and halfway from page 0 to page 1 (position 0, offset 0.5) the
                // margin is 270.
                layoutParams.leftMargin = (int) ((position + positionOffset) * layoutParams.width);
                pageIndicator.setLayoutParams(layoutParams);
            }

            public void onPageSelected(int position) {

            }
        });

        // Colors the first tab at startup, before any scroll callback has fired.
        updateTabColors(0);

        cityTabs[0].setOnClickListener(this);
        cityTabs[1].setOnClickListener(this);
        // 调整指定view宽度
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pageIndicator.getLayoutParams();
        // Gives the underline one tab's width, so the two tabs span the screen, and onPageScrolled
        // multiplies this width by the page position.
        layoutParams.width = AndroidPlatformUtil.getDeviceScreenWidth(this) / 2;
        layoutParams.leftMargin = 0;
        pageIndicator.setLayoutParams(layoutParams);
        titleBar.setTitle("所在城市").setRightTextAndClickListener("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 is the value that onActivityResult checks for.
                startActivityForResult(new Intent(DesignerLocateCityActivity.this, CommonSearchActivity.class), 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data leaves this screen open.
        if (requestCode == 0 && data != null) {
            Intent intent = new Intent();
            intent.putExtra("cityName", data.getStringExtra("cityName"));
            intent.putExtra("cityId", data.getStringExtra("cityId"));
            // Both extras are passed on to the caller unchanged with result code 0, and the screen
            // then closes, so a pick from search ends the whole selection.
            setResult(0, intent);
            finish();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.inland:
                // The tab is recolored at once instead of waiting for the pager's scroll
                // callbacks.
                viewPager.setCurrentItem(0);
                updateTabColors(0);
                break;
            case R.id.abroad:
                viewPager.setCurrentItem(1);
                updateTabColors(1);
                break;
            default:
                break;
        }
    }

    private class CityPagerAdapter extends FragmentPagerAdapter {
        public CityPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return cityNames.length;
        }

        @Override
        public Fragment getItem(final int position) {
            // Each page gets a new fragment whose argument is its own index, and the array keeps a
            // reference to that fragment.
            switch (position) {
                case 0:
                    cityFragments[position] = LocateCityFragment.newInstance(0);
                    break;
                case 1:
                    cityFragments[position] = LocateCityFragment.newInstance(1);
                    break;
                default:
                    break;
            }
            return cityFragments[position];
        }
    }

    /**
     * Highlights the tab at index and dims every other tab; an index outside 0 to 1 dims both.
     */
    private void updateTabColors(int index) {
        for (int i = 0; i < cityNames.length; i++) {
            if (i == index)
                cityTabs[i].setTextColor(getResources().getColorStateList(selectedTabColor));
            else
                cityTabs[i].setTextColor(getResources().getColorStateList(unselectedTabColor));
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
