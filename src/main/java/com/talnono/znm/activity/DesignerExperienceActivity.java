/*
 * Shows a designer's travel history as two swipeable pages, visited cities and favourite themes,
 * under two tab labels. A sliding indicator half the screen wide sits under the labels. Tapping a
 * label and swiping a page both move the pager and recolour the labels. The indicator's left
 * margin follows the scroll offset. setViewPagerTitle lets other code rewrite a label with a
 * count.
 */
package com.talnono.znm.activity;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.fragment.BaseProgressFragment;
import com.talnono.znm.fragment.DesignerAdeptThemeFragment;
import com.talnono.znm.fragment.DesignerGoneCityFragment;
import com.talnono.znm.view.CommonNavigationBar;

public class DesignerExperienceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index 0 and 1 match the pager pages, the titles array and the fragments array.
     */
    private TextView[] itemText = new TextView[2];
    private TextView pageIndicator;
    private ViewPager viewPager;
    private String[] titles = new String[]{"去过的城市", "擅长的主题"};
    private int[] colors = new int[]{R.color.tab_name_unselected, R.color.navigation_bar_bg};
    /**
     * Filled by the pager adapter as each page fragment is created.
     */
    private BaseProgressFragment[] fragments = new BaseProgressFragment[2];
    private CommonNavigationBar navigationBar;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_designer_experience;
    }

    @Override
    protected void getViews() {
        itemText[0] = (TextView) findViewById(R.id.gone_city_title);
        itemText[1] = (TextView) findViewById(R.id.adept_theme_title);
        pageIndicator = (TextView) findViewById(R.id.page_indicator);
        viewPager = (ViewPager) findViewById(R.id.viewPage);
        navigationBar = (CommonNavigationBar) findViewById(R.id.common_navigation_bar);

        ZnmApplication.applyFont(itemText[0]);
        ZnmApplication.applyFont(itemText[1]);
    }

    @Override
    protected void initActivity() {
        // A limit of 2 keeps both pages alive, so switching tabs does not destroy the other
        // fragment.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new ExperienceViewPageAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        setTabSelected(0);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) pageIndicator.getLayoutParams();
        // Half the screen width, so the indicator covers exactly one of the two tabs.
        linearParams.width = AndroidPlatformUtil.getDeviceScreenWidth(this) / 2;
        pageIndicator.setLayoutParams(linearParams);
        itemText[0].setOnClickListener(this);
        itemText[1].setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 控制滑块的滚动
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                        pageIndicator.getLayoutParams();
                // The margin tracks the scroll fraction. On a 1080 px screen the width is 540, so
                // halfway from page 0 to page 1 the margin is 0.5 × 540 = 270.
                layoutParams.leftMargin = (int) ((position + positionOffset)
                        * layoutParams.width);
                pageIndicator.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {
                setTabSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //do nothing
            }
        });

        navigationBar.setTitle("定制师的旅行历程");
    }

    private void setTabSelected(int position) {
        for (int i = 0; i < itemText.length; i++) {
            // The selected tab gets the z1 colour and the other gets grey #666666.
            itemText[i].setTextColor(i == position ? getResources().getColor(R.color.z1) : Color.parseColor("#666666"));
        }
    }


    @Override
    public void onClick(View view) {
        int index = 0;
        switch (view.getId()) {
            case R.id.gone_city_title:
                index = 0;
                break;
            case R.id.adept_theme_title:
                index = 1;
                break;
            default:
                // Views other than the two tab labels leave the pager unchanged.
                return;
        }
        viewPager.setCurrentItem(index);
        setTabSelected(index);
    }

    public void setViewPagerTitle(int position, String count) {
        // The label becomes the base title, a space, the count and "个", e.g. position 0 with "5"
        // gives "去过的城市 5个".
        itemText[position].setText(titles[position] + " " + count + "个");
    }

    private class ExperienceViewPageAdapter extends FragmentPagerAdapter {

        public ExperienceViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Two pages, one per fragment slot.
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is created and stored each time the pager asks for a position, so the
            // array holds the most recently created instance.
            switch (position) {
                case 0:
                    fragments[0] = new DesignerGoneCityFragment();
                    break;
                case 1:
                    fragments[1] = new DesignerAdeptThemeFragment();
                    break;
            }
            return fragments[position];
        }
    }
}
