/*
 * Lets the user enter or edit a traveller's name, card type and card number for an order, then
 * saves them to the server. initActivity fills the member bean from a "memberInfo" JSON extra, or
 * makes a blank one with card type "32", and copies it into the views that getViews looks up, so
 * getViews must run first. Tapping the card type opens SelectCardActivity, and onActivityResult
 * writes the chosen type back into the bean. The Done button checks the input, sends every bean
 * field to SAVE_MEMBER, and on success returns RESULT_OK, posts MemberInfo and UserUpdate events,
 * and finishes.
 */
package com.talnono.znm.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseBean;
import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.CardsTypeBean;
import com.talnono.znm.bean.DesignerOrderDetailBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.IdcardValidator;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.CommonNavigationBar;
import com.talnono.znm.widget.ProgressDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class EditMemberActivity extends BaseActivity {

    /**
     * Each tap on Done makes a new request, so this only holds the latest one.
     */
    private ProtocolRequest<BaseProtocolBean> query;
    private CommonNavigationBar navigationBar;
    private EditText nameEt;
    private EditText cardNoEt;
    private TextView cardTypeNameTv;
    private String orderId;
    /**
     * The member being edited. checkInfo reads its card_id, and that card_id changes when the user
     * picks a type. Its name and number are overwritten with the field text just before submit.
     */
    private DesignerOrderDetailBean.OrderMemberItemBean intentBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_member;
    }

    @Override
    protected void getViews() {
        // Paired with unregister in onDestroy. This activity also posts UserUpdate itself, which
        // reaches its own onEvent.
        EventBus.getDefault().register(this);
        navigationBar = findViewById(R.id.navigationBar);
        navigationBar.setTitle("添加旅客信息").showRightText().setRightText("完成").setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = nameEt.getText().toString();
                String cardNo = cardNoEt.getText().toString();
                // Validation uses the bean's current card_id, so picking a different type decides
                // whether the ID-card number check applies.
                if (checkInfo(intentBean.card_id, cardNo, name)) {
                    ProgressDialog.show(EditMemberActivity.this);
                    // Both callbacks hide the progress dialog shown just above, whether the
                    // request fails or succeeds.
                    query = new ProtocolRequest<>(EditMemberActivity.this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                        @Override
                        public void onError(int code, String message) {
                            ProgressDialog.hideMe();
                            ToastUtil.show(EditMemberActivity.this, message + "(code:)" + code);
                        }

                        @Override
                        public void onFinish(BaseProtocolBean result) {
                            ProgressDialog.hideMe();
                            ToastUtil.show(EditMemberActivity.this, "提交成功");
                            Intent intent = new Intent();
                            // The caller receives RESULT_OK with an empty intent. The two events
                            // reach any other registered subscribers.
                            setResult(Activity.RESULT_OK, intent);
                            EventBus.getDefault().post(new EventBusModel.MemberInfo());
                            EventBus.getDefault().post(new EventBusModel.UserUpdate());
                            finish();
                        }
                    });
                    if (intentBean != null) {
                        // The edited text is copied into the bean first, so the bean and the
                        // request map carry the same values.
                        intentBean.card_no = cardNo;
                        intentBean.member_name = name;
                        // Apart from order_id, every value comes from the bean. For a new member,
                        // member_id, member_type_id and birth_day stay whatever the fresh bean
                        // holds.
                        Map<String, String> map = new HashMap<>();
                        map.put("order_id", orderId);
                        map.put("member_name", intentBean.member_name);
                        map.put("member_id", intentBean.member_id);
                        map.put("member_type_id", intentBean.member_type_id);
                        map.put("card_id", intentBean.card_id);
                        map.put("card_no", intentBean.card_no);
                        map.put("birth_day", intentBean.birth_day);
                        query.request(ServerConfig.urlWithSuffix(ServerConfig.SAVE_MEMBER), map);
                    }
                } else {
                    ToastUtil.show(EditMemberActivity.this, "请输入有效内容");
                }
            }
        });
        nameEt = findViewById(R.id.nameEt);
        cardNoEt = findViewById(R.id.cardNoEt);
        cardTypeNameTv = findViewById(R.id.cardTypeNameTv);
        ZnmApplication.applyTextStyle((TextView) findViewById(R.id.tv_znm_card_name));
        ZnmApplication.applyTextStyle((TextView) findViewById(R.id.tv_znm_card_type));
        ZnmApplication.applyTextStyle((TextView) findViewById(R.id.tv_znm_card_number));
        ZnmApplication.applyTextStyle(nameEt);
        ZnmApplication.applyTextStyle(cardNoEt);
        ZnmApplication.applyTextStyle(cardTypeNameTv);
        cardTypeNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 matches the check in onActivityResult.
                startActivityForResult(new Intent(EditMemberActivity.this, SelectCardActivity.class), 1);
            }
        });
    }

    @Override
    protected void initActivity() {
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and that null is then sent as
        // order_id.
        orderId = intent.getStringExtra("order_id");
        String stringExtra = intent.getStringExtra("memberInfo");
        // A missing extra and JSON that fails to parse both fall back to a blank bean with type
        // "32", so the ID-card check applies by default.
        if (TextUtils.isEmpty(stringExtra)) {
            intentBean = new DesignerOrderDetailBean.OrderMemberItemBean();
            intentBean.card_id = "32";
        } else {
            intentBean = (DesignerOrderDetailBean.OrderMemberItemBean) BaseBean.fromJson(stringExtra, DesignerOrderDetailBean.OrderMemberItemBean.class);
            if (intentBean != null) {
                // Only a parsed bean prefills the fields. A blank bean leaves them empty.
                nameEt.setText(intentBean.member_name);
                cardNoEt.setText(intentBean.card_no);
                cardTypeNameTv.setText(intentBean.card_name);
            } else {
                intentBean = new DesignerOrderDetailBean.OrderMemberItemBean();
                intentBean.card_id = "32";
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled pick or any other result code leaves the current card type as it is.
        if (requestCode == 1) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    String stringExtra = intent.getStringExtra("selectedCardInfo");
                    // An empty extra or unparsable JSON returns early and keeps the earlier type.
                    if (TextUtils.isEmpty(stringExtra)) {
                        return;
                    }
                    CardsTypeBean.CardType cardType = (CardsTypeBean.CardType) BaseBean.fromJson(stringExtra, CardsTypeBean.CardType.class);
                    if (cardType == null) {
                        return;
                    }
                    // cate_id becomes card_id, which checkInfo uses and which is sent as card_id
                    // on submit.
                    intentBean.card_id = cardType.cate_id;
                    cardTypeNameTv.setText(cardType.value);
                    break;
            }
        }
    }

    public void onEvent(EventBusModel.UserUpdate model) {
    }

    // Card type "32" requires a valid ID card number.
    private boolean checkInfo(String cardTypeId, String card, String name) {
        // Rejects input when either field is empty, so both a name and a number are required.
        // For example, an empty name with card "123" and type "10" returns false, while type
        // "32" also requires the number to pass IdcardValidator.
        return !TextUtils.isEmpty(card) && !TextUtils.isEmpty(name) && ("32".equals(cardTypeId) ? IdcardValidator.isValidateIdcard(card) : true);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so no events arrive after teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
