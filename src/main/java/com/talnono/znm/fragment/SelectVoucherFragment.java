/*
 * Lists the user's vouchers for selection. getViews finds the list and right away requests the
 * voucher list URL formatted with "0", and the response goes to a VoucherRequestCallback bound to
 * this fragment. initActivity attaches the item click listener, and initData switches the progress
 * view to its content state.
 */
package com.talnono.znm.fragment;

import android.widget.ListView;

import com.zenderix.fdtlib.http.HttpRequest;
import com.talnono.app.R;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.bean.VouchersBean;

import java.util.List;

public class SelectVoucherFragment extends BaseProgressFragment {

	private HttpRequest<VouchersBean> voucherRequest;
	ListView voucherListView;

	List<VouchersBean.VoucherItemBean> vouchers;

	CommonAdapter<VouchersBean.VoucherItemBean> voucherAdapter;

	@Override
	protected final int getLayoutResId() {
		return R.layout.fragment_select_voucher;
	}

	@Override
	protected final void getViews() {
		voucherListView = (ListView)rootView.findViewById(R.id.voucherLv);

		 voucherRequest = new HttpRequest<>(getActivity(),VouchersBean.class,new VoucherRequestCallback(this));
		 voucherRequest.request(ApiUrls.getUrl(String.format(ApiUrls.VOUCHER_LIST,"0")));

	}

	@Override
	protected final void initActivity() {

		voucherListView.setOnItemClickListener(new VoucherItemClickListener(this));
	}

	@Override
	protected final void initData() {
		super.initData();
		showState(STATE_CONTENT);

	}
}
