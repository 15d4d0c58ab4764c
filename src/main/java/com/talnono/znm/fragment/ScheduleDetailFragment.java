/*
 * Shows one day of a route as a scrolling list: the first row is a header, and the rows after it
 * are point and traffic items. It also ties the list's scroll offset to the host activity's
 * collapsing header and its two tab indicators. initData reads the day picked by the "index"
 * argument from the activity's route data, inserts traffic rows, and installs the adapter and
 * layout manager. It then adds the scroll and touch listeners and registers for EventBus events.
 * Point events scroll the list and mark items for a one-time navigation guide, and a traffic-guide
 * event then turns on the traffic guide for marked traffic items. Event fields, map keys and title
 * children use index + 1 to refer to this fragment.
 */
package com.talnono.znm.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.calberia.buildins.commonnavigator.CommonNavigator;
import com.talnono.app.R;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.bean.ScheduleHolder;
import com.talnono.znm.helper.SchedulingGuideHelper;
import com.talnono.znm.util.PreferencesUtils;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

public class ScheduleDetailFragment extends BaseFragment {

    /**
     * Found in initViews and also stored in ScheduleHolder's static field, so code outside this
     * fragment can reach the same list.
     */
    RecyclerView recyclerView;
    /**
     * Zero-based day index read from the "index" argument; it stays 0 when there are no arguments.
     */
    private int index;
    private View headerView;
    private RouteDetailBean.RouteDetailInfoBean routeInfo;
    private RouteDetailBean.RouteDaysInfoBean dayInfo;

    /**
     * Holds the list's scroll offset. The scroll listener updates it, and the touch listener reads
     * it for the snap logic on release.
     */
    int scrollY = 0;
    /**
     * Index into dayInfo.daliy of the item named by the last point event; while it is -1, markData
     * returns without marking anything.
     */
    private int locatedPosition = -1;
    private boolean scrollStop = false;
    /**
     * Layout params of the activity's header background; onScrolled changes their topMargin and
     * applies them again on each vertical scroll.
     */
    private FrameLayout.LayoutParams params;

