/*
 * Loads a list of cancellation reasons from the server, lets the user tick any number of them and
 * agree to the cancellation rules, then posts the order id, the ticked titles and a free-text
 * detail to cancel the order. initData starts the GET request, whose callback stores the reason
 * data in queryResult and reports the page state. initActivity sets up the button, the agreement
 * checkbox and the click handlers, and builds the list adapter only if queryResult is already set
 * when it runs. The ticked state lives in each reason bean's flag, and cancelOrder reads it from
 * there before realCancelOrder submits.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.baseclass.ListViewForScrollView;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.CancelReasonBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.AdjustEditTextPositionUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.ShadowDrawable;
import com.talnono.znm.widget.CommonMaterialDialog;
import com.talnono.znm.widget.ProgressDialog;

import io.rong.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class CancelOrderReasonActivity extends BaseProgressActivity implements View.OnClickListener {

    private TextView cancelText;
    private ListViewForScrollView cancelReasonList;
    private EditText cancelReasonEdit;
    private TextView cancelProtocolText;
    private CheckBox checkIcon;
    private View ruleLayout;

    /**
     * Read from the "orderId" extra and sent as the "id" parameter of the cancel request.
     */
    private String orderId;
    /**
     * False when the activity was started through the two-argument enter, because getBooleanExtra
     * then falls back to false; true changes the button text to the refund wording.
     */
    private boolean payed;

    /**
     * Starts true so submission is allowed until the checkbox listener reports it unchecked; this
     * matches the enabled-looking shadow set in initActivity.
     */
    private boolean isAgreed = true;

    private ZnmHttpQuery<CancelReasonBean> cancelReasonQuery;
    private ZnmHttpQuery<BaseProtocolBean> submitReasonQuery;

    /**
     * Stays null until the reason request succeeds with code 1; the list adapter, the submit loop
     * and the rule link all read from it.
     */
    private CancelReasonBean.CancelReasonDataBean queryResult;

    private BaseCommonAdapter<CancelReasonBean.CancelReasonItemBean> reasonAdapter;

    /**
     * Raw screen Y of the latest and previous touch events, used by dispatchTouchEvent to detect a
     * downward drag.
     */
    float position  = 0.0f;
    float lastPosition = 0.0f;


    public static void enter(Context context, String orderId) {
        Intent intent = new Intent(context, CancelOrderReasonActivity.class);
        intent.putExtra("orderId", orderId);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument enter but also passes "payed", which switches the button to the
     * cancel-and-refund text.
     */
    public static void enter(Context context, String orderId, boolean payed) {
        Intent intent = new Intent(context, CancelOrderReasonActivity.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("payed", payed);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cancel_order_reason;
    }

    @Override
    protected void getViews() {
        cancelText = (TextView) findViewById(R.id.cancel_text);
        cancelReasonList = (ListViewForScrollView) findViewById(R.id.cancel_reason_list);
        cancelReasonEdit = (EditText) findViewById(R.id.cancel_reason_edit);
        cancelProtocolText = (TextView) findViewById(R.id.protocol_text);
        checkIcon = (CheckBox) findViewById(R.id.check_icon);
        ruleLayout = findViewById(R.id.rule_layout);
    }

    /**
     * Hides the soft keyboard whenever the finger moves down the screen, and always passes the
     * event on so children still receive it. For example, a down at raw Y 300 followed by a move
     * to 310 hides the keyboard, and a later move back to 305 does not.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                lastPosition = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                position = ev.getRawY();
                if (position > lastPosition){
                    AndroidPlatformUtil.hideSoftInput(this);
                }

                // Updating after each move makes every move compare against the one before it, not
                // against the first down.
                lastPosition = position;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void initActivity() {
        payed = getIntent().getBooleanExtra("payed", false);
        orderId = getIntent().getStringExtra("orderId");

        if (payed) {
            cancelText.setText("取消订单并申请退款");
        } else {
            cancelText.setText("取消订单");
        }


        // The adapter needs reason_list, so it is built here only when the data is already
        // present.
        if (queryResult != null && queryResult.reason_list != null) {
            setCancelReasonAdapter();
        }

        // Starts with the enabled colours to match isAgreed starting true.
        ShadowDrawable.setShadowDrawable(cancelText, ContextCompat.getColor(this, R.color.z1), AndroidPlatformUtil.dpToPx(24), ContextCompat.getColor(this, R.color.z1_40), AndroidPlatformUtil.dpToPx(3), 0, AndroidPlatformUtil.dpToPx(3));

        checkIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Keeps isAgreed in step with the checkbox and swaps the button shadow between the
                // enabled colours and the grey ones, so the button looks disabled while the rules
                // are not accepted.
                isAgreed = b;
                if (b) {
                    ShadowDrawable.setShadowDrawable(cancelText, ContextCompat.getColor(mContext, R.color.z1), AndroidPlatformUtil.dpToPx(24), ContextCompat.getColor(mContext, R.color.z1_40), AndroidPlatformUtil.dpToPx(3), 0, AndroidPlatformUtil.dpToPx(3));
                } else {
                    ShadowDrawable.setShadowDrawable(cancelText, ContextCompat.getColor(mContext, R.color.b4), AndroidPlatformUtil.dpToPx(24), ContextCompat.getColor(mContext, R.color.b4_50), AndroidPlatformUtil.dpToPx(3), 0, AndroidPlatformUtil.dpToPx(3));

                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelOrder();
            }
        });

        AdjustEditTextPositionUtils.adjustPosition((View) cancelReasonEdit.getParent(), AndroidPlatformUtil.dpToPx(55));

        // Both views go through this activity's onClick, which tells them apart by view id.
        ruleLayout.setOnClickListener(this);
        cancelProtocolText.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        super.initData();

        setNavigationTitle(getString(R.string.cancel_order));

        requestData();
    }


    private void requestData() {
        // An error shows the network-error state; a response counts as success only when it is
        // non-null with code 1, and any other response shows the no-data state.
        cancelReasonQuery = new ZnmHttpQuery<>(this, CancelReasonBean.class, new BaseHttpQuery.OnQueryFinishListener<CancelReasonBean>() {
            @Override
            public void onError(int code, String msg) {
                notifyLoadFinish(STATE_NETWORK_ERROR);
                LogUtil.e(msg);
            }

            @Override
            public void onFinish(CancelReasonBean result) {
                if (result != null && result.code == 1) {
                    queryResult = result.data;
                    notifyLoadFinish(STATE_CONTENT);
                } else {
                    notifyLoadFinish(STATE_NO_DATA);
                }
            }
        });
        cancelReasonQuery.doGetQuery(ServerConfig.urlWithSuffix("tripapi/orderCancelReason"));


    }

    private void setCancelReasonAdapter() {
        // Each row shows a reason title with a tick icon that follows reason.flag. Because the
        // flag lives on the bean, a recycled row is rebound with the right state.
        reasonAdapter = new BaseCommonAdapter<CancelReasonBean.CancelReasonItemBean>(this, queryResult.reason_list, R.layout.cancel_reason_item) {
            @Override
            public void convert(BaseViewHolder holder, final CancelReasonBean.CancelReasonItemBean reason) {
                holder.setText(R.id.reason_text, reason.reason_title, true);

                final ImageView checkboxIcon = (ImageView) holder.getView(R.id.checkbox_icon);
                if (reason.flag) {
                    checkboxIcon.setVisibility(View.VISIBLE);
                } else {
                    checkboxIcon.setVisibility(View.GONE);
                }

                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a row flips the flag on the shared bean and updates the icon
                        // captured for that row, so cancelOrder sees the selection without reading
                        // any views.
                        reason.flag = !reason.flag;
                        if (reason.flag) {
                            checkboxIcon.setVisibility(View.VISIBLE);
                        } else {
                            checkboxIcon.setVisibility(View.GONE);
                        }
                    }
                });
            }
        };

        cancelReasonList.setAdapter(reasonAdapter);
    }

    /**
     * Refuses to submit while the rules are unchecked, then joins the titles of every flagged
     * reason with commas. With "A" and "C" flagged, the builder holds "A,C," and is trimmed to
     * "A,C".
     */
    private void cancelOrder() {
        if (!isAgreed) {
            ToastUtil.show(this, "您还没有同意示例旅行取消订单规则哦");
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < queryResult.reason_list.size(); i++) {
            if (queryResult.reason_list.get(i).flag) {
                sb.append(queryResult.reason_list.get(i).reason_title).append(",");
            }
        }

        // An empty builder means nothing was ticked, so a toast is shown and no request is sent.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1).toString();
        } else {
            ToastUtil.show(this, "请选择取消原因");
            return;
        }

        realCancelOrder(sb.toString());
    }

    /**
     * Shows a progress dialog, then posts the order id, the joined reason titles and the typed
     * detail. An error only hides the dialog and leaves the screen open.
     */
    private void realCancelOrder(String reason) {
        ProgressDialog.show(this);

        submitReasonQuery = new ZnmHttpQuery<>(this, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onError(int code, String msg) {
                ProgressDialog.hideMe();

            }

            @Override
            public void onFinish(BaseProtocolBean result) {
                // On completion two refresh events are posted on the default EventBus, then a
                // dialog whose button finishes the activity.
                ProgressDialog.hideMe();

                EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder());

                EventBus.getDefault().post(new EventBusModel.UpdateOrder(true, orderId, 1));

                CommonMaterialDialog dialog = new CommonMaterialDialog(CancelOrderReasonActivity.this, "取消成功", "你的订单已取消，欢迎下次使用");
                dialog.setOkTextAndListener("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                }).show();
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("id", orderId);
        params.put("reason", reason);
        // The typed detail is sent as entered, so it may be an empty string.
        params.put("reason_detail", cancelReasonEdit.getText().toString());

        submitReasonQuery.doPostQuery(ServerConfig.urlWithSuffix("tripapi/cancelOrder"), params);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rule_layout:
                // Tapping the rule row toggles the checkbox, which fires the checked listener that
                // updates isAgreed and the shadow.
                checkIcon.setChecked(!checkIcon.isChecked());
                break;
            case R.id.protocol_text:
                // Opens the rules web page only when the loaded data carries a non-empty rule URL.
                if (queryResult != null && !TextUtils.isEmpty(queryResult.cancel_rule_url)) {
                    WebViewActivity.enter(this, "0", "示例旅行取消订单规则", queryResult.cancel_rule_url);
                }
                break;
        }
    }
}
