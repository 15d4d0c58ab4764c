/*
 * Shows one tab of a route's tool list, such as traffic, lodging or other entries. initViews reads
 * the fragment arguments: a JSON string under "arg", which Gson parses into a ToolsBean, and an
 * int under "index", which becomes tabType. loadData uses the views and the bean that initViews
 * sets. It builds the image options and then either shows the empty view with a message or binds a
 * ToolsAdapter. The adapter picks one of three row layouts from tabType (0 traffic, 1 lodging,
 * anything else the default layout), and tapping a lodging or default row opens
 * PointDetailActivity with that item's point_id.
 */
package com.talnono.znm.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.talnono.app.R;
import com.talnono.znm.activity.PointDetailActivity;
import com.talnono.znm.bean.RouteDetailBean;

public class RouteToolsFragment extends BaseFragment {

    private ListView listView;
    private View emptyView;
    private TextView emptyMsgView;
    private ToolsAdapter adapter;
    private DisplayImageOptions imageOptions;
    @SuppressWarnings("FieldCanBeLocal")
    private int defaultLayoutRes, hotelLayoutRes, trafficLayoutRes, tabType;
    private RouteDetailBean.ToolsBean toolsBean;

    /**
     * The row layouts are fixed here, and only tabType decides which one the adapter inflates.
     */
    public RouteToolsFragment() {
        trafficLayoutRes = R.layout.fragment_route_tool_traffic;
        hotelLayoutRes = R.layout.fragment_route_tool_hotel;
        defaultLayoutRes = R.layout.fragment_route_tool_default;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_route_tools;
    }


