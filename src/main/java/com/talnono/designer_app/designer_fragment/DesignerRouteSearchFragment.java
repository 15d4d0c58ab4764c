/*
 * Searches a designer's routes by keyword and shows the results as a paged list. A search action
 * in the edit box sets page 1, stores the key and calls searchRoute. searchRoute sends a GET with
 * the page and key, and its callback either replaces routeList (page 1) or appends to it.
 * Pull-down repeats page 1 with the stored key, and pull-up asks for the next page. The Adapter
 * reads routeList directly, and the callback switches between the list and the empty layout.
 */
package com.talnono.designer_app.designer_fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.SearchRouteDataBean;
import com.talnono.znm.fragment.BaseFragment;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CustomClearEditText;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.widget.ProgressDialog;

import java.util.List;

/**
 * 设计师搜索自由行
 */
public class DesignerRouteSearchFragment extends BaseFragment {
    private CustomClearEditText searchEt;
    private TextView cancelSearchTv, emptyTipTv;
    private PullToRefreshListView pullToRefreshListView;
    private LinearLayout emptyLayout;

    /**
     * Inner ListView of the pull-to-refresh wrapper; the adapter is attached to it only after a
     * first page returns results.
     */
    private ListView routeLv;
    private Adapter adapter;
    private ZnmHttpQuery<SearchRouteDataBean> routeQuery;
    /**
     * Shared by the query callback and Adapter: replaced on page 1, appended to on later pages,
     * and read directly by getCount, getItem and getView.
     */
    private List<SearchRouteDataBean.SearchRouteBean> routeList;
    /**
     * One-based page number. It is incremented before a load-more request and decremented again
     * when that page fails or comes back empty.
     */
    private int currentPage;
    /**
     * Last submitted key, kept so both pull directions repeat the same search.
     */
    private String searchKey;

