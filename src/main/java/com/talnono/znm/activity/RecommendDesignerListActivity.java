/*
 * Shows recommended designers in tabs, one per group, loading each group's designers page by page
 * as the user scrolls. initData fetches the groups; on success it stores designerGroupList,
 * requests page one of the first group and switches to the content state, and initActivity
 * iterates that list to build the tabs and pager, so it needs the list set first. The activity and
 * DesignerAdapter share the same group beans, so designers appended by requestDesignerList appear
 * once refreshItem notifies that page. Reaching the end of a page's list posts an EventBus event
 * that onEvent turns into the next request.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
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
import com.talnono.znm.base.RecyclerCommonAdapter;
import com.talnono.znm.base.RecyclerViewHolder;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeDataBean;
import com.talnono.znm.bean.HomeDesignerBean;
import com.talnono.znm.bean.RecommendDesignerListBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.NavigationBarHelper;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.view.DesignerView;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 优秀设计师推荐
 */
public class RecommendDesignerListActivity extends BaseProgressActivity {

    private ZnmHttpQuery query;
    private ViewPager designerPager;
    private List<HomeDataBean.RecommendedDesignerGroupBean> designerGroupList;
    /**
     * Last page number requested for each tab; it is raised before a request is sent and lowered
     * again when that page fails or comes back empty.
     */
    private SparseArray<Integer> pageMap = new SparseArray<>();
    private SparseArray<Boolean> requestMap = new SparseArray<>();
    /**
     * Set to false for a tab once a later page comes back empty; a missing entry means more pages
     * may still be loaded.
     */
    private SparseArray<Boolean> canLoadMap = new SparseArray<>();
    private ZnmHttpQuery designerQuery;

