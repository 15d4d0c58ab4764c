/*
 * Shows a two-tab pager of RouteFragment pages with tappable tab titles and a sliding indicator
 * underneath. initActivity relies on the views found in getViews, then wires the navigation bar,
 * pager, adapter and tab clicks. Tab taps and page swipes both go through setTabSelected, so the
 * highlighted title follows the visible page. JourneyPageChange moves the indicator by a margin
 * derived from the width and marginLeft that initActivity computes. The adapter creates each
 * fragment once and keeps it in the fragments array.
 */
package com.talnono.designer_app.designer_activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.fragment.RouteFragment;
import com.talnono.znm.view.CommonNavigationBar;

import java.util.ArrayList;

/**
 * 我的行程
 */
public class MyRouteActivity extends BaseActivity implements View.OnClickListener {

    private CommonNavigationBar navigationBar;

    /**
     * Its length bounds the loop in setTabSelected, so it must not exceed the two entries of
     * itemTitles.
     */
    private String[] tabTitles = {"未交付", "已交付"};

    private static final int ITEM_SELECTED_COLOR = R.color.z1;
    private static final int ITEM_UNSELECTED_COLOR = R.color.b2;

    /**
     * Cached pages filled lazily by MyJourneyActivityAdapter.getItem; its length is also the
     * pager's page count.
     */
    private Fragment[] fragments = new Fragment[2];//我的行程界面
    private TextView[] itemTitles = new TextView[2];//tab title
    private TextView pageIndicator;
    /**
     * Half the screen width in pixels, which is the horizontal span of one tab.
     */
    private int width;
    /**
     * Left offset that centers the indicator inside one tab's half of the screen.
     */
    private int marginLeft;
    private ViewPager viewPager;

    /**
     * @param context          context
     * @param isChoose         是否选择行程
     * @param hasScheduleCaseId 已经设置了哪些行程
     */
    public static void enter(Context context, boolean isChoose, ArrayList<String> hasScheduleCaseId) {
        // The flag and the id list travel as extras under the keys "isChoose" and
        // "scheduleCaseIdList".
        Intent intent = new Intent(context, MyRouteActivity.class);
        intent.putExtra("isChoose", isChoose);
        intent.putStringArrayListExtra("scheduleCaseIdList", hasScheduleCaseId);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutResId() {
        // Sets the status bar color as a side effect, because this hook is where the layout is
        // supplied.
        setStatusBarColor(ContextCompat.getColor(this, R.color.b5));
        return R.layout.activity_designer_my_route;
    }

    @Override
    protected void getViews() {
        itemTitles[0] = (TextView) findViewById(R.id.my_journey);
        itemTitles[1] = (TextView) findViewById(R.id.my_participation_journey);
        viewPager = (ViewPager) findViewById(R.id.schedule_viewpage);
        pageIndicator = (TextView) findViewById(R.id.page_indicator);
        navigationBar = (CommonNavigationBar) findViewById(R.id.navigation_bar);

        ZnmApplication.setTypeface(itemTitles[0]);
        ZnmApplication.setTypeface(itemTitles[1]);
    }

    @Override
    protected void initActivity() {
        navigationBar.setTitle(getString(R.string.my_route)).setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_TAB)
                .setRightIconAndClickListener(R.drawable.nav_search_b1_icon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {//行程搜索
                        startActivity(new Intent(MyRouteActivity.this, DesignerSearchRouteActivity.class));
                    }
                });
        //ViewPager布局
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new JourneyPageChange());
        viewPager.setAdapter(new MyJourneyActivityAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        //Tab颜色
        setTabSelected(0);
        //滑动条
        ViewGroup.LayoutParams layoutParams = pageIndicator.getLayoutParams();
        // For example, 120dp at a density of 3 gives 360px, and with a 1080px screen width is 540
        // and marginLeft is (540 - 360) / 2 = 90.
        layoutParams.width = AndroidPlatformUtil.dpToPx(120, this);
        pageIndicator.setLayoutParams(layoutParams);
        width = AndroidPlatformUtil.getDeviceScreenWidth(this) / 2;
        marginLeft = (width - layoutParams.width) / 2;
        //点击事件
        itemTitles[0].setOnClickListener(this);
        itemTitles[1].setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Colors the title at index with the selected color and every other title with the unselected
     * one.
     */
    private void setTabSelected(int index) {
        for (int i = 0; i < tabTitles.length; i++) {
            if (i == index) {
                itemTitles[i].setTextColor(getResources().getColorStateList(ITEM_SELECTED_COLOR));
            } else {
                itemTitles[i].setTextColor(getResources().getColorStateList(ITEM_UNSELECTED_COLOR));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_journey:
                // Both the pager and the tab colors are updated here, so a tap does not depend on
                // onPageSelected firing.
                viewPager.setCurrentItem(0);
                setTabSelected(0);
                break;
            case R.id.my_participation_journey:
                viewPager.setCurrentItem(1);
                setTabSelected(1);
                break;
        }
    }

    class JourneyPageChange implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The cast requires the indicator's parent to be a FrameLayout, otherwise it throws
            // ClassCastException.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pageIndicator.getLayoutParams();
            // Slides continuously during a swipe. From page 0 at offset 0.5 with width 540 and
            // marginLeft 90, leftMargin is 0.5 * 540 + 90 = 360.
            layoutParams.leftMargin = (int) ((position + positionOffset) * width) + marginLeft;
            pageIndicator.setLayoutParams(layoutParams);
        }

        @Override
        public void onPageSelected(int position) {
            setTabSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    class MyJourneyActivityAdapter extends FragmentPagerAdapter {

        public MyJourneyActivityAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gets RouteFragment instance 1 and position 1 gets instance 2; any other
            // position would return null.
            if (fragments[position] == null) {
                switch (position) {
                    case 0:
                        fragments[position] = RouteFragment.getInstance(1);
                        break;

                    case 1:
                        fragments[position] = RouteFragment.getInstance(2);
                        break;
                }
            }
            return fragments[position];
        }

    }
}
