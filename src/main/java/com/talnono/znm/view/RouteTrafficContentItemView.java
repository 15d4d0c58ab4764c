/*
 * Binds one RouteDaliyInfoBean traffic leg to an inflated row. The row shows start and target
 * cities, date-time strings, an icon chosen by traffic_type, a transfer summary and an optional
 * note. init must run before setContent, because setContent writes straight into the looked-up
 * views. A null bean leaves every view as it was.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.bean.RouteDetailBean;

/**
 * 行程单交通内容项view
 */
public class RouteTrafficContentItemView extends LinearLayout {
	private TextView startAddrTv;

	private TextView startAddrTvHidden;

	private TextView startTimeTv;

	private TextView endAddrTv;

	private TextView endAddrTvHidden;

	private TextView endTimeTv;

	private ImageView trafficIv;

	private LinearLayout descLl;

	private TextView descTv;

	private TextView tv_start_city, tv_end_city;
	private LinearLayout linear_tansfer;
	private TextView tv_transfer_city;

	public RouteTrafficContentItemView(Context context) {
		this(context,null);
	}

	public RouteTrafficContentItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context context){
		LayoutInflater.from(context).inflate(R.layout.view_route_content_traffic_item, this);

		this.startAddrTv = (TextView) this.findViewById(R.id.startAddrTv);
		this.startAddrTvHidden = (TextView) this.findViewById(R.id.startAddrTvHidden);
		this.endAddrTvHidden = (TextView) this.findViewById(R.id.endAddrTvHidden);
		this.startTimeTv = (TextView) this.findViewById(R.id.startTimeTv);

		this.endAddrTv = (TextView) this.findViewById(R.id.endAddrTv);
		this.endTimeTv = (TextView) this.findViewById(R.id.endTimeTv);
		this.trafficIv = (ImageView) this.findViewById(R.id.trafficIv);

		this.descLl = (LinearLayout) this.findViewById(R.id.descLl);
		this.descTv = (TextView)findViewById(R.id.descTv);

		this.linear_tansfer = (LinearLayout) findViewById(R.id.linear_tansfer);
		this.tv_transfer_city = (TextView) findViewById(R.id.tv_transfer_city);

		this.tv_start_city = (TextView) findViewById(R.id.tv_start_city);
		this.tv_end_city = (TextView) findViewById(R.id.tv_end_city);

	}

	/**
	 * 设置交通内容项数据
	 * @param bean 交通内容项数据
	 */
	public void setContent(RouteDetailBean.RouteDaliyInfoBean bean){
		if (bean != null) {
			// Stores the bean as the view's tag so code holding only the view can get it back.
			this.setTag(bean);

			tv_start_city.setText(bean.start_city_text);
			tv_end_city.setText(bean.target_city_text);

			startAddrTv.setText(bean.start_city);
			// The hidden end-address field receives the start city, and the hidden start-address
			// field receives the target city.
			endAddrTvHidden.setText(bean.start_city);
			// Joins date and time with a space only after a date. For example, date D and time T
			// give "D T", date only gives "D " and time only gives "T".
			String sta = new StringBuilder().append(TextUtils.isEmpty(bean.start_date)?"":bean.start_date + " ").append(TextUtils.isEmpty(bean.start_time)?"":bean.start_time).toString();
			startTimeTv.setText(sta);
			endAddrTv.setText(bean.target_city);
			startAddrTvHidden.setText(bean.target_city);
			// Built the same way as the start string from end_date and arrive_time. Of the two
			// setText calls that follow, only the second, with this string, remains.
			String end = new StringBuilder().append(TextUtils.isEmpty(bean.end_date)?"":bean.end_date + " ").append(TextUtils.isEmpty(bean.arrive_time)?"":bean.arrive_time).toString();
			endTimeTv.setText(bean.arrive_time_text);
			endTimeTv.setText(end);
			// The taxi icon stays only for type 16. Type 1 maps to airplane, 2 to subway, 3 and 4
			// to bus and 10 to walking, and every other value gets the "other" icon.
			int iconResId = R.drawable.traffic_taxi;
			switch (bean.traffic_type){
				case 1:
					iconResId = R.drawable.traffic_airplane;
					break;
				case 2:
					iconResId = R.drawable.traffic_subway;
					break;
				case 3:
				case 4:
					iconResId = R.drawable.traffic_bus;
					break;
				case 10:
					iconResId = R.drawable.traffic_walking;
					break;
				case 16:
					break;

				default:
					iconResId = R.drawable.traffic_other;
					break;
			}
			trafficIv.setImageResource(iconResId);


			// With no transfers the row is hidden. One transfer shows its city, and more show a
			// count, so three transfers read "3次".
			if (ListUtils.isEmpty(bean.transfer)) {
				linear_tansfer.setVisibility(GONE);
			}else {
				linear_tansfer.setVisibility(VISIBLE);
				if (bean.transfer.size() == 1) {
					tv_transfer_city.setText(bean.transfer.get(0).city);
				}else {
					tv_transfer_city.setText(bean.transfer.size() + "次");
				}
			}

			// The note block appears only when daliy_note has text.
			if (TextUtils.isEmpty(bean.daliy_note)) {
				descLl.setVisibility(GONE);
			}else {
				descLl.setVisibility(VISIBLE);
				descTv.setText(bean.daliy_note);
			}
		}
	}
}