    /**
     * Builds one title view per group name plus a line indicator, then binds the indicator to the
     * pager so tab selection and page scrolling stay in step.
     */
    private void initMagicIndicator(MagicIndicator magicIndicator, final ViewPager viewPager, final List<String> titleList) {
        final CommonNavigator commonNavigator = new CommonNavigator(mContext);
        final int b2Color = ContextCompat.getColor(mContext, R.color.b2);
        final int z1Color = ContextCompat.getColor(mContext, R.color.z1);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titleList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setTextSize(12);
                colorTransitionPagerTitleView.setNormalColor(b2Color);
                colorTransitionPagerTitleView.setSelectedColor(z1Color);
                colorTransitionPagerTitleView.setText(titleList.get(index));
                colorTransitionPagerTitleView.setMinimumWidth(AndroidPlatformUtil.dpToPx(72));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title switches pages without the slide animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(1.6F));
                linePagerIndicator.setColors(z1Color);
                linePagerIndicator.setLineHeight(AndroidPlatformUtil.dpToPx(2, mContext));
                linePagerIndicator.setMode(1);
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // The title container is read in a posted runnable, after the navigator has had a chance
        // to build its children; the null check skips the dividers if it still does not exist.
        commonNavigator.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout titleContainer = commonNavigator.getTitleContainer();
                if (titleContainer != null) {
                    titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                    titleContainer.setDividerDrawable(ContextCompat.getDrawable(mContext, R.drawable.divider_line));
                    titleContainer.setDividerPadding(AndroidPlatformUtil.dpToPx(6));
                }
            }
        });
    }

    /**
     * Creates one list page per group and keeps that page's list adapter and empty-text view by
     * position, so refreshItem can update them after more data arrives.
     */
    private static class DesignerAdapter extends PagerAdapter {

        private Context context;
        private List<HomeDataBean.RecommendedDesignerGroupBean> designerGroupList;
        private ZnmHttpQuery query;
        private SparseArray<Boolean> requestMap = new SparseArray<>();
        private SparseArray<TextView> emptyTextMap = new SparseArray<>();
        private SparseArray<RecyclerCommonAdapter> adapterMap = new SparseArray<>();

        public DesignerAdapter(Context context, List<HomeDataBean.RecommendedDesignerGroupBean> designerGroupList) {
            this.context = context;
            this.designerGroupList = designerGroupList;
            // A null group list is replaced with an empty one so getCount returns zero instead of
            // failing.
            if (designerGroupList == null) {
                this.designerGroupList = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return designerGroupList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view.equals(object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            View view = View.inflate(context, R.layout.item_recommend_designer_list_layout, null);
            TextView emptyText = view.findViewById(R.id.empty_text);
            final RecyclerView recyclerView = view.findViewById(R.id.designer_list);
            // Giving the group a list here and handing that same object to the list adapter is
            // what lets addAll in requestDesignerList show up without building a new adapter.
            if (designerGroupList.get(position).list == null) {
                designerGroupList.get(position).list = new ArrayList<>();
            }
            final List<HomeDataBean.RecommendedDesignersBean> designerList = designerGroupList.get(position).list;
            // The empty view stays visible until the group has designers; its text is filled in by
            // refreshItem.
            if (ListUtils.isEmpty(designerList)) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.GONE);
            }
            recyclerView.setClipToPadding(false);
            // Top padding with clipToPadding turned off leaves 40dp above the first row while
            // still letting rows scroll into that space.
            recyclerView.setPadding(0, AndroidPlatformUtil.dpToPx(40), 0, 0);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.divider_line_x1_24_0));
            recyclerView.addItemDecoration(dividerItemDecoration);
            RecyclerCommonAdapter designerAdapter = new RecyclerCommonAdapter<HomeDataBean.RecommendedDesignersBean>(context, designerList, R.layout.item_excellent_designer_recommend_layout) {
                @Override
                public void convert(RecyclerViewHolder holder, HomeDataBean.RecommendedDesignersBean designerInfo, int position) {
                    DesignerView.setDesignerInfo(holder, designerInfo);
                }
            };
            recyclerView.setAdapter(designerAdapter);
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When scrolling stops and the list can no longer scroll down, it is at the
                    // bottom, and an event asks the activity to load the next page. An empty page
                    // never asks for more.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                        if (!ListUtils.isEmpty(designerList)) {
                            //滑到底部加载更多
                            EventBus.getDefault().post(new EventBusModel.RefreshRecommendDesignerListEvent(position));
                        }
                    }
                }
            });
            // The maps are not cleared in destroyItem; the pager's offscreen limit covers every
            // group, so pages stay alive while the pager is shown.
            adapterMap.put(position, designerAdapter);
            emptyTextMap.put(position, emptyText);
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /**
         * Does nothing for a page that was never instantiated; the new data still lands in the
         * shared list and is shown when that page is built.
         */
        public void refreshItem(int position) {
            TextView emptyText = emptyTextMap.get(position);
            if (emptyText != null) {
                if (ListUtils.isEmpty(designerGroupList.get(position).list)) {
                    emptyText.setText("暂无设计师");
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            }
            RecyclerView.Adapter adapter = adapterMap.get(position);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Requests the next page of one group. The page number is bumped before the query is sent, so
     * both callbacks can read it back. Example: the first call stores 1 and asks for page=1; a
     * later scroll to the bottom stores 2 and asks for page=2.
     */
    private void requestDesignerList(final HomeDataBean.RecommendedDesignerGroupBean groupInfo, final int position) {
        BaseHttpQuery query = new ZnmHttpQuery<>(this, HomeDesignerBean.class, new BaseHttpQuery.OnQueryFinishListener<HomeDesignerBean>() {
            @Override
            public void onFinish(HomeDesignerBean result) {
                // A non-empty page is appended to the shared group list, and that pager page is
                // refreshed to show it.
                if (!ListUtils.isEmpty(result.data)) {
                    if (groupInfo.list == null) {
                        groupInfo.list = new ArrayList<>();
                    }
                    groupInfo.list.addAll(result.data);
                    PagerAdapter pagerAdapter = designerPager.getAdapter();
                    if (pagerAdapter instanceof DesignerAdapter) {
                        ((DesignerAdapter) pagerAdapter).refreshItem(position);
                    }
                } else {
                    // An empty page undoes the bump. If the count is still above zero, earlier
                    // pages exist, so the tab is marked exhausted: an empty page 3 leaves 2 and
                    // sets canLoad to false. If it drops to 0, the first page was empty, and the
                    // refresh shows the no-designers text.
                    pageMap.put(position, pageMap.get(position) - 1);
                    if (pageMap.get(position) > 0) {
                        canLoadMap.put(position, false);
                    } else {
                        //refresh
                        PagerAdapter pagerAdapter = designerPager.getAdapter();
                        if (pagerAdapter instanceof DesignerAdapter) {
                            ((DesignerAdapter) pagerAdapter).refreshItem(position);
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorInfo) {
                // A failed request also undoes the bump, so the next scroll retries the same page:
                // a failed page 2 resets the count to 1, and the next request asks for 2 again.
                pageMap.put(position, pageMap.get(position) - 1);
            }
        });
        if (pageMap.get(position) == null) {
            pageMap.put(position, 1);
        } else {
            pageMap.put(position, pageMap.get(position) + 1);
        }
        query.doGetQuery(ServerConfig.urlWithSuffix(String.format("tripIndex/getRecommendedDesignerList?fix_data=1&group_name=%s&page=%s", groupInfo.group_name, pageMap.get(position))));
    }

    @Override
    protected void getViews() {
        designerPager = findViewById(R.id.designer_pager);
    }

    @Override
    protected void initActivity() {
        // Replaces the navigation bar's title area with a tab-style indicator 28dp high.
        navigationBar.setNavigationStyle(CommonNavigationBar.NAVIGATION_STYLE_TAB);
        setStatusBarColor(ContextCompat.getColor(this, R.color.b5));
        MagicIndicator magicIndicator = new MagicIndicator(this);
        int height = AndroidPlatformUtil.dpToPx(28);
        NavigationBarHelper.setTabStyle(navigationBar, magicIndicator, height);
        List<String> groupNameList = new ArrayList<>();
        // designerGroupList must already hold the groups here; it is filled by the group query's
        // success handler in initData.
        for (HomeDataBean.RecommendedDesignerGroupBean groupInfo : designerGroupList) {
            groupNameList.add(groupInfo.group_name);
        }

        initMagicIndicator(magicIndicator, designerPager, groupNameList);
        // Keeping every group's page alive means each page's list, scroll position and the
        // adapter's per-position maps stay valid when switching tabs.
        designerPager.setOffscreenPageLimit(designerGroupList.size());
        designerPager.setAdapter(new DesignerAdapter(this, designerGroupList));
        designerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A tab's designers are requested when it is selected unless requestMap holds true
                // for it; the first tab was already requested by the group query's success
                // handler.
                if (requestMap.get(position) == null || !requestMap.get(position)) {
                    requestDesignerList(designerGroupList.get(position), position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initData() {
        navigationBar.setTitle("优秀设计师推荐");
        // Registration is guarded so a repeated initData does not register twice; onDestroy undoes
        // it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (designerQuery == null) {
            designerQuery = new ZnmHttpQuery<>(this, RecommendDesignerListBean.class, new BaseHttpQuery.OnQueryFinishListener<RecommendDesignerListBean>() {
                @Override
                public void onError(int errorCode, String errorInfo) {
                    // Error code 0 shows the no-data state; any other code shows the network-error
                    // state.
                    if (errorCode == 0) {
                        notifyLoadFinish(STATE_NO_DATA);
                    } else {
                        notifyLoadFinish(STATE_NETWORK_ERROR);
                    }
                }

                @Override
                public void onFinish(RecommendDesignerListBean result) {
                    if (!ListUtils.isEmpty(result.data)) {
                        // The response replaces the group list that initActivity and the adapter
                        // are built from, and page one of the first group is fetched at once
                        // because the pager raises no page-selected event for its initial page.
                        designerGroupList = result.data;
                        requestDesignerList(designerGroupList.get(0), 0);
                        notifyLoadFinish(STATE_CONTENT);
                    } else {
                        notifyLoadFinish(STATE_NO_DATA);
                    }
                }
            });
        }
        // The groups come from a server config entry and are fetched again on every initData call.
        designerQuery.doGetQuery(ServerConfig.urlWithSuffix("site/sysConfig?name=znm_index_recommended_designer_groups"));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_recommend_designer_list_layout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Called through EventBus with the event posted from a page's scroll listener. A tab whose
     * canLoad entry is false only shows a toast; a missing entry counts as loadable, so the next
     * page is requested.
     */
    public void onEvent(EventBusModel.RefreshRecommendDesignerListEvent event) {
        Boolean canLoad = canLoadMap.get(event.position);
        if (canLoad != null && !canLoad) {
            ToastUtil.show(this, "没有更多设计师啦");
            return;
        }
        requestDesignerList(designerGroupList.get(event.position), event.position);
    }
}
