/*
 * Shows a two-tab screen for choosing trip destinations with a designer. A ViewPager holds one
 * fragment per tab, two title views switch pages, and an indicator under the titles slides with
 * each swipe. Chosen cities sit in a SelectdCity layout: addCityToSelectedLayout and
 * removeCityFromSelectLayout change it, and an EventBusModel.UpdateDestination event prunes it.
 * The activity is registered on the default EventBus at the end of initActivity and unregistered
 * in onDestroy, so onEvent is only delivered in between.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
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
import com.talnono.znm.bean.DesignerOrderInfo;
import com.talnono.znm.bean.DestinationInfoListBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.NormalCustomDestCitiesBean;
import com.talnono.znm.fragment.BaseProgressFragment;
import com.talnono.znm.fragment.DesignerFamiliarCityFragment;
import com.talnono.znm.fragment.DesignerNoWhereFragment;
import com.talnono.znm.view.NavigationBar;
import com.talnono.znm.view.SelectdCity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class DesignerDestinationActivity extends BaseActivity implements View.OnClickListener {
    private NavigationBar navigationBar;
    /**
     * Title views for the two tabs, indexed like the ViewPager pages, which setTabSelected and
     * onClick rely on.
     */
    private TextView[] itemText = new TextView[2];
    private String[] titles = new String[]{"设计师熟悉的目的地", "我不知道去哪里"};
    private int[] colors = new int[]{R.color.tab_name_unselected, R.color.navigation_bar_bg};
    TextView pageIndicator;
    private ViewPager viewPager;
    /**
     * Holds the fragment the adapter built most recently for each page; its length of two is also
     * the page count.
     */
    private BaseProgressFragment[] fragments = new BaseProgressFragment[2];
    private SelectdCity selectdCityLayout;

    /**
     * Passes the designer id and order info as extras; initActivity reads the order info back with
     * getSerializableExtra under the same "orderInfo" key.
     */
    public static void enter(Context context, String designerId, DesignerOrderInfo designerOrderInfo) {
        Intent i = new Intent(context, DesignerDestinationActivity.class);
        i.putExtra("designerId", designerId);
        i.putExtra("orderInfo", designerOrderInfo);
        context.startActivity(i);
    }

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
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        selectdCityLayout = (SelectdCity) findViewById(R.id.select_city_layout);
        ZnmApplication.getTabBackground();
        ZnmApplication.getTabBackground();
    }

    @Override
    protected void initActivity() {
        itemText[0].setText(titles[0]);
        itemText[1].setText(titles[1]);

        viewPager.setOffscreenPageLimit(2);
        // The first title is colored by the direct setTabSelected(0) call below, because the page
        // listener is only attached later and would not do it.
        viewPager.setAdapter(new ExperienceViewPageAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
        selectdCityLayout.setVisibility(View.VISIBLE);
        setTabSelected(0);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pageIndicator.getLayoutParams();
        // The indicator takes half of AndroidPlatformUtil.getDeviceScreenWidth(this), one share for each of the two tabs.
        // onPageScrolled reuses this width as its step size.
        layoutParams.width = AndroidPlatformUtil.getDeviceScreenWidth(this) / 2;
        pageIndicator.setLayoutParams(layoutParams);

        itemText[0].setOnClickListener(this);
        itemText[1].setOnClickListener(this);

        //选择选中的目的地
        DesignerOrderInfo designerOrderInfo = (DesignerOrderInfo) getIntent().getSerializableExtra("orderInfo");
        // Without order info the city layout gets no initial step, only the visibility set above.
        if (designerOrderInfo != null) {
            selectdCityLayout.doNextStep(this, designerOrderInfo);
        }

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pageIndicator.getLayoutParams();
                // arg0 is the left page and arg1 the fraction scrolled toward the next, so the
                // indicator moves in whole tab widths: with a width of 540, halfway from page 0 to
                // page 1 gives (0 + 0.5) * 540 = 270.
                layoutParams.leftMargin = (int) ((arg0 + arg1) * layoutParams.width);
                pageIndicator.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int arg0) {
                setTabSelected(arg0);
            }
        });

        navigationBar.setTitle("可选目的地").showLeftBtn().setLeftOnClkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        // Colors the title at once; onPageSelected applies the same colors again when the page
        // changes.
        switch (v.getId()) {
            case R.id.gone_city_title:
                viewPager.setCurrentItem(0);
                setTabSelected(0);
                break;
            case R.id.adept_theme_title:
                viewPager.setCurrentItem(1);
                setTabSelected(1);
                break;
        }
    }

    class ExperienceViewPageAdapter extends FragmentPagerAdapter {
        public ExperienceViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter asks for an item only when that position's fragment is not already
         * in the fragment manager, so each call builds a new instance and stores it. Only 0 and 1
         * are requested, because getCount returns 2.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    fragments[0] = new DesignerFamiliarCityFragment();
                    break;
                case 1:
                    fragments[1] = new DesignerNoWhereFragment();
                    break;
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }

    /**
     * The title at position gets the highlight color and every other title the plain one; a
     * position outside 0 to 1 leaves both plain.
     */
    final void setTabSelected(int position) {
        for (int i = 0; i < itemText.length; i++) {
            if (i == position) {
                itemText[i].setTextColor(Color.parseColor("#00c8d7"));
            } else {
                itemText[i].setTextColor(Color.parseColor("#666666"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Removes each selected city whose cityId, compared with equals, is not in the update's
     * cityList: selected A, B, C against an update of A and C removes only B. Nothing happens when
     * nothing is selected.
     */
    public void onEvent(EventBusModel.UpdateDestination updateDestination) {
        ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> originList = selectdCityLayout.getSelectedItemList();
        if (originList == null || originList.size() <= 0) return;
        // A null update or empty city list removes only the first selected city, then stops.
        if (updateDestination == null || updateDestination.cityList == null || updateDestination.cityList.size() <= 0) {
            selectdCityLayout.removeItem(new DestinationInfoListBean.DestItemBean(originList.get(0).cityId, originList.get(0).cityName));
            return;
        }
        for (int i = 0; i < originList.size(); i++) {
            boolean flag = false;
            for (int j = 0; j < updateDestination.cityList.size(); j++) {
                if (originList.get(i).cityId.equals(updateDestination.cityList.get(j).cityId)) {
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                selectdCityLayout.removeItem(new DestinationInfoListBean.DestItemBean(originList.get(i).cityId, originList.get(i).cityName));
                // Steps the index back after a removal so the same position is checked again on
                // the next pass.
                i--;
            }
        }

    }

    public void addCityToSelectedLayout(DestinationInfoListBean.DestItemBean dest) {
        selectdCityLayout.addItem(dest);
    }

    public void removeCityFromSelectLayout(DestinationInfoListBean.DestItemBean dest) {
        selectdCityLayout.removeItem(dest);
    }
}
