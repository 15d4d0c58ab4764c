/*
 * Shows one day of a route itinerary: a header with the day's index, title, date and description,
 * and under it a list of entries of three kinds (service, point and traffic leg). initData parses
 * the fragment arguments from JSON into a daily model and a list of entries and looks up the
 * header views. setupViews fills the header and attaches ScheduleAdapter, which reads the shared
 * routeDetails list. Each row picks its layout from the entry type and binds click actions that
 * open tips or point details, a map, or route planning, logging an analytics event on most paths.
 * A traffic row's expanded state is kept on its model, so it follows the entry when row views are
 * recycled.
 */
package com.talnono.znm.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.talnono.app.R;
import com.talnono.znm.activity.PointDetailActivity;
import com.talnono.znm.activity.TipsDetailActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.ListViewForScrollView;
import com.talnono.znm.bean.RouteDetailDailyModel;
import com.talnono.znm.bean.RouteDetailFilterModel;
import com.talnono.znm.bean.WebMapEnterForm;
import com.talnono.znm.route.overlay.map_utils.AMapUtil;
import com.talnono.znm.route.overlay.route_activity.WebRouteActivity;
import com.talnono.znm.route.overlay.route_bean.PoiMapBean;
import com.talnono.znm.service.LocationService;
import com.talnono.znm.util.DistanceUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.view.RouteTrafficContentItemView;

import java.util.ArrayList;

