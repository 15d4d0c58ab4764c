/*
 * Presenter shared by the user-side and designer-side consultation screens. It binds list rows
 * from order beans, turns numeric status codes into labels and buttons, and guards most server
 * actions behind a confirmation dialog. The public dialog methods hand off to private real*
 * methods that POST or GET an endpoint. On success those methods show a toast or finish the
 * activity and post an EventBus event so subscribed screens can refresh. The stored Context is
 * shared by the dialogs, toasts, activity launches and Activity.finish calls, and the cached order
 * query lives as long as the presenter. enterAdvisory chains login, requestAdvisoryData and
 * realEnterAdvisory, because the last reads the per-user preference flag that requestAdvisoryData
 * writes.
 */
package com.talnono.znm.advisory.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ListUtils;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.designer_app.advisory.activity.DesignerAdvisoryDetailActivity;
import com.talnono.designer_app.advisory.bean.DesignerAdvisoryItemInfoBean;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.activity.SubmitRequirementActivity;
import com.talnono.znm.advisory.activity.AdvisoryDetailActivity;
import com.talnono.znm.advisory.activity.AdvisoryGuideActivity;
import com.talnono.znm.advisory.activity.AdvisoryListActivity;
import com.talnono.znm.advisory.activity.CommentAdvisoryActivity;
import com.talnono.znm.advisory.activity.EditAdvisoryActivity;
import com.talnono.znm.advisory.bean.AdvisoryBean;
import com.talnono.znm.advisory.bean.AdvisoryDetailBean;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.VouchersMaxBean;
import com.talnono.znm.login.activity.LoginActivity;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.util.SpannableStringUtils;
import com.talnono.znm.util.VerificationUtil;
import com.talnono.znm.util.ViewBgUtils;
import com.talnono.znm.widget.CommonMaterialDialog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instance methods use the stored context for dialogs, toasts and navigation; the static helpers
 * take their own Context or none. Status codes arrive as strings (service_status) and are parsed
 * before being compared with the ORDER_STATUS_* constants.
 */
public class AdvisoryPresenter {

    public Context context;
    /**
     * Tolerance used instead of exact zero in float price checks, so a difference that should be
     * zero but is a tiny positive rounding leftover is still treated as "nothing left to pay".
     */
    private static final float FLOAT_ZERO_VALUE = 0.00000001f;
    /**
     * The numeric order of these codes matters: setAdvisoryContent hides the bottom area for any
     * status of 4 or more, which relies on CANCELED and CLOSED being the two highest values.
     */
    public static final int ORDER_STATUS_WAIT_ORDER = 1;
    public static final int ORDER_STATUS_ORDERED = 2;
    public static final int ORDER_STATUS_COMPLETED = 3;
    public static final int ORDER_STATUS_CANCELED = 4;
    public static final int ORDER_STATUS_CLOSED = 5;
    private Drawable chatDrawable;
    //沟通方式（1电话/2在线IM）
    public static final int CONTACT_WAY_PHONE = 1;
    /**
     * Compared against consult_way_code in designer rows; a parsed value of 1 selects the phone
     * action, and any other value falls through to in-app chat.
     */
    public static final int CONTACT_WAY_IM = 2;
    /**
     * Created lazily by requestAdvisoryData and kept for the presenter's lifetime.
     */
    private ZnmHttpQuery query;
    /**
     * Corner radius in pixels for designer rows, converted from 12dp once in the constructor.
     */
    private int itemRadius;
    private int buttonRadius;
    /**
     * These tags are stored on the tip view itself. Once a view is tagged hidden, later calls to
     * setNotificationTip keep that view gone even while notifications stay disabled.
     */
    public static final String TIP_STATUS_SHOWN = "TipShown";
    public static final String TIP_STATUS_HIDDEN = "TipHidden";

    /**
     * dp values are converted to pixels once here so row binding does not repeat the conversion.
     * The gradient is built from the z2 and z1 colours with a 6dp radius.
     */
    public AdvisoryPresenter(Context context) {
        this.context = context;
        itemRadius = AndroidPlatformUtil.dpToPx(12);
        buttonRadius = AndroidPlatformUtil.dpToPx(6);
        int colorLeft = ContextCompat.getColor(context, R.color.z1);
        int colorRight = ContextCompat.getColor(context, R.color.z2);
        chatDrawable = ViewBgUtils.getDrawable(0, GradientDrawable.Orientation.LEFT_RIGHT, new int[]{colorRight, colorLeft}, AndroidPlatformUtil.dpToPx(6));

    }

