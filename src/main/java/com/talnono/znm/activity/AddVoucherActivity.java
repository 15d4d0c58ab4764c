/*
 * One screen serves two redemption modes, chosen by the "type" extra: adding a voucher code or
 * exchanging a travel-fund code. The mode sets the title and hint when the screen starts. The same
 * mode later picks which endpoint the code is posted to. While the user types, the submit button's
 * enabled state and background are kept in step. A successful response broadcasts an EventBus
 * event matching the mode and closes the screen; a failure shows the server's message.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonNavigationBar;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加代金券页面
 */
public class AddVoucherActivity extends BaseActivity {


    /**
     * Mode values for the "type" extra. Any value other than TYPE_VOUCHER is handled as
     * travel-fund mode, both when setting up the screen and on click.
     */
    public static final int TYPE_VOUCHER = 1;
    public static final int TYPE_TRAVEL_FUND = 2;
    private EditText voucherCodeEdit;
    private TextView addVoucherText;
    private CommonNavigationBar navigationBar;

    public static void enter(Context context, int type) {
        Intent intent = new Intent(context, AddVoucherActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_voucher_layout;
    }

    @Override
    protected void getViews() {
        voucherCodeEdit = findViewById(R.id.voucher_code_edit);
        addVoucherText = findViewById(R.id.add_voucher_text);
        navigationBar = findViewById(R.id.navigation_bar);
    }

    @Override
    protected void initActivity() {
        // If the extra is missing, the screen defaults to voucher mode. The value is final so the
        // click listener below can capture it.
        final int type = getIntent().getIntExtra("type", TYPE_VOUCHER);
        if (type == TYPE_VOUCHER) {
            navigationBar.setTitle("添加代金券");
            voucherCodeEdit.setHint("兑换代金券");
        } else {
            navigationBar.setTitle("兑换旅行基金");
            voucherCodeEdit.setHint("输入兑换码");
        }
        voucherCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button's enabled state and drawable change together. An empty field shows
                // the non-clickable background, and one or more characters show the normal button
                // background.
                if (s.length() > 0) {
                    addVoucherText.setEnabled(true);
                    addVoucherText.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_button_bg));
                } else {
                    addVoucherText.setEnabled(false);
                    addVoucherText.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_none_clicked_button_bg));
                }
            }
        });
        addVoucherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type read at startup decides the endpoint. For example, type 2 posts to
                // userFreeca/exchange, while type 1 posts to userapi/addVoucher.
                if (type == TYPE_VOUCHER) {
                    addVoucher();
                } else {
                    exchangeTravelFund();
                }
            }
        });
    }

    /**
     * Posts the typed code, exactly as entered, as the "code" form field.
     */
    private void addVoucher() {
        ZnmHttpQuery<BaseProtocolBean> query = new ZnmHttpQuery<>(this, BaseProtocolBean.class,
                new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {

                    @Override
                    public void onFinish(BaseProtocolBean bean) {
                        // Code 1 is success. It posts UpdateVoucher so subscribers can reload
                        // voucher data, then closes the screen. Any other code shows the server's
                        // msg and keeps the screen open so the user can retry.
                        if (bean.code == 1) {
                            ToastUtil.show(AddVoucherActivity.this, "添加成功");
                            EventBus.getDefault().post(new EventBusModel.UpdateVoucher());
                            finish();
                        } else {
                            ToastUtil.show(AddVoucherActivity.this, bean.msg);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        ToastUtil.show(AddVoucherActivity.this, msg);
                    }
                });
        // The code is read at click time, not from the text watcher.
        Map<String, String> map = new HashMap<>();
        map.put("code", voucherCodeEdit.getText().toString());
        query.doPostQuery(ServerConfig.urlWithSuffix("userapi/addVoucher"), map);
    }

    /**
     * Mirrors addVoucher, with a different endpoint and success event.
     */
    private void exchangeTravelFund() {
        ZnmHttpQuery<BaseProtocolBean> query = new ZnmHttpQuery<>(this, BaseProtocolBean.class,
                new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {

                    @Override
                    public void onFinish(BaseProtocolBean bean) {
                        if (bean.code == 1) {
                            ToastUtil.show(AddVoucherActivity.this, "兑换成功");
                            // UpdateWelfareInfo is posted instead of UpdateVoucher, because the
                            // travel fund is a different balance from vouchers.
                            EventBus.getDefault().post(new EventBusModel.UpdateWelfareInfo());
                            finish();
                        } else {
                            ToastUtil.show(AddVoucherActivity.this, bean.msg);
                        }
                    }

                    @Override
                    public void onError(int errorCode, String msg) {
                        ToastUtil.show(AddVoucherActivity.this, msg);
                    }
                });
        Map<String, String> map = new HashMap<>();
        map.put("code", voucherCodeEdit.getText().toString());
        query.doPostQuery(ServerConfig.urlWithSuffix("userFreeca/exchange"), map);
    }
}
