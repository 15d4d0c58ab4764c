/*
 * Collects free text for one of five order actions (refund, after-sales, follow-up review,
 * contact, complaint), chosen by the "operator" extra that one of the two enter overloads sets.
 * initActivity reads the operator, sets the title, hint and submit label through setValue, and
 * enables the navigation bar's right-hand text only while the edit box holds text. Tapping that
 * text runs commitRequest, which builds a parameter map for the operator and posts it to one of
 * three endpoints. Some refunds must first be confirmed in a dialog. Every server response ends in
 * a toast and finish(), and success also posts two EventBus events.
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
import com.talnono.znm.view.CommonDialog;
import com.talnono.znm.view.CommonNavigationBar;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理订单的各种操作，如退款，申请售后
 */
public class CommonOrderOperatorActivity extends BaseActivity{
    /**
     * Its right-hand text view is reused as the submit button.
     */
    private CommonNavigationBar navigationBar;

    private EditText contentEdit;

    /**
     * Holds one of the OPERATOR_* codes. A missing extra gives 0, which matches no case, so the
     * layout defaults stay and submitting sends nothing.
     */
    private int operator;

    /**
     * These codes are passed as the operator argument of enter. AFTER_SERVICE, CONTACT_ZNM and
     * COMPLAINT all post to the same endpoint.
     */
    public static final int OPERATOR_APPLY_BACK_MONEY = 1;
    public static final int OPERATOR_APPLY_AFTER_SERVICE = 2;
    public static final int OPERATOR_ADDITIONAL_COMMENT = 3;
    public static final int OPERATOR_CONTACT_ZNM = 4;
    public static final int OPERATOR_COMPLAINT = 5;

    private TextView submitText;

    /**
     * Compared with the orderStatus extra to decide whether a refund needs a confirmation dialog.
     */
    private final int ORDER_STATUS_PAY_SUCCESS = 2;