public class RouteScheduleFragment extends BaseFragment {

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_route_schedule;
	}

	private ListViewForScrollView listView;

	// 行程详情数据
	private ArrayList<RouteDetailFilterModel> routeDetails;


	private TextView titleView;
	private TextView timeView;
	private TextView placeView;
	private TextView descView;
	private View lineView;

	/**
	 * When true, lineView is hidden in setupViews. Read from the "isService" argument, which
	 * Bundle.getBoolean turns into false when the key is absent.
	 */
	private boolean isService;

	/**
	 * Returned by getTitle; null when the "title" argument is missing.
	 */
	private String title;

	/**
	 * Parsed from the JSON under the "dailyIndex" key. setupViews reads its four text fields with
	 * no null check, so that key must be present.
	 */
	private RouteDetailDailyModel dailyModel;

	/**
	 * setupViews uses every field filled here, so initData must run before it.
	 */
	@Override
	protected void initData() {
		// The fragment needs arguments: a null bundle makes the next line throw. The keys read are
		// "data" (a JSON array of entries), "dailyIndex" (a JSON object for the header),
		// "isService" and "title".
		Bundle bundle = getArguments();
		// If "data" is absent, Gson returns null for a null string, so routeDetails is null and
		// the adapter's getCount throws. An empty JSON array gives an empty list and an empty
		// schedule.
		String data = bundle.getString("data");

		//json转换为带泛型的Collection
		routeDetails = new Gson()
				.fromJson(data, new TypeToken<ArrayList<RouteDetailFilterModel>>() {}.getType());

		// The key is named "dailyIndex", but it holds the whole daily model as JSON, which is
		// parsed just below.
		String dailyData = bundle.getString("dailyIndex");
		isService = bundle.getBoolean("isService");
		title = bundle.getString("title");

		dailyModel = new Gson()
				.fromJson(dailyData, RouteDetailDailyModel.class);
		

		// rootView must already be inflated from the layout given by getLayoutId, or these lookups
		// return null.
		listView = (ListViewForScrollView) rootView.findViewById(R.id.lv);
		titleView = (TextView) rootView.findViewById(io.rong.imkit.R.id.tv_title);
		timeView = (TextView) rootView.findViewById(R.id.tv_time);
		placeView = (TextView) rootView.findViewById(R.id.tv_place);
		descView = (TextView) rootView.findViewById(R.id.tv_desc);
		lineView = rootView.findViewById(R.id.linear);

	}

	@Override
	protected void setupViews() {

		// Options are built before the adapter is attached, because each getView call passes
		// imageOptions to the image loader.
		initImageOptions();
		// The divider is shown only when the schedule is not a service schedule.
		if(isService){
			lineView.setVisibility(View.GONE);
		}else {
			lineView.setVisibility(View.VISIBLE);
		}
		// All four header fields follow one rule: a non-empty value is shown, and a null or empty
		// one hides its view with GONE so it takes no space.
		if (!TextUtils.isEmpty(dailyModel.dailyIndex)) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(dailyModel.dailyIndex);
		} else {
			titleView.setVisibility(View.GONE);
		}
		// The title is made focusable and given focus, so the header, not a view inside the list,
		// holds focus first.
		titleView.setFocusable(true);
		titleView.setFocusableInTouchMode(true);
		titleView.requestFocus();

		if (!TextUtils.isEmpty(dailyModel.dailyTitle)) {
			placeView.setVisibility(View.VISIBLE);
			placeView.setText(dailyModel.dailyTitle);
		} else {
			placeView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(dailyModel.dailyDate)) {
			timeView.setVisibility(View.VISIBLE);
			timeView.setText(dailyModel.dailyDate);
		} else {
			timeView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(dailyModel.dailyDesc)) {
			descView.setVisibility(View.VISIBLE);
			descView.setText(dailyModel.dailyDesc);
		} else {
			descView.setVisibility(View.GONE);
		}
		// The adapter reads routeDetails directly rather than a copy, so any change to that list
		// shows after a data-set notification.
		listView.setAdapter(new ScheduleAdapter());
	}

	@Override
	public String getTitle() {
		return title;
	}

	/**
	 * Adapter over the fragment's routeDetails. Entries are never added or removed here; the only
	 * state it changes is a traffic entry's isOpen flag and its location_country field.
	 */
	class ScheduleAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return routeDetails.size();
		}

		@Override
		public Object getItem(int position) {
			return routeDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Layouts by entry type: 1 is a point, 0 a service, 2 a traffic leg.
		 */
		private int pointLayoutId = R.layout.item_route_detail_linear_point;
		private int serviceLayoutId = R.layout.item_route_detail_linear_service;
		private int trafficLayoutId = R.layout.item_route_detail_linear_traffic;


        @Override
        public int getItemViewType(int position) {
            // The entry's type is used directly as the view type, so it must lie in 0..2 to fit
            // getViewTypeCount. ListView then hands back only a recycled view of the same type,
            // which keeps the holder casts in getView matching.
            return routeDetails.get(position).type;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }


        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
            // Only the holder for this row's type gets set. The other two stay null, and the
            // binding switch below touches only the matching one.
            PointViewHolder pointViewHolder = null;
            ServiceViewHolder serviceViewHolder = null;
            TrafficViewHolder trafficViewHolder = null;
			final RouteDetailFilterModel model = routeDetails.get(position);

			View itemView;
			// First use of a row view: inflate the type's layout, look up its views once, style
			// the text and store the holder as the view's tag. Recycled views skip this and read
			// the tag back.
			if (convertView == null) {
				switch (model.type) {

				case 1:
					itemView = View.inflate(getActivity(), pointLayoutId,
							null);
					pointViewHolder = new PointViewHolder();


					pointViewHolder.distanceLayout = (LinearLayout) itemView.findViewById(R.id.linear_distace_click);

					pointViewHolder.distanceLine = itemView.findViewById(R.id.view_distace_line);
					pointViewHolder.distanceView = (TextView) itemView.findViewById(R.id.tv_distance);
					ZnmApplication.applyTextStyle(pointViewHolder.distanceView);

					pointViewHolder.pointLayout = (LinearLayout) itemView.findViewById(R.id.linear_point);
					pointViewHolder.iconView = (ImageView) itemView.findViewById(R.id.point_icon);
					pointViewHolder.mapIconView = (ImageView) itemView.findViewById(R.id.point_map_icon);
					pointViewHolder.timeView = (TextView) itemView.findViewById(R.id.point_daily_time);
					pointViewHolder.titleView = (TextView) itemView.findViewById(R.id.point_daily_title);
					pointViewHolder.titleEnView = (TextView) itemView.findViewById(R.id.point_daily_title_en);
					pointViewHolder.dailyNoteView = (TextView) itemView.findViewById(R.id.tv_point_daily_note);
					pointViewHolder.noteView = (TextView) itemView.findViewById(R.id.point_note);

					ZnmApplication.applyTextStyle(pointViewHolder.timeView);
					ZnmApplication.applyTextStyle(pointViewHolder.titleView);
					ZnmApplication.applyTextStyle(pointViewHolder.titleEnView);
					ZnmApplication.applyTextStyle(pointViewHolder.dailyNoteView);
					ZnmApplication.applyTextStyle(pointViewHolder.noteView);
					// The map caption is only styled. It is not kept in the holder because nothing
					// rebinds it.
					TextView mapIcon = (TextView) itemView.findViewById(R.id.tv_point_map_icon);
					ZnmApplication.applyTextStyle(mapIcon);

					pointViewHolder.mapLayout = (LinearLayout) itemView.findViewById(R.id.linear_point_map_icon);

					itemView.setTag(pointViewHolder);
					break;
				case 0:
					itemView = View.inflate(getActivity(), serviceLayoutId,
							null);
					serviceViewHolder = new ServiceViewHolder();

					serviceViewHolder.lineLayout = (LinearLayout) itemView.findViewById(R.id.linear_line);
					serviceViewHolder.serviceLayout = (LinearLayout) itemView.findViewById(R.id.linear_service);
					serviceViewHolder.iconView = (ImageView) itemView.findViewById(R.id.service_icon);
					serviceViewHolder.titleView = (TextView) itemView.findViewById(R.id.servire_title);
					serviceViewHolder.noteView = (TextView) itemView.findViewById(R.id.service_note);
					serviceViewHolder.tagNoteView = (TextView) itemView.findViewById(R.id.servire_tag_note);

					ZnmApplication.applyTextStyle(serviceViewHolder.titleView);
					ZnmApplication.applyTextStyle(serviceViewHolder.noteView);
					ZnmApplication.applyTextStyle(serviceViewHolder.tagNoteView);


					itemView.setTag(serviceViewHolder);

					break;
				case 2:
					itemView = View.inflate(getActivity(),
							trafficLayoutId, null);
					trafficViewHolder = new TrafficViewHolder();

					trafficViewHolder.trafficLayout = (LinearLayout) itemView.findViewById(R.id.linear_traffic);
					trafficViewHolder.distanceView = (TextView) itemView.findViewById(R.id.tv_traffic_distance);
					trafficViewHolder.contentLayout = (LinearLayout) itemView.findViewById(R.id.linear_traffic_ContentView);
					trafficViewHolder.contentView = (RouteTrafficContentItemView) itemView.findViewById(R.id.traffic_ContentView);

					trafficViewHolder.toggleLayout = (RelativeLayout) itemView.findViewById(R.id.relate_traffic);
					trafficViewHolder.mapView = (ImageView) itemView.findViewById(R.id.iv_traffic_map);
					trafficViewHolder.toggleIconView = (ImageView) itemView.findViewById(R.id.iv_point_item_icon);
					trafficViewHolder.detailTextView = (TextView) itemView.findViewById(R.id.tv_traffic_detail_text);
					ZnmApplication.applyTextStyle(trafficViewHolder.distanceView);
					itemView.setTag(trafficViewHolder);

					break;
				default:
					itemView = convertView;
					break;
				}
			} else {
				// The holder comes back from the tag set at inflation, cast by the same type that
				// chose the layout.
				itemView = convertView;
				switch (model.type) {
				case 0:
					serviceViewHolder = (ServiceViewHolder) convertView.getTag();
					break;

				case 1:
					pointViewHolder = (PointViewHolder) convertView.getTag();
					break;
				case 2:
					trafficViewHolder = (TrafficViewHolder) convertView.getTag();
					break;
				default:
					break;
				}
			}

			// Binding runs for fresh and recycled views alike, so visibility is set explicitly in
			// both branches of each check rather than left from the previous row.
			switch (model.type) {
			case 0:
				serviceViewHolder.lineLayout.setVisibility(View.VISIBLE);
				serviceViewHolder.serviceLayout.setVisibility(View.VISIBLE);

				if (model != null) {
					if (model.service != null) {
						// imageOptions has resetViewBeforeLoading, so a recycled icon view does
						// not show the previous row's picture while the new one loads.
						ImageLoader.getInstance().displayImage(model.service.icon, serviceViewHolder.iconView, imageOptions);

					}
				}
				serviceViewHolder.iconView.setTag(model.service.icon);
				serviceViewHolder.titleView.setText(model.service.title);

				// A null or empty type_text becomes "" so a recycled row does not keep the old
				// text.
				serviceViewHolder.noteView.setText(TextUtils.isEmpty(model.service.type_text) ? "" : model.service.type_text);

				// An empty note hides the tag view completely rather than leaving a blank label.
				if (TextUtils.isEmpty(model.service.note)) {
					serviceViewHolder.tagNoteView.setVisibility(View.GONE);

				} else {
					serviceViewHolder.tagNoteView.setVisibility(View.VISIBLE);
					serviceViewHolder.tagNoteView.setText(model.service.note);
				}
				// A new listener is set on each bind, so the click uses this row's model and not
				// the one the recycled view showed first. A non-empty tips_id opens the tips page;
				// otherwise point_id opens the point page. Each path logs its own analytics event.
				serviceViewHolder.serviceLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						PreferencesUtils.getBoolean("app_type_is_desiner");
						if(!TextUtils.isEmpty(model.service.tips_id)){
							TipsDetailActivity.enter(getActivity(), model.service.tips_id);
							MobclickAgent.onEvent(getActivity(), "scheduleTipsDetail");
						}else{
							PointDetailActivity.enter(getActivity(), model.service.point_id);
							MobclickAgent.onEvent(getActivity(), "schedulePointDetail");
						}
					}
				});

				break;
			case 1:
                pointViewHolder.pointLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(model.point.icon, pointViewHolder.iconView, imageOptions);
                // Only null maps to ""; an empty string is shown as it is.
                pointViewHolder.noteView.setText(model.point.type_text == null ? "" : model.point.type_text);

                // The optional text lines below each hide with GONE when empty, so the row's
                // height follows its content.
                if(!TextUtils.isEmpty(model.point.daliy_time)){
                    pointViewHolder.timeView.setVisibility(View.VISIBLE);
                    pointViewHolder.timeView.setText(model.point.daliy_time);
                }else{
                    pointViewHolder.timeView.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(model.point.title)){
                    pointViewHolder.titleView.setVisibility(View.VISIBLE);
                    pointViewHolder.titleView.setText(model.point.title);
                }else{
                    pointViewHolder.titleView.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(model.point.title_en)){
                    pointViewHolder.titleEnView.setVisibility(View.VISIBLE);
                    pointViewHolder.titleEnView.setText(model.point.title_en);
                }else{
                    pointViewHolder.titleEnView.setVisibility(View.GONE);
                }

                if(!TextUtils.isEmpty(model.point.daliy_note)){
                    pointViewHolder.dailyNoteView.setVisibility(View.VISIBLE);
                    pointViewHolder.dailyNoteView.setText(model.point.daliy_note);
                }else{
                    pointViewHolder.dailyNoteView.setVisibility(View.GONE);
                }

                //计算距离
                if(model.point.needComputeDistance){
                    // The four coordinate strings are parsed as doubles and passed in the order
                    // base lng, base lat, lng, lat. On success the distance bar shows and the
                    // plain line hides. If any string is null or not a number, parseDouble throws,
                    // and the catch shows the plain line instead.
                    try {
                        pointViewHolder.distanceView.setText(DistanceUtils.getDistanceString(Double.parseDouble(model.point.base_lng), Double.parseDouble(model.point.base_lat), Double.parseDouble(model.point.lng), Double.parseDouble(model.point.lat)));
                        pointViewHolder.distanceLayout.setVisibility(View.VISIBLE);
                        pointViewHolder.distanceLine.setVisibility(View.GONE);
                    }catch(Exception e){
                        pointViewHolder.distanceLayout.setVisibility(View.GONE);
                        pointViewHolder.distanceLine.setVisibility(View.VISIBLE);
                    }
                }else{
                    // No distance was requested, so both the bar and the line are hidden.
                    pointViewHolder.distanceLayout.setVisibility(View.GONE);
                    pointViewHolder.distanceLine.setVisibility(View.GONE);
                }
                //前一项为交通时隐藏距离
                if(model.point.preIsTraffic){
                    // This runs after the distance logic, so when preIsTraffic is set, both views
                    // end up hidden whatever was computed above.
                    pointViewHolder.distanceLayout.setVisibility(View.GONE);
                    pointViewHolder.distanceLine.setVisibility(View.GONE);
                }
                // The current country name from LocationService is written onto the point model
                // itself before the model goes to AMapUtil.replaceMapBean.
                pointViewHolder.distanceLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        model.point.location_country= LocationService.getCountryName();
                        AMapUtil.replaceMapBean(getActivity(), model.point);
                    }
                });
                // The same tips-or-point choice as service rows, using the point's own ids and the
                // same two events.
                pointViewHolder.pointLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
						if(!TextUtils.isEmpty(model.point.tips_id)){
							TipsDetailActivity.enter(getActivity(), model.point.tips_id);
							MobclickAgent.onEvent(getActivity(), "scheduleTipsDetail");
						}else{
							PointDetailActivity.enter(getActivity(), model.point.point_id);
							MobclickAgent.onEvent(getActivity(), "schedulePointDetail");
						}
                    }
                });

                // Missing latitude or longitude hides the map button with INVISIBLE, which keeps
                // its space in the row layout.
                if(TextUtils.isEmpty(model.point.lat)||TextUtils.isEmpty(model.point.lng)){
                    pointViewHolder.mapLayout.setVisibility(View.INVISIBLE);
                }else {
                    pointViewHolder.mapLayout.setVisibility(View.VISIBLE);
                    pointViewHolder.mapLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Builds a route-planning request. The target comes from the point's
                            // coordinates, titles and icon. The start comes from the device
                            // position as strings when LocationService has one, and is otherwise
                            // left unset. The country is set only when non-empty. The start label
                            // is a fixed text meaning the user's own location.
                            PoiMapBean bean = new PoiMapBean();
                            bean.is_foreign=model.point.is_foreign;
                            bean.city_text=model.point.city_text;
                            bean.target_city_cn=model.point.title;
                            bean.target_city_en=model.point.title_en;
                            bean.target_lat=model.point.lat;
                            bean.target_lng=model.point.lng;
                            if (LocationService.getMyPosition()!=null){
                                bean.start_lat=LocationService.getMyPosition().getLatitude()+"";
                                bean.start_lng=LocationService.getMyPosition().getLongitude()+"";
                            }
							if(!TextUtils.isEmpty(LocationService.getCountryName())){
								bean.location_country=LocationService.getCountryName();
							}
                            bean.start_city_cn="我的位置";
                            bean.end_icon=model.point.icon;
							MobclickAgent.onEvent(getActivity(), "GoTo");
                            // Opens the web route screen in path-planning mode right after logging
                            // the GoTo event.
                            WebRouteActivity.enter(getActivity(),bean,WebMapEnterForm.PATH_PLANNING);
                        }
                    });
                }
				break;
			case 2:
                trafficViewHolder.trafficLayout.setVisibility(View.VISIBLE);
                // An empty distance string means no distance could be given for these coordinates.
                // The label then falls back to the title, or to "start_city > target_city". In
                // that branch the map icon is hidden and the map and distance views get no click action.
                if(TextUtils.isEmpty(DistanceUtils.getDistanceString(model.traffic.start_lng, model.traffic.start_lat, model.traffic.target_lng, model.traffic.target_lat))){
                    // The title wins when present. Otherwise, for start_city A and target_city B,
                    // the label reads "A > B".
                    if(!TextUtils.isEmpty(model.traffic.title)){
                        trafficViewHolder.distanceView.setText(model.traffic.title);
                    }else{
                        trafficViewHolder.distanceView.setText(model.traffic.start_city + " > " + model.traffic.target_city);
                    }
                    trafficViewHolder.mapView.setVisibility(View.GONE);
                    // The listeners are cleared explicitly because a recycled traffic view may
                    // still carry the handlers of a row that had a distance.
                    trafficViewHolder.mapView.setOnClickListener(null);
                    trafficViewHolder.distanceView.setOnClickListener(null);
                    //查看地图
                }else{
                    trafficViewHolder.mapView.setVisibility(View.VISIBLE);
                    // With a distance, a title T and distance string D give the label "T, D"; with
                    // no title it is just D. getDistanceString is called again here rather than
                    // reusing the result of the check.
                    if(!TextUtils.isEmpty(model.traffic.title)){
                        trafficViewHolder.distanceView.setText((TextUtils.isEmpty(model.traffic.title)?"":model.traffic.title)+", "+DistanceUtils.getDistanceString(model.traffic.start_lng, model.traffic.start_lat, model.traffic.target_lng, model.traffic.target_lat));
                    }else{
                        trafficViewHolder.distanceView.setText(DistanceUtils.getDistanceString(model.traffic.start_lng, model.traffic.start_lat, model.traffic.target_lng, model.traffic.target_lat));
                    }
                    // The map icon, the label and the expanded content view all do the same thing:
                    // write the current country onto the traffic model and open it through
                    // AMapUtil.replaceMapBean.
                    trafficViewHolder.mapView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            model.traffic.location_country=LocationService.getCountryName();
                            AMapUtil.replaceMapBean(getActivity(), model.traffic);
                        }
                    });
                    trafficViewHolder.distanceView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            model.traffic.location_country=LocationService.getCountryName();
                            AMapUtil.replaceMapBean(getActivity(),model.traffic);
                        }
                    });
                }
                // Expanded state comes from model.traffic.isOpen, not from the view. Open means
                // highlighted detail text, the close icon, and a visible content area filled by
                // setContent. Closed means grey text, the open icon and a hidden content area.
                TrafficViewHolder viewHolder = trafficViewHolder;
                if(model.traffic.isOpen){
                    viewHolder.detailTextView.setTextColor(getResources().getColor(R.color.z1));
                    viewHolder.toggleIconView.setImageResource(R.drawable.point_item_icon_close);
                    viewHolder.contentLayout.setVisibility(View.VISIBLE);
                    viewHolder.contentView.setContent(model.traffic);
                }else {
                    viewHolder.detailTextView.setTextColor(Color.parseColor("#b1b1b1"));
                    viewHolder.toggleIconView.setImageResource(R.drawable.point_item_icon_open);
                    viewHolder.contentLayout.setVisibility(View.GONE);
                }

                final TrafficViewHolder finalViewHolder = viewHolder;
                // The toggle flips isOpen and sets contentView's visibility at once.
                // notifyDataSetChanged then rebinds the rows, and the branch above redraws this
                // row: it shows or hides contentLayout, sets the icon, and calls setContent only
                // when open.
                viewHolder.toggleLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        model.traffic.isOpen = !model.traffic.isOpen;
                        if(model.traffic.isOpen){
                            finalViewHolder.contentView.setVisibility(View.VISIBLE);
                        }else{
                            finalViewHolder.contentView.setVisibility(View.GONE);
                        }
                        notifyDataSetChanged();
                    }
                });

                // Tapping the expanded content opens the same map view as the map icon.
                trafficViewHolder.contentView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        model.traffic.location_country=LocationService.getCountryName();
                        AMapUtil.replaceMapBean(getActivity(),model.traffic);
                    }
                });

				break;
			default:
				break;
			}

			return itemView;
		}	
	
		/**
		 * Views of a traffic row, found once at inflation. toggleLayout is the tap area for expand
		 * and collapse; toggleIconView and detailTextView show which state is current.
		 */
		class TrafficViewHolder {
			public LinearLayout trafficLayout;
			public TextView distanceView;
			public LinearLayout contentLayout;
			public RouteTrafficContentItemView contentView;

			public RelativeLayout toggleLayout;
			public ImageView mapView;
			public ImageView toggleIconView;
			public TextView detailTextView;
		}

		/**
		 * Views of a service row; lineLayout and serviceLayout are set visible on every bind.
		 */
		class ServiceViewHolder {
			public LinearLayout lineLayout;
			public LinearLayout serviceLayout;
			public ImageView iconView;
			public TextView titleView;
			public TextView noteView;
			public TextView tagNoteView;

		}

		/**
		 * Views of a point row. distanceLayout and distanceLine are shown or hidden as a pair by
		 * the distance rules in getView, and mapLayout starts route planning.
		 */
		class PointViewHolder {
			public LinearLayout distanceLayout;
			public View distanceLine;
			public TextView distanceView;
			public LinearLayout pointLayout;
			public ImageView iconView;
			public TextView noteView;
			public ImageView mapIconView;
			public TextView timeView;
			public TextView titleView;
			public TextView titleEnView;
			public TextView dailyNoteView;
			public LinearLayout mapLayout;
		}
	}
	// 用于缓存图片显示参数
	private DisplayImageOptions imageOptions;

	/**
	 * 初始化图片显示参数
	 */
	private void initImageOptions() {
		// Built once in setupViews and shared by every row. One placeholder covers loading,
		// failure and an empty URL. Images are cached in memory and on disk. EXACTLY scaling with
		// RGB_565 decoding (2 bytes per pixel against 4 for ARGB_8888) keeps bitmap memory down,
		// and EXIF orientation is applied.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.default_placeholder_image)
				.showImageOnLoading(R.drawable.default_placeholder_image)
				.showImageForEmptyUri(R.drawable.default_placeholder_image)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.resetViewBeforeLoading(true)
				// 设置图片的缩放方式
				.imageScaleType(ImageScaleType.EXACTLY)
				// 设置图片的解码配置
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new SimpleBitmapDisplayer())
				// 构建完成
				.build();
	}
}
