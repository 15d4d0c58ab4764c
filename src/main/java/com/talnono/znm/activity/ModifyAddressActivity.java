/*
 * Form for creating or editing the user's consignee name, phone and address. initData loads any
 * saved receiver from userapi/getReceiver into consigneeAddressInfo. initActivity prefills the
 * three fields from it and wires the save button, and modifyAddress posts the values to
 * userapi/setReceiver. On success the screen announces the result on the EventBus and closes. An
 * "isNecessary" intent flag makes all three fields required and changes which event is posted.
 */
package com.talnono.znm.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.ConsigneeAddressBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.VerificationUtil;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增或修改地址
 */

public class ModifyAddressActivity extends BaseProgressActivity {
    private final int MAX_NAME_LEN = 40;
    private final int MAX_ADDRESS_LEN = 140;
    /**
     * Set only by a getReceiver response with code 1; otherwise it stays null.
     */
    private ConsigneeAddressBean.ConsigneeAddressItemBean consigneeAddressInfo;

    private EditText contactNameEdit;
    private EditText telNumberEdit;
    private EditText addressEdit;
    private TextView saveText;

    /**
     * Hold the values last read from the fields. modifyAddress sends them and its success callback
     * reuses them for the event, so the click handler refreshes them before calling it.
     */
    private String contactName;
    private String telNumber;
    private String address;

    private boolean isNecessary;

    /**
     * Handles the delayed message sent in initActivity: it focuses the name field and forces the
     * soft keyboard open.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.i("out", "弹出软键盘");
            contactNameEdit.requestFocus();
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(contactNameEdit, InputMethodManager.SHOW_FORCED);
        }
    };

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_modify_address_layout;
    }

    @Override
    protected void getViews() {
        contactNameEdit = (EditText) findViewById(R.id.contact_name_edit);
        telNumberEdit = (EditText) findViewById(R.id.tel_number_edit);
        addressEdit = (EditText) findViewById(R.id.address_edit);
        saveText = (TextView) findViewById(R.id.save_text);
    }

    @Override
    protected void initActivity() {
        // Waits 500 ms before showing the keyboard, since showSoftInput on a view whose window is
        // not yet focused often has no effect.
        hander.sendEmptyMessageDelayed(0, 500);

        isNecessary = getIntent().getBooleanExtra("isNecessary", false);

        // Fills the fields only from whatever consigneeAddressInfo holds when this runs; assigning
        // it later does not update the fields.
        if (consigneeAddressInfo != null) {
            contactName = consigneeAddressInfo.name;
            telNumber = consigneeAddressInfo.phone;
            address = consigneeAddressInfo.address;

            contactNameEdit.setText(consigneeAddressInfo.name);
            telNumberEdit.setText(consigneeAddressInfo.phone);
            addressEdit.setText(consigneeAddressInfo.address);
        }

        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                telNumber = telNumberEdit.getText().toString();
                contactName = contactNameEdit.getText().toString();
                address = addressEdit.getText().toString();


                // The phone number is validated only when it is non-empty, so an empty phone
                // passes this check. A malformed number blocks saving in either mode.
                if (!TextUtils.isEmpty(telNumber) && !VerificationUtil.isValidTelNumber(telNumber)) {
                    ToastUtil.show(ModifyAddressActivity.this, "手机格式错误");
                } else {
                    // When fields are required, name, phone and address are checked in that order
                    // and only the first missing one is reported. Otherwise any combination is
                    // saved, even all three empty.
                    if (isNecessary) {
                        if (TextUtils.isEmpty(contactName)) {
                            ToastUtil.show(ModifyAddressActivity.this, "请填写收货人姓名");
                        } else if (TextUtils.isEmpty(telNumber)) {
                            ToastUtil.show(ModifyAddressActivity.this, "请填写收货电话");
                        } else if (TextUtils.isEmpty(address)) {
                            ToastUtil.show(ModifyAddressActivity.this, "请填写收获地址");
                        } else {
                            modifyAddress();
                        }
                    } else {
                        modifyAddress();
                    }
                }
            }
        });
    }

    private void modifyAddress() {
        ZnmHttpQuery<BaseProtocolBean> query = new ZnmHttpQuery<BaseProtocolBean>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int eCode, String msg) {
                ToastUtil.show(ModifyAddressActivity.this, "保存失败");
            }

            @Override
            public void onFinish(BaseProtocolBean protocolBean) {
                if (protocolBean.code == 1) {
                    ToastUtil.show(ModifyAddressActivity.this, "保存成功");
                    // With isNecessary set, the saved values are sent in UpdateReserveAddressInfo.
                    // Otherwise UpdateAddress carries true only when all three fields were saved
                    // empty, for example after clearing every field.
                    if (isNecessary) {
                        EventBus.getDefault().post(new EventBusModel.UpdateReserveAddressInfo(contactName,telNumber,address));
                    } else {
                        if (TextUtils.isEmpty(contactName) && TextUtils.isEmpty(telNumber) && TextUtils.isEmpty(address)) {
                            EventBus.getDefault().post(new EventBusModel.UpdateAddress(true));
                        } else {
                            EventBus.getDefault().post(new EventBusModel.UpdateAddress(false));
                        }
                    }
                    // The screen closes only on code 1; a network error or any other code keeps
                    // the form open and shows a failure toast.
                    finish();
                } else {
                    ToastUtil.show(ModifyAddressActivity.this, "保存失败");
                }
            }
        });

        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("name", contactName);
        bodyMap.put("phone", telNumber);
        bodyMap.put("address", address);

        query.doPostQuery(ServerConfig.urlWithSuffix("userapi/setReceiver"), bodyMap);
    }

    @Override
    protected void initData() {
        super.initData();
        setNavigationTitle("收货信息");

        ZnmHttpQuery<ConsigneeAddressBean> query = new ZnmHttpQuery<ConsigneeAddressBean>(this, ConsigneeAddressBean.class, new BaseHttpQuery.OnQueryFinishListener<ConsigneeAddressBean>() {
            @Override
            public void onError(int eCode, String msg) {
                // A failed load still switches to the content state, which leaves the form empty.
                notifyLoadFinish(STATE_CONTENT);
            }

            @Override
            public void onFinish(ConsigneeAddressBean consigneeProtocolBean) {
                if (consigneeProtocolBean.code == 1) {
                    consigneeAddressInfo = consigneeProtocolBean.data;
                }
                notifyLoadFinish(STATE_CONTENT);
            }
        });

        query.doGetQuery(ServerConfig.urlWithSuffix("userapi/getReceiver"));
    }
}
