/*
 * Lists routes in one of two ways, chosen by the flowId argument. For flowId 1 or 2 it pages
 * through designer routes of that type, with pull-down to reload and pull-up for the next page.
 * Any other flowId shows the user's own routes in one unpaged request with pulling disabled.
 * requestData, the refresh listeners and the response callback share currentPager, isRefresh and
 * routeDataList to decide whether results replace or extend the list and which load state to show.
 * Tapping a row opens its details or, in choose mode, returns it via an event.
 */
package com.talnono.znm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeDataBean;
import com.talnono.znm.bean.MyRouteBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.ServerConfig;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RouteFragment extends BaseProgressFragment {
    private PullToRefreshListView refreshListView;
    private ListView routeList;

    private BaseCommonAdapter<MyRouteBean.MyRouteItemBean> routeAdapter;

    private ZnmHttpQuery<MyRouteBean> routeQuery;
    private ArrayList<MyRouteBean.MyRouteItemBean> routeDataList;

    /**
     * currentPager starts at 1 and only advances on pull-up. flowId is filled from the arguments
     * in requestData.
     */
    private int flowId,currentPager = 1;
    /**
     * isRefresh marks a pull-down reload in progress. isChoose marks that the host was opened to
     * pick a route.
     */
    private boolean isRefresh = false,isChoose;
    private List<String> scheduleCaseIdList;

    /**
     * The backing list is created once here and shared with the adapter for the fragment's
     * lifetime.
     */
    public RouteFragment() {
        routeDataList = new ArrayList<>();
    }

    public static RouteFragment getInstance(int flowId){
        RouteFragment rt = new RouteFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("flowId", flowId);
        rt.setArguments(bundle);
        return rt;
    }

    /**
     * Builds a fresh query for each call. The callback's state handling depends on isRefresh and
     * currentPager having been set before this is invoked.
     */
    private void requestData() {
        flowId = getArguments().getInt("flowId");
        routeQuery = new ZnmHttpQuery<>(activity, MyRouteBean.class, new BaseHttpQuery.OnQueryFinishListener<MyRouteBean>() {
            @Override
            public void onError(int code, String message) {
                // Three cases are told apart by the flags: a pull-down reload ends in no data, a
                // first load (page 1) ends in no data, and a failed page load only stops the
                // spinner and shows a no-more-routes toast.
                if (isRefresh) {
                    isRefresh = false;
                    refreshListView.onRefreshComplete();
                    setLoadState(STATE_NO_DATA);
                } else {
                    if (currentPager == 1) {
                        setLoadState(STATE_NO_DATA);
                    } else {
                        refreshListView.onRefreshComplete();
                        ToastUtil.show(activity,"没有更多行程啦~");
                    }
                }
            }

            @Override
            public void onFinish(MyRouteBean myRouteBean) {
                // Rows from the response are appended. Pull-down cleared the list beforehand, so a
                // reload effectively replaces it, while later pages extend it.
                if(myRouteBean.code == 1 && myRouteBean.data != null && myRouteBean.data.size() > 0){
                    routeDataList.addAll(myRouteBean.data);
                    if (isRefresh) {
                        isRefresh = false;
                        refreshListView.onRefreshComplete();
                        // The three success paths set different states: reload gives
                        // STATE_DATA_LOADED, first page gives STATE_CONTENT, and later page gives
                        // STATE_REFRESH.
                        setLoadState(STATE_DATA_LOADED);
                    } else {
                        if (currentPager == 1) {
                            setLoadState(STATE_CONTENT);
                        } else {
                            refreshListView.onRefreshComplete();
                            setLoadState(STATE_REFRESH);
                        }
                    }
                }else{
                    // An empty or unsuccessful response takes the same three-way path as onError.
                    if (isRefresh) {
                        isRefresh = false;
                        refreshListView.onRefreshComplete();
                        setLoadState(STATE_NO_DATA);
                    } else {
                        if (currentPager == 1) {
                            setLoadState(STATE_NO_DATA);
                        } else {
                            refreshListView.onRefreshComplete();
                            ToastUtil.show(activity,"没有更多行程啦~");
                        }
                    }
                }
            }
        });
        // Only flowId 1 and 2 are paged. For example, flowId 2 on page 3 requests
        // designerapi/routeList?page=3&type=2, while any other flowId fetches userapi/myroute with
        // no page.
        if (flowId == 1 || flowId == 2) {
            routeQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("designerapi/routeList?page=%s&type=%s", currentPager, flowId)));
        } else {
            routeQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("userapi/myroute")));
        }
    }

    @Override
    protected void initViews() {
        refreshListView = rootView.findViewById(R.id.route_list);
        routeList = refreshListView.getRefreshableView();
    }

    @Override
    protected void bindData() {
        refreshListView.setShowIndicator(false);
        // flowId is assigned only in requestData, so this mode choice depends on requestData
        // having run first.
        if (flowId == 1 || flowId == 2) {
            refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Reloading resets to page 1 and clears the rows. The adapter is refreshed
                    // first so the old rows disappear before the new request.
                    currentPager = 1;
                    isRefresh = true;
                    routeDataList.clear();
                    refreshAdapter();
                    requestData();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The page counter advances before the request, so the query asks for the next
                    // page.
                    currentPager++;
                    requestData();
                }
            });
        } else {
            refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        isChoose = activity.getIntent().getBooleanExtra("isChoose", false);
        if (isChoose) {
            scheduleCaseIdList = activity.getIntent().getStringArrayListExtra("scheduleCaseIdList");
            // A missing extra becomes an empty list, so the duplicate check on click always has a
            // list to search.
            if(scheduleCaseIdList == null){
                scheduleCaseIdList = new ArrayList<>();
            }
        }
        refreshAdapter();
        // The unpaged list gets an empty footer view with footer dividers enabled, which draws a
        // divider under its last row.
        if (flowId != 1 && flowId != 2) {
            routeList.setFooterDividersEnabled(true);
            routeList.addFooterView(new View(activity));
        }
        routeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(isChoose){
                    // Rows are looked up by id l rather than position i, since position also
                    // counts any header rows the pull-to-refresh list adds.
                    if(scheduleCaseIdList.contains(routeDataList.get((int)l).route_id)){
                        ToastUtil.show(activity,"该行程已添加");
                    }else{
                        MyRouteBean.MyRouteItemBean dataBean = routeDataList.get((int) l);
                        // In choose mode, the picked route's id and title are sent as a
                        // ChooseScheduleCaseEvent and the picker screen closes. A route already in
                        // scheduleCaseIdList only triggers a toast.
                        EventBus.getDefault().post(new EventBusModel.ChooseScheduleCaseEvent(new HomeDataBean.RecommendedRoutesBean(dataBean.route_id, dataBean.route_title)));
                        activity.finish();
                    }
                }else{
                    Intent intent = new Intent(activity, RouteDetailActivity.class);
                    // Outside choose mode, the row opens RouteDetailActivity, keyed by route_hash.
                    intent.putExtra("data_id", routeDataList.get((int) l).route_hash);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void refreshAdapter() {
        super.refreshAdapter();
        // The adapter is created and attached on the first call over routeDataList. Later calls
        // only notify it that the shared list changed.
        if (routeAdapter == null) {
            routeAdapter = new BaseCommonAdapter<MyRouteBean.MyRouteItemBean>(
                    activity, routeDataList, R.layout.item_my_route_layout) {
                @Override
                public void convert(BaseViewHolder helper, MyRouteBean.MyRouteItemBean item) {
                    helper.setText(R.id.route_title_text, item.route_title,true);
                    helper.setText(R.id.route_price_text, FormatterUtils.formatPrice(item.route_ave_price),true);
                    helper.setImageResource(R.id.route_icon, item.route_icon);
                }
            };
            routeList.setAdapter(routeAdapter);
        } else {
            routeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The no-route text is set before the first request, so an empty first page shows that
        // message.
        setEmptyText(getString(R.string.no_route));
        requestData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_route_layout;
    }
}