    /**
     * Shows the notification banner only when system notifications are off and the user has not
     * dismissed this view. The close icon tags the view hidden, and tapping anywhere else on the
     * banner delegates to AndroidPlatformUtil.setNotification.
     */
    public void setNotificationTip(final View tipLayout) {
        LogUtil.i("isNormal notificaton enabled=" + AndroidPlatformUtil.notificationIsEnabled(context));
        // Both conditions hide the banner; the tag check is what makes a dismissal stick when a
        // list or screen binds the same view again.
        if (AndroidPlatformUtil.notificationIsEnabled(context) || TIP_STATUS_HIDDEN.equals(tipLayout.getTag())) {
            tipLayout.setVisibility(View.GONE);
        } else {
            View closeView = tipLayout.findViewById(R.id.close_image);
            TextView settingButton = (TextView) tipLayout.findViewById(R.id.setting_text);
            tipLayout.setTag(TIP_STATUS_SHOWN);
            tipLayout.setVisibility(View.VISIBLE);
            ViewBgUtils.setShapeBg(tipLayout, 0, ContextCompat.getColor(context, R.color.b1_80), AndroidPlatformUtil.dpToPx(12));
            // The underline covers the whole label text already set in the layout, from index 0 to
            // its length.
            String settingText = settingButton.getText().toString();
            SpannableStringUtils.setUnderlineSpan(settingButton, settingText, 0, settingText.length());
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipLayout.setTag(TIP_STATUS_HIDDEN);
                    tipLayout.setVisibility(View.GONE);
                }
            });
            tipLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidPlatformUtil.setNotification(context);
                }
            });
        }
    }

    /**
     * Maps a status string to its label. Completed orders split on waitAppraise, which callers
     * derive from whether an appraisal exists. Any value outside 1–5 clears the text, so a
     * recycled view does not keep an older label.
     */
    public void setOrderStatusText(TextView orderStatusText, String orderStatus, boolean waitAppraise) {
        switch (ConvertUtils.stringToInt(orderStatus)) {
            case ORDER_STATUS_ORDERED:
                orderStatusText.setText("已接单");
                break;
            case ORDER_STATUS_CANCELED:
                orderStatusText.setText("已取消");
                break;
            case ORDER_STATUS_COMPLETED:
                if (waitAppraise) {
                    orderStatusText.setText("服务待评价");
                } else {
                    orderStatusText.setText("评价完成");
                }
                break;
            case ORDER_STATUS_CLOSED:
                orderStatusText.setText("已关闭");
                break;
            case ORDER_STATUS_WAIT_ORDER:
                orderStatusText.setText("等待接单");
                break;
            default:
                orderStatusText.setText("");
                break;
        }
    }

    /**
     * Binds one row of the user's own consultation list. It sets the status label and operator
     * button, the designer avatar and name, and the voucher prompt for completed orders. It also
     * sets the visibility of the bottom area, the click targets, and, when a question is attached,
     * the trip and contact details. waitAppraise is true exactly when orderAppraise is null.
     */
    public void setAdvisoryContent(BaseViewHolder holder, final AdvisoryDetailBean.DataBean advisoryInfo) {
        ViewBgUtils.setShapeBg(holder.getConvertView(), 0, Color.WHITE, AndroidPlatformUtil.dpToPx(12));
        TextView statusText = holder.getView(R.id.order_status_text);
        setOrderStatusText(statusText, advisoryInfo.service_status, advisoryInfo.orderAppraise == null);

        TextView operatorText = holder.getView(R.id.operator_text);
        // The operator button gets a 6dp radius here, passed as a parameter that shadows the
        // itemRadius field.
        setOperatorStyle(operatorText, advisoryInfo, AndroidPlatformUtil.dpToPx(6));
        // Without a designer object the avatar and name are hidden; their click listeners below
        // are still attached and use designer_id from the order itself.
        if (advisoryInfo.designer != null) {
            holder.setVisible(R.id.designer_icon, true);
            holder.setVisible(R.id.designer_name_text, true);
            holder.setImageResource(R.id.designer_icon, advisoryInfo.designer.user_icon);
            holder.setText(R.id.designer_name_text, advisoryInfo.designer.user_nickname);
        } else {
            holder.setVisible(R.id.designer_icon, false);
            holder.setVisible(R.id.designer_name_text, false);
        }
        final TextView promptText = holder.getView(R.id.prompt_text);
        int status = ConvertUtils.stringToInt(advisoryInfo.service_status);
        // The prompt banner appears only for completed orders; every other status hides it.
        if (status == ORDER_STATUS_COMPLETED) {
            int dp12 = AndroidPlatformUtil.dpToPx(12);
            promptText.setVisibility(View.VISIBLE);
            ViewBgUtils.setShapeBg(promptText, 0, Color.parseColor("#fef1cc"),
                    new float[]{0, 0, 0, 0, dp12, dp12, dp12, dp12});
            // Not yet appraised: the prompt offers a voucher worth what the user actually paid.
            // For example, order 20, voucher 5 and activity 0 give realPrice 15 and the text
            // "评价即送15.0元代金券". If vouchers and discounts cover the full price, realPrice is at or
            // below the tolerance and the prompt is hidden.
            if (advisoryInfo.orderAppraise == null) {
                if (advisoryInfo.orderTrade != null) {
                    float orderPrice = ConvertUtils.stringToFloat(advisoryInfo.orderTrade.order_price);
                    float voucherPrice = ConvertUtils.stringToFloat(advisoryInfo.orderTrade.voucher_price);
                    float activityPrice = ConvertUtils.stringToFloat(advisoryInfo.orderTrade.activity_price);
                    float realPrice = orderPrice - voucherPrice - activityPrice;
                    LogUtil.i("realPrice==" + realPrice);
                    if (realPrice > FLOAT_ZERO_VALUE) {
                        String text = String.format("评价即送%.1f元代金券", realPrice);
                        promptText.setText(text);
                    } else {
                        promptText.setVisibility(View.GONE);
                    }
                } else {
                    promptText.setVisibility(View.GONE);
                }
            } else {
                // Already appraised: a voucher counts only if it has a title and its end_date,
                // read as seconds and scaled to milliseconds, is still in the future.
                boolean hasVoucher = advisoryInfo.voucher != null && !TextUtils.isEmpty(advisoryInfo.voucher.title)
                        && ConvertUtils.stringToLong(advisoryInfo.voucher.end_date) * 1000 > System.currentTimeMillis();
                if (hasVoucher) {
                    double dividend = ConvertUtils.stringToLong(advisoryInfo.voucher.end_date) * 1000L - System.currentTimeMillis();
                    // Remaining time is rounded up to whole days. For example, 36 hours left gives
                    // 1.5, shown as 2 days, and 10 minutes left still shows 1 day.
                    int expireDay = (int) Math.ceil(dividend * 1.0 / (1000 * 60 * 60 * 24));
                    String prompt = advisoryInfo.voucher.title + "已发放，" + expireDay + "天后过期";
                    promptText.setText(prompt);
                } else {
                    promptText.setVisibility(View.GONE);
                }
            }
        } else {
            promptText.setVisibility(View.GONE);
        }
        // Statuses 4 and above (cancelled, closed, or any larger code) drop the divider and bottom
        // area; values below 4, including 0, keep them.
        if (status >= ORDER_STATUS_CANCELED) {
            holder.setVisible(R.id.line, false);
            holder.setVisible(R.id.bottom_area, false);
        } else {
            holder.setVisible(R.id.line, true);
            holder.setVisible(R.id.bottom_area, true);
        }
        // The avatar and the name both open the designer's detail page using the order's
        // designer_id.
        holder.setOnClickListener(R.id.designer_icon, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DesignerDetailActivity.Companion.enter(context, advisoryInfo.designer_id);
            }
        });
        holder.setOnClickListener(R.id.designer_name_text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DesignerDetailActivity.Companion.enter(context, advisoryInfo.designer_id);
            }
        });
        // Tapping anywhere else on the row opens the order detail by order_id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdvisoryDetailActivity.enter(context, advisoryInfo.order_id);
            }
        };
        holder.getConvertView().setOnClickListener(onClickListener);
        AdvisoryDetailBean.OrderQuestionBean orderQuestion = advisoryInfo.orderQuestion;
        // Without a question the method returns before touching the text fields below, so they
        // keep whatever the holder showed before.
        if (orderQuestion == null) {
            return;
        }
        holder.setText(R.id.time_text, DateTimeUtils.formatDate(orderQuestion.create_time, "yyyy.MM.dd HH:mm"));
        // A null consult_way is replaced in the bean itself, so the label and any later reader of
        // the bean see an empty string rather than the text "null".
        if (advisoryInfo.orderQuestion.consult_way == null) {
            advisoryInfo.orderQuestion.consult_way = "";
        }
        holder.setText(R.id.contact_way_text, "沟通方式：" + advisoryInfo.orderQuestion.consult_way);
        holder.setText(R.id.contact_time_text, "沟通时间：" +
                DateTimeUtils.formatDate(advisoryInfo.orderQuestion.consult_time, "yyyy.MM.dd HH:mm"));
        holder.setText(R.id.destination_text, advisoryInfo.orderQuestion.place_names);
        holder.setText(R.id.days_text, advisoryInfo.orderQuestion.travel_time);
        holder.setText(R.id.person_text, advisoryInfo.orderQuestion.travel_days);
        holder.setText(R.id.budget_text, advisoryInfo.orderQuestion.average_budget);
    }

    /**
     * Sets the operator button's label, colours and click action from the parsed status. The
     * status is captured when the row is bound, so a click acts on the bind-time status even if
     * the bean changes afterwards. The radius parameter is used instead of the itemRadius field.
     */
    public void setOperatorStyle(final TextView operatorText, final AdvisoryDetailBean.DataBean advisoryInfo, int itemRadius) {
        operatorText.setVisibility(View.VISIBLE);
        final int status = ConvertUtils.stringToInt(advisoryInfo.service_status);
        switch (status) {
            // Waiting and accepted orders share the outlined grey style and differ only in label
            // and action.
            case ORDER_STATUS_WAIT_ORDER://1等待接单
            case ORDER_STATUS_ORDERED://2已接单
                operatorText.setTextColor(ContextCompat.getColor(context, R.color.b2));
                ViewBgUtils.setShapeBg(operatorText, 0, 0, ContextCompat.getColor(context, R.color.b4), 1, itemRadius);
                if (status == ORDER_STATUS_WAIT_ORDER) {
                    operatorText.setText("取消咨询");
                } else {
                    operatorText.setText("反馈问题");
                }
                break;
            // Completed orders get a filled z1 button. The label asks for an appraisal until one
            // exists, then offers to hire the same designer.
            case ORDER_STATUS_COMPLETED://3已完成
                operatorText.setTextColor(Color.WHITE);
                ViewBgUtils.setShapeBg(operatorText, 0, ContextCompat.getColor(context, R.color.z1), itemRadius);
                if (advisoryInfo.orderAppraise == null) {
                    operatorText.setText("评价");
                } else {
                    operatorText.setText("找TA设计");
                }
                break;
            case ORDER_STATUS_CANCELED://4已取消
            case ORDER_STATUS_CLOSED://5已关闭
            // Cancelled, closed and unknown statuses hide the button; the listener below is still
            // set but has no case for them.
            default:
                operatorText.setVisibility(View.GONE);
                break;
        }
        // Waiting orders go to the cancel confirmation. Accepted orders go to the feedback
        // confirmation, which is told a report already exists when no_designer_contact is exactly
        // "1". Completed orders go to the comment screen or to a new requirement for the same
        // designer.
        operatorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (status) {
                    case ORDER_STATUS_WAIT_ORDER://1/等待接单
                        cancelAdvisory(advisoryInfo.order_id);
                        break;
                    case ORDER_STATUS_ORDERED://2已接单
                        feedback(advisoryInfo.order_id, advisoryInfo.no_designer_contact != null && "1".equals(advisoryInfo.no_designer_contact));
                        break;
                    case ORDER_STATUS_COMPLETED://3已完成
                        if (advisoryInfo.orderAppraise == null) {
                            CommentAdvisoryActivity.enter(context, advisoryInfo.order_id);
                        } else {
                            // Defaults used when the order has no question: no places, and "0" for
                            // the day or person count.
                            String orderPlaceIds = null, orderPlaceNames = null, orderPersonNum = "0";
                            if (advisoryInfo.orderQuestion != null) {
                                orderPlaceIds = advisoryInfo.orderQuestion.place_ids;
                                orderPlaceNames = advisoryInfo.orderQuestion.place_names;
                                orderPersonNum = advisoryInfo.orderQuestion.travel_days;
                            }
                            if (orderPersonNum != null) {
                                // Strips the unit character so, for example, "5天" is passed on as
                                // "5".
                                orderPersonNum = orderPersonNum.replace("天", "");
                            }
                            startCustomRoute(orderPlaceIds, orderPlaceNames, orderPersonNum, advisoryInfo.designer_id);
                        }
                        break;
                }
            }
        });

    }

    /**
     * Asks for confirmation first; realCancelAdvisory runs only from the OK button, and the cancel
     * button has no listener of its own.
     */
    public void cancelAdvisory(final String orderId) {
        CommonMaterialDialog dialog = new CommonMaterialDialog(context, null, "确认取消咨询吗？取消后咨询费用将在7个工作日内返回至付款账户");
        dialog.setCancelTextAndListener("不取消", null).setOkTextAndListener("确定取消咨询", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                realCancelAdvisory(orderId);
            }
        }).show();
    }

    /**
     * When the order is already reported, shows a toast and opens no dialog; otherwise confirms
     * before calling realFeedback.
     */
    public void feedback(final String orderId, boolean hasFeedback) {
        if (hasFeedback) {
            ToastUtil.show(context, "已反馈，无需再次反馈");
            return;
        }
        CommonMaterialDialog dialog = new CommonMaterialDialog(context, null,"如设计师在约定时间没有联系您，请点击确认反馈，平台运营人员会介入处理");
        dialog.setCancelTextAndListener("取消", null).setOkTextAndListener("确认反馈", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                realFeedback(orderId);
            }
        }).show();
    }

    /**
     * Designer-side counterpart of feedback, for when the customer could not be reached; the same
     * already-reported short-circuit applies.
     */
    public void feedbackCantContactUser(final String orderId, boolean orderHasFeedback) {
        if (orderHasFeedback) {
            ToastUtil.show(context, "已反馈，无需再次反馈");
            return;
        }
        CommonMaterialDialog dialog = new CommonMaterialDialog(context, null,  "如果在约定时间联系不上客户，请点击确认反馈，平台运营人员将介入处理。");
        dialog.setCancelTextAndListener("取消", null).setOkTextAndListener("确认反馈", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                realFeedbackCantContactUser(orderId);
            }
        }).show();
    }

    //标记服务完成
    public void markAdvisoryCompleted(final String orderId) {
        // The order is sent as completed only after the OK button is pressed.
        CommonMaterialDialog dialog = new CommonMaterialDialog(context, null, "请确保你已完成和客户的沟通，标记后客户即可对服务进行评价。");
        dialog.setCancelTextAndListener("取消",null).setOkTextAndListener("确认标记完成", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                realMarkAdvisoryCompleted(orderId);
            }
        }).show();
    }


    /**
     * POSTs order_id to cancel the order. A response code of 1 counts as success, shows a toast
     * and posts RefreshAdvisoryEvent so subscribed lists reload. Any other code shows the server's
     * msg, and transport errors show their message.
     */
    private void realCancelAdvisory(final String orderId) {
        BaseHttpQuery httpQuery = new ZnmHttpQuery<BaseProtocolBean>(context, BaseProtocolBean.class,
                new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override
                    public void onFinish(BaseProtocolBean entity) {
                        if (entity.code == 1) {
                            ToastUtil.show(context, "订单取消成功");
                            EventBus.getDefault().post(new EventBusModel.RefreshAdvisoryEvent());
                        } else {
                            ToastUtil.show(context, entity.msg);
                        }
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        ToastUtil.show(context, msg);
                    }
                });
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        String url = ServerConfig.urlWithSuffix("consultOrder/cancelOrder");
        httpQuery.doPostQuery(url, params);
    }

    /**
     * Reports that the designer did not make contact, with the same success and error handling as
     * the cancel request.
     */
    private void realFeedback(String orderId) {
        BaseHttpQuery httpQuery = new ZnmHttpQuery<BaseProtocolBean>(context, BaseProtocolBean.class,
                new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override
                    public void onFinish(BaseProtocolBean entity) {
                        if (entity.code == 1) {
                            ToastUtil.show(context, "反馈成功");
                            EventBus.getDefault().post(new EventBusModel.RefreshAdvisoryEvent());
                        } else {
                            ToastUtil.show(context, entity.msg);
                        }
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        ToastUtil.show(context, msg);
                    }
                });
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        String url = ServerConfig.urlWithSuffix("consultOrder/noDesignerContact");
        httpQuery.doPostQuery(url, params);
    }

    /**
     * Reports from the designer side that the customer could not be reached, keyed by order_id,
     * with the same success and error handling as the other order requests.
     */
    private void realFeedbackCantContactUser(final String id) {
        BaseHttpQuery httpQuery = new ZnmHttpQuery<BaseProtocolBean>(context, BaseProtocolBean.class,
                new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override
                    public void onFinish(BaseProtocolBean entity) {
                        if (entity.code == 1) {
                            ToastUtil.show(context, "反馈成功");
                            EventBus.getDefault().post(new EventBusModel.RefreshAdvisoryEvent());
                        } else {
                            ToastUtil.show(context, entity.msg);
                        }
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        ToastUtil.show(context, msg);
                    }
                });
        Map<String, String> params = new HashMap<>();
        params.put("order_id", id);
        String url = ServerConfig.urlWithSuffix("consultOrder/unableContactUser");
        httpQuery.doPostQuery(url, params);
    }


    /**
     * Marks the order complete so the customer can appraise it; success triggers the same refresh
     * event as the other order actions.
     */
    private void realMarkAdvisoryCompleted(final String orderId) {
        BaseHttpQuery httpQuery = new ZnmHttpQuery<BaseProtocolBean>(context, BaseProtocolBean.class,
                new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override
                    public void onFinish(BaseProtocolBean entity) {
                        if (entity.code == 1) {
                            ToastUtil.show(context, "标记成功");
                            EventBus.getDefault().post(new EventBusModel.RefreshAdvisoryEvent());
                        } else {
                            ToastUtil.show(context, entity.msg);
                        }
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        ToastUtil.show(context, msg);
                    }
                });
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        String url = ServerConfig.urlWithSuffix("consultOrder/completeOrder");
        httpQuery.doPostQuery(url, params);
    }

    /**
     * Accepts an order by its order_no, not its order_id. On success it posts both a refresh event
     * and SwitchAdvisoryTabEvent, so subscribers can reload and move to another tab.
     */
    public void receiveOrder(String orderNo) {
        BaseHttpQuery httpQuery = new ZnmHttpQuery<BaseProtocolBean>(context, BaseProtocolBean.class,
                new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override
                    public void onFinish(BaseProtocolBean entity) {
                        if (entity.code == 1) {
                            ToastUtil.show(context, "接单成功");
                            EventBus.getDefault().post(new EventBusModel.RefreshAdvisoryEvent());
                            EventBus.getDefault().post(new EventBusModel.SwitchAdvisoryTabEvent());
                        } else {
                            ToastUtil.show(context, entity.msg);
                        }
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        ToastUtil.show(context, msg);
                    }
                });
        Map<String, String> params = new HashMap<>();
        params.put("order_no", orderNo);
        String url = ServerConfig.urlWithSuffix("consultOrder/acceptOrder");
        httpQuery.doPostQuery(url, params);
    }

    /**
     * Opens the consultation entry point. A logged-in user goes straight to realEnterAdvisory.
     * Otherwise login runs first, then a fetch of the user's orders refreshes the has-orders flag,
     * and only then is the screen chosen. The statistics call runs immediately with type 1
     * whatever openSource is; openSource only reaches the list screen.
     */
    public void enterAdvisory(final Context context, final int openSource) {
        if (UserManager.getInstance(context).isLogin()) {
            realEnterAdvisory(context, openSource);
        } else {
            LoginActivity.enter(context, new UserManager.OnLoginExListener() {
                @Override
                public void onLogin(Context context) {
                    // The result listener fires on both success and error, so navigation still
                    // happens after a failed fetch, using whatever flag was stored before.
                    requestAdvisoryData(new OnAdvisoryResultListener() {
                        @Override
                        public void onAdvisoryResult() {
                            realEnterAdvisory(context, openSource);
                        }
                    });
                }
            });
        }
        statisticsAdvisory(context, 1, null);
    }

    private void realEnterAdvisory(Context context, int openSource) {
        // The flag is kept per user id and is only ever set to true by requestAdvisoryData. Users
        // with orders go to the list; others get the editor with the guide launched on top of it.
        if (PreferencesUtils.getBoolean("key_has_advisory_" + UserManager.getInstance(context).getUserId())) {
            AdvisoryListActivity.enter(context, openSource);
        } else {
            Intent intent1 = new Intent(context, EditAdvisoryActivity.class);
            Intent intent2 = new Intent(context, AdvisoryGuideActivity.class);
            // startActivities puts the last intent on top, so the guide appears first and going
            // back from it reaches the editor.
            context.startActivities(new Intent[]{intent1, intent2});
        }
    }

    /**
     * Fire-and-forget statistics POST with no listener. type is sent only when openSource is
     * positive, and designer_id only when it is non-empty.
     */
    public static void statisticsAdvisory(Context context, int openSource, String designerId) {
        BaseHttpQuery httpQuery = new ZnmHttpQuery<BaseProtocolBean>(context, BaseProtocolBean.class, null);
        Map<String, String> params = new HashMap<>();
        if (openSource > 0) {
            params.put("type", "" + openSource);
        }
        if (!TextUtils.isEmpty(designerId)) {
            params.put("designer_id", designerId);
        }
        String url = ServerConfig.urlWithSuffix("consultQuestion/addStat");
        httpQuery.doPostQuery(url, params);
    }

    public interface OnAdvisoryResultListener {
        void onAdvisoryResult();
    }

    /**
     * Fetches page 1 of the current user's orders. It sets the has-orders flag when the list is
     * non-empty and never clears it, then notifies the listener whatever the outcome.
     */
    public void requestAdvisoryData(final OnAdvisoryResultListener listener) {
        final String userId = UserManager.getInstance(context).getUserId();
        // The query is built only once per presenter. The first call fixes the listener that later
        // calls reuse.
        if (query == null) {
            query = new ZnmHttpQuery<AdvisoryBean>(context, AdvisoryBean.class,
                    new BaseHttpQuery.OnQueryFinishListener<AdvisoryBean>() {
                        @Override
                        public void onFinish(AdvisoryBean entity) {
                            if (entity != null && entity.data != null && !ListUtils.isEmpty(entity.data.list)) {
                                PreferencesUtils.putBoolean("key_has_advisory_" + userId, true);
                            }
                            if (listener != null) {
                                listener.onAdvisoryResult();
                            }
                        }

                        @Override
                        public void onError(int statusCode, String msg) {
                            if (listener != null) {
                                listener.onAdvisoryResult();
                            }
                        }
                    });
        }
        // user_id and the page number go into the query string of a GET request rather than into a
        // parameter map.
        String url = ServerConfig.urlWithSuffix(String.format("consultOrder/userOrderPages?user_id=%s&page=%s", userId, 1));
        query.doGetQuery(url);
    }

    /**
     * POSTs the appraisal level and text. On success it posts RefreshAdvisoryEvent flagged as a
     * comment result, with the second flag false only when level is exactly "不满意", and it finishes
     * the host screen if the context is an Activity. No success toast is shown here.
     */
    public void commentAdvisory(String orderId, final String level, String content) {
        BaseHttpQuery httpQuery = new ZnmHttpQuery<BaseProtocolBean>(context, BaseProtocolBean.class,
                new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override
                    public void onFinish(BaseProtocolBean entity) {
                        if (entity.code == 1) {
                            EventBus.getDefault().post(new EventBusModel.RefreshAdvisoryEvent(true, !"不满意".equals(level)));
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        } else {
                            ToastUtil.show(context, entity.msg);
                        }
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        ToastUtil.show(context, msg);
                    }
                });
        Map<String, String> params = new HashMap<>();
        params.put("order_id", orderId);
        params.put("appraise_level", level);
        params.put("appraise_content", content);
        String url = ServerConfig.urlWithSuffix("consultOrder/appraise");
        httpQuery.doPostQuery(url, params);
    }


    /**
     * Picks the thank-you message for a good result or the apology message otherwise; the single
     * OK button finishes the host activity when the context is one.
     */
    public void showCommentResultDialog(boolean goodResult) {
        String message = goodResult ? "感谢您的评价，设计费代金券已发放到您的账户，限邀请同一设计师时使用，7天内有效。"
                : "抱歉这次咨询没能让您满意，已赠送您一张咨询代金券，7天内有效，您可重新咨询。";
        CommonMaterialDialog dialog = new CommonMaterialDialog(context, null, message);
        dialog.setOkTextAndListener("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        }).show();
    }


    /**
     * Binds one row of the designer-side order list. It sets the customer's avatar and name, the
     * question details and the first-order badge, and a reply button whose label and action follow
     * the status. advisoryStatus is passed unchanged to the detail screen when the row is tapped.
     */
    public void setDesignerAdvisoryContent(BaseViewHolder holder, final DesignerAdvisoryItemInfoBean.ListBean entity,
                                           final int advisoryStatus) {
        if (entity.user != null) {
            holder.setVisible(R.id.user_icon, true);
            holder.setVisible(R.id.user_name_text, true);
            holder.displayImage(R.id.user_icon, entity.user.user_icon);
            holder.setText(R.id.user_name_text, entity.user.user_nickname);
        } else {
            holder.setVisible(R.id.user_icon, false);
            holder.setVisible(R.id.user_name_text, false);
        }
        // Uses the 12dp itemRadius field computed in the constructor, unlike the user-side row,
        // which converts its radius inline.
        ViewBgUtils.setShapeBg(holder.getConvertView(), 0, Color.WHITE, itemRadius);
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DesignerAdvisoryDetailActivity.enter(context, entity.order_id, advisoryStatus);
            }
        });
        DesignerAdvisoryItemInfoBean.OrderQuestionBean orderQuestion = entity.orderQuestion;
        if (orderQuestion != null) {
            holder.setText(R.id.time_text, DateTimeUtils.formatDate(orderQuestion.create_time, "yyyy.MM.dd HH:mm"));
            holder.setText(R.id.destination_text, entity.orderQuestion.place_names);
            holder.setText(R.id.days_text, entity.orderQuestion.travel_time);
            holder.setText(R.id.person_text, entity.orderQuestion.travel_days);
            holder.setText(R.id.budget_text, entity.orderQuestion.average_budget);
            holder.setText(R.id.contact_way_text, entity.orderQuestion.consult_way);
            // The consult time is shown as a date followed by a weekday suffix built from the same
            // timestamp.
            holder.setText(R.id.contact_time_text, DateTimeUtils.formatDate(entity.orderQuestion.consult_time, "yyyy.MM.dd HH:mm") +
                    DateTimeUtils.getWeekStr(" 周", entity.orderQuestion.consult_time));
            // The free-text question line is shown only when it has content, so an empty question
            // collapses that view.
            if (!TextUtils.isEmpty(entity.orderQuestion.question_content)) {
                holder.setVisible(R.id.content_text, true);
                holder.setText(R.id.content_text, entity.orderQuestion.question_content);
            } else {
                holder.setVisible(R.id.content_text, false);
            }
        }
        // Only rows whose activity_id equals "27" show the badge, priced at half the stored
        // consult price; for example, a stored price of "20" reads "首单10.0元".
        if ("27".equals(entity.activity_id)) {
            holder.setVisible(R.id.first_order_text, true);
            float orderPrice = ConvertUtils.stringToFloat(AdvisoryPresenter.getAdvisoryOrderPrice()) / 2.0f;
            holder.setText(R.id.first_order_text, String.format("首单%.1f元", orderPrice));
        } else {
            holder.setVisible(R.id.first_order_text, false);
        }

        TextView replyText = holder.getView(R.id.reply_text);
        // Waiting and accepted orders get a gradient action button. Waiting orders show "接单" when
        // the designer was invited and "抢单" otherwise, and both labels accept through
        // receiveOrder. Accepted orders show a call or chat action depending on consult_way_code.
        final int serverStatus = ConvertUtils.stringToInt(entity.service_status);
        switch (serverStatus) {
            case ORDER_STATUS_WAIT_ORDER://等待接单
            case ORDER_STATUS_ORDERED://已接单
                replyText.setTextColor(Color.WHITE);
                replyText.setGravity(Gravity.CENTER);
                replyText.setVisibility(View.VISIBLE);
                ViewBgUtils.setShapeBg(replyText, 0, GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{ContextCompat.getColor(context, R.color.z2), ContextCompat.getColor(context, R.color.z1)}, AndroidPlatformUtil.dpToPx(8));
                if (serverStatus == ORDER_STATUS_WAIT_ORDER) {
                    replyText.setText(entity.is_invite ? "接单" : "抢单");
                } else {
                    if (entity.orderQuestion != null && CONTACT_WAY_PHONE == ConvertUtils.stringToInt(entity.orderQuestion.consult_way_code)) {
                        replyText.setText("打电话");
                    } else {
                        replyText.setText("私聊");
                    }
                }
                replyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (serverStatus == ORDER_STATUS_WAIT_ORDER) {
                            receiveOrder(entity.order_no);
                        } else {
                            if (entity.orderQuestion != null && CONTACT_WAY_PHONE == ConvertUtils.stringToInt(entity.orderQuestion.consult_way_code)) {
                                // A missing user passes a null number, which contactUserByPhone
                                // reports with a toast instead of dialling.
                                contactUserByPhone(entity.user != null ? entity.user.user_mobile : null);
                            } else {
                                // The order's user_id is used as the chat target id, and the
                                // nickname becomes the conversation title, or an empty string when
                                // the user object is missing.
                                contactUserByIM(entity.user_id, entity.user != null ? entity.user.user_nickname : "");
                            }
                        }
                    }
                });
                break;
            case ORDER_STATUS_COMPLETED://已完成
                replyText.setTextColor(ContextCompat.getColor(context, R.color.b2));
                replyText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                replyText.setBackgroundColor(Color.TRANSPARENT);
                replyText.setVisibility(View.VISIBLE);
                if (entity.orderAppraise == null) {
                    replyText.setText("服务待评价");
                } else {
                    replyText.setText("客户已评价");
                }
                // Clears the listener so a recycled row does not keep the accept or contact action
                // from an earlier status.
                replyText.setOnClickListener(null);
                break;
            default://已取消//已关闭
                replyText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Opens chat with the customer directly, without the confirmation dialog that contactUserByIM
     * shows; an empty id only shows a toast.
     */
    public void inviteUserComment(String rongYunId, String nickName) {
        if (TextUtils.isEmpty(rongYunId)) {
            ToastUtil.show(context, "用户信息不全，无法联系。请联系客服处理~");
        } else {
            realContactUserByIM(rongYunId, nickName);
        }
    }

    /**
     * Confirms before asking the designer to call back; the request itself runs only from the OK
     * button.
     */
    public void designerReplyPhone(final String answerId) {
        CommonMaterialDialog dialog = new CommonMaterialDialog(context, null, "确定要邀请设计师与您电话沟通吗，之后设计师会通过电话与您取得联系，进一步沟通您的问题");
        dialog.setCancelTextAndListener("暂不", null).setOkTextAndListener("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestDesignerReplyPhone(answerId);
            }
        }).show();
    }

    /**
     * GETs the call-back request for one answer. On success it posts ReplyPhoneEvent with that
     * answer id and stores a per-answer preference flag, so screens can remember the request was
     * made.
     */
    private void requestDesignerReplyPhone(final String answerId) {
        ZnmHttpQuery<BaseProtocolBean> replyQuery = new ZnmHttpQuery<BaseProtocolBean>(context, BaseProtocolBean.class,
                    new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                        @Override
                        public void onFinish(BaseProtocolBean entity) {
                            if (entity.code == 1) {
                                ToastUtil.show(context, "已通知设计师，设计师会尽快电话与您联系，请耐心等待");
                                EventBus.getDefault().post(new EventBusModel.ReplyPhoneEvent(answerId));
                                PreferencesUtils.putBoolean("key_reply_phone_prefix_" + answerId, true);
                            } else {
                                ToastUtil.show(context, entity.msg);
                            }
                        }

                        @Override
                        public void onError(int statusCode, String msg) {
                            ToastUtil.show(context, msg);
                        }
                    });
        String url = ServerConfig.urlWithSuffix(String.format("consultQuestion/wantCallBack?answer_id=%s", answerId));
        replyQuery.doGetQuery(url);
    }

    /**
     * Confirms with a title-only dialog before dialling the given number.
     */
    public void contactUser(final String mobile) {
        CommonMaterialDialog dialog = new CommonMaterialDialog(context, "是否联系用户？", null);
        dialog.setCancelTextAndListener("取消", null).setOkTextAndListener("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                realContactUser(context, mobile);
            }
        }).show();
    }

    /**
     * Rejects numbers that fail VerificationUtil.isValidTelNumber with a toast. When no app
     * resolves the dial intent, nothing is started and no message is shown.
     */
    public void realContactUser(Context context, String mobile) {
        if (!VerificationUtil.isValidTelNumber(mobile)) {
            ToastUtil.show(context, "用户手机号码无效，暂时无法联系");
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            intent.setData(Uri.parse("tel:" + mobile));
            context.startActivity(intent);
        }
    }

    /**
     * An empty number shows a toast instead of a dialog; otherwise the dialog shows the number and
     * the expected call length before dialling.
     */
    public void contactUserByPhone(final String telNumber) {
        if (TextUtils.isEmpty(telNumber)) {
            ToastUtil.show(context, "客户电话为空，请联系客服~");
        } else {
            CommonMaterialDialog dialog = new CommonMaterialDialog(context, null, "请按约定时间拨打客户电话，通话时间请自行控制，确保不少于15分钟。客户电话:" + telNumber);
            dialog.setCancelTextAndListener("取消", null).setOkTextAndListener("拨打", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    reaContactUserByPhone(context, telNumber);
                }
            }).show();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the dialer start even when the context is not an Activity.
     * ACTION_DIAL only fills in the number and does not place the call.
     */
    private void reaContactUserByPhone(Context context, String telNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNumber));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * An empty chat id shows a toast; otherwise the dialog states the expected chat length, and
     * the conversation opens only after OK.
     */
    public void contactUserByIM(final String rongYunId, final String nickName) {
        if (TextUtils.isEmpty(rongYunId)) {
            ToastUtil.show(context, "用户信息不全，无法联系。请联系客服处理~");
        } else {
            CommonMaterialDialog dialog = new CommonMaterialDialog(context, null, "请按约定时间与客户在App内聊天沟通，沟通时间请自行控制，确保连续且不少于30分钟。");
            dialog.setCancelTextAndListener("取消", null).setOkTextAndListener("私聊", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    realContactUserByIM(rongYunId, nickName);
                }
            }).show();
        }
    }

    private void realContactUserByIM(String targetId, String title) {
        // Opens a private one-to-one RongIM conversation, with the title shown as its header text.
        RongIM.getInstance().startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    /**
     * Pairs the comma-separated place ids and names by position into destination items. For
     * example, "1,2" with "A,B" gives two items, but "1,2" with "A" gives none. The requirement
     * screen opens in every case, with an empty list when ids or names are missing or their counts
     * differ.
     */
    public void startCustomRoute(String orderPlaceIds, String orderPlaceNames, String orderPersonNum, String designerId) {
        ArrayList<DestinationBean.DestinationItemBean> places = new ArrayList<>();
        if (orderPlaceIds != null && orderPlaceNames != null) {
            String[] placeIdArr = orderPlaceIds.split(",");
            String[] placeNameArr = orderPlaceNames.split(",");
            if (placeIdArr != null && placeNameArr != null && placeIdArr.length == placeNameArr.length) {
                for (int i = 0; i < placeIdArr.length; i++) {
                    DestinationBean.DestinationItemBean item = new DestinationBean.DestinationItemBean(placeIdArr[i], placeNameArr[i]);
                    places.add(item);
                }
            }
        }
        SubmitRequirementActivity.enter(context, places, orderPersonNum, designerId);
    }

    /**
     * Submits a designer's answer. On success it shows a toast, posts SubmitReplyEvent, clears the
     * per-question draft flag and finishes the host activity.
     */
    public void submitReply(final String questionId, String content, List<String> photos) {
        BaseHttpQuery httpQuery = new ZnmHttpQuery<BaseProtocolBean>(context, BaseProtocolBean.class,
                new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override
                    public void onFinish(BaseProtocolBean entity) {
                        if (entity.code == 1) {
                            ToastUtil.show(context, "提交成功");
                            EventBus.getDefault().post(new EventBusModel.SubmitReplyEvent());
                            PreferencesUtils.putBoolean("key_has_reply_wait_commit" + questionId, false);
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        } else {
                            ToastUtil.show(context, entity.msg);
                        }
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                        ToastUtil.show(context, msg);
                    }
                });
        Map<String, String> params = new HashMap<>();
        StringBuilder photoBuilder = new StringBuilder();
        // Photo URLs are joined with commas and the trailing comma is removed, so ["a","b"]
        // becomes "a,b" and a null or empty list sends an empty string.
        if (!ListUtils.isEmpty(photos)) {
            for (String url : photos) {
                photoBuilder.append(url).append(",");
            }
        }
        if (photoBuilder.length() > 0) {
            photoBuilder.deleteCharAt(photoBuilder.length() - 1);
        }
        // The answer is attributed to the currently logged-in user id.
        params.put("user_id", UserManager.getInstance(context).getUserId());
        params.put("question_id", questionId);
        params.put("answer_content", content);
        params.put("answer_pics", photoBuilder.toString());
        String url = ServerConfig.urlWithSuffix("consultAnswer/addAnswer");
        httpQuery.doPostQuery(url, params);
    }


    /**
     * 获取咨询费
     * 未保存时为19.9
     */
    public static String getAdvisoryOrderPrice() {
        // The price stays a string so callers can show it exactly as stored and parse it only when
        // they need to calculate.
        String orderPrice = PreferencesUtils.getString("key_consult_order_price");
        if (TextUtils.isEmpty(orderPrice)) {
            orderPrice = "19.9";
        }
        return orderPrice;
    }

    /**
     * 查询可用代金券
     */

    public static void requestMaxVoucher(final Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("order_type", "consult");
        params.put("price", AdvisoryPresenter.getAdvisoryOrderPrice());
        BaseHttpQuery maxVoucherQuery = new ZnmHttpQuery<VouchersMaxBean>(context, VouchersMaxBean.class,
                new BaseHttpQuery.OnQueryFinishListener<VouchersMaxBean>() {
                    @Override
                    public void onFinish(VouchersMaxBean entity) {
                        if (entity.data == null || TextUtils.isEmpty(entity.data.voucher_value)) {
                            return;
                        }
                        EventBus.getDefault().post(new EventBusModel.VoucherResponseEvent(entity.data.voucher_value));
                    }

                    @Override
                    public void onError(int statusCode, String msg) {
                    }
                });
        String url = ServerConfig.urlWithSuffix("userapi/voucherBestUseWay");
        maxVoucherQuery.doPostQuery(url, params);
    }

    /**
     * Builds the booking button text from the stored price and a voucher amount. For example,
     * price "20" and voucher "5" give "20元预约咨询（券后15.0元）". A voucher of "30" gives an after-voucher
     * price of "0", and a voucher of zero or less shows only the price.
     */
    public static void updateLaunchText(TextView launchText, String voucherAmount) {
        String orderPriceStr = AdvisoryPresenter.getAdvisoryOrderPrice();
        float voucherAmount2 = ConvertUtils.stringToFloat(voucherAmount);
        if (voucherAmount2 > FLOAT_ZERO_VALUE) {
            float orderPriceFl = ConvertUtils.stringToFloat(orderPriceStr);
            float otherOrderPrice = orderPriceFl - voucherAmount2;
            String szText;
            if (otherOrderPrice <= FLOAT_ZERO_VALUE) {
                szText = "0";
            } else {
                szText = String.format("%.1f", otherOrderPrice);
            }
            launchText.setText(String.format("%s元预约咨询（券后%s元）", orderPriceStr, szText));
        } else {
            launchText.setText(String.format("%s元预约咨询", orderPriceStr));
        }
    }


}
