/*
 * Shows a list of route tool items handed in through fragment arguments, using one of two row
 * layouts chosen by the tools bean's id. The static factory stores the ToolsBean and route hash in
 * the argument bundle, loadData reads them back into fields, and initData either hides the list
 * when there are no items or builds the image options and attaches ToolsAdapter. The adapter reads
 * the shared mTools, mRouteHash and imageOptions fields: ids 1, 2, 4 and 5 fill an image row with
 * a click handler that opens a detail screen, and id 3 fills a traffic row with departure and
 * arrival fields. initData reads mTools, so loadData must have run before it.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talnono.app.R;
import com.talnono.znm.activity.PointDetailActivity;
import com.talnono.znm.activity.TipsDetailActivity;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.bean.RouteDetailBean;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.TrafficImgUtils;

public class RouteOverViewFragment extends BaseFragment {

    private RouteDetailBean.ToolsBean mTools;
    private String mRouteHash;
    /**
     * Index 0 is the image row used for every id except 3, and index 1 is the traffic row used for
     * id 3.
     */
    private int[] mItemlayouts = new int[]{R.layout.new_fragment_route_tool_default, R.layout.new_fragment_route_tool_traffic};
    private ListView mListView;
    /**
     * Built only by initData when the list has items, so it is set before the adapter loads any
     * icon.
     */
    private DisplayImageOptions imageOptions;

    /**
     * The keys "tools" and "route_hash" must match the ones loadData reads back.
     */
    public static RouteOverViewFragment getInstance(RouteDetailBean.ToolsBean bean, String routeHash) {
        RouteOverViewFragment fragment = new RouteOverViewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("tools", bean);
        bundle.putString("route_hash", routeHash);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Uses the same placeholder for an empty URI, a failed load and while loading, caches in
     * memory and on disk, and decodes to RGB_565 at two bytes per pixel instead of four for
     * ARGB_8888.
     */
    private void initOptions() {
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageForEmptyUri(R.drawable.default_placeholder_image)
                .showImageOnFail(R.drawable.default_placeholder_image)
                .showImageOnLoading(R.drawable.default_placeholder_image)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    protected void initViews() {
        mListView = (ListView) rootView.findViewById(R.id.lv);
        TextView tipsView = (TextView) rootView.findViewById(R.id.tv_tips);
        // Sets a fixed message on the tips view; the list's visibility is decided separately in
        // initData.
        tipsView.setText("暂无内容");
    }

    @Override
    protected void initData() {

        // A null bean, a null list or a list of size zero all hide the list and skip creating the
        // adapter.
        if (mTools != null && mTools.list != null && mTools.list.size() > 0) {
            initOptions();
            mListView.setVisibility(View.VISIBLE);
            ToolsAdapter adapter = new ToolsAdapter();
            mListView.setAdapter(adapter);
        } else {
            mListView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void loadData() {
        super.loadData();
        // Assumes the fragment was built through getInstance; without an argument bundle,
        // getArguments returns null and these reads throw.
        mTools = getArguments().getParcelable("tools");
        mRouteHash = getArguments().getString("route_hash");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_route_tools;
    }

    class ToolsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty list gives a count of zero, so the ListView asks for no rows.
            if (mTools.list != null && mTools.list.size() > 0) {
                return mTools.list.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (mTools.list != null && mTools.list.size() > 0) {
                return mTools.list.get(position);
            } else {
                return 0;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Declared final so the click listeners created below can capture the item of this
            // position.
            final RouteDetailBean.ToolsBean.ListBean item = mTools.list.get(position);
            DefaultHolder holder = null;
            TrafficHolder holder1 = null;
            // The layout is chosen from mTools.id, which is the same for every row, so a recycled
            // convertView always carries the holder type cast here and only one of holder or
            // holder1 is ever non-null.
            if (ConvertUtils.stringToInt(mTools.id) == 3) {
                if (convertView == null) {
                    holder1 = new TrafficHolder();
                    convertView = View.inflate(activity, mItemlayouts[1], null);
                    holder1.trafficIconView = (ImageView) convertView.findViewById(R.id.trafficIv);
                    holder1.flightNumberView = (TextView) convertView.findViewById(R.id.tv_number_flight);
                    holder1.startAddrView = (TextView) convertView.findViewById(R.id.startAddrTv);
                    holder1.startTimeView = (TextView) convertView.findViewById(R.id.startTimeTv);
                    holder1.startDateView = (TextView) convertView.findViewById(R.id.startDateTv);
                    holder1.endAddrView = (TextView) convertView.findViewById(R.id.endAddrTv);
                    holder1.endTimeView = (TextView) convertView.findViewById(R.id.endTimeTv);
                    holder1.endDateView = (TextView) convertView.findViewById(R.id.endDateTv);
                    convertView.setTag(holder1);
                } else {
                    holder1 = (TrafficHolder) convertView.getTag();
                }
            } else {
                if (convertView == null) {
                    holder = new DefaultHolder();
                    convertView = View.inflate(activity, mItemlayouts[0], null);
                    holder.iconView = (ImageView) convertView.findViewById(R.id.iv_img);
                    holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                    holder.typeTextView = (TextView) convertView.findViewById(R.id.tv_typetext);
                    holder.titleEnView = (TextView) convertView.findViewById(R.id.tv_content);
                    holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
                    convertView.setTag(holder);
                } else {
                    holder = (DefaultHolder) convertView.getTag();
                }
            }

            // Parsed again with the same conversion as above, so case 3 always meets holder1 and
            // the other cases meet holder; an id outside 1 to 5 returns the inflated image row
            // with no data bound.
            switch (ConvertUtils.stringToInt(mTools.id)) {
                case 1:
                    holder.titleView.setText(item.title);
                    holder.titleEnView.setText(item.type_text);
                    holder.dateView.setText("");
                    ImageLoader.getInstance().displayImage(item.icon, holder.iconView,
                            imageOptions);
                    holder.typeTextView.setVisibility(View.GONE);
                    // A new listener is set on every bind because a recycled row would otherwise
                    // keep the listener for the item it showed before.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Picks the first target available: a non-empty view_url opens a web
                            // page, otherwise a non-empty tips_id opens the tips detail with the
                            // route hash, otherwise the point detail opens with point_id, even if
                            // that is empty.
                            if (!TextUtils.isEmpty(item.view_url)) {
                                WebViewActivity.enter(activity, item.title, null, item.view_url,
                                        item.icon, "1");
                            } else if (!TextUtils.isEmpty(item.tips_id)) {
                                TipsDetailActivity.enter(activity, mRouteHash, item.tips_id);
                            } else {
                                PointDetailActivity.enter(activity, item.point_id);
                            }
                        }
                    });
                    break;
                case 2:
                    holder.titleView.setText(item.title);
                    holder.titleEnView.setText(item.title_en);
                    holder.dateView.setText(item.daliy_date);
                    ImageLoader.getInstance().displayImage(item.icon, holder.iconView,
                            imageOptions);
                    holder.typeTextView.setVisibility(View.GONE);
                    // Cases 2 and 4 bind the same fields and the same click behaviour.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rows without a point_id stay clickable but do nothing when tapped.
                            if (!TextUtils.isEmpty(item.point_id)) {
                                PointDetailActivity.enter(activity, item.point_id);
                            }
                        }
                    });
                    break;

                case 3:  // 交通
                    // Traffic rows set no click listener, so tapping one opens nothing.
                    holder1.flightNumberView.setText(item.number_flight);
                    holder1.startAddrView.setText(item.start_city);
                    holder1.startTimeView.setText(item.start_time);
                    holder1.startDateView.setText(item.start_date);
                    holder1.endAddrView.setText(item.target_city);
                    holder1.endTimeView.setText(item.arrive_time);
                    holder1.endDateView.setText(item.end_date);
                    // traffic_type arrives as a string, is parsed to an int, and TrafficImgUtils
                    // maps that int to the drawable resource for the transport icon.
                    holder1.trafficIconView.setImageResource(TrafficImgUtils.getTrafficIcon(ConvertUtils.stringToInt(item.traffic_type)));

                    break;

                case 4:
                    holder.titleView.setText(item.title);
                    holder.titleEnView.setText(item.title_en);
                    holder.dateView.setText(item.daliy_date);
                    ImageLoader.getInstance().displayImage(item.icon, holder.iconView,
                            imageOptions);
                    holder.typeTextView.setVisibility(View.GONE);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(item.point_id)) {
                                PointDetailActivity.enter(activity, item.point_id);
                            }
                        }
                    });
                    break;
                case 5:
                    holder.titleView.setText(item.title);
                    holder.titleEnView.setText(item.title_en);
                    holder.dateView.setText(item.daliy_date);
                    ImageLoader.getInstance().displayImage(item.icon, holder.iconView,
                            imageOptions);
                    // Only case 5 shows the type label with type_text; cases 1, 2 and 4 hide it,
                    // and case 1 puts type_text in the content view instead.
                    holder.typeTextView.setVisibility(View.VISIBLE);
                    holder.typeTextView.setText(item.type_text);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(item.point_id)) {
                                PointDetailActivity.enter(activity, item.point_id);
                            }
                        }
                    });
                    break;
            }

            return convertView;
        }

        /**
         * Caches the views of the image row so a recycled row is rebound without calling
         * findViewById again.
         */
        class DefaultHolder {
            ImageView iconView;
            TextView titleView;
            /**
             * Bound to tv_content, which shows type_text in case 1 and title_en in cases 2, 4 and
             * 5.
             */
            TextView titleEnView;
            TextView dateView;
            TextView typeTextView;
        }

        /**
         * Caches the departure and arrival views of the traffic row used when the tools id is 3.
         */
        class TrafficHolder {
            ImageView trafficIconView;
            TextView flightNumberView;
            TextView startAddrView;
            TextView startTimeView;
            TextView startDateView;
            TextView endAddrView;
            TextView endTimeView;
            TextView endDateView;
        }
    }
}
