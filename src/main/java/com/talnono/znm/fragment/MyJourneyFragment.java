/*
 * Shows the current user's journeys from the tripapi/myRoute endpoint in a list whose pull gesture
 * is turned off, and opens route detail when a row is tapped. The base class sets the order of
 * calls: initViews finds the list, initData configures it and calls setupAdapter, and lazyLoad
 * sends a single request while loadState is still LS_NONE. The request callbacks refill the shared
 * journeys list or leave it alone, and then switch the base view to the content or no-data state.
 * setupAdapter builds its adapter over that same journeys list object.
 */
package com.talnono.znm.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.JourneyBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.ServerConfig;

import java.util.ArrayList;
import java.util.List;

public class MyJourneyFragment extends BaseProgressFragment {

    private PullToRefreshListView pullToRefreshList;
    private ListView listView;
    /**
     * Built lazily by setupAdapter, and only once journeys holds at least one item.
     */
    private CommonAdapter<JourneyBean.JourneyItemBean> adapter;
    private ProtocolRequest<JourneyBean> journeyRequest;

    /**
     * True until setupAdapter first attaches the adapter to the list; after that, setupAdapter
     * only notifies the adapter, so the adapter and the click listener are set once.
     */
    private boolean firstLoad = true;

    /**
     * Shared state: the success callback clears and refills it, it is passed to the adapter, and
     * the click handler indexes into it.
     */
    private List<JourneyBean.JourneyItemBean> journeys = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_journey_layout;
    }

    @Override
    protected void initViews() {
        pullToRefreshList = (PullToRefreshListView) contentView.findViewById(R.id.pullRerefreshLayout);
    }

    @Override
    protected void initData() {
        pullToRefreshList.setShowIndicator(false);
        // DISABLED turns off the pull gesture, so loading starts only from lazyLoad.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = pullToRefreshList.getRefreshableView();
        listView.setHeaderDividersEnabled(false);

        setupAdapter();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Guard so the request goes out once: any state other than LS_NONE returns early, and
        // setting LS_LOADING before the call blocks a second lazyLoad while the response is
        // pending.
        if (loadState != LOAD_STATE.LS_NONE)
            return;

        loadState = LOAD_STATE.LS_LOADING;

        loadJourneys();
    }

    private void loadJourneys() {
        journeyRequest = new ProtocolRequest<>(getActivity(), JourneyBean.class, new BaseHttpQuery.OnQueryFinishListener<JourneyBean>() {
            @Override
            public void onFinish(JourneyBean response) {
                if (pullToRefreshList != null)
                    pullToRefreshList.onRefreshComplete();
                // Clearing before adding makes a repeated response replace the entries instead of
                // appending duplicates; an empty response.data leaves journeys empty, but the
                // state still becomes content.
                journeys.clear();
                journeys.addAll(response.data);
                updateLoadStatus(STATE_CONTENT);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (pullToRefreshList != null)
                    pullToRefreshList.onRefreshComplete();
                // Any error shows the no-data state whatever its code, and the journeys already
                // held stay untouched.
                updateLoadStatus(STATE_NO_DATA);
            }
        });
        journeyRequest.request(ServerConfig.urlWithSuffix("tripapi/myRoute"));
    }

    private void setupAdapter() {
        // The adapter is created only when none exists and journeys is non-empty; with an empty
        // list nothing is built and the block below does nothing.
        if (adapter == null && journeys != null && journeys.size() != 0) {
            adapter = new CommonAdapter<JourneyBean.JourneyItemBean>(
                    getActivity(), journeys, R.layout.search_route_item) {

                public void bindView(ViewHolder holder, JourneyBean.JourneyItemBean object) {
                    holder.setText(R.id.route_name_text, object.route_title, true);
                    StringBuilder builder = new StringBuilder();
                    // Joins the place names with a bullet between them and none after the last:
                    // places A, B, C give A•B•C, and an empty place_list gives an empty string.
                    for (int i = 0; i < object.place_list.size(); i++) {
                        if (i == object.place_list.size() - 1) {
                            builder.append(object.place_list.get(i).place_name);
                        } else
                            builder.append(object.place_list.get(i).place_name).append("•");
                    }
                    // An empty joined string hides the detail row instead of showing blank text.
                    if (!TextUtils.isEmpty(builder.toString()))
                        holder.setText(R.id.route_detail_text, builder.toString(), true);
                    else
                        holder.getView(R.id.route_detail_text).setVisibility(View.GONE);
                    ImageView iv = (ImageView) holder.getView(R.id.route_icon);
                    holder.setImageUrl(R.id.route_icon, R.drawable.default_placeholder_image, null, object.route_icon);
                }

                @Override
                public void convert(ViewHolder holder, JourneyBean.JourneyItemBean object) {
                    bindView(holder, object);
                }
            };


        }
        if (adapter != null && listView != null) {
            // The first pass attaches the adapter and click listener; later passes only redraw the
            // rows.
            if (firstLoad) {
                listView.setAdapter(adapter);
                firstLoad = false;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // The row id is used as the index into journeys, and 1 is passed to
                        // RouteDetailActivity.enter together with that entry's route hash and
                        // order id.
                        RouteDetailActivity.enter(getActivity(), 1, journeys.get((int) id).route_hash, journeys.get((int) id).order_id);
                    }
                });
            } else
                adapter.notifyDataSetChanged();
        }
    }
}
