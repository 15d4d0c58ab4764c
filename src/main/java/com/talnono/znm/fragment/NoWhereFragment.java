/*
 * Lists the entries that the custom/tripblockdata endpoint returns for block 2 as a checkable
 * list, and marks those whose id matches a city already chosen in the host
 * Customized_BackActivity. initData takes the selected cities from the activity and calls
 * loadBlocks; the response callback marks the matches, builds the adapter and sets the click
 * handler. A tap flips the entry's flag, redraws that row and reports the change to the activity
 * through selectPlace. EventBus events keep selectedCities current, clear a removed place, or
 * reload the whole list; registration happens in onActivityCreated and ends in onDestroy.
 */
package com.talnono.znm.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.http.HttpRequest;
import com.talnono.app.Customized_BackActivity;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.DestinationInfoListBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.NormalCustomDestCitiesBean;
import com.talnono.znm.bean.SearchPlaceBean;
import com.talnono.znm.bean.TripblockdataBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;

public class NoWhereFragment extends BaseFragment implements View.OnClickListener {
    private ListView listView;
    private LinearLayout emptyLayout;//无数据时的布局
    private LinearLayout progressContainer;//进度条布局
    private TextView emptyMsgText;//空数据提示信息

    private HttpRequest<SearchPlaceBean> placeRequest;
    private ProtocolRequest<TripblockdataBean> blockRequest;
    private CommonAdapter<TripblockdataBean.TripblockdataBeanInfoBean> adapter;

