/*
 * Lets the user pick travel destinations on a domestic and a foreign tab, then hands the picks,
 * wrapped in a DestinationBean, to the calendar screen or to place search. The static enter
 * overloads pack intent extras, which initData and initActivity read to choose between a tabbed
 * two-page pager and a single page and to seed the shared selectedDestinationList. Selection
 * changes arrive as EventBus events; the onEvent methods apply them to that list and to the bottom
 * ChooseDestinationLayout, so the activity registers in initData and unregisters in onDestroy. The
 * bottom bar's next-step button runs checkDestinationList, which may ask for confirmation before
 * realGotoNext.
 */
package com.talnono.znm.custom.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.calberia.buildins.commonnavigator.CommonNavigator;
import com.calberia.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.calberia.buildins.commonnavigator.abs.IPagerIndicator;
import com.calberia.buildins.commonnavigator.abs.IPagerTitleView;
import com.calberia.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.calberia.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.calberia.controller.MagicIndicator;
import com.calberia.controller.ViewPagerHelper;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseProgressActivity;
import com.talnono.znm.activity.CustomizedCalendarActivity;
import com.talnono.znm.activity.PlaceSearchActivity;
import com.talnono.znm.bean.DesignerHomeBean;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.DestinationInfoListBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.StudioDetailBean;
import com.talnono.znm.custom.fragment.DestinationFragment;
import com.talnono.znm.custom.fragment.ForeignDestinationFragment;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.NavigationBarHelper;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.view.ChooseDestinationLayout;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.widget.CommonMaterialDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChooseDestinationActivity extends BaseProgressActivity {

    /**
     * Static tab labels for the domestic and foreign pages; their count also sets the pager's page
     * count and offscreen limit when tabs are shown.
     */
    private static String[] tabTitle = new String[]{"国内", "国外"};
    private ViewPager viewPager;
    /**
     * Public and mutated in place: the search button and realGotoNext fill it and pass the same
     * object on to the next screen.
     */
    public DestinationBean destinationInfo = new DestinationBean();
    private List<DestinationInfoListBean.DestinationInfoBean> destinationInfoList;
    private ChooseDestinationLayout nextLayout;
    private boolean fromAdvisory;
    /**
     * Copy-on-write, so onEvent(UpdateDestinationEvent) can call remove while walking an iterator,
     * because that iterator reads a snapshot. The bottom layout is handed this same list in
     * initActivity.
     */
    public List<DestinationBean.DestinationItemBean> selectedDestinationList = new CopyOnWriteArrayList<>();//已选目的地
    /**
     * Preference keys of warning countries the user clicked; the set drops repeats, and onDestroy
     * resets each key to false.
     */
    private Set<String> warnCountryKeyList = new LinkedHashSet<>();//点击过的警示国家名单
    /**
     * Static so that MyPagerAdapter, a static nested class, can read it when it is constructed.
     */
    private static boolean inviteCustom;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_choose_destination_layout;
    }

    /**
     * Passes fromAdvisory, which makes the bottom bar show its confirm text, and a designer id,
     * which switches the screen to the single-page invitation layout when it is non-empty.
     */
    public static void enter(Context context, boolean fromAdvisory, ArrayList<DestinationBean.DestinationItemBean> selectedDestinations, String designerId) {
        Intent intent = new Intent(context, ChooseDestinationActivity.class);
        intent.putExtra("fromAdvisory", fromAdvisory);
        intent.putExtra("selectedDestinations", selectedDestinations);
        intent.putExtra("designer_id", designerId);
        context.startActivity(intent);
    }

    public static void enter(Context context, String designerId, ArrayList<DestinationBean.DestinationItemBean> selectedDestinations) {
        Intent intent = new Intent(context, ChooseDestinationActivity.class);
        intent.putExtra("designer_id", designerId);
        intent.putExtra("selectedDestinations", selectedDestinations);
        context.startActivity(intent);
    }

    /**
     * Sets no designer extras, so inviteCustom stays false and both tabs appear with the given
     * places preselected.
     */
    public static void enter(Context context, ArrayList<DestinationBean.DestinationItemBean> selectedDestinations) {
        Intent intent = new Intent(context, ChooseDestinationActivity.class);
        intent.putExtra("selectedDestinations", selectedDestinations);
        context.startActivity(intent);
    }

    public static void enter(Context context, int fromPager, boolean isHomeSearch) {
        Intent intent = new Intent(context, ChooseDestinationActivity.class);
        intent.putExtra("fromPager",fromPager);
        context.startActivity(intent);
    }

    //首页搜索
    public static void enter(Context context, int designerLevelIndex, DestinationBean destinationInfo, boolean isHomeSearch) {
        // Used by home search: initData sees isHomeSearch and forwards straight to
        // PlaceSearchActivity with this DestinationBean and level index.
        Intent intent = new Intent(context, ChooseDestinationActivity.class);
        intent.putExtra("designerLevelIndex", designerLevelIndex);
        intent.putExtra("destinationInfo", destinationInfo);
        intent.putExtra("isHomeSearch", isHomeSearch);
        context.startActivity(intent);
    }

    /**
     * 邀请制定制
     */
    public static void enter(Context context, DesignerHomeBean.DesignerHomeItemBean designerBean, StudioDetailBean.SummaryBean summary, String designerId) {
        // Any of these three extras makes inviteCustom true, giving a single page with no tab
        // indicator.
        Intent intent = new Intent(context, ChooseDestinationActivity.class);
        intent.putExtra("designerBean", designerBean);
        intent.putExtra("studioInfo", summary);
        intent.putExtra("designer_id", designerId);
        context.startActivity(intent);
    }

    public static void enter(Context context, StudioDetailBean.SummaryBean summary) {
        Intent intent = new Intent(context, ChooseDestinationActivity.class);
        intent.putExtra("studioInfo", summary);
        context.startActivity(intent);
    }

    /**
     * A designer id together with a studio id; the studio id is not read anywhere in this
     * activity.
     */
    public static void enter(Context context, String designer_id, String studio_id) {
        Intent intent = new Intent(context, ChooseDestinationActivity.class);
        intent.putExtra("designer_id", designer_id);
        intent.putExtra("studio_id", studio_id);
        context.startActivity(intent);
    }

    /**
     * The type is read back in initActivity as customItemType, defaulting to 0 when this overload
     * is not used.
     */
    public static void enter(Context context, int itemCustomizeType) {
        Intent intent = new Intent(context, ChooseDestinationActivity.class);
        intent.putExtra("customItemType", itemCustomizeType);
        context.startActivity(intent);
    }

    @Override
    protected void getViews() {
        setStatusBarColor(ContextCompat.getColor(this, R.color.b5));
        viewPager = (ViewPager) findViewById(R.id.destination_pager);
        nextLayout = (ChooseDestinationLayout) findViewById(R.id.next_layout);
    }

    @Override
    protected void initActivity() {
        // fromAdvisory is assigned in initData, so this branch only reflects the extra if initData
        // has already run.
        if (fromAdvisory) {
            nextLayout.showConfirmText();
        }
        destinationInfo.designer_id = getIntent().getStringExtra("designer_id");
        // All four values come from whichever enter overload built the intent; absent extras leave
        // null, or 0 for the item type.
        destinationInfo.setItemCustomizeType(getIntent().getIntExtra("customItemType", 0));
        destinationInfo.designerBean = (DesignerHomeBean.DesignerHomeItemBean) getIntent().getSerializableExtra("designerBean");
        destinationInfo.summary = (StudioDetailBean.SummaryBean) getIntent().getSerializableExtra("studioInfo");
        // Any one of designer id, designer bean or studio summary marks an invitation flow. The
        // flag is static, so each MyPagerAdapter keeps the value it saw when it was created.
        inviteCustom = !TextUtils.isEmpty(destinationInfo.designer_id) || destinationInfo.designerBean != null || destinationInfo.summary != null;
        // Without an invitation the navigation bar switches to tab style and hosts the indicator;
        // in the invitation flow neither is built, matching the adapter's single page.
        if (!inviteCustom) {
            navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_TAB);
            MagicIndicator magicIndicator = new MagicIndicator(this);
            NavigationBarHelper.setTabStyle(navigationBar, magicIndicator, AndroidPlatformUtil.dpToPx(29));
            initMagicIndicator(magicIndicator);
            // A limit of 2 with only two pages keeps both destination fragments alive while the
            // user switches tabs.
            viewPager.setOffscreenPageLimit(tabTitle.length);
        }
        ArrayList<DestinationBean.DestinationItemBean> selectedPlaces = (ArrayList<DestinationBean.DestinationItemBean>) getIntent().getSerializableExtra("selectedDestinations");
        // Preselected places are copied into the shared list before the adapter is created, so the
        // bottom bar shows them on first draw.
        if (!ListUtils.isEmpty(selectedPlaces)) {
            selectedDestinationList.addAll(selectedPlaces);
            nextLayout.setSelectedPlaces(selectedDestinationList);
        }
        // Must come after inviteCustom is assigned above, because the adapter captures it in its
        // field initializer.
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        nextLayout.setOnNextStepClickListener(new ChooseDestinationLayout.OnNextStepClickListener() {
            @Override
            public void onNextStepClick(ArrayList<DestinationBean.DestinationItemBean> selectedPlaces) {
                checkDestinationList(selectedPlaces);
            }
        });
        nextLayout.setOnRemoveDestinationListener(new ChooseDestinationLayout.OnRemoveDestinationListener() {
            @Override
            public void onRemoveDestination(String placeId, String placeName) {
                // The sender is tagged with this class's simple name. This activity is itself
                // registered for UpdateDestinationEvent, so its own onEvent handler receives the
                // post as well.
                EventBus.getDefault().post(new EventBusModel.UpdateDestinationEvent(getClass().getSimpleName(), new DestinationBean.DestinationItemBean(placeId, placeName)));
            }

            @Override
            public void onRemoveDestination(String placeId, String placeName, int position) {

            }
        });
        navigationBar.setRightIconAndClickListener(R.drawable.nav_search_b1_icon, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over the live selection list rather than a copy, plus the level index,
                // which is -1 when the extra is absent.
                destinationInfo.data = selectedDestinationList;
                destinationInfo.index = getIntent().getIntExtra("designerLevelIndex", -1);
                PlaceSearchActivity.enter(mContext, destinationInfo.index, destinationInfo, fromAdvisory);
            }
        });
    }

    /**
     * Asks for confirmation only when every pick has all_area "1". For example, picks with
     * all_area "1" and "0" go straight on, while two picks both "1" open the dialog. A null
     * all_area counts as not "1".
     */
    private void checkDestinationList(final ArrayList<DestinationBean.DestinationItemBean> selectedPlaces) {
        //没选择任何目的地
        if (ListUtils.isEmpty(selectedPlaces)) {
            ToastUtil.show(mContext, "请选择目的地");
            return;
        }
        boolean noAllArea = false;
        for (DestinationBean.DestinationItemBean item : selectedPlaces) {
            if (!"1".equals(item.all_area)) {
                noAllArea = true;
                break;
            }
        }
        if (noAllArea) {
            realGotoNext(selectedPlaces);
        } else {
            // The cancel button gets no listener, so the user stays on this screen to choose
            // again; only the OK button continues to realGotoNext.
            new CommonMaterialDialog(mContext, "是否已有确定要去的城市？", "如已有确定要去的城市，请尽量选择，以便为您分配合适的设计师")
                    .setCancelTextAndListener("再次选择", null)
                    .setOkTextAndListener("没有", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            realGotoNext(selectedPlaces);
                        }
                    })
                    .show();
        }
    }

    /**
     * Fills the shared DestinationBean with the confirmed picks, the recommendation flag (default
     * false) and the level index (default -1) before opening the calendar step.
     */
    private void realGotoNext(final ArrayList<DestinationBean.DestinationItemBean> selectedPlaces) {
        destinationInfo.data = selectedPlaces;
        destinationInfo.fromRecommend = getIntent().getBooleanExtra("fromRecommend", false);
        destinationInfo.index = getIntent().getIntExtra("designerLevelIndex", -1);
        CustomizedCalendarActivity.enter(mContext, destinationInfo);
    }


    @Override
    protected void initData() {
        super.initData();
        // The guard stops a second registration; the order-step preference is set to 1 only when
        // this activity first registers.
        if (!EventBus.getDefault().isRegistered(this)) {
            PreferencesUtils.putInt("key_order_step", 1);
            EventBus.getDefault().register(this);
        }
        fromAdvisory = getIntent().getBooleanExtra("fromAdvisory", false);
        setNavigationTitle("选择出行目的地");
        notifyLoadFinish(STATE_CONTENT);

        boolean isHomeSearch = getIntent().getBooleanExtra("isHomeSearch", false);
        if (isHomeSearch) {
            // This local shadows the destinationInfo field, so the bean from the intent goes to
            // search without touching the field.
            DestinationBean destinationInfo = (DestinationBean) getIntent().getSerializableExtra("destinationInfo");
            PlaceSearchActivity.enter(ChooseDestinationActivity.this, getIntent().getIntExtra("designerLevelIndex", -1), destinationInfo, fromAdvisory);
        }

    }

    private void initMagicIndicator(MagicIndicator magicIndicator) {

        CommonNavigator commonNavigator = new CommonNavigator(mContext);
        // Tab titles and the indicator colours come from the same normal and selected colour pair.
        commonNavigator.setScrollPivotX(0.8f);
        final int normalColor = ContextCompat.getColor(this, R.color.b1);
        final int selectedColor = ContextCompat.getColor(this, R.color.z1);
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitle.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setTextSize(12);
                colorTransitionPagerTitleView.setNormalColor(normalColor);
                colorTransitionPagerTitleView.setSelectedColor(selectedColor);
                colorTransitionPagerTitleView.setText(tabTitle[index]);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps straight to the tapped page without the swipe animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setColors(selectedColor);
                indicator.setLineHeight(AndroidPlatformUtil.dpToPx(2, mContext));
                indicator.setMode(1);
                return indicator;
            }
        };
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        // Links pager scrolling and page changes to the indicator so the underline and title
        // colours follow the swipe.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Maps page 0 to the domestic fragment and page 1 to the foreign fragment; in the invitation
     * flow only page 0 is shown.
     */
    public static class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Copies the static flag once, so later changes to inviteCustom do not alter an adapter
         * that already exists.
         */
        private final boolean singlePage = inviteCustom;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Uses inviteCustom as captured at construction, so initActivity must set it before the
            // adapter is created. An invitation flow shows one page, otherwise one page per tab title.
            return singlePage ? 1 : tabTitle.length;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new DestinationFragment();
                case 1:
                    return new ForeignDestinationFragment();
            }
            // Not reached while getCount returns at most the two tab pages.
            return new Fragment();
        }

    }

    @Override
    protected void onDestroy() {
        // Resets every warning-country preference clicked during this visit before unregistering,
        // so those prompts start again from false.
        Iterator<String> iterator = warnCountryKeyList.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            PreferencesUtils.putBoolean(key, false);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Appends a batch of picks to the shared list and, when the view exists, to the bottom bar.
     * Nothing here checks for entries that are already present.
     */
    public void onEvent(EventBusModel.UpdateSelectedDestination selected) {
        LogUtil.i(LogUtil.out, "onEvent:" + selected.selectedDestination.size());
        selectedDestinationList.addAll(selected.selectedDestination);
        if (nextLayout != null) {
            nextLayout.addSelectedPlaces(selected.selectedDestination);
        }
    }

    /**
     * Deselection removes only the first list entry whose place_id equals the event's, and entries
     * with a null place_id never match; selection appends the item. Either way the bottom bar is
     * updated with the same item and flag.
     */
    public void onEvent(EventBusModel.UpdateDestinationEvent update) {
        if (!update.destinationInfo.isSelected) {
            Iterator<DestinationBean.DestinationItemBean> iterator = selectedDestinationList.iterator();
            while (iterator.hasNext()) {
                DestinationBean.DestinationItemBean item = iterator.next();
                if (item.place_id != null && item.place_id.equals(update.destinationInfo.place_id)) {
                    selectedDestinationList.remove(item);
                    break;
                }
            }
        } else {
            selectedDestinationList.add(update.destinationInfo);
        }
        nextLayout.updateSelectedPlaces(update.destinationInfo, update.destinationInfo.isSelected);
    }

    /**
     * Records each clicked warning country's preference key so onDestroy can reset it.
     */
    public void onEvent(EventBusModel.WarningCountryClickEvent warningCountryClick) {
        warnCountryKeyList.add(warningCountryClick.key);
    }

    /**
     * Any ChooseDestinationEvent closes this screen.
     */
    public void onEvent(EventBusModel.ChooseDestinationEvent update) {
        finish();
    }

}