    /**
     * View types returned by getItemViewType and passed to ScheduleHolder.getInstance; header is
     * only ever position 0.
     */
    private final int VIEW_TYPE_HEADER = 1;
    private final int VIEW_TYPE_POINT = 2;
    private final int VIEW_TYPE_TRAFFIC = 3;
    private final String ITEM_TYPE_POINT = "point";
    private final String ITEM_TYPE_TRAFFIC = "traffic";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_schedule_detail_layout;
    }

    // Inserts a traffic item between every two consecutive point items
    private ArrayList<RouteDetailBean.RouteDaliyInfoBean> formatData(ArrayList<RouteDetailBean.RouteDaliyInfoBean> daliy) {
        // Returns null rather than an empty list for input ListUtils reports empty, so
        // dayInfo.daliy becomes null and the adapter then counts only the header row.
        if (ListUtils.isEmpty(daliy)) return null;
        // Counts insertions so far, because each insert shifts every later original item one slot
        // right in data. For example, P,P,T,P,P gets inserts at 0+1+0=1 and 3+1+1=5, giving
        // P,t,P,T,P,t,P.
        int positionOffset = 0;
        ArrayList<RouteDetailBean.RouteDaliyInfoBean> data = new ArrayList<>();
        data.addAll(daliy);
        for (int i = 0, len = daliy.size() - 1; i < len; i++) {
            RouteDetailBean.RouteDaliyInfoBean currentItem = daliy.get(i);
            RouteDetailBean.RouteDaliyInfoBean nextItem = daliy.get(i + 1);
            // A null on either side of a pair means no traffic item is inserted between them.
            if (currentItem == null|| nextItem == null) continue;
            if (ITEM_TYPE_POINT.equals(daliy.get(i).daliy_type)
                    && ITEM_TYPE_POINT.equals(daliy.get(i + 1).daliy_type)) {
                // The inserted traffic item is built from both neighbouring points, so it lies
                // between the two points it links.
                data.add(i + 1 + positionOffset, new RouteDetailBean.RouteDaliyInfoBean(currentItem, nextItem, ITEM_TYPE_TRAFFIC, true));
                positionOffset++;
            }
        }
        return data;
    }

    /**
     * Stores the tab position under "index", which initData reads back once the fragment's views
     * exist.
     */
    public static ScheduleDetailFragment getInstance(int tabPosition) {
        ScheduleDetailFragment scheduleDetailFragment = new ScheduleDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("index", tabPosition);
        scheduleDetailFragment.setArguments(bundle);
        return scheduleDetailFragment;
    }

    // Marks the located item and the following traffic item for the navigation guide
    private void markData() {
        // Once this preference is true the method returns after the bounds checks, so no item is
        // marked and the adapter is not refreshed.
        boolean hasShowTip = PreferencesUtils.getBoolean("key_show_navigator_tip");
        if (ListUtils.isEmpty(dayInfo.daliy)) return;
        if (locatedPosition < 0 || locatedPosition >= dayInfo.daliy.size()) return;
        if (hasShowTip) return;
        // A located point is marked together with the first traffic item at or after it that has a
        // non-null id.
        if (ITEM_TYPE_POINT.equals(dayInfo.daliy.get(locatedPosition).daliy_type)) {
            dayInfo.daliy.get(locatedPosition).showGuide = true;
            for (int i = locatedPosition, len = dayInfo.daliy.size(); i < len; i++) {
                RouteDetailBean.RouteDaliyInfoBean item = dayInfo.daliy.get(i);
                if (null != item.daliy_id && ITEM_TYPE_TRAFFIC.equals(item.daliy_type)) {
                    dayInfo.daliy.get(i).showGuide = true;
                    break;
                }
            }
        } else {
            // For a located traffic item, each point reached is marked and its index kept. The
            // loop stops at the first traffic item with a non-null id whose index is past the last
            // point seen, or past 0 if no point has been seen yet.
            int tempPosition = 0;
            for (int i = locatedPosition, len = dayInfo.daliy.size(); i < len; i++) {
                RouteDetailBean.RouteDaliyInfoBean item = dayInfo.daliy.get(i);
                if (ITEM_TYPE_POINT.equals(item.daliy_type)) {
                    dayInfo.daliy.get(i).showGuide = true;
                    tempPosition = i;
                } else {
                    if (i > tempPosition && null != item.daliy_id && ITEM_TYPE_TRAFFIC.equals(item.daliy_type)) {
                        dayInfo.daliy.get(i).showGuide = true;
                        break;
                    }
                }
            }
        }
        // Without a list the marks stay in dayInfo and are shown once an adapter binds them.
        if (null == recyclerView) return;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        } else {
            // With no adapter yet, one is created, and it reads the marks just set.
            setScheduleAdapter(dayInfo);
        }
    }

    /**
     * Each call builds a new adapter over the given day and replaces any adapter already set.
     */
    private void setScheduleAdapter(RouteDetailBean.RouteDaysInfoBean dayInfo) {
        ScheduleViewHolder scheduleViewHolder = new ScheduleViewHolder(dayInfo);
        recyclerView.setAdapter(scheduleViewHolder);
    }

    @Override
    protected void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycle_view);
    }

    @Override
    protected void initData() {
        // Registration is guarded so a repeated initData does not register twice; onDestroyView
        // removes it.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            index = arguments.getInt("index", 0);
        }

        // Assumes the host is RouteDetailActivity; with no route data the method stops here, and
        // the list gets no adapter.
        routeInfo = ((RouteDetailActivity) activity).routeInfo;
        if (null == routeInfo) return;
        // On API 23 and above the status bar height is added to the top padding.
        if (Build.VERSION.SDK_INT >= 23) {
            recyclerView.setPadding(0, recyclerView.getPaddingTop() + AndroidPlatformUtil.getStatusBarHeight(activity), 0, 0);
        }
        if ("1".equals(routeInfo.is_need_confirm)) {
            // Reads the current top padding so that the status bar addition is kept, and adds a
            // 36dp bottom padding.
            recyclerView.setPadding(0, recyclerView.getPaddingTop(), 0, AndroidPlatformUtil.dpToPx(36));
        }
        // An index outside the days list leaves the list with no layout manager and no adapter.
        if (!ListUtils.isEmpty(routeInfo.days) && index < routeInfo.days.size()) {
            dayInfo = routeInfo.days.get(index);
            // The expanded list replaces daliy in the shared bean, so markData, the adapter and
            // the traffic-guide handler all work on positions that include the inserted traffic
            // rows.
            dayInfo.daliy = formatData(dayInfo.daliy);
            recyclerView.setLayoutManager(new ZnmLinearLayoutManager(activity));
            setScheduleAdapter(dayInfo);
            headerView = ScheduleHolder.headerView;
            ScheduleHolder.recyclerView = recyclerView;
            // The header collapses over 56dp of scroll; both the scroll listener and the snap
            // logic use this distance.
            final int headerHeight = AndroidPlatformUtil.dpToPx(56);
            if (null != (((RouteDetailActivity) activity).headerBgLayout)) {
                // The activity's own LayoutParams object is used, so changing topMargin here
                // changes the header's params.
                params = (FrameLayout.LayoutParams) ((RouteDetailActivity) activity).headerBgLayout.getLayoutParams();
            } else {
                // Fallback params: 112dp high and shifted up by 56dp.
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidPlatformUtil.dpToPx(112));
                params.topMargin = -AndroidPlatformUtil.dpToPx(56);
            }

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Callbacks with no vertical movement are ignored, so scrollY and the header
                    // keep their last state.
                    if (dy == 0) return;
                    scrollY = recyclerView.computeVerticalScrollOffset();
                    // Child index + 1 of each indicator's title container is taken as this day's
                    // title view; either may be null, so each use is checked.
                    View titleView = ((CommonNavigator) ((RouteDetailActivity) activity).titleIndicator.getNavigator()).getTitleContainer().getChildAt(index + 1);
                    View subTitleView = ((CommonNavigator) ((RouteDetailActivity) activity).headerIndicator.getNavigator()).getTitleContainer().getChildAt(index + 1);
                    // While collapsing, the header moves up by scrollY and the title fades in. For
                    // example, with headerHeight 168px, scrollY 84 gives topMargin -84 and alpha
                    // 0.5.
                    if (scrollY < headerHeight) {
                        params.topMargin = -scrollY;
                        if (titleView != null) {
                            titleView.setAlpha(scrollY * 1.0f / headerHeight);
                        }
                        ((RouteDetailActivity) activity).titleIndicator.setAlpha(scrollY * 1.0f / headerHeight);
                        if (subTitleView != null) {
                            subTitleView.setAlpha(1.0f);
                        }
                        ((RouteDetailActivity) activity).headerIndicator.setAlpha(1.0f);
                        ((RouteDetailActivity) activity).headerIndicator.setScrollY(scrollY);
                    } else {
                        // Past the collapse distance the header is pinned at -headerHeight, the
                        // title indicator is fully shown and the header indicator is hidden.
                        params.topMargin = -headerHeight;
                        if (titleView != null) {
                            titleView.setAlpha(1.0f);
                        }
                        ((RouteDetailActivity) activity).titleIndicator.setAlpha(1.0f);
                        if (subTitleView != null) {
                            subTitleView.setAlpha(0.0f);
                        }
                        ((RouteDetailActivity) activity).headerIndicator.setAlpha(0.0f);
                        ((RouteDetailActivity) activity).headerIndicator.setScrollY(headerHeight);
                    }
                    // The offset is stored in the activity's static map under index + 1.
                    RouteDetailActivity.distanceMap.put(index + 1, scrollY);
                    ((RouteDetailActivity) activity).headerBgLayout.setLayoutParams(params);
                }
            });

            recyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns false so RecyclerView still gets every touch and keeps its own
                    // scrolling.
                    boolean result = false;
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_UP) {
                        // On release the header snaps to one end. With headerHeight 168px, scrollY
                        // 50 scrolls back by 50 to show the header, and scrollY 120 scrolls
                        // forward by 48 to collapse it. Exactly 84, 0 or 168 and above do nothing.
                        if (scrollY > 0 && scrollY < headerHeight / 2) {
                            // Posted so the scroll starts after the current touch event has been
                            // handled.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.smoothScrollBy(0, -scrollY);
                                }
                            });
                        } else if (scrollY > headerHeight / 2 && scrollY < headerHeight) {
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    recyclerView.smoothScrollBy(0, headerHeight - scrollY);
                                }
                            });
                        }
                    }
                    return result;
                }
            });

            // A single guide helper is created on the activity and shared by every day fragment.
            if (null == (((RouteDetailActivity) activity).guideHelper)) {
                ((RouteDetailActivity) activity).guideHelper = new SchedulingGuideHelper(activity);
            }
            // Posted so it runs after the list has been laid out. Only the fragment the activity
            // targets updates the guide, and both positions get +1 to skip the header row.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (((RouteDetailActivity) activity).targetFragmentIndex != index) return;
                    ((RouteDetailActivity) activity).guideHelper.updateRootLayout(null, null, recyclerView,
                            ((RouteDetailActivity) activity).pointPosition + 1,
                            ((RouteDetailActivity) activity).trafficPosition + 1);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Handles only events for this fragment (index + 1). It scrolls to the position and then marks
     * guide items starting there.
     */
    public void onEvent(EventBusModel.PointEvent event) {
        if (event.fragmentIndex == index + 1) {
            locatedPosition = event.position;
            scrollToPosition(locatedPosition);
            markData();
        }
    }

    /**
     * Does nothing before initViews; the scroll is posted so it runs on the list's next
     * message-queue pass.
     */
    public void scrollToPosition(final int position) {
        if (null != recyclerView) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.smoothScrollToPosition(position);
                }
            });
        }
    }

    /**
     * Scrolls like the point event but marks no items.
     */
    public void onEvent(EventBusModel.RoutePointEvent event) {
        if (event.fragmentIndex == index + 1) {
            locatedPosition = event.position;
            scrollToPosition(locatedPosition);
        }
    }

    public void onEvent(EventBusModel.ShowTrafficGuideEvent event) {
        // A missing day or an empty list is skipped. The adapter is refreshed for every item that
        // matches.
        if (null == dayInfo || ListUtils.isEmpty(dayInfo.daliy)) return;
        // Only traffic items already flagged by markData get the traffic guide.
        for (RouteDetailBean.RouteDaliyInfoBean item : dayInfo.daliy) {
            if (item.showGuide && ITEM_TYPE_TRAFFIC.equals(item.daliy_type)) {
                item.showTrafficGuide = true;
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter == null) {
                    setScheduleAdapter(dayInfo);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Adapter for one day: row 0 is the header, and row n shows dayInfo.daliy[n - 1].
     */
    public class ScheduleViewHolder extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private RouteDetailBean.RouteDaysInfoBean dayInfo;
        /**
         * Keeps only the most recently created holder.
         */
        private RecyclerView.ViewHolder viewHolder;

        public ScheduleViewHolder(RouteDetailBean.RouteDaysInfoBean dayInfo) {
            this.dayInfo = dayInfo;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            viewHolder = ScheduleHolder.getInstance(activity, viewType);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Bind positions are shifted down by one, so the header is bound with -1.
            ScheduleHolder.bindData(activity, holder, dayInfo, position - 1);
        }

        @Override
        public int getItemCount() {
            // The header row counts even when the day has no items.
            if (!ListUtils.isEmpty(dayInfo.daliy)) {
                return dayInfo.daliy.size() + 1;
            } else {
                return 1;
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return VIEW_TYPE_HEADER;
            } else if (ITEM_TYPE_POINT.equals(dayInfo.daliy.get(position - 1).daliy_type)) {
                return VIEW_TYPE_POINT;
            } else {
                return VIEW_TYPE_TRAFFIC;
            }
        }

        /**
         * Returns the holder created last, not the holder for any given position.
         */
        public RecyclerView.ViewHolder getViewHolder() {
            return viewHolder;
        }

    }

    // LinearLayoutManager whose smooth scroll stops the target item near the top of the list
    public class ZnmLinearLayoutManager extends LinearLayoutManager {

        public ZnmLinearLayoutManager(Context context) {
            super(context);
        }

        public ZnmLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public ZnmLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           int position) {
            // Every smooth scroll uses the scroller below, so a target row stops near the top
            // instead of just becoming visible.
            RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        private class CenterSmoothScroller extends LinearSmoothScroller {

            CenterSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Ignores the view end, box end and snap preference: the item's top always ends
                // 12dp below the list's start. For example, with 12dp = 36px, a view at top 500 in
                // a box starting at 0 gives -464, which leaves it at 36.
                return (boxStart - viewStart) + AndroidPlatformUtil.dpToPx(12);
            }
        }
    }
}
