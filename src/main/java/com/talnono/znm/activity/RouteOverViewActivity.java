/*
 * Shows a tabbed pager of route tools, building one RouteOverViewFragment per ToolsBean passed in
 * the launching intent, with a tab strip above whose titles come from each bean's name and which
 * opens on the requested index. Callers start it through enter, which packs the index, route hash
 * and list as extras that initActivity reads back. While open it listens on the EventBus for two
 * guide events, and each leads to an ActivityFinishedEvent being posted. The sendEvent flag,
 * shared by the close handler and finish, keeps the close-guide path from posting that event a
 * second time when the activity finishes.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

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
import com.talnono.znm.adapter.ViewPagerCommonAdapter;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.fragment.RouteOverViewFragment;
import com.talnono.znm.manager.GuideLayoutManager;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.NavigationBarHelper;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.MaskFrameLayout;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RouteOverViewActivity extends BaseActivity {

    private CommonNavigationBar navigationBar;

    private ViewPager mViewPager;
    private MagicIndicator mMagicIndicator;
    private String mRouteHash;

    private Context mContext;

    private ArrayList<RouteDetailBean.ToolsBean> mToolsList;

    private List<Fragment> fragmentList = new ArrayList<>();

    private int mIndex;
    /**
     * Becomes true only after the return guide's onNext has posted ActivityFinishedEvent. From
     * then on the close handler ignores further close events and finish skips its own post.
     */
    private boolean sendEvent = false;

    /**
     * The extra keys must match those read in initActivity. The list must not be null, because
     * initActivity iterates it without a check.
     */
    public static void enter(Context context, int index, String hash, ArrayList<RouteDetailBean.ToolsBean> list) {
        Intent intent = new Intent(context, RouteOverViewActivity.class);
        intent.putExtra("index", index);
        intent.putExtra("route_hash", hash);
        intent.putExtra("data", list);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_route_over_view;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.nav_Bar);
        navigationBar.setTitle("行程概览");

        mViewPager = (ViewPager) findViewById(R.id.route_view_page);

        mMagicIndicator = new MagicIndicator(this);
        NavigationBarHelper.setTabStyle(navigationBar, mMagicIndicator, AndroidPlatformUtil.dpToPx(24));
    }

    @Override
    protected void initActivity() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        mContext = this;

        // Falls back to the first page when the caller gave no index.
        mIndex = getIntent().getIntExtra("index", 0);
        mRouteHash = getIntent().getStringExtra("route_hash");
        mToolsList = getIntent().getParcelableArrayListExtra("data");


        // Builds fragments in list order, so page i and tab i in initMagicIndicator both refer to
        // mToolsList.get(i).
        for (RouteDetailBean.ToolsBean bean : mToolsList) {
            RouteOverViewFragment f = RouteOverViewFragment.getInstance(bean, mRouteHash);

            fragmentList.add(f);
        }

        mViewPager.setAdapter(new ViewPagerCommonAdapter(getSupportFragmentManager(), fragmentList));
        // Keeping as many offscreen pages as there are fragments keeps every tool page alive. For
        // example, three tools give a limit of 3, so no page is rebuilt when the user swipes.
        mViewPager.setOffscreenPageLimit(fragmentList.size());
        initMagicIndicator();
        // The jump to the starting page runs after initMagicIndicator has bound the tab strip to
        // the pager.
        mViewPager.setCurrentItem(mIndex);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The unregister call is guarded because finish may already have unregistered this
        // activity.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    /**
     * Overlays a click guide. Its click posts SwitchScheduleGuideEvent and then finishes, and
     * finish also posts ActivityFinishedEvent unless sendEvent is already true.
     */
    public void onEventMainThread(EventBusModel.ShowReturnGuideEvent event) {
        final GuideLayoutManager m = new GuideLayoutManager(this);
        m.addClickGuideLayout(false, new GuideLayoutManager.OnViewInflatedListener() {
            @Override
            public void onViewInflated(View view) {
                View rippleView = view.findViewById(R.id.ripple_view);
                RelativeLayout llContent = (MaskFrameLayout) view.findViewById(R.id.content_layout);

                RelativeLayout.LayoutParams rippleViewLayoutParams = (RelativeLayout.LayoutParams) rippleView.getLayoutParams();
                // Pins the ripple view to the top-left of its parent and makes the content layer
                // transparent, so the screen behind stays visible.
                rippleViewLayoutParams.leftMargin = 0;
                rippleViewLayoutParams.topMargin = 0;
                rippleView.setLayoutParams(rippleViewLayoutParams);

                llContent.setBackgroundColor(Color.TRANSPARENT);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new EventBusModel.SwitchScheduleGuideEvent());
                finish();
            }
        });
    }

    private void initMagicIndicator() {

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.8f);
        final CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                // Uses the same list that built fragmentList, so the tab count always equals the
                // page count.
                return mToolsList.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));

                indicator.setColors(getResources().getColor(R.color.z1));
                indicator.setLineHeight(
                        AndroidPlatformUtil.dpToPx(2, mContext));

                indicator.setMode(1);
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);

                titleView.setTextSize(12);
                titleView.setNormalColor(getResources().getColor(R.color.b2));
                titleView.setSelectedColor(getResources().getColor(R.color.z1));
                // Each tab's label is the name field of the matching bean.
                titleView.setText(mToolsList.get(index).name);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is captured as final, so each tab jumps to its own page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                // With adjust mode on, the tabs share the strip width by these weights. For
                // example, three tabs weigh 2.0 + 1.2 + 1.0 = 4.2, which gives the first tab about
                // 48% of the width and the last about 24%.
                if (index == 0) {
                    return 2.0f;
                } else if (index == 1) {
                    return 1.2f;
                } else {
                    return 1.0f;
                }
            }
        };

        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(adapter);

        mMagicIndicator.setNavigator(commonNavigator);
        // Binding keeps the indicator line and the selected title in step with pager swipes.
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    public void onEventMainThread(EventBusModel.CloseActivityEvent event) {
        LogUtil.i("============Event Receive");
        // Once onNext has already posted ActivityFinishedEvent, later close events show no further
        // guide.
        if (sendEvent) return;
        GuideLayoutManager m = new GuideLayoutManager(this);
        m.showReturnGuide(new GuideLayoutManager.OnNextListener() {
            @Override
            public void onNext() {
                EventBus.getDefault().post(new EventBusModel.ActivityFinishedEvent());

                // The flag is set after the post, and finish then skips its own
                // ActivityFinishedEvent.
                sendEvent = true;

            }
        });
    }

    @Override
    public void finish() {
        // Unregistering first stops this activity from receiving more bus events while it closes.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);

        // This post only happens when the close-guide path has not already posted, so on that path
        // the event is sent at most once.
        if(!sendEvent){
            LogUtil.i("============Event Send");
            EventBus.getDefault().post(new EventBusModel.ActivityFinishedEvent());
        }

        super.finish();


    }

}
