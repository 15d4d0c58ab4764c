/*
 * Lists a designer's routes of one type in a pull-to-refresh ListView, loading pages from
 * designerapi/routeList with page and type parameters. The type comes from the "status" argument
 * set by newInstance and is read in loadOnce before the first request. Each reply appends to the
 * shared routes list that backs the CommonAdapter; page 1 switches the load state while later
 * pages notify the adapter. Pull-down clears the list and restarts from page 1, pull-up asks for
 * the next page, and an empty or failed later page steps page back and shows a toast.
 */
package com.talnono.designer_app.designer_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.JourneyBean;
import com.talnono.znm.fragment.BaseProgressFragment;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ServerConfig;

import java.util.ArrayList;
import java.util.List;

public class DoneRouteFragment extends BaseProgressFragment {
    public static final int STATUS_DONE = 1;
    public static final int STATUS_PENDING = 2;

    /**
     * Sent as the type query parameter; zero until loadOnce reads it from the arguments.
     */
    private int routeType;

    private int page = 1;
    private int pageCount;

    private PullToRefreshListView refreshLayout;
    private ListView routeListView;

    private boolean firstLoad = true;
    private ProtocolRequest<JourneyBean> routeRequest;

    /**
     * One list instance shared by the adapter, the item click handler and the requests: replies
     * append to it and pull-down clears it in place, so the adapter always sees the current rows.
     */
    private List<JourneyBean.JourneyItemBean> routes = new ArrayList<>();
    private CommonAdapter<JourneyBean.JourneyItemBean> routeAdapter;

    private void bindAdapter(final ListView routeLv) {
        // With an empty list no adapter is created and routeAdapter stays null, which is why later
        // code checks it before notifying.
        if (routes != null && routes.size() > 0) {
            routeAdapter = new CommonAdapter<JourneyBean.JourneyItemBean>(getActivity(), routes, R.layout.search_route_hasline_item) {
                @Override
                public void convert(ViewHolder holder, JourneyBean.JourneyItemBean itemBean) {
                    bindItem(holder, itemBean);
                }

                public void bindItem(ViewHolder holder, JourneyBean.JourneyItemBean itemBean) {
                    holder.setText(R.id.route_name_text, itemBean.route_title, true);
                    boolean needAdd = false;
                    StringBuilder placeNames = new StringBuilder();
                    int position = holder.getPosition();
                    if (routes.get(holder.getPosition()).place_list != null) {
                        for (int i = 0; i < routes.get(position).place_list.size(); i++) {
                            needAdd = false;
                            // For each place the Chinese name is preferred, then the English name,
                            // then the alias; a place with none of them adds nothing.
                            if (!TextUtils.isEmpty(routes.get(position).place_list.get(i).place_name_cn)) {
                                placeNames.append(routes.get(position).place_list.get(i).place_name_cn);
                                needAdd = true;
                            } else if (!TextUtils.isEmpty(routes.get(position).place_list.get(i).place_name_en)) {
                                placeNames.append(routes.get(position).place_list.get(i).place_name_en);
                                needAdd = true;
                            } else if (!TextUtils.isEmpty(routes.get(position).place_list.get(i).place_name_alias)) {
                                placeNames.append(routes.get(position).place_list.get(i).place_name_alias);
                                needAdd = true;
                            }
                            // A bullet follows each named place except the last; names A, B, C
                            // give "A•B•C", while A, B and an unnamed last place give "A•B•".
                            if (needAdd && i != routes.get(position).place_list.size() - 1) {
                                placeNames.append("\u2022");
                            }
                        }
                    }
                    // An empty joined string hides the detail line instead of showing blank text.
                    if (placeNames == null || TextUtils.isEmpty(placeNames.toString())) {
                        holder.getView(R.id.route_detail_text).setVisibility(View.GONE);
                    } else {
                        holder.setText(R.id.route_detail_text, placeNames.toString(), true);
                    }
                    // The icon is only requested when a URL is present, with
                    // default_placeholder_image as the placeholder.
                    if (!TextUtils.isEmpty(itemBean.route_icon)) {
                        holder.setImageUrl(R.id.route_icon, R.drawable.default_placeholder_image, null, itemBean.route_icon);
                    }
                }
            };
            routeLv.setAdapter(routeAdapter);
        }
    }

