/*
 * Lets the user pick travel destinations on tabbed pages, one page per area returned by the
 * server, and hands the picks, the designer and studio ids and the launch extras on to either the
 * calendar screen or place search. initData registers with EventBus, falls back to "0" for missing
 * ids and requests the area list, whose response replaces areaList. initActivity builds pages from
 * areaList only if it already has entries when it runs. Selection changes arrive from
 * ChooseDestinationLayout callbacks and from UpdateSelectedDestination events, and both are passed
 * on to fragmentNotifyDataSetChanged, which updates every page. areaList, fragmentList and titles
 * share one index per page, and the casts on fragmentList depend on that.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.calberia.controller.MagicIndicator;
import com.talnono.app.CustomizedCalendarActivity;
import com.talnono.app.R;
import com.talnono.znm.adapter.SelectDesinationAdapter;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.DestinationInfoListBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.fragment.SelectDestinationFragment;
import com.talnono.znm.fragment.SelectDestinationHotFragment;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.ChooseDestinationLayout;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择目的地
 */
public class SelectDestinationActivity extends BaseProgressActivityTemp {


    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    public ChooseDestinationLayout choose_destination_layout;
    /**
     * Index i is both the area and page i; the server response replaces the whole list rather than
     * adding to it.
     */
    private List<DestinationInfoListBean.DestinationInfoBean> areaList = new ArrayList<DestinationInfoListBean.DestinationInfoBean>();
    private Context mContext;
    /**
     * When areaList has more than one entry, slot 0 holds a SelectDestinationHotFragment and every
     * later slot a SelectDestinationFragment; with one area the only slot is a
     * SelectDestinationFragment.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private List<String> titles = new ArrayList<String>();
    private ProtocolRequest<DestinationInfoListBean> destInfoListQuery;


    /**
     * Defaults stay "0" until initData reads the intent, and initData restores "0" when an extra
     * is missing or empty.
     */
    public String designerId = "0";
    public String studioId = "0";

    /**
     * The status value is passed through fragmentNotifyDataSetChanged to the hot page's
     * setPlaceSelected.
     */
    private final int SELECT = 0;
    private final int UNSELECT = 1;
    private final int DEFAULT = 2;

    /**
     * onActivityResult only reads results that carry both of these codes.
     */
    private final int REQUEST_CODE = 101;
    private final int RESULT_CODE = 102;

    /**
     * One bean is shared by the search button and the next-step listener; each fills every field
     * before handing it over, so values left by the other path are overwritten.
     */
    private DestinationBean destinationBean = new DestinationBean();

    /**
     * Each enter overload sets only its own extras; the rest fall back later to isGroup false,
     * designerLevelIndex 0 and ids "0".
     */
    public static void enter(Context context, boolean isGroup) {
        Intent intent = new Intent(context, SelectDestinationActivity.class);
        intent.putExtra("isGroup", isGroup);
        context.startActivity(intent);
    }

    public static void enter(Context context, int designerLevelIndex) {
        Intent i = new Intent(context, SelectDestinationActivity.class);
        i.putExtra("designerLevelIndex", designerLevelIndex);
        context.startActivity(i);
    }

    public static void enter(Context context, String userId, String studioId) {
        Intent intent = new Intent(context, SelectDestinationActivity.class);
        intent.putExtra("designer_id", userId);
        intent.putExtra("studio_id", studioId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_select_destination;
    }

    @Override
    protected void getViews() {
        magicIndicator = (MagicIndicator) findViewById(R.id.viewpager_magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.select_destination_pager);
        choose_destination_layout = (ChooseDestinationLayout) findViewById(R.id.choose_destination_layout);
    }

    @Override
    protected void initActivity() {
        mContext = this;
        navigationBar.hideBottomLine();
        navigationBar.setRightIconResAndEvent(R.drawable.place_search_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (choose_destination_layout != null) {
                    // The cast requires getSelectedPlaces to return an ArrayList at runtime, or it
                    // throws ClassCastException.
                    destinationBean.data = (ArrayList<DestinationBean.DestinationItemBean>) choose_destination_layout.getSelectedPlaces();
                    destinationBean.studio_id = studioId;
                    destinationBean.designer_id = designerId;
                    destinationBean.isGroup = getIntent().getBooleanExtra("isGroup", false);
                    destinationBean.index = getIntent().getIntExtra("designerLevelIndex", 0);

                    PlaceSearchActivity.enter(mContext, getIntent().getIntExtra("designerLevelIndex", 0), destinationBean);
                }
            }
        });

