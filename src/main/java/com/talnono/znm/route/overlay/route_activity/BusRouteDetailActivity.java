/*
 * Shows one public-transit route, with the start city in a list header, the route steps and the
 * end city in a footer, above the time and path text. All its data comes from the sticky
 * EventBusModel.BusResult event, which onEvent stores in mapBean and busPath. initActivity fills
 * the views from whatever has been stored and skips each part whose value is still null. The
 * navigation button opens a MapChangeDialog for the stored mapBean, and the title bar's back
 * action finishes the activity.
 */
package com.talnono.znm.route.overlay.route_activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.route.overlay.adapter.BusSegmentListAdapter;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;
import com.talnono.znm.route.overlay.route_activity.BackClickListener;
import com.talnono.znm.route.overlay.route_view.NavigationView;
import com.talnono.znm.route.overlay.util.MapChangeDialog;
import com.talnono.znm.route.overlay.util.MapUtils;

import de.greenrobot.event.EventBus;

public class BusRouteDetailActivity extends BaseActivity implements
        View.OnClickListener{
	
	private NavigationView navigationView;
	private TextView timeView;
	private TextView trafficTextView;
	private TextView navigationButton;
	private ListView detailsList;
	private BusPath busPath;
	private LayoutInflater inflater;
	private Context context;
	private PoiMapBean mapBean;
	private TextView startLocationView;
	private TextView endLocationView;

	/**
	 * Puts no extras on the intent; the route reaches the screen through the sticky event.
	 */
	public static void start(Context context){
		Intent intent = new Intent(context,BusRouteDetailActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_route_bus_detail;
	}

	@Override
	protected void getViews() {
		 context = this;
		 inflater = LayoutInflater.from(this);
		
		 navigationView = (NavigationView)findViewById(R.id.navigationview);
		detailsList=(ListView)findViewById(R.id.list_traffic_details);
		
		 timeView = (TextView)findViewById(R.id.traffic_detais_time);
		 trafficTextView = (TextView)findViewById(R.id.traffic_detais_taxt);
		 navigationButton = (TextView)findViewById(R.id.jump_map_navigation);
		 
		 // Header and footer are inflated with no parent and added to the list here; on older
		 // Android versions a ListView only accepts addHeaderView before setAdapter.
		 View headView=inflater.inflate(R.layout.bus_item_head, null);
		 View footView = inflater.inflate(R.layout.bus_item_foot, null);
		 startLocationView = (TextView)headView.findViewById(R.id.bus_start_location_text);
		
		 endLocationView = (TextView) footView.findViewById(R.id.bus_end_location_text);
		 detailsList.addHeaderView(headView);
		 detailsList.addFooterView(footView);
		 
			navigationButton.setOnClickListener(this);
			
		ZnmApplication.getThemeColor();
		ZnmApplication.getThemeColor();
		ZnmApplication.getThemeColor();
		ZnmApplication.getThemeColor();
	}

	@Override
	protected void initActivity() {
		
		// busPath is set only by onEvent, so this block is skipped unless the sticky event arrived
		// before this method runs.
		if (busPath!=null) {
			trafficTextView.setText(MapUtils.getPathText(busPath));
			timeView.setText(MapUtils.getTimeText(busPath));
			
			// The adapter is set only when the path has at least one step; otherwise the list
			// shows only the header and footer.
			if (busPath.getSteps().size()>0) {
				BusSegmentListAdapter  busSegmentListAdapter
				= new BusSegmentListAdapter(context, busPath.getSteps());
				detailsList.setAdapter(busSegmentListAdapter);
			}
			
		}
	
		
		if (mapBean!=null) {
			// Each city name is built by MapUtils.getCityName from the Chinese and English names
			// in the bean, and the same two strings fill the header, the footer and the title.
			String startCity = MapUtils.getCityName(mapBean.start_city_cn, mapBean.start_city_en);
			String endCity = MapUtils.getCityName(mapBean.target_city_cn, mapBean.target_city_en);
			startLocationView.setText(startCity);
			endLocationView.setText(endCity);
			navigationView.setTitles(startCity, endCity).setBackClickListener(new BackClickListener() {
				
				@Override
				public void backclick() {
					finish();
				}
			});
		}
		
	}

	@Override
	protected void initData() {

		super.initData();
		// Registers for sticky events, so the route posted before this screen started is delivered
		// here; onDestroy unregisters.
		EventBus.getDefault().registerSticky(this);
		
	}

	@Override
    public void onClick(View view) {
            switch (view.getId()){
                case R.id.jump_map_navigation:
                	// Without a mapBean the button does nothing.
                	if (mapBean!=null) {
						new MapChangeDialog(this, mapBean, false);
					}
                    break;
            }
    }

    @Override
    protected void onDestroy() {
    		super.onDestroy();
    		//注销
    		EventBus.getDefault().unregister(this);
    		
    }

    /**
     * Each field is replaced only when the event carries a non-null value, so an event that holds
     * only a path keeps the earlier mapBean. Values that arrive after initActivity has run do not
     * refresh the views.
     */
    public void onEvent(EventBusModel.BusResult result){
            if (result.mapBean!=null){
                mapBean= result.mapBean;
            }
            if (result.mBusPath!=null){
            	busPath = result.mBusPath;
            }
    }

}
