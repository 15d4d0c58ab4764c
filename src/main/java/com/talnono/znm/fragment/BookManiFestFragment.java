/*
 * Builds a booking screen of one or two tabbed pages, with the setup chosen by the launching
 * Intent. loadData reads the order and routing extras, sets up the host activity's navigation bar,
 * fills fragments, attaches them to the ViewPager and binds the tab indicator. It relies on the
 * indicator, pager and bar that initViews looks up, so initViews must run first. An orderType of 0
 * or less gives a recommend page plus an optional booking page. A positive orderType gives a
 * single booking page whose scroll position restyles the bar. An EventBus subscription, registered
 * in loadData and removed in onDestroy, lets other screens switch this one to the second page.
 */
package com.talnono.znm.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.calberia.buildins.commonnavigator.CommonNavigator;
import com.calberia.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import com.calberia.buildins.commonnavigator.abs.IPagerIndicator;
import com.calberia.buildins.commonnavigator.abs.IPagerTitleView;
import com.calberia.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.calberia.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import com.calberia.controller.MagicIndicator;
import com.calberia.controller.ViewPagerHelper;
import com.talnono.app.R;
import com.talnono.znm.activity.BookingManifestActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.adapter.ViewPagerCommonAdapter;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.view.CommonNavigationBar;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BookManiFestFragment extends BaseFragment {

  private MagicIndicator magicIndicator;
  private ViewPager viewPager;

  /**
   * Cleared and refilled by every loadData; its size also sets the pager's offscreen limit.
   */
  private List<Fragment> fragments = new ArrayList<>();

  /**
   * Always two titles, so the indicator adapter reports two tabs even when only one page exists;
   * the indicator is hidden in that case.
   */
  private String[] tabTitles = new String[] {"定制师推荐","我的预订"};
  private String orderId;
  private String routeId;
  private String myRoute;
  private boolean jumpToMyBooking;
  private CommonNavigationBar navigationBar;
  /**
   * 0 or less selects the recommend layout; a positive value selects the single booking page.
   */
  private int orderType = 0;

  private void initMagicIndicator() {

    CommonNavigator commonNavigator = new CommonNavigator(getActivity());
    commonNavigator.setScrollPivotX(0.8f);

    CommonNavigatorAdapter comminAdapter = new CommonNavigatorAdapter() {
      @Override public int getCount() {
        return tabTitles.length;
      }

      @Override public IPagerIndicator getIndicator(Context context) {

        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));

        indicator.setColors(new Integer[] { getResources().getColor(R.color.z1)});

        indicator.setLineHeight((float) AndroidPlatformUtil.dpToPx(2, getActivity()));
        indicator.setMode(1);
        return indicator;
      }

      @Override public IPagerTitleView getTitleView(Context context, final int index) {
        ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(
            context);
        colorTransitionPagerTitleView.setTextSize(14);

        colorTransitionPagerTitleView.setNormalColor(getResources().getColor(R.color.b2));
        colorTransitionPagerTitleView.setSelectedColor(getResources().getColor(R.color.z1));

        colorTransitionPagerTitleView.setText(tabTitles[index]);
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // Tapping a title moves the pager, and ViewPagerHelper.bind below keeps the indicator
            // in step when the pager is swiped.
            viewPager.setCurrentItem(index);
          }
        });
        return colorTransitionPagerTitleView;
      }

      // The first title gets weight 2.0 and the second 1.2.
      @Override public float getTitleWeight(Context context, int index) {
        if (index == 0) {
          return 2.0f;
        } else if (index == 1){
          return 1.2f;
        }
        return 1.0f;
      }
    };

    commonNavigator.setAdjustMode(true);

    commonNavigator.setAdapter(comminAdapter);

    magicIndicator.setNavigator(commonNavigator);
    ViewPagerHelper.bind(magicIndicator, viewPager);

  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_manifest_booking;
  }

  @Override protected void initViews() {
    magicIndicator = (MagicIndicator)contentView.findViewById(R.id.manifest_book_magicindicator);
    viewPager = (ViewPager)contentView.findViewById(R.id.manifest_book_view_pager);
    // Casts the host activity, so this fragment works only inside BookingManifestActivity; any
    // other host throws ClassCastException here.
    navigationBar = ((BookingManifestActivity)getActivity()).navigationBar;
  }

  @Override protected void loadData() {
    // Registration is guarded because loadData can run more than once. Each run rebuilds
    // fragments from scratch, so a repeat run does not duplicate pages.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    // Missing string extras come back as null; orderType defaults to 0 and jumpToMyBooking to
    // false.
    orderId = getActivity().getIntent().getStringExtra("order_id");
    routeId = getActivity().getIntent().getStringExtra("route_id");
    myRoute = getActivity().getIntent().getStringExtra("my_route");
    orderType = getActivity().getIntent().getIntExtra("order_type",0);
    jumpToMyBooking = getActivity().getIntent().getBooleanExtra("jump_my_booking",false);

    // The right-hand bar button opens an intro page whose address is read from preferences at
    // click time.
    Drawable drawable = getResources().getDrawable(R.drawable.info_icon);
    navigationBar.setRightTextIcon(drawable, 8, getResources().getColor(R.color.b2), "代预订",
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            WebViewActivity.enter(getActivity(),"预订服务", PreferencesUtils.getString("key_booking_intro"));
          }
        });

    fragments.clear();
    if (orderType <= 0) {
      navigationBar.setTitle("预订");
      navigationBar.setRootLayoutBackground(R.color.b5);
      fragments.add(new DesignerRecommendFragment());
      // A missing "my_route" extra gives a single tab. The second tab
      // exists only when the extra is exactly "1".
      if ("1".equals(myRoute)) {
        fragments.add(new MyBookingFragment(null, null));
      }
    } else {
      navigationBar.setTitle("");
      navigationBar.hideRightText();
      navigationBar.setRootLayoutBackground(R.color.f6);
      // The listener reads the orderType field at scroll time, so a later loadData that sets it to
      // 0 turns the restyling off.
      fragments.add(new MyBookingFragment(null, new MyBookingFragment.ScrollListener() {
        @Override public void onScroll(int dy) {

          if (orderType > 0) {
            // dy of 0 or less clears the title and bottom line over the f6 background; any
            // positive dy shows the title and line over b5.
            if (dy <= 0){
              navigationBar.setTitle("");
              navigationBar.hideBottomLine();
              navigationBar.setRootLayoutBackground(R.color.f6);
            }else {
              navigationBar.setTitle("预订订单");
              navigationBar.showBottomLine();
              navigationBar.setRootLayoutBackground(R.color.b5);
            }
          }
        }
      }));
    }

    // With two pages, the indicator shows and takes the place of the bar's bottom line. With one
    // page, the indicator is hidden and the line shows only in the recommend layout.
    if (fragments.size() > 1) {
      magicIndicator.setVisibility(View.VISIBLE);
      ((BookingManifestActivity)getActivity()).navigationBar.hideBottomLine();
    } else {
      magicIndicator.setVisibility(View.GONE);
      if (orderType <= 0) {
        ((BookingManifestActivity)getActivity()).navigationBar.showBottomLine();
      }else {
        ((BookingManifestActivity)getActivity()).navigationBar.hideBottomLine();
      }
    }

    // A fresh adapter is built on each run over the same rebuilt list.
    ViewPagerCommonAdapter viewPagerCommonAdapter = new ViewPagerCommonAdapter(
        getChildFragmentManager(),fragments);
    viewPager.setAdapter(viewPagerCommonAdapter);

    initMagicIndicator();

    // Equal to the page count (1 or 2), so every page stays alive off screen.
    viewPager.setOffscreenPageLimit(fragments.size());

    if (jumpToMyBooking) {
      // The last index is page 1 with two pages and page 0 with one.
      viewPager.setCurrentItem(fragments.size() - 1);
    }
  }

  @Override public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  /**
   * Called by EventBus for SwitchToMyReserve events while this fragment is registered. The null
   * check covers the time before initViews sets the pager. With a single page, ViewPager clamps
   * index 1 to page 0.
   */
  public void onEvent(EventBusModel.SwitchToMyReserve switchToMyReserve){

    if (viewPager != null) {
      viewPager.setCurrentItem(1);
    }
  }
}