    /**
     * The page comes from the currentPage field, not a parameter, so callers set it before
     * calling. A new query object is built on every call.
     */
    private void searchRoute(String searchKey) {
        routeQuery = new ZnmHttpQuery<>(activity, SearchRouteDataBean.class, new BaseHttpQuery.OnQueryFinishListener<SearchRouteDataBean>() {
            @Override
            public void onError(int code, String reason) {
                ProgressDialog.hideMe();
                // A failed first page hides the list and shows the empty layout instead of a
                // toast.
                if (currentPage == 1) {
                    if (pullToRefreshListView != null) {
                        pullToRefreshListView.onRefreshComplete();
                    }
                    pullToRefreshListView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    if (pullToRefreshListView != null) {
                        pullToRefreshListView.onRefreshComplete();
                    }
                    ToastUtil.show(activity, "没有更多的数据了");
                    // Rolls back the pull-up increment so the next pull asks for the same page
                    // again: at page 3, pulling up sets 4, and a failure returns it to 3.
                    currentPage--;
                }
            }

            @Override
            public void onFinish(SearchRouteDataBean data) {
                ProgressDialog.hideMe();
                if (currentPage == 1) {
                    if (pullToRefreshListView != null) {
                        pullToRefreshListView.onRefreshComplete();
                    }
                    // A first page replaces the whole list rather than appending, so a new search
                    // discards earlier results.
                    routeList = data.data;
                    if (routeList != null && routeList.size() != 0) {
                        // Mode starts as BOTH; once results exist, only pull-from-end (load more)
                        // stays available.
                        pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        // Reattaching the adapter makes the list re-read the new routeList from
                        // the start.
                        routeLv.setAdapter(adapter);
                        pullToRefreshListView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    } else {
                        pullToRefreshListView.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (pullToRefreshListView != null) {
                        pullToRefreshListView.onRefreshComplete();
                    }
                    // Appends into the same list instance the adapter reads, then notifies it. An
                    // empty page counts as the end of the data.
                    if (data != null && data.data != null && data.data.size() > 0) {
                        routeList.addAll(data.data);
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtil.show(activity, "没有更多的数据了");
                        currentPage--;
                    }
                }
            }
        });
        // Both values are inserted with %s; ServerConfig.urlWithSuffix adds its suffix before the
        // GET is sent.
        String url = String.format("designerapi/routeList?page=%s&key=%s", currentPage, searchKey);
        String urlWithSuffix = ServerConfig.urlWithSuffix(url);
        routeQuery.doGetQuery(urlWithSuffix);
        // Hides the keyboard right after dispatching, whichever path triggered the search.
        AndroidPlatformUtil.hideSoftInput(activity);
    }

    @Override
    protected void initViews() {
        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pullRerefreshLayout);
        searchEt = (CustomClearEditText) rootView.findViewById(R.id.searchEt);
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a query. Returning false leaves the event
                // unconsumed for default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Every new search starts again at the first page, and only this path shows
                    // the progress dialog.
                    currentPage = 1;
                    searchKey = v.getText().toString();
                    ProgressDialog.show(activity);
                    searchRoute(searchKey);
                }
                return false;
            }
        });
        cancelSearchTv = (TextView) rootView.findViewById(R.id.cancelSearchTv);
        emptyTipTv = (TextView) rootView.findViewById(R.id.empty_msg_text);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        cancelSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        pullToRefreshListView.setShowIndicator(false);
        // Starts in BOTH directions; the first non-empty page narrows it to pull-from-end.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Restarts at page 1 with the stored key, so a pull-down before any search passes
                // a null key.
                currentPage = 1;
                searchRoute(searchKey);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; the callback undoes it on error or on an empty
                // page.
                currentPage++;
                searchRoute(searchKey);
            }
        });
        routeLv = pullToRefreshListView.getRefreshableView();
        routeLv.setFooterDividersEnabled(false);
        ZnmApplication.setTypeface(searchEt);
        ZnmApplication.setTypeface(cancelSearchTv);
        ZnmApplication.setTypeface(emptyTipTv);
    }

    @Override
    protected void initData() {
        adapter = new Adapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_designer_route_search;
    }

    /**
     * Keeps no copy of the data: every method indexes the fragment's routeList field.
     */
    class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return routeList.size();
        }

        @Override
        public Object getItem(int position) {
            return routeList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Inflates a row only when no recycled view is given; the Holder saved in the tag
            // avoids repeated findViewById on reuse.
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(activity, R.layout.search_route_hasline_item, null);
                holder.routeNameTv = (TextView) convertView.findViewById(R.id.route_name_text);
                holder.routeDetailTv = (TextView) convertView.findViewById(R.id.route_detail_text);
                holder.routeIcon = (ImageView) convertView.findViewById(R.id.route_icon);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.linear_item);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            holder.routeNameTv.setText(routeList.get(position).route_title);
            ZnmApplication.setTypeface(holder.routeNameTv);
            // createDetail returns null only for a null place_list. An empty list gives an empty
            // string, so the detail view stays visible but blank.
            String detail = createDetail(routeList.get(position).place_list);
            if (detail != null) {
                holder.routeDetailTv.setVisibility(View.VISIBLE);
                holder.routeDetailTv.setText(detail);
            } else {
                holder.routeDetailTv.setVisibility(View.GONE);
            }
            ZnmApplication.setTypeface(holder.routeDetailTv);

            // A new listener is set on each bind, capturing this position, so recycled rows open
            // the route they currently show.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent();
                    // The row's route_hash is passed to RouteDetailActivity under the key
                    // "data_id".
                    intent.putExtra("data_id", routeList.get(position).route_hash);
                    intent.setClass(activity,RouteDetailActivity.class);
                    activity.startActivity(intent);
                }
            });
            ((NetworkImageView) holder.routeIcon).displayImage(routeList.get(position).route_icon);
            return convertView;
        }

        class Holder {
            TextView routeNameTv;
            TextView routeDetailTv;
            ImageView routeIcon;
            LinearLayout itemLayout;
        }
    }
    /**
     * Builds one line of place names, taking the first non-empty of the Chinese, English and alias
     * names for each place. Places with none of the three are skipped.
     */
    private String createDetail(List<SearchRouteDataBean.PlaceBean> placeList) {
        if (placeList != null) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < placeList.size(); i++) {
                boolean speace = false;
                if (!TextUtils.isEmpty(placeList.get(i).place_name_cn)) {
                    sb.append(placeList.get(i).place_name_cn);
                    speace = true;
                } else if (!TextUtils.isEmpty(placeList.get(i).place_name_en)) {
                    sb.append(placeList.get(i).place_name_en);
                    speace = true;
                } else if (!TextUtils.isEmpty(placeList.get(i).place_name_alias)) {
                    sb.append(placeList.get(i).place_name_alias);
                    speace = true;
                }
                // A separator is added only after a place that produced a name.
                if (speace) {
                    // The two-space separator is skipped only at the last index. So for places
                    // named "巴黎", "Lyon" and a nameless one, the result is "巴黎  Lyon  ", with
                    // trailing spaces.
                    if (i != placeList.size() - 1) {
                        sb.append("  ");
                    }
                }
            }
            return sb.toString();
        } else {
            return null;
        }
    }

}
