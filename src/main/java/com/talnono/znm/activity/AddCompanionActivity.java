/*
 * Sends an invitation for a companion to join a trip order, given the companion's phone number or
 * email. The order id arrives as the "orderId" intent extra. The save button is enabled only while
 * the input is non-empty. On click, isValidCompanionInfo checks the text and stores it in
 * companionContactWay, and addOrUpdateCompanion then reads it to build the invite request. A
 * success response broadcasts UpdateCompanion, opens ChooseCompanionActivity and closes this
 * screen.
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
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.CompanionBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.znm.view.CommonNavigationBar;

import io.rong.eventbus.EventBus;

public class AddCompanionActivity extends BaseActivity {


    private EditText contactWayEdit;
    private TextView saveText;
    private CommonNavigationBar navigationBar;

    /**
     * Besides the order id, this entry also attaches the given companion item under
     * "companionInfo".
     */
    public static void enter(Context context, String orderId, CompanionBean.CompanionItemBean infoBean) {
        Intent intent = new Intent(context, AddCompanionActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("companionInfo", infoBean);
        context.startActivity(intent);
    }

    /**
     * Both entries store "orderId", which the invite request reads.
     */
    public static void enter(Context context, String orderId) {
        Intent intent = new Intent(context, AddCompanionActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_edit_companion;
    }

    @Override
    protected void getViews() {
        contactWayEdit = findViewById(R.id.companion_contact_way_edit);
        saveText = findViewById(R.id.save_text);
        navigationBar = findViewById(R.id.navigation_bar);
    }

    /**
     * Written by isValidCompanionInfo just before addOrUpdateCompanion reads it. The request
     * therefore carries the exact text that passed validation on that click.
     */
    private String companionContactWay;

    @Override
    protected void initActivity() {
        navigationBar.setTitle("添加同行的人");
        contactWayEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty input disables the button. Non-empty input is still checked again on
                // click, because enabling the button does not mean the format is valid.
                if(s != null && s.length() > 0){
                    saveText.setEnabled(true);
                }else{
                    saveText.setEnabled(false);
                }
            }
        });
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only after validation passes; a failed check has already
                // shown its own toast.
                if (isValidCompanionInfo()) {
                    addOrUpdateCompanion();
                }
            }
        });
    }

    /**
     * Held in a field and replaced by a new query on each save click.
     */
    private ZnmHttpQuery<BaseProtocolBean> updateQuery;

    private void addOrUpdateCompanion() {
        updateQuery = new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean queryInfo) {
                // Only code 1 counts as success.
                if (queryInfo.code == 1) {
                    ToastUtil.show(AddCompanionActivity.this, "发送成功");
                    EventBus.getDefault().post(new EventBusModel.UpdateCompanion());
                    // The chooser is opened before finish(), so this screen is removed and Back
                    // does not return to it.
                    startActivity(new Intent(AddCompanionActivity.this, ChooseCompanionActivity.class));
                    finish();
                }
            }

            @Override
            public void onError(int errorCode, String msg) {
                ToastUtil.show(AddCompanionActivity.this, msg);
            }
        });
        updateQuery.doGetQuery(ServerConfig.urlWithSuffix(String.format("triporder/sendInviteMsg?order_id=%s&account=%s",
                getIntent().getStringExtra("orderId"), companionContactWay)));
    }

    /**
     * Returns true only for non-empty text that VerificationUtil accepts as either a phone number
     * or an email address. It has the side effect of setting companionContactWay.
     */
    private boolean isValidCompanionInfo() {
        companionContactWay = contactWayEdit.getText().toString();
        if (TextUtils.isEmpty(companionContactWay)) {
            ToastUtil.show(this, "旅客联系方式不能为空~");
            return false;
        }
        if (!VerificationUtil.isValidTelNumber(companionContactWay)
                && !VerificationUtil.isValidEmailAddress(companionContactWay)) {
            ToastUtil.show(this, "账号格式不正确");
            return false;
        }
        return true;
    }

}
