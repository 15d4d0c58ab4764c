/*
 * Loads and displays the detail of a change or refund for one booked item. loadData reads the type
 * and booking_goods_id from the host activity's intent, picks the matching endpoint and issues a
 * GET. Only a successful response with a non-empty log list is stored in detailData and moves the
 * fragment to the content state, and bindData then renders that record.
 */
package com.talnono.znm.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ListUtils;
import com.talnono.app.R;
import com.talnono.znm.bean.ReissueDetailBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.LogView2;

public class ReissueDetailFragment extends BaseProgressFragment {
	private LinearLayout linear_top;
	private LogView2 log_list;
	private TextView tv_title,tv_price,tv_back_to;

	private int type;
	private String booking_goods_id;
	String urlPath;

	ZnmHttpQuery <ReissueDetailBean> query;

	@Override
	protected void initViews() {
		linear_top = rootView.findViewById(R.id.linear_top);
		log_list = rootView.findViewById(R.id.log_list);
		tv_title = rootView.findViewById(R.id.tv_title);
		tv_price = rootView.findViewById(R.id.tv_price);
		tv_back_to = rootView.findViewById(R.id.tv_back_to);
	}

	/**
	 * Assigned only in the success branch of the query callback. It stays null otherwise, and
	 * bindData reads it.
	 */
	ReissueDetailBean.ReissueDetailDataBean detailData;
	@Override
	protected void bindData() {
		int status = ConvertUtils.stringToInt(detailData.status);
		// A status of 0 hides the summary block entirely. Any other value shows title, formatted
		// price and the back_to text.
		if(status == 0){
			linear_top.setVisibility(View.GONE);
		}else{
			linear_top.setVisibility(View.VISIBLE);
			tv_title.setText(detailData.title);
			tv_price.setText(FormatterUtils.formatPrice(detailData.price));
			tv_back_to.setText(detailData.back_to);
		}

		// The log list is filled whatever the status, and it is non-empty whenever this data was
		// accepted.
		log_list.fillData(detailData.logs);
	}

	@Override
	protected void loadData() {
		super.loadData();
		type = activity.getIntent().getIntExtra("type",0);
		booking_goods_id = activity.getIntent().getStringExtra("booking_goods_id");
		// Type 1 selects the change-detail endpoint. Every other value, including the default 0,
		// selects refund detail.
		if(type == 1){
			//改签详情
			urlPath = "booking/changeDetail?booking_goods_id=";
		}else{
			//退票详情
			urlPath = "booking/refundDetail?booking_goods_id=";
		}
		query = new ZnmHttpQuery<>(activity, ReissueDetailBean.class, new BaseHttpQuery.OnQueryFinishListener<ReissueDetailBean>() {
			@Override
			public void onError(int i, String s) {
				setLoadState(STATE_NO_DATA);
			}

			@Override
			public void onFinish(ReissueDetailBean bean) {
				// A code other than 1, a null bean, or missing or empty logs all end in the
				// no-data state.
				if(bean != null && bean.code == 1){
					if(bean.data != null && !ListUtils.isEmpty(bean.data.logs)){
						detailData = bean.data;
						setLoadState(STATE_CONTENT);
					}else{
						setLoadState(STATE_NO_DATA);
					}
				}else{
					setLoadState(STATE_NO_DATA);
				}
			}
		});
		// booking_goods_id is appended directly after the query-string key that ends urlPath.
		query.doGetQuery(ServerConfig.urlWithSuffix(urlPath+booking_goods_id));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_reissue_detail;
	}
}
