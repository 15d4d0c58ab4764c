/*
 * Shows the cities a designer has been to in a pull-to-refresh list. loadData reads designerId
 * from the intent and, only from the LS_NONE state, requests the footprint endpoint, with
 * FootprintListener taking the reply. initData attaches the adapter and item click listener only
 * when cityList already holds entries. updateData clears the flag of a given place and redraws the
 * list.
 */
package com.talnono.znm.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnono.app.R;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.bean.DesignerGoneCityBean;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.util.LogUtil;

import java.util.ArrayList;

/*
 * 设计师足迹城市列表页面。
 */
public class DesignerFamiliarCityFragment extends BaseProgressFragment
{
	private String designerId;
	
	private ListView listView;
	private PullToRefreshListView refreshListView;
	private ProtocolRequest<DesignerGoneCityBean> footprintRequest;
	
	DesignerGoneCityBean.DesignerGoneCityItemBean selectedCity;
	ArrayList<DesignerGoneCityBean.DesignerGoneCityItemBean> cityList;
	CommonAdapter<DesignerGoneCityBean.DesignerGoneCityItemBean> cityAdapter;
	
	// 清除指定地点的选中状态并刷新列表。
	@Override
	public final void updateData(String placeId)
	{
	    LogUtil.log("city updateData");
	    if (cityList != null) {
            for (int i = 0; i < cityList.size(); i++) {
                // Every entry whose place_id equals placeId is cleared, with one redraw per match;
                // a null cityList makes the call do nothing.
                if (cityList.get(i).place_id.equals(placeId)) {
                    cityList.get(i).flag = false;
                    cityAdapter.notifyDataSetChanged();
                }
            }
        }
		
	}
	
	@Override
	protected final int getLayoutResId()
	{
	    return R.layout.fragment_common_layout;
	}

	@Override
	protected final void initViews()
	{
		refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.refresh_list);
	}

	@Override
	protected final void initData()
	{
		refreshListView.setShowIndicator(false);
		// getRefreshableView returns the inner ListView, which receives the adapter and click
		// listener; setShowIndicator(false) hides the library's pull indicator.
		listView = refreshListView.getRefreshableView();
		// With a null or empty cityList, neither the adapter nor the click listener is set.
		if (cityList != null && cityList.size() != 0)
		{
		    cityAdapter = new DesignerCityAdapter(this, getActivity(), cityList);
		    listView.setAdapter(cityAdapter);
		}
		if (cityList != null && cityList.size() > 0) {
		    listView.setOnItemClickListener(new CityItemClickListener(this));
		}
	}

	@Override
	protected final void loadData()
	{
		super.loadData();
		// designerId is read again on every call, even when no request follows; a null id is
		// formatted into the query as the text null.
		designerId = getActivity().getIntent().getStringExtra("designerId");
		// Moving straight to LS_LOADING keeps repeated loadData calls from sending a second
		// footprint request.
		if (loadState == LOAD_STATE.LS_NONE)
		{
			loadState = LOAD_STATE.LS_LOADING;
			footprintRequest = new ProtocolRequest<DesignerGoneCityBean>(getActivity(),
					DesignerGoneCityBean.class, new FootprintListener(this));
			LogUtil.log("url--" + ApiUrls.getUrl(String.format("designerapi/footprint?id=%s", designerId)));
			footprintRequest.request(ApiUrls
					.getUrl(String.format("designerapi/footprint?id=%s", designerId)));
		}
	}
}
