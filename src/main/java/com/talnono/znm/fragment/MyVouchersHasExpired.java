/*
 * Lists the vouchers returned for list type 2 in a ListView. Each row shows the expiry date, the
 * amount, a label a third of the screen wide and the expiredcard image. loadData sends the
 * request: a response with code 1 is stored in vouchers and the adapter refreshed, while any other
 * response or an error only marks the load as failed. The inner adapter holds the enclosing
 * fragment and reads vouchers and the activity through it.
 */
package com.talnono.znm.fragment;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnono.app.R;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.VouchersBean;
import com.talnono.znm.protocol.ProtocolError;
import com.talnono.znm.protocol.ProtocolRequest;

public class MyVouchersHasExpired extends BaseProgressFragment {

    private ListView voucherListView;
    private ProtocolRequest<VouchersBean> voucherRequest;
    VouchersBean vouchers;
    private VouchersHasExpiredAdapter adapter;
    private boolean isFirstLoad = true;

    @Override
    protected int getLayoutId() {
        // Shares this layout and its list view id with the other two voucher fragments.
        return R.layout.fragement_ouchers_available;
    }

    @Override
    protected void findViews() {
        voucherListView = (ListView) rootView.findViewById(R.id.Voucherslistview);
    }

    @Override
    protected void initViews() {
        voucherListView.setDividerHeight(0);
        adapter = new VouchersHasExpiredAdapter();
        voucherListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void loadData() {
        super.loadData();
        // While isFirstLoad is true, each call marks loadState as loading and requests list type
        // 2.
        if (isFirstLoad) {
            loadState = LOAD_STATE.LS_LOADING;
            voucherRequest = new ProtocolRequest<>(getActivity(), VouchersBean.class, new ProtocolRequest.IResponseListener<VouchersBean>() {
                @Override
                public void onProcess(VouchersBean response) {
                    if (response != null && response.code == 1) {
                        vouchers = response;
                        setLoadSuccess(true);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Reached for a null response or any code other than 1; unlike the
                        // available list, login is not opened.
                        setLoadSuccess(false);
                    }
                }

                @Override
                public void onError(ProtocolError error) {
                    if (error != null) {
                        showError(error.getFinalMessage());
                        setLoadSuccess(false);
                    }
                }
            });
            // Formats 2 into ApiUrls.VOUCHER_LIST, where the available and used lists pass 0 and
            // 1.
            voucherRequest.request(ApiUrls.getUrl(String.format(ApiUrls.VOUCHER_LIST, 2)));
        } else {
            loadState = LOAD_STATE.LS_NONE;
            isFirstLoad = false;
        }

    }

    /**
     * 适配器
     */
    final class VouchersHasExpiredAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        /**
         * Points at MyVouchersHasExpired.this, so the count, items and rows all read the
         * fragment's current vouchers.
         */
        private MyVouchersHasExpired fragment;
        public VouchersHasExpiredAdapter() {
            fragment = MyVouchersHasExpired.this;
            inflater = (LayoutInflater) fragment.getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Empty until vouchers is set, which happens only after a response with code 1.
            return fragment.vouchers == null ? 0 : fragment.vouchers.data.size();
        }

        @Override
        public Object getItem(int position) {
            // Indexes vouchers.data directly, so the position must be below getCount.
            return fragment.vouchers.data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_vouchers, null);
            }

            final TextView voucher_money_tv = (TextView) convertView.findViewById(R.id.tv_vouchers_money);
            final TextView voucher_time_tv = (TextView) convertView.findViewById(R.id.tv_vouchers_time);
            convertView.findViewById(R.id.tv_vouchers_name);
            final TextView vouchers_hasexpired_tv = (TextView) convertView.findViewById(R.id.tv_iscopy_cotent);
            final ImageView voucher_image = (ImageView) convertView.findViewById(R.id.iv_vouchers_image);


            ZnmApplication.getPrefs();
            ZnmApplication.getPrefs();
            ZnmApplication.getPrefs();
            ZnmApplication.getPrefs();


            if (fragment.vouchers != null) {
                voucher_time_tv.setText(DateTimeUtils.formatDate(fragment.vouchers.data.get(position).end_date, "yyyy.MM.dd"));
                voucher_money_tv.setText("￥" + fragment.vouchers.data.get(position).voucher_value);

                // Example: a display 720 pixels wide gives a label 720 / 3 = 240 pixels wide; any
                // remainder is dropped by integer division.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                fragment.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int pxWidth = displayMetrics.widthPixels;
                ViewGroup.LayoutParams layoutParams = vouchers_hasexpired_tv.getLayoutParams();
                layoutParams.width = pxWidth / 3;
                vouchers_hasexpired_tv.setLayoutParams(layoutParams);
                vouchers_hasexpired_tv.setBackgroundResource(R.drawable.vouchers_bg);
                // Setting expiredcard before making the image visible is the only step this row
                // adds over the used-voucher row.
                voucher_image.setImageResource(R.drawable.expiredcard);
                voucher_image.setVisibility(View.VISIBLE);
            }

            return convertView;

        }

    }

}
