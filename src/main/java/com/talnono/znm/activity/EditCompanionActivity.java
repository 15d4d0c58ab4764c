/*
 * Adds or edits one travel companion of an order, and the companion bean in the intent decides the
 * mode. When the bean is absent the screen adds a new entry; when it is present it fills the
 * fields, enables save and offers delete. Saving validates both fields and sends name, contact and
 * order id to one endpoint, with together_id only when editing. On code 1 it posts an
 * UpdateCompanion event and closes. Deleting asks for confirmation first, then calls the delete
 * endpoint and posts the event with the relation id.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.baseclass.UpdateCompanionBean;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.CompanionBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.view.CommonNavigationBar;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class EditCompanionActivity extends BaseActivity {
    private EditText companionNameEdit;
    private EditText contactWayEdit;
    private TextView saveText;
    private CommonNavigationBar navigationBar;
    /**
     * True only when a companion bean arrived in the intent; addOrUpdateCompanion uses it to
     * decide whether to add together_id.
     */
    private boolean isUpdate = false;
    /**
     * Filled by isValidCompanionInfo and read by addOrUpdateCompanion, so validation must run
     * before each request.
     */
    private String companionName;
    private String companionContactWay;
    private CompanionBean.CompanionItemBean companionInfo;
    private final int RESPONSE_CODE_ADD = 0x0001;
    private final int RESPONSE_CODE_UPDATE = 0x0002;
    private final int RESPONSE_CODE_DELETE = 0x0003;
    private ProtocolRequest<UpdateCompanionBean> updateQuery;
    private ProtocolRequest<BaseProtocolBean> deleteQuery;
    private String orderId;

    public static void enter(Context context, String orderId, CompanionBean.CompanionItemBean bean) {
        Intent intent = new Intent(context, EditCompanionActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("companionInfo", bean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_companion;
    }

    @Override
    protected void getViews() {
        companionNameEdit = (EditText) findViewById(R.id.companion_name_edit);
        contactWayEdit = (EditText) findViewById(R.id.companion_contact_way_edit);
        saveText = (TextView) findViewById(R.id.save_text);
        navigationBar = (CommonNavigationBar) findViewById(R.id.navigation_bar);
    }

    @Override
    protected void initActivity() {
        navigationBar.setTitle("添加同行的人");
        orderId = getIntent().getStringExtra("orderId");
        // A null result means add mode. The fields are filled before the text watchers below are
        // attached, so prefilling does not trigger them, and save is enabled directly instead.
        companionInfo = (CompanionBean.CompanionItemBean) getIntent().getSerializableExtra("companionInfo");
        if (companionInfo != null) {
            isUpdate = true;
            saveText.setEnabled(true);
            companionNameEdit.setText(companionInfo.name);
            contactWayEdit.setText(companionInfo.account);
            navigationBar.setRightTextAndClickListener("删除", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCompanion();
                }
            });
        }
        // Both watchers keep save enabled only while both fields have text. Clearing either one
        // disables it, and typing into one enables it only if the other is already non-empty.
        companionNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s != null && s.length() > 0){
                    if (!TextUtils.isEmpty(contactWayEdit.getText().toString()))
                        saveText.setEnabled(true);
                }else{
                    saveText.setEnabled(false);
                }
            }
        });
        contactWayEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(s != null && s.length() > 0){
                    if (!TextUtils.isEmpty(companionNameEdit.getText().toString()))
                        saveText.setEnabled(true);
                }else{
                    saveText.setEnabled(false);
                }
            }
        });
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation copies the field text into companionName and companionContactWay,
                // which the request uses.
                if (!isValidCompanionInfo()) {
                    return;
                }
                addOrUpdateCompanion();
            }
        });
    }

    /**
     * Checks the name, then the contact, toasting and returning false at the first failure. A
     * non-empty contact passes only if VerificationUtil accepts it as a phone number or as an
     * email address.
     */
    private boolean isValidCompanionInfo() {
        companionName = companionNameEdit.getText().toString();
        companionContactWay = contactWayEdit.getText().toString();
        if (TextUtils.isEmpty(companionName)) {
            ToastUtil.show(this, "旅客姓名不能为空~");
            return false;
        }
        if (TextUtils.isEmpty(companionContactWay)) {
            ToastUtil.show(this, "旅客联系方式不能为空~");
            return false;
        }
        if (VerificationUtil.isValidTelNumber(companionContactWay) || VerificationUtil.isValidEmailAddress(companionContactWay)) {
            return true;
        }
        ToastUtil.show(this, "账户名不符合要求");
        return false;
    }

    private void addOrUpdateCompanion() {
        // The server message is shown for every finished response, but the event and finish happen
        // only on code 1. Errors are shown only when their code is 0.
        updateQuery = new ProtocolRequest<>(this, UpdateCompanionBean.class, new BaseHttpQuery.OnQueryFinishListener<UpdateCompanionBean>() {
            @Override
            public void onFinish(UpdateCompanionBean bean) {
                ToastUtil.show(EditCompanionActivity.this, bean.msg);
                if (bean.code == 1) {
                    EventBus.getDefault().post(new EventBusModel.UpdateCompanion());
                    finish();
                }
            }

            @Override
            public void onError(int code, String text) {
                if (code == 0) {
                    ToastUtil.show(EditCompanionActivity.this, text);
                }
            }
        });
        Map<String, String> params = new HashMap<>();
        params.put("realname", companionName);
        params.put("account", companionContactWay);
        params.put("order_id", orderId);
        if (isUpdate) {
            // The id is turned into a string by concatenation; its presence is what separates an
            // edit from an add on the shared endpoint.
            params.put("together_id", companionInfo.together_id + "");
        }
        updateQuery.request(ServerConfig.urlWithSuffix("together/storefororder"), params);
    }

    private void deleteCompanion() {
        CommonDialog dialog = new CommonDialog(this, null, "确认删除同行的人？");
        dialog.show();
        // The delete request is built only after the user confirms. Success posts UpdateCompanion
        // carrying the relation id, shows a toast and closes, while failures are only logged.
        dialog.setOkButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteQuery = new ProtocolRequest<BaseProtocolBean>(EditCompanionActivity.this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override
                    public void onFinish(BaseProtocolBean bean) {
                        if (bean.code == 1) {
                            EventBus.getDefault().post(new EventBusModel.UpdateCompanion(companionInfo.realtion_id));
                            ToastUtil.show(EditCompanionActivity.this, "删除成功");
                            finish();
                        } else {
                            LogUtil.i(bean.msg);
                        }

                    }

                    @Override
                    public void onError(int i, String s) {
                        LogUtil.i(s);
                    }
                });
                // realtion_id is sent as the relation_id query parameter, the same value the
                // success event carries.
                deleteQuery.request(ServerConfig.urlWithSuffix(String.format("tripapi/togetherrelationdel?relation_id=%s", companionInfo.realtion_id)));
            }
        });
    }


}
