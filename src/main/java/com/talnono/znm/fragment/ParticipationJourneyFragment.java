/*
 * Shows the journeys the user has joined, from tripapi/myJoinRoute, in a list with the pull
 * gesture turned off, and opens route detail when a row is tapped. The base class drives the
 * order: initViews finds the list, initData configures it and calls setupAdapter, and lazyLoad
 * sends one request while loadState is LS_NONE. On success the response is appended to journeys
 * and setupAdapter runs again. It builds and attaches the adapter on the first non-empty result
 * and only notifies it after that.
 */
package com.talnono.znm.fragment;

import android.view.View;
import android.widget.AdapterView;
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

public class ParticipationJourneyFragment extends BaseProgressFragment {

    private PullToRefreshListView pullToRefreshList;
    private ListView listView;
    private CommonAdapter<JourneyBean.JourneyItemBean> adapter;
    private ProtocolRequest<JourneyBean> journeyRequest;

    private boolean firstLoad = true;

    /**
     * Appended to on each successful response and never cleared here; the click handler indexes
     * into it.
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
        pullToRefreshList.setMode(PullToRefreshBase.Mode.DISABLED);
        listView = pullToRefreshList.getRefreshableView();
        listView.setHeaderDividersEnabled(false);

        setupAdapter();
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Any state other than LS_NONE returns early, and setting LS_LOADING before the request
        // stops a second call while the first is pending.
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

                // Data is appended, then setupAdapter creates the adapter on the first non-empty
                // result or redraws the existing one.
                journeys.addAll(response.data);
                setupAdapter();
                updateLoadStatus(STATE_CONTENT);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                if (pullToRefreshList != null)
                    pullToRefreshList.onRefreshComplete();
                // Errors show the no-data state whatever the errorCode, and rows already loaded
                // are kept.
                updateLoadStatus(STATE_NO_DATA);
            }
        });
        journeyRequest.request(ServerConfig.urlWithSuffix("tripapi/myJoinRoute"));
    }

    private void setupAdapter(){
        // Created at most once, and only when journeys has items; an empty response leaves the
        // list without an adapter.
        if(adapter == null && journeys != null && journeys.size() != 0){
            adapter = new CommonAdapter<JourneyBean.JourneyItemBean>(
                    getActivity(), journeys, R.layout.search_route_item){

                public void bindView(ViewHolder holder, JourneyBean.JourneyItemBean object) {
                    holder.setText(R.id.route_name_text, object.route_title, true);
                    StringBuilder builder = new StringBuilder();
                    // Builds A•B•C from place names A, B and C, with no trailing bullet; an empty
                    // place_list gives empty text, which is still set.
                    for (int i = 0; i < object.place_list.size(); i++) {
                        if (i == object.place_list.size() - 1) {
                            builder.append(object.place_list.get(i).place_name);
                        } else
                            builder.append(object.place_list.get(i).place_name).append("•");
                    }
                    holder.setText(R.id.route_detail_text, builder.toString(), true);
                    holder.setImageUrl(R.id.route_icon, R.drawable.default_placeholder_image, null, object.route_icon);
                }

                @Override
                public void convert(ViewHolder holder, JourneyBean.JourneyItemBean object) {
                    bindView(holder, object);
                }
            };


        }
        if(adapter != null && listView != null){
            // firstLoad makes the adapter and click listener attach only once; later calls only
            // notify the adapter.
            if(firstLoad){
                listView.setAdapter(adapter);
                firstLoad = false;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // The row id indexes journeys, and 3 is passed to
                        // RouteDetailActivity.enter together with that entry's route hash and
                        // order id.
                        RouteDetailActivity.enter(getActivity(), 3, journeys.get((int) id).route_hash, journeys.get((int) id).order_id);
                    }
                });
            }else
                adapter.notifyDataSetChanged();
        }
    }

}