    /**
     * Stores the type under "status" in the fragment arguments, which Android keeps when it
     * recreates the fragment; loadOnce reads it back.
     */
    public static DoneRouteFragment newInstance(int routeType) {
        DoneRouteFragment fragment = new DoneRouteFragment();

        Bundle args = new Bundle();
        args.putInt("status", routeType);
        fragment.setArguments(args);

        return fragment;
    }

    private void requestRoutes() {
        routeRequest = new ProtocolRequest<>(getActivity(), JourneyBean.class, new BaseHttpQuery.OnQueryFinishListener() {
            public void handleResult(JourneyBean journeyBean) {
                if (refreshLayout != null) refreshLayout.onRefreshComplete();
                // Code 1 is success and code 0 is treated like an empty page; any other code
                // leaves the load state and page unchanged.
                switch (journeyBean.code) {
                    case 1:
                        if (journeyBean.data != null && journeyBean.data.size() > 0) {
                            // Data is appended on every page, so page 1 relies on pull-down having
                            // cleared routes first.
                            routes.addAll(journeyBean.data);
                            // The first page switches to the content state; later pages only
                            // refresh the existing adapter.
                            if (page == 1) {
                                setLoadState(STATE_CONTENT);
                            } else if (routeAdapter != null) {
                                routeAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (page == 1) {
                                setLoadState(STATE_NO_DATA);
                            } else {
                                page--;
                                ToastUtil.show(getActivity(), "没有更多路线了");
                            }
                            // As in case 0, an empty later page steps page back, so the next
                            // pull-up asks for it again.
                            return;
                        }
                        break;
                    case 0:
                        if(page==1)
                            setLoadState(STATE_NO_DATA);
                        else {
                            page--;
                            ToastUtil.show(getActivity(), "没有更多路线了");
                        }
                        break;
                }
            }

            @Override
            public void onError(int errorCode, String erroMsg) {
                if (refreshLayout != null) refreshLayout.onRefreshComplete();
                // Error code 0 on a later page only shows a toast; a failed later page steps page back.
                if (errorCode == 0 && page > 1) {
                    page--;
                    ToastUtil.show(getActivity(), "没有更多路线了");
                } else {
                    if (page > 1) page--;
                    // Any other error sets the no-data state whatever the page.
                    setLoadState(STATE_NO_DATA);
                }
            }

            @Override
            public void onFinish(BaseBean result) {
                handleResult((JourneyBean) result);
            }
        });
        // For example, page 3 with routeType 2 asks for designerapi/routeList?page=3&type=2.
        routeRequest.request(ServerConfig.urlWithSuffix(String.format("designerapi/routeList?page=%s&type=%s", page, routeType)));
    }

    @Override
    protected boolean useLazyLoad() {
        return true;
    }

    @Override
    protected void loadContent() {
        super.loadContent();
        requestRoutes();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_ifdone_route_layout;
    }

    @Override
    protected void findViews() {
        refreshLayout = (PullToRefreshListView) rootView.findViewById(R.id.pullRerefreshLayout);
    }

    @Override
    protected void setupViews() {
        refreshLayout.setShowIndicator(false);
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        // The ListView inside the pull-to-refresh wrapper receives the adapter and the item
        // clicks.
        routeListView = refreshLayout.getRefreshableView();
        routeListView.setFooterDividersEnabled(false);
        bindAdapter(routeListView);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying before the request makes the old rows vanish at once, and
                // the page 1 reply is appended to an empty list.
                page = 1;
                routes.clear();
                if (routeAdapter!=null)
                    routeAdapter.notifyDataSetChanged();
                requestRoutes();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                page++;
                requestRoutes();
            }
        });
        routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), RouteDetailActivity.class);
                // The row id is used as the index into routes to pick the route_hash passed to
                // RouteDetailActivity.
                intent.putExtra("data_id", routes.get((int) id).route_hash);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void loadOnce() {
        super.loadOnce();
        // Only a call made while the state is still LS_NONE reads the type and requests; setting
        // LS_LOADING first keeps a second call from repeating it.
        if (loadState == LOAD_STATE.LS_NONE) {
            loadState = LOAD_STATE.LS_LOADING;
            routeType = getArguments().getInt("status");
            requestRoutes();
        }
    }
}
