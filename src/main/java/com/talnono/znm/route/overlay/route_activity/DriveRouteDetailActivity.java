/*
 * Shows the steps of one driving route and a summary fragment for it. The data arrives as sticky
 * EventBus events: DriveResult sets the route result, chosen path, mapBean, map and index, and
 * Driveindex updates the index alone. initActivity wraps the path's steps in two blank DriveStep
 * entries, binds them to the list and sets the titles. It then places a DriveRouteMoreFragment
 * built from the route result and index in the frame. On back, the current index goes back to the
 * caller under "drive_index" with result code 102, for the request code 101 used by start.
 */
package com.talnono.znm.route.overlay.route_activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.talnono.app.R;
import com.talnono.znm.activity.BaseActivity;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;
import com.talnono.znm.route.overlay.route_fragment.DriveRouteMoreFragment;
import com.talnono.znm.route.overlay.route_activity.BackClickListener;
import com.talnono.znm.route.overlay.route_view.NavigationView;
import com.talnono.znm.route.overlay.util.MapChangeDialog;
import com.talnono.znm.route.overlay.util.MapUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class DriveRouteDetailActivity extends BaseActivity implements
		View.OnClickListener{
	
	private NavigationView navigationView;
	private TextView navigationButton;
	private ListView detailsList;
	
	private DrivePath drivePath;
	private PoiMapBean mapBean;
	private  DriveRouteResult routeResult;
	private AMap aMap;
	private DriveRouteMoreFragment moreFragment;
	String startCity;
	
	String targetCity;
	int index;
	
	/**
	 * Starts empty, and initActivity only appends to it, so it holds either nothing or the path's
	 * steps with one blank DriveStep at each end.
	 */
	List<DriveStep> steps = new ArrayList<>();
	
	
	public static void start(Activity activity){
		Intent intent  = new  Intent(activity,DriveRouteDetailActivity.class);
		activity.startActivityForResult(intent,101);
	}

	 

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_route_drive_detail;
	}

	@Override
	protected void getViews() {
		detailsList=(ListView)findViewById(R.id.list_traffic_details);
		 navigationView = (NavigationView)findViewById(R.id.navigationview);
		 navigationButton = (TextView)findViewById(R.id.jump_map_navigation);
	
		 navigationButton.setOnClickListener(this);
	}

	//事件回调
	public void onEvent(EventBusModel.DriveResult result){
		// Overwrites all five fields, null values included, so the latest DriveResult fully
		// replaces an earlier one.
		routeResult = result.driveRouteResult;
		drivePath = result.drivePath;
		mapBean = result.mapBean;
		aMap=result.aMap;
		index=result.index;
		LogUtil.log("out","event.index=="+result.index);
	}
	/**
	 * Changes only the index, which onBackPressed later returns to the caller.
	 */
	public void onEvent(EventBusModel.Driveindex driveindex){
		index=driveindex.index;
	}
	

	
	
	@Override
	protected void initActivity() {
		if (drivePath != null) {
			if (drivePath.getSteps().size() > 0) {
				// A path with 3 steps gives a list of 5 entries: a blank DriveStep, the 3 real
				// steps, then another blank.
				steps.add(new DriveStep());
				steps.addAll(drivePath.getSteps());
				steps.add(new DriveStep());
			}
		}
		
        if (mapBean != null) {
			startCity = MapUtils.getCityName(mapBean.start_city_cn, mapBean.start_city_en);
			targetCity = MapUtils.getCityName(mapBean.target_city_cn, mapBean.target_city_en);
			navigationView.setTitles(startCity, targetCity).setBackClickListener(new BackClickListener() {

				@Override
				public void backclick() {
					finish();
				}
			});
		}

		// A size above 2 means the two blanks plus at least one real step; a path without steps
		// adds nothing and fails this check.
		if (null!= steps && steps.size() >2) {
			DriveSegmentListAdapter driveSegmentListAdapter = new DriveSegmentListAdapter(
					this,this, steps);
			detailsList.setAdapter(driveSegmentListAdapter);
		}
		
		//初始化驾车页面信息Fragment
		getSupportFragmentManager();
		if (routeResult != null) {
			
			Log.i("out","index--"+index);
			// The fragment gets the index as it stands now; later Driveindex events change the
			// field but not this fragment.
			moreFragment = new DriveRouteMoreFragment(routeResult, aMap, false, mapBean, index);
			FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.drive_type_framelayout, moreFragment);
			fragmentTransaction.commit();
		}
	}

	@Override
	protected void initData() {
		
		super.initData(); 
		 EventBus.getDefault().registerSticky(this);

	}
	
	
	@Override
	public void onBackPressed() {
		// Always returns result code 102 with the current index; for example, after a Driveindex
		// event with index 2 the caller receives drive_index 2. It finishes directly without
		// calling super.
		Intent intent = new Intent();
		intent.putExtra("drive_index", index);
		setResult(102, intent);
		finish();
	}
	
	@Override
    public void onClick(View view) {
            switch (view.getId()){
                case R.id.jump_map_navigation:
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



}