    /**
     * 需求沟通中
     */
    private final int GOODS_STATUS_REQUIREMENT_COMMUNICATING = 0;
    /**
     * 待确认需求
     */
    private final int GOODS_STATUS_WAIT_CONFIRM_REQUIREMENT = 1;
    /**
     * 支付成功，线路设计中
     */
    private final int GOODS_STATUS_PAY_SUCCESS_ROUTE_DESIGNING = 2;


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_common_order_operator_layout;
    }

    @Override
    protected void getViews() {
        contentEdit = (EditText) findViewById(R.id.content_edit);
        navigationBar = (CommonNavigationBar) findViewById(R.id.navigation_bar);
    }

    @Override
    protected void initActivity() {
        // Must be read before setValue and before any submit, since both switch on this value.
        operator = getIntent().getIntExtra("operator",0);
        // Assigned before setValue, which writes the label into this view. It starts disabled
        // because the edit box starts empty.
        submitText = navigationBar.getRightText();
        submitText.setEnabled(false);
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commitRequest();
            }
        });
        setValue(operator);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any character counts, spaces included. Typing one space enables submit, and
                // deleting back to empty disables it again.
                if(editable.length() > 0){
                    submitText.setEnabled(true);
                }else{
                    submitText.setEnabled(false);
                }
            }
        });
    }

    /**
     * Sets only the title, hint and button label; no request is made here. A code outside the five
     * cases changes nothing.
     */
    private void setValue(int type) {
        switch (type){
            case OPERATOR_ADDITIONAL_COMMENT:
                navigationBar.setTitle("追加评论");
                contentEdit.setHint("写点你想说的...");
                submitText.setText("发布");
                break;
            case OPERATOR_APPLY_AFTER_SERVICE:
                navigationBar.setTitle("申请售后");
                contentEdit.setHint("请描述您遇到的具体问题...");
                submitText.setText("提交");
                break;
            case OPERATOR_APPLY_BACK_MONEY:
                navigationBar.setTitle("申请退款");
                contentEdit.setHint("请描述退款的具体内容和原因...");
                submitText.setText("提交");
                break;
            case OPERATOR_CONTACT_ZNM:
                navigationBar.setTitle("联系指南猫");
                contentEdit.setHint("请描述您遇到的具体问题...");
                submitText.setText("提交");
                break;
            case OPERATOR_COMPLAINT:
                navigationBar.setTitle("投诉");
                contentEdit.setHint("请描述您遇到的具体问题...");
                submitText.setText("提交");
                break;
        }
    }
    private void commitRequest(){
        // One listener serves every branch. Both callbacks call finish(), so each opening of the
        // screen submits at most once.
        final ZnmHttpQuery<BaseProtocolBean> query = new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {


            @Override
            public void onError(int errorCode, String msg) {
                ToastUtil.show(CommonOrderOperatorActivity.this,msg);
                finish();
            }

            @Override
            public void onFinish(BaseProtocolBean baseProtocolBean) {
                // A code of 1 means success. Any other code shows the server's msg and still
                // closes the screen.
                if(baseProtocolBean.code == 1){
                    // Posted so that other screens listening for these events can reload their
                    // order data.
                    EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                    EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder());
                    // Refund, after-sales and contact show the same submitted message. Review and
                    // complaint each show their own text.
                    if(operator == OPERATOR_APPLY_BACK_MONEY){
                        ToastUtil.show(CommonOrderOperatorActivity.this,"提交成功");
                    }else if(operator == OPERATOR_APPLY_AFTER_SERVICE || operator == OPERATOR_CONTACT_ZNM){
                        ToastUtil.show(CommonOrderOperatorActivity.this,"提交成功");
                    }else if(operator == OPERATOR_ADDITIONAL_COMMENT){
                        ToastUtil.show(CommonOrderOperatorActivity.this,"追评成功");
                    }else if(operator == OPERATOR_COMPLAINT){
                        ToastUtil.show(CommonOrderOperatorActivity.this,"投诉成功");
                    }
                }else{
                    ToastUtil.show(CommonOrderOperatorActivity.this,baseProtocolBean.msg);
                }
                finish();

            }
        });
        Map<String,String> paramMap = new HashMap<>();
        // The refund uses the order id and the typed reason. Only this branch reads the status
        // extras.
        if(operator == OPERATOR_APPLY_BACK_MONEY){
            paramMap.put("id",getIntent().getStringExtra("orderId"));
            paramMap.put("demand_text",contentEdit.getText().toString());
            int orderStatus = getIntent().getIntExtra("orderStatus",0);
            int goodsStatus = getIntent().getIntExtra("goodsStatus",0);
            // Example: orderStatus 2 with goodsStatus 0 or 1 opens the dialog. orderStatus 2 with
            // goodsStatus 2 posts at once. The short enter overload leaves both statuses at 0, and
            // since 0 is not 2 it also posts at once.
            if(orderStatus == ORDER_STATUS_PAY_SUCCESS){
                if(goodsStatus == GOODS_STATUS_REQUIREMENT_COMMUNICATING || goodsStatus == GOODS_STATUS_WAIT_CONFIRM_REQUIREMENT){
                    //弹窗
                    CommonDialog dialog = new CommonDialog(this,"退款提示","设计费将全额退回您的原账户，具体退款所需时间由支付渠道确定");
                    // The request is sent only from the OK button. If the dialog is closed another
                    // way, nothing is posted and the screen stays open with the text kept.
                    dialog.show();
                    dialog.setOkButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            query.doPostQuery(ServerConfig.urlWithSuffix("tripapi/applyrefund"),paramMap,true);
                        }
                    });
                }else{
                    query.doPostQuery(ServerConfig.urlWithSuffix("tripapi/applyrefund"),paramMap,true);
                }
            }else{
                query.doPostQuery(ServerConfig.urlWithSuffix("tripapi/applyrefund"),paramMap,true);
            }
        }else if(operator == OPERATOR_APPLY_AFTER_SERVICE || operator == OPERATOR_CONTACT_ZNM || operator == OPERATOR_COMPLAINT){
            // The designerId extra is sent as the recipient, alongside the order id and the typed
            // content.
            paramMap.put("to_uid",getIntent().getStringExtra("designerId"));
            paramMap.put("order_id",getIntent().getStringExtra("orderId"));
            paramMap.put("content",contentEdit.getText().toString());
            query.doPostQuery(ServerConfig.urlWithSuffix("tripapi/complainDesigner"),paramMap,true);
        }else if(operator == OPERATOR_ADDITIONAL_COMMENT){
            // A follow-up review needs only the order id and the new text.
            paramMap.put("order_id",getIntent().getStringExtra("orderId"));
            paramMap.put("re_content",contentEdit.getText().toString());
            query.doPostQuery(ServerConfig.urlWithSuffix("tripapi/reappraise"),paramMap,true);
        }

    }
    /**
     * Adds no status extras, so a refund started this way skips the confirmation dialog.
     */
    public static void enter(Context context, int operator, String orderId,String designerId){
        Intent intent = new Intent(context,CommonOrderOperatorActivity.class);
        intent.putExtra("operator",operator);
        intent.putExtra("orderId",orderId);
        intent.putExtra("designerId",designerId);
        context.startActivity(intent);
    }
    /**
     * Also carries the order and goods statuses that the refund branch of commitRequest checks
     * before posting.
     */
    public static void enter(Context context, int operator, String orderId,String designerId, int orderStatus,int goodsStatus,int routeProgress){
        Intent intent = new Intent(context,CommonOrderOperatorActivity.class);
        intent.putExtra("operator",operator);
        intent.putExtra("orderId",orderId);
        intent.putExtra("designerId",designerId);
        intent.putExtra("orderStatus",orderStatus);
        intent.putExtra("goodsStatus",goodsStatus);
        intent.putExtra("routeProgress",routeProgress);
        context.startActivity(intent);
    }

}