    /**
     * Null until the first successful response; deselectPlace and the click handler index into it.
     */
    private ArrayList<TripblockdataBean.TripblockdataBeanInfoBean> blockList;
    /**
     * Replaced by the activity's list in initData and by events; its cityId values are compared as
     * strings against block ids.
     */
    private ArrayList<NormalCustomDestCitiesBean.NormalCustomDestCityBean> selectedCities = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_no_where;
    }

    /**
     * 刷新页面显示的选中状态
     */
    public void deselectPlace(DestinationInfoListBean.DestItemBean delItem) {
        // Compares each block's numeric id, as a string, with the removed item's place_id: id 12
        // matches place_id "12". Each match is cleared and the list redrawn.
        if (blockList != null && blockList.size() > 0) {
            for (int i = 0; i < blockList.size(); i++) {
                String cityId = blockList.get(i).block_data_id + "";
                if (cityId.equals(delItem.place_id)) {
                    blockList.get(i).iselectd = false;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void selectPlace(TripblockdataBean.TripblockdataBeanInfoBean blockInfo) {
        // Converts the block into the activity's destination item: the title becomes the Chinese
        // name, the id becomes a string and the current flag becomes isSelected, and the item is
        // then passed to the activity with this fragment and 3.
        DestinationInfoListBean.DestItemBean item = new DestinationInfoListBean.DestItemBean();
        item.place_name_cn = blockInfo.title;
        item.place_id = blockInfo.block_data_id + "";
        item.isSelected = blockInfo.iselectd;
        ((Customized_BackActivity) getActivity()).onItemSelectChanged(item, this, 3);
    }

    @Override
    protected void initViews() {
        listView = (ListView) rootView.findViewById(R.id.no_where_list);
        // The header is added here in initViews, before loadBlocks sets any adapter.
        View headerView = getActivity().getLayoutInflater().inflate(R.layout.fragment_no_where_tab_top, null);
        listView.addHeaderView(headerView);
        TextView topTextView = (TextView) headerView.findViewById(R.id.travel_title);
        emptyMsgText = (TextView) rootView.findViewById(R.id.empty_msg_text);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.empty_layout);
        progressContainer = (LinearLayout) rootView.findViewById(R.id.progress_container);
        ZnmApplication.applyTypeface(topTextView);
        ZnmApplication.applyTypeface(emptyMsgText);

    }

    @Override
    protected void initData() {

        // Taken before loadBlocks so that the response can mark cities that are already chosen.
        selectedCities = ((Customized_BackActivity) getActivity()).getSelectedCities();
        loadBlocks();
    }

    public void loadBlocks() {
        blockRequest = new ProtocolRequest<TripblockdataBean>(getActivity(), TripblockdataBean.class, new BaseHttpQuery.OnQueryFinishListener<TripblockdataBean>() {
            @Override
            public void onFinish(final TripblockdataBean data) {
                // The spinner is hidden first; a null body or null data shows the empty layout and
                // stops, leaving any earlier adapter in place.
                progressContainer.setVisibility(View.GONE);
                if (data == null || data.data == null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                    return;
                } else
                    emptyLayout.setVisibility(View.GONE);
                blockList = data.data;
                // Marks each block whose id string equals any selected cityId; this loop only sets
                // flags to true.
                for (int i = 0; i < data.data.size(); i++) {
                    for (int k = 0; k < selectedCities.size(); k++) {
                        String cityId = blockList.get(i).block_data_id + "";
                        if (cityId.equals(selectedCities.get(k).cityId)) {
                            blockList.get(i).iselectd = true;
                        }
                    }
                }
                try {
                    // The activity may be gone by the time the response arrives, in which case no
                    // adapter is built; any exception while building is caught and printed.
                    if (getActivity() != null) {
                        // A new adapter and click listener are built on every successful response,
                        // so a reload after RefreshCityAll replaces the previous ones.
                        adapter = new CommonAdapter<TripblockdataBean.TripblockdataBeanInfoBean>(getActivity(), blockList, R.layout.fragment_no_where_item) {

                            public void bindView(ViewHolder holder, TripblockdataBean.TripblockdataBeanInfoBean object) {
                                holder.setText(R.id.type_name,  object.title, true);
                                holder.setImageResource(R.id.selectedIv, object.iselectd ? R.drawable.dianji_selected : R.drawable.dianji_unselected);
                            }

                            @Override
                            public void convert(ViewHolder holder, TripblockdataBean.TripblockdataBeanInfoBean object) {
                                bindView(holder, object);
                            }
                        };
                        listView.setAdapter(adapter);

                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                // ListView's header wrapper reports id -1 for the header row, so
                                // only real rows get past this check; the id then indexes
                                // blockList.
                                if (id > -1) {
                                    TripblockdataBean.TripblockdataBeanInfoBean item = blockList.get((int) id);
                                    item.iselectd = !item.iselectd;
                                    // Only the tapped row's image is updated, through the
                                    // ViewHolder stored as the view's tag, instead of redrawing
                                    // the whole list.
                                    ViewHolder holder = (ViewHolder) view.getTag();
                                    holder.setImageResource(R.id.selectedIv, item.iselectd ? R.drawable.dianji_selected : R.drawable.dianji_unselected);
                                    // Called after the flip, so the activity receives the toggled
                                    // value as isSelected.
                                    selectPlace(item);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                }

            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // Any error hides the spinner and shows the empty layout; blockList and the
                // adapter stay as they were.
                LogUtil.i("out", "不知道去哪   errCode=" + errorCode + "   errMsg=" + errorMsg);
                progressContainer.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });

        // urlWithSuffix builds the full URL first, and %s is then filled with 2 as the blockid.
        blockRequest.request(String.format(ServerConfig.urlWithSuffix("custom/tripblockdata?blockid=%s"), 2));

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered once the activity exists; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void onEvent(EventBusModel.BaseCustomizedSelectCity event) {
        // A null or empty list leaves selectedCities unchanged. The new list is not applied to
        // blockList here; only mdelItem changes flags.
        if (event.mselectedItemList != null && event.mselectedItemList.size() > 0) {
            selectedCities = event.mselectedItemList;
        }
        if (event.mdelItem != null) {
            deselectPlace(event.mdelItem);

        }
    }

    /**
     * Only a non-empty list triggers a reload, which fetches the blocks again and marks them
     * against the new selection.
     */
    public void onEvent(EventBusModel.RefreshCityAll event) {
        if (event.mselectedItemList != null && event.mselectedItemList.size() > 0) {
            selectedCities = event.mselectedItemList;
            loadBlocks();
        }
    }

}