    /**
     * 设置"名称(英文名)"，缺一项时只显示另一项
     */
    private void setTitleText(TextView tv, String title, String titleEn) {
        if (tv == null) return;
        // For example, title "Louvre" and titleEn "Louvre Museum" give "Louvre(Louvre Museum)"; if
        // both are empty, the view's current text is left unchanged.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(titleEn)) {
            tv.setText(title + "(" + titleEn + ")");
        } else if (!TextUtils.isEmpty(title)) {
            tv.setText(title);
        } else if (!TextUtils.isEmpty(titleEn)) {
            tv.setText(titleEn);
        }
    }

    private void initImageOptions() {
        // Loading, failure and an empty URI all show the same placeholder drawable. RGB_565 stores
        // two bytes per pixel instead of four, EXACTLY scales each decoded image down to the
        // target view size, and resetViewBeforeLoading clears a recycled ImageView first so an
        // earlier row's picture does not show while the new one loads.
        imageOptions = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.default_placeholder_image)
                .showImageOnLoading(R.drawable.default_placeholder_image)
                .showImageForEmptyUri(R.drawable.default_placeholder_image)
                        .cacheInMemory(true).resetViewBeforeLoading(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).considerExifParams(true).build();
    }

    /**
     * Maps numeric traffic_type codes to icons: 1 plane, 2 train, 3 and 4 bus, 10 walk, 16 taxi,
     * and any other number the generic icon.
     */
    public void setTrafficIcon(ImageView v, String traffic_type) {
        if (v == null) return;
        // The plane icon is the fallback when parsing fails. A null or non-numeric string such as
        // "abc" throws before the switch runs, the exception is printed, and res keeps this value.
        int res = R.drawable.icon_trip_plane;
        try {
            int type = Integer.valueOf(traffic_type);
            switch (type) {
                case 1:
                    res = R.drawable.icon_trip_plane;
                    break;
                case 2:
                    res = R.drawable.icon_trip_train;
                    break;
                case 3:
                    res = R.drawable.icon_trip_bus;
                    break;
                case 4:
                    res = R.drawable.icon_trip_bus;
                    break;
                case 16:
                    res = R.drawable.icon_trip_taxi;
                    break;
                case 10:
                    res = R.drawable.icon_trip_walk;
                    break;
                default:
                    res = R.drawable.icon_trip_other;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        v.setImageResource(res);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initViews() {
        // getArguments is used without a null check, so the fragment has to be created with an
        // arguments Bundle that holds both keys.
        Bundle arg = getArguments();
        String toolsJson = arg.getString("arg");
        tabType = arg.getInt("index", 0);
        // Gson returns null for a null JSON string, and loadData handles that null bean by showing
        // the empty view.
        toolsBean = new Gson().fromJson(toolsJson, RouteDetailBean.ToolsBean.class);
        listView = (ListView) rootView.findViewById(R.id.lv);
        emptyView = rootView.findViewById(R.id.empty);
    }

    @Override
    protected void loadData() {
        // The options are built before the adapter exists, so every image load in getView has
        // them.
        initImageOptions();
        // A missing bean or an empty list shows the empty view with a fixed message instead of the
        // list, and the method returns before any adapter is created.
        if (toolsBean == null || com.zenderix.fdtlib.util.ListUtils.isEmpty(toolsBean.list)) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyMsgView = (TextView) emptyView.findViewById(R.id.empty_msg_text);
            emptyMsgView.setText("这里什么也没有...");
            return;
        }
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        adapter = new ToolsAdapter(toolsBean);
        listView.setAdapter(adapter);
    }

    /**
     * Each row maps one to one onto an entry of data.list, and the row position also serves as its
     * item id.
     */
    class ToolsAdapter extends BaseAdapter {

        private RouteDetailBean.ToolsBean data;

        public ToolsAdapter(RouteDetailBean.ToolsBean data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            // Returns zero rows when the bean or its list is missing, so getView and getItem are
            // never asked for a position in that case.
            return data == null || com.zenderix.fdtlib.util.ListUtils.isEmpty(data.list) ? 0 : data.list.size();
        }

        @Override
        public Object getItem(int position) {
            return data.list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v_ = null;
            final RouteDetailBean.ToolsBean.ListBean item = data.list.get(position);

            // tabType is fixed for the whole fragment, so every row in one list uses the same
            // layout. A recycled convertView therefore always carries the holder class that this
            // branch casts its tag to.
            switch (tabType) {
                case 0:     // 交通
                    final TrafficViewHolder trafficViewHolder;
                    // A new row inflates its layout once and caches its child views in a holder
                    // stored as the view's tag; a recycled row reuses that holder and only rebinds
                    // the data.
                    if (convertView == null) {
                        trafficViewHolder = new TrafficViewHolder();
                        v_ = View.inflate(getActivity(), trafficLayoutRes, null);
                        trafficViewHolder.flightNumber = (TextView) v_.findViewById(R.id.tv_number_flight);
                        trafficViewHolder.startCity = (TextView) v_.findViewById(R.id.startAddrTv);
                        trafficViewHolder.startCityHidden = (TextView) v_.findViewById(R.id.startAddrTvHidden);
                        trafficViewHolder.endCityHidden = (TextView) v_.findViewById(R.id.endAddrTvHidden);
                        trafficViewHolder.startTime = (TextView) v_.findViewById(R.id.startTimeTv);
                        trafficViewHolder.startDate = (TextView) v_.findViewById(R.id.startDateTv);
                        trafficViewHolder.endCity = (TextView) v_.findViewById(R.id.endAddrTv);
                        trafficViewHolder.endTime = (TextView) v_.findViewById(R.id.endTimeTv);
                        trafficViewHolder.endDate = (TextView) v_.findViewById(R.id.endDateTv);
                        trafficViewHolder.trafficIcon = (ImageView) v_.findViewById(R.id.trafficIv);
                        v_.setTag(trafficViewHolder);
                    } else {
                        v_ = convertView;
                        trafficViewHolder = (TrafficViewHolder) v_.getTag();
                    }
                    trafficViewHolder.flightNumber.setText(item.number_flight);
                    trafficViewHolder.startCity.setText(item.start_city);
                    trafficViewHolder.startCityHidden.setText(item.target_city);
                    trafficViewHolder.endCityHidden.setText(item.start_city);
                    trafficViewHolder.startTime.setText(item.start_time);
                    trafficViewHolder.startDate.setText(item.start_date);
                    trafficViewHolder.endCity.setText(item.target_city);
                    trafficViewHolder.endTime.setText(item.arrive_time);
                    trafficViewHolder.endDate.setText(item.end_date);
                    // The icon comes from traffic_type through setTrafficIcon, which falls back to
                    // the plane icon when the code cannot be parsed.
                    setTrafficIcon(trafficViewHolder.trafficIcon, item.traffic_type);
                    break;
                case 1:       // 住宿
                    final HotelViewHolder hotelViewHolder;
                    if (convertView == null) {
                        hotelViewHolder = new HotelViewHolder();
                        v_ = View.inflate(getActivity(), hotelLayoutRes, null);
                        hotelViewHolder.image = (ImageView) v_.findViewById(R.id.iv_img);
                        hotelViewHolder.typeText = (TextView) v_.findViewById(R.id.tv_type_text);
                        hotelViewHolder.title = (TextView) v_.findViewById(io.rong.imkit.R.id.tv_title);
                        hotelViewHolder.time = (TextView) v_.findViewById(R.id.tv_time);
                        v_.setTag(hotelViewHolder);
                    } else {
                        v_ = convertView;
                        hotelViewHolder = (HotelViewHolder) v_.getTag();
                    }
                    ImageLoader.getInstance().displayImage(item.icon, hotelViewHolder.image, imageOptions);
                    // Optional fields set their visibility on every bind, so a recycled row does
                    // not keep a label or date from an earlier item that had one.
                    if (!TextUtils.isEmpty(item.type_text)) {
                        hotelViewHolder.typeText.setVisibility(View.VISIBLE);
                        hotelViewHolder.typeText.setText(item.type_text);
                    } else {
                        hotelViewHolder.typeText.setVisibility(View.GONE);
                    }
                    setTitleText(hotelViewHolder.title, item.title, item.title_en);
                    if (!TextUtils.isEmpty(item.daliy_date)) {
                        hotelViewHolder.time.setVisibility(View.VISIBLE);
                        hotelViewHolder.time.setText("入住时间：" + item.daliy_date);
                    } else {
                        hotelViewHolder.time.setVisibility(View.GONE);
                    }
                    // A new listener is set on every bind so that the recycled row opens the
                    // current item's point_id and not an earlier one.
                    v_.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PointDetailActivity.enter(getActivity(),item.point_id);
                        }
                    });
                    break;
                default:
                    final DefaultViewHolder defaultViewHolder;
                    if (convertView == null) {
                        defaultViewHolder = new DefaultViewHolder();
                        v_ = View.inflate(getActivity(), defaultLayoutRes, null);
                        defaultViewHolder.icon = (ImageView) v_.findViewById(R.id.iv_img);
                        defaultViewHolder.typeText = (TextView) v_.findViewById(R.id.tv_typetext);
                        defaultViewHolder.title = (TextView) v_.findViewById(io.rong.imkit.R.id.tv_title);
                        defaultViewHolder.bookType = (TextView) v_.findViewById(R.id.tv_booktype);
                        v_.setTag(defaultViewHolder);
                    } else {
                        v_ = convertView;
                        defaultViewHolder = (DefaultViewHolder) v_.getTag();
                    }
                    // Default rows bind the same image, title and type label as lodging rows,
                    // through a separate layout and holder.
                    ImageLoader.getInstance().displayImage(item.icon, defaultViewHolder.icon, imageOptions);
                    setTitleText(defaultViewHolder.title, item.title, item.title_en);
                    if (!TextUtils.isEmpty(item.type_text)) {
                        defaultViewHolder.typeText.setVisibility(View.VISIBLE);
                        defaultViewHolder.typeText.setText(item.type_text);
                    } else {
                        defaultViewHolder.typeText.setVisibility(View.GONE);
                    }

                    // In this layout daliy_date fills the bookType view as plain text, without the
                    // prefix that lodging rows add.
                    if (!TextUtils.isEmpty(item.daliy_date)) {
                        defaultViewHolder.bookType.setVisibility(View.VISIBLE);
                        defaultViewHolder.bookType.setText(item.daliy_date);
                    } else {
                        defaultViewHolder.bookType.setVisibility(View.GONE);
                    }
                    // As in the lodging branch, the listener is replaced on every bind so that it
                    // captures the current item.
                    v_.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PointDetailActivity.enter(getActivity(),item.point_id);
                        }
                    });
                    break;
            }

            return v_;
        }

        /**
         * Each holder caches the findViewById results for one layout variant and is kept as the
         * row view's tag.
         */
        class DefaultViewHolder {
            ImageView icon;
            TextView typeText, title, bookType;
        }

        class HotelViewHolder {
            ImageView image;
            TextView typeText, title, time;
        }

        class TrafficViewHolder {
            TextView flightNumber, startCity, startCityHidden, endCityHidden, startTime, startDate, endCity, endTime, endDate;
            ImageView trafficIcon;
        }
    }
}