        // With an empty areaList no pages, titles or listeners are set up, and the offscreen limit
        // below becomes 0.
        if (!ListUtils.isEmpty(areaList)) {
            // With several areas, area 0 is the recommendation block: it gets the hot page and the
            // title "推荐" instead of its name. For example, 3 areas give pages [hot, area1, area2]
            // and titles ["推荐", name1, name2].
            if (areaList.size() > 1) {//有热门推荐
                fragmentList.add(new SelectDestinationHotFragment());
                for (int i = 0; i < areaList.size(); i++) {
                    DestinationInfoListBean.DestinationInfoBean destinationInfoBean = areaList.get(i);
                    // Marks the first place of every area that has places as selected.
                    if (!ListUtils.isEmpty(destinationInfoBean.area)) {
                        destinationInfoBean.area.get(0).isSelected = true;
                    }
                    if (i > 0) {
                        fragmentList.add(SelectDestinationFragment.newInstance(i, areaList.get(i).area));
                        titles.add(destinationInfoBean.name);
                    } else {
                        titles.add("推荐");
                    }
                }
            } else {//无热门推荐
                // With exactly one area, its list gets an ordinary page titled with the area name,
                // and there is no hot page.
                for (int i = 0; i < areaList.size(); i++) {
                    DestinationInfoListBean.DestinationInfoBean destinationInfoBean = areaList.get(i);
                    titles.add(destinationInfoBean.name);
                    if (!ListUtils.isEmpty(destinationInfoBean.area)) {
                        destinationInfoBean.area.get(0).isSelected = true;
                    }
                    fragmentList.add(SelectDestinationFragment.newInstance(i, areaList.get(i).area));
                }
            }
            SelectDesinationAdapter pagerAdapter = new SelectDesinationAdapter(getSupportFragmentManager(), fragmentList);
            viewPager.setAdapter(pagerAdapter);

            // The tab indicator is only shown when there is more than one page; a single page gets
            // a coloured bottom line on the navigation bar instead.
            if (areaList.size() > 1) {
                navigationBar.hideBottomLine();
                magicIndicator.setVisibility(View.VISIBLE);
            } else {
                navigationBar.showBottomLineAndColor(getResources().getColor(R.color.black10));
                magicIndicator.setVisibility(View.GONE);
            }

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {

                    // Position indexes areaList directly because pages and areas share indices.
                    // Position 0 is skipped, so the SelectDestinationFragment cast is never
                    // applied to the hot page. The first place is selected only on the first visit
                    // to each area page.
                    ArrayList<DestinationInfoListBean.DestItemBean> placeList = areaList.get(position).area;
                    if (placeList != null && placeList.size() > 0 && position > 0) {
                        if (!areaList.get(position).loadHeadData) {
                            SelectDestinationFragment selectDestinationFragment = (SelectDestinationFragment) fragmentList.get(position);
                            selectDestinationFragment.selectPlace(placeList.get(0).place_id);
                            // Because of the guard above, this flips loadHeadData from false to
                            // true, so later visits to the page skip the preselect.
                            areaList.get(position).loadHeadData = !areaList.get(position).loadHeadData;
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            choose_destination_layout.setOnNextStepClickListener(new ChooseDestinationLayout.OnNextStepClickListener() {
                @Override
                public void onNextStepClick(ArrayList<DestinationBean.DestinationItemBean> selectPlaceList) {
                    destinationBean.data = selectPlaceList;
                    destinationBean.studio_id = studioId;
                    destinationBean.designer_id = designerId;
                    destinationBean.isGroup = getIntent().getBooleanExtra("isGroup", false);
                    destinationBean.index = getIntent().getIntExtra("designerLevelIndex", 0);

                    // With an empty selection the bean is filled but the calendar is not opened,
                    // so the user stays on this screen.
                    if (selectPlaceList.size() > 0) {
                        CustomizedCalendarActivity.start(mContext, destinationBean);
                    }
                }
            });

            choose_destination_layout.setOnRemoveDestinationListener(new ChooseDestinationLayout.OnRemoveDestinationListener() {
                @Override
                public void onRemoveDestination(String destinationName, String destinationCnName) {
                    // Both overloads do the same thing: they clear the removed place on the hot
                    // page by id and Chinese name and refresh every other page's grid. The index
                    // argument is ignored.
                    fragmentNotifyDataSetChanged(null, destinationName, destinationCnName, UNSELECT);

                }

                @Override
                public void onRemoveDestination(String destinationName, String destinationCnName, int destinationIndex) {
                    fragmentNotifyDataSetChanged(null, destinationName, destinationCnName, UNSELECT);
                }
            });
            // Connects the titles to the indicator and the pager so that tapping a tab and swiping
            // stay in step.
            com.calberia.buildins.commonnavigator.abs.BaseCommonNavigatorAdapter.getInstance().initNavigatorAdapter(mContext, titles, viewPager, magicIndicator);
        }
        // Keeps every page alive so that the fragments held in fragmentList keep their state while
        // the user swipes.
        viewPager.setOffscreenPageLimit(fragmentList.size());
    }

    @Override
    protected void initData() {
        super.initData();
        // The guard stops a second registration if initData runs again; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        setNavigationTitle("选择出行目的地" + " " + "(1/3)");
        // getStringExtra gives null when the screen was opened by another enter overload;
        // TextUtils.isEmpty counts null as empty, so the id becomes "0".
        designerId = getIntent().getStringExtra("designer_id");
        studioId = getIntent().getStringExtra("studio_id");
        if (TextUtils.isEmpty(designerId)) {
            designerId = "0";
        }
        if (TextUtils.isEmpty(studioId)) {
            studioId = "0";
        }
        destInfoListQuery = new ProtocolRequest<DestinationInfoListBean>(this, DestinationInfoListBean.class,
                new BaseHttpQuery.OnQueryFinishListener<DestinationInfoListBean>() {

                    @Override
                    public void onError(int statusCode, String error) {
                        //设置状态
                        notifyLoadFinish(STATE_NO_DATA);
                    }

                    @Override
                    public void onFinish(DestinationInfoListBean obj) {
                        notifyLoadFinish(STATE_CONTENT);
                        // A null or empty response leaves the previous list, initially empty, in
                        // place.
                        if (obj != null && obj.data != null && obj.data.size() > 0) {
                            areaList = obj.data;
                        }
                    }
                });
        // String.format fills the two %s placeholders in the URL that urlWithSuffix returns; with
        // the defaults this gives user_id=0&studio_id=0.
        destInfoListQuery.request(String.format(ServerConfig.urlWithSuffix("custom/TripPlace?user_id=%s&studio_id=%s"), designerId, studioId));
    }

    /**
     * @param cityId           如果不为空，则更新热门推荐列表对应的城市列表选中状态
     */
    public void fragmentNotifyDataSetChanged(ArrayList<DestinationBean.DestinationItemBean> destinationBeans, String cityId, String cnName, int status) {
        // Page 0 of a multi-area layout gets the most specific update available: the full list if
        // one is given, otherwise the single place when both name strings are non-empty, otherwise
        // a reset. For example, onEvent passes a list, so selectPlaces is called; a chip removal
        // passes null plus two names, so setPlaceSelected is called with UNSELECT. Every other
        // page only redraws its grid.
        if (!ListUtils.isEmpty(fragmentList)) {
            for (int i = 0; i < fragmentList.size(); i++) {
                // This repeats the rule used when building the pages, so the hot-page cast only
                // runs when slot 0 really holds the hot page.
                if (i == 0 && areaList.size() > 1) {
                    if (!ListUtils.isEmpty(destinationBeans)) {
                        LogUtil.i(LogUtil.out, " destinationItemBeans");
                        ((SelectDestinationHotFragment) fragmentList.get(i)).selectPlaces(destinationBeans);
                    } else {
                        if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cnName)) {
                            LogUtil.i(LogUtil.out, " destinationItemBeans  placeId   placeNameCn");
                            ((SelectDestinationHotFragment) fragmentList.get(i)).setPlaceSelected(cityId, cnName, status);
                        } else {
                            LogUtil.i(LogUtil.out, " setRvAdapter()");
                            ((SelectDestinationHotFragment) fragmentList.get(i)).resetSelection();
                        }
                    }
                } else {
                    ((SelectDestinationFragment) fragmentList.get(i)).refreshCityGrid();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result code falls through without effect.
        switch (requestCode) {
            case REQUEST_CODE:
                switch (resultCode) {
                    case RESULT_CODE:
                        List<DestinationBean.DestinationItemBean> selectedPlaces = (List<DestinationBean.DestinationItemBean>) data.getSerializableExtra("");


                        break;
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initData.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this by its name onEvent. selectedDestination must be non-null because its
     * size is logged first. The chip layout is updated before the pages, and the list is copied
     * because fragmentNotifyDataSetChanged takes an ArrayList.
     */
    public void onEvent(EventBusModel.UpdateSelectedDestination model) {
        LogUtil.i(LogUtil.out, "onEvent:" + model.selectedDestination.size());
        if (choose_destination_layout != null) {
            choose_destination_layout.setSelectedPlaces(model.selectedDestination);
        }
        fragmentNotifyDataSetChanged(new ArrayList<>(model.selectedDestination), null, null, UNSELECT);
    }
}
