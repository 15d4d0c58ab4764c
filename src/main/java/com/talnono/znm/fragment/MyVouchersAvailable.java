/*
 * Lists the vouchers returned for list type 0 in a ListView and lets each row copy its voucher
 * code to the clipboard. loadData requests the list. A response with code 1 is stored in vouchers
 * and the adapter is told to redraw, while a failed response opens login with a
 * VoucherLoginCallback for this fragment. The inner adapter reads the outer vouchers field
 * directly for every count and row.
 */
package com.talnono.znm.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnono.app.R;
import com.talnono.znm.activity.LoginRegActivity;
import com.talnono.znm.api.ApiUrls;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.VouchersBean;
import com.talnono.znm.protocol.ProtocolError;
import com.talnono.znm.protocol.ProtocolRequest;

public class MyVouchersAvailable extends BaseProgressFragment {

    private ListView voucherListView;
    ProtocolRequest<VouchersBean> voucherRequest;
    VouchersBean vouchers;
    /**
     * Taken from the activity in findViews and used by each copy click.
     */
    ClipboardManager clipboardManager;
    /**
     * Overwritten on every copy click with the code of the tapped row.
     */
    ClipData clipData;
    private VouchersAvailableAdapter adapter;
    /**
     * Gates the request in loadData.
     */
    private boolean isFirstLoad = true;


    @Override
    protected int getLayoutId() {
        return R.layout.fragement_ouchers_available;
    }

    @Override
    protected void findViews() {
        voucherListView = (ListView) rootView.findViewById(R.id.Voucherslistview);
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    protected void initViews() {
        // A zero cache colour hint is transparent, and a zero divider height removes the gap
        // between rows.
        voucherListView.setCacheColorHint(0);
        voucherListView.setDividerHeight(0);
        adapter = new VouchersAvailableAdapter();
        voucherListView.setAdapter(adapter);
        // getCount returns 0 until vouchers is set by a successful response.
        adapter.notifyDataSetChanged();

    }

    private void enterLogin() {
        LoginRegActivity.enter(getActivity(), true, new VoucherLoginCallback(this));
    }

    @Override
    protected void loadData() {
        super.loadData();
        // While isFirstLoad is true, each call marks loadState as loading and sends a new request
        // for list type 0.
        if (isFirstLoad) {
            loadState = LOAD_STATE.LS_LOADING;
            voucherRequest = new ProtocolRequest<>(getActivity(), VouchersBean.class, new ProtocolRequest.IResponseListener<VouchersBean>() {
                @Override
                public void onProcess(VouchersBean response) {
                    // A null response or any code other than 1 counts as failure and opens
                    // login.
                    if (response != null && response.code == 1) {
                        vouchers = response;
                        setLoadSuccess(true);
                        adapter.notifyDataSetChanged();
                    } else {
                        setLoadSuccess(false);
                        enterLogin();
                    }
                }

                @Override
                public void onError(ProtocolError error) {
                    // A null error is ignored; unlike a failed response, an error does not open
                    // login.
                    if (error != null) {
                        showError(error.getFinalMessage());
                        setLoadSuccess(false);
                    }
                }
            });
            // The 0 is formatted into ApiUrls.VOUCHER_LIST; the used and expired lists send 1 and
            // 2 through the same pattern.
            voucherRequest.request(ApiUrls.getUrl(String.format(ApiUrls.VOUCHER_LIST, 0)));
        } else {
            loadState = LOAD_STATE.LS_NONE;
            isFirstLoad = false;
        }

    }
    /**
     * 适配器
     *
     */
    final class VouchersAvailableAdapter extends BaseAdapter{

        private LayoutInflater inflater;

        public VouchersAvailableAdapter() {
            inflater = (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }




        @Override
        public int getCount() {
            // Returns 0 while vouchers or its data list is null; it is assigned only after a
            // successful response.
            if (vouchers == null || vouchers.data == null) {
                return 0;
            }
            return vouchers.data.size();
        }

        @Override
        public Object getItem(int position) {
            // Indexes vouchers.data directly, so callers must pass a position below getCount.
            return vouchers.data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given and otherwise inflates item_vouchers, then fills the date
         * and amount for this position and wires the copy label.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {



                if (convertView == null ) {
                    convertView = inflater.inflate(R.layout.item_vouchers, null);

                }
            final TextView voucher_money_tv = (TextView) convertView.findViewById(R.id.tv_vouchers_money);
            final TextView voucher_time_tv = (TextView) convertView.findViewById(R.id.tv_vouchers_time);
            convertView.findViewById(R.id.tv_vouchers_name);
            final TextView voucher_copy_tv = (TextView) convertView.findViewById(R.id.tv_iscopy_cotent);


            ZnmApplication.getPrefs();
            ZnmApplication.getPrefs();
            ZnmApplication.getPrefs();
            ZnmApplication.getPrefs();


            // getCount returns 0 while vouchers is null, so this check only matters when getView
            // is called without it.
            if (vouchers != null) {
                // end_date is formatted by DateTimeUtils with the yyyy.MM.dd pattern, and the
                // value is prefixed with the ￥ sign.
                voucher_time_tv.setText(DateTimeUtils.formatDate(vouchers.data.get(position).end_date, "yyyy.MM.dd"));
                voucher_money_tv.setText("￥"+vouchers.data.get(position).voucher_value);
            }
            // A new listener replaces any earlier one on a reused row, so a click copies the code
            // at the position this row currently shows.
            voucher_copy_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clipData = ClipData.newPlainText("text",vouchers.data.get(position).voucher_code);
                    clipboardManager.setPrimaryClip(clipData);
                    Toast.makeText(getActivity(), "复制成功", Toast.LENGTH_SHORT).show();

                    // After copying, the label text changes and its background turns transparent
                    // on this row view.
                    voucher_copy_tv.setText("已复制");
                    voucher_copy_tv.setBackgroundColor(Color.TRANSPARENT);
                }
            });
                return convertView;

            }

        }

    }
