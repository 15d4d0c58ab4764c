/*
 * Shows one order to a designer and lets them accept it or contact the customer. loadData reads
 * the order id and flags from the host activity's intent and requests the order details. Once the
 * result is content, bindData fills the views, builds the route list and may start a timer
 * counting the customer's waiting time. onClick sends the button and row clicks either to
 * acceptOrder, which posts events and on success sends an opening chat message and finishes the
 * activity, or to CallDialog and RongIM private chat. EventBus carries refresh events out; a
 * ContactUser event hides the timer, and onDestroy clears both handlers and unregisters from the
 * bus.
 */
package com.talnono.designer_app.designer_fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.NetUtil;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.designer_app.util.TimeUtils;
import com.talnono.designer_app.designer_activity.TouristInfoActivity;
import com.talnono.designer_app.designer_bean.AcceptOrderResultBean;
import com.talnono.znm.activity.RouteDetailActivityTemp;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.BaseNoLineClickSpan;
import com.talnono.znm.baseclass.ListViewForScrollView;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.DesignerOrderDetailBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.fragment.BaseProgressFragment;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.util.EncryptUtils;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.view.NetworkImageView;
import com.talnono.znm.view.RouteVerifyNotifyDialog;
import com.talnono.znm.widget.CallDialog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/**
 * 订单详情
 */
public class DesignerOrderDetailFragment extends BaseProgressFragment implements View.OnClickListener {

    private TextView orderNoText;
    private TextView orderStateText;
    private TextView orderTimeText;
    private TextView serviceTextView;    //服务
    private TextView serviceCostText;
    private TextView profitText;
    private TextView profitCostText;
    private TextView destinationText;    //目的地
    private TextView destinationCityText;    //目的地城市
    private TextView tourTimeLabelText;
    private TextView tourTimeText;
    private TextView tourNumLabelText;
    private TextView tourNumText;
    private TextView contactModeText;    //联系人
    private TextView contactText;    //联系方式
    private TextView acceptOrdersText;
    private TextView passengerInfoText;
    private TextView passengerInfoDetailsText;
    private TextView telCommunicateText;
    private TextView charCommunicateText;

    private LinearLayout passengerCommunicationLayout;
    private LinearLayout routeLayout;
    private LinearLayout telCommunicateLayout;
    private LinearLayout charCommunicateLayout;
    private LinearLayout telChatLayout;
    private LinearLayout incomeLayout;
    private LinearLayout travelNumberLayout;    //出游人数布局

    private Button submitOrderButton;
    private SpannableString serviceTermsText;
    private ListViewForScrollView routeListView;

    private String loginToken;
    private String orderId;
    private ProtocolRequest<AcceptOrderResultBean> acceptOrderProtocol;
    private DesignerOrderDetailBean.OrderDetailDataBean orderDetail;
    private ProtocolRequest<DesignerOrderDetailBean> orderDetailProtocol;
    /**
     * Read from the intent extra "order_type", default 0. Value 1 shows the phone/chat row and
     * hides the accept button and terms text; any other value does the reverse. bindData also
     * posts it as text in the refresh event.
     */
    private int orderType;
    private String userId;
    /**
     * From the intent extra "Single_Success". When true and orderType is 1, bindData shows the
     * accept dialog one second after binding; clicking the accept button also sets it.
     */
    private boolean singleSuccess;
    /**
     * From the intent extra "refresh"; when true, bindData posts a BaseEventRefreshAdapter so
     * other screens reload their lists.
     */
    private boolean needRefresh;
    /**
     * Carries the delayed accept dialog. onDestroy removes every callback on it, so the dialog
     * cannot open after the fragment is gone.
     */
    private Handler mainHandler = new Handler();

    private LinearLayout countDownLayout;
    private TextView countDownHintText;
    private TextView countDownTimeText;

    /**
     * Counts up, not down: bindData seeds it with system_time minus accept_time, and each timer
     * tick adds one.
     */
    private long countDownSeconds = 0;
    Handler countDownHandler = new Handler();
    /**
     * Each run adds one second, shows the total through TimeUtils.formatDuration and reposts
     * itself 1000 ms later. It keeps ticking until onDestroy removes it. Example: seeded with 120,
     * the first run shows the formatted value of 121.
     */
    Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            countDownSeconds++;
            countDownTimeText.setText("已等待:" + TimeUtils.formatDuration(countDownSeconds));
            countDownHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_designer_not_accepted_order_details;
    }

    @Override
    protected void initViews() {
        orderNoText = (TextView) rootView.findViewById(R.id.tv_designer_id);
        orderStateText = (TextView) rootView.findViewById(R.id.tv_designer_state);
        orderTimeText = (TextView) rootView.findViewById(R.id.tv_designer_single_time);
        serviceTextView = (TextView) rootView.findViewById(R.id.tv_designer_service_text);
        serviceCostText = (TextView) rootView.findViewById(R.id.tv_designer_service_cost);
        profitText = (TextView) rootView.findViewById(R.id.tv_designer_profit);
        profitCostText = (TextView) rootView.findViewById(R.id.tv_designer_profit_cost);
        destinationText = (TextView) rootView.findViewById(R.id.tv_designer_destination);
        destinationCityText = (TextView) rootView.findViewById(R.id.tv_designer_destination_city);
        tourTimeLabelText = (TextView) rootView.findViewById(R.id.tv_designer_tour_time_text);
        tourTimeText = (TextView) rootView.findViewById(R.id.tv_designer_tour_time);
        travelNumberLayout = (LinearLayout) rootView.findViewById(R.id.travel_number);
        tourNumLabelText = (TextView) rootView.findViewById(R.id.tv_designer_tour_num_text);
        tourNumText = (TextView) rootView.findViewById(R.id.tv_designer_tour_num);
        contactModeText = (TextView) rootView.findViewById(R.id.tv_designer_contact_mode);
        contactText = (TextView) rootView.findViewById(R.id.tv_designer_contact);
        acceptOrdersText = (TextView) rootView.findViewById(R.id.tv_designer_accept_orders);
        passengerInfoText = (TextView) rootView.findViewById(R.id.tv_designer_passenger_info);
        passengerInfoDetailsText = (TextView) rootView.findViewById(R.id.tv_designer_passenger_info_details);
        telCommunicateText = (TextView) rootView.findViewById(R.id.tv_designer_tel_communicate);
        charCommunicateText = (TextView) rootView.findViewById(R.id.tv_designer_char_communicate);

        routeLayout = (LinearLayout) rootView.findViewById(R.id.linear_route);
        routeListView = (ListViewForScrollView) rootView.findViewById(R.id.lv_route_item);
        passengerCommunicationLayout = (LinearLayout) rootView.findViewById(R.id.linear_designer_passenger_communication);
        telChatLayout = (LinearLayout) rootView.findViewById(R.id.lv_Tel_Chat);
        telCommunicateLayout = (LinearLayout) rootView.findViewById(R.id.linear_designer_tel_communicate);
        charCommunicateLayout = (LinearLayout) rootView.findViewById(R.id.linear_designer_char_communicate);
        submitOrderButton = (Button) rootView.findViewById(R.id.comit_order);
        incomeLayout = (LinearLayout) rootView.findViewById(R.id.income_layout);

        countDownLayout = (LinearLayout) rootView.findViewById(R.id.linear_count_down);
        countDownHintText = (TextView) rootView.findViewById(R.id.tv_count_down_hint);
        countDownTimeText = (TextView) rootView.findViewById(R.id.tv_count_down_time);

        // These five view ids are exactly the cases handled in onClick; a new clickable view needs
        // both a listener here and a case there.
        telCommunicateLayout.setOnClickListener(this);
        charCommunicateLayout.setOnClickListener(this);
        passengerInfoDetailsText.setOnClickListener(this);
        submitOrderButton.setOnClickListener(this);
        incomeLayout.setOnClickListener(this);


        ZnmApplication.applyTypeface(countDownHintText);
        ZnmApplication.applyTypeface(countDownTimeText);
        ZnmApplication.applyTypeface(orderNoText);
        ZnmApplication.applyTypeface(orderStateText);
        ZnmApplication.applyTypeface(orderTimeText);
        ZnmApplication.applyTypeface(serviceTextView);
        ZnmApplication.applyTypeface(serviceCostText);
        ZnmApplication.applyTypeface(profitText);
        ZnmApplication.applyTypeface(profitCostText);
        ZnmApplication.applyTypeface(destinationText);
        ZnmApplication.applyTypeface(destinationCityText);
        ZnmApplication.applyTypeface(tourTimeLabelText);
        ZnmApplication.applyTypeface(tourTimeText);
        ZnmApplication.applyTypeface(tourNumLabelText);
        ZnmApplication.applyTypeface(tourNumText);
        ZnmApplication.applyTypeface(contactModeText);
        ZnmApplication.applyTypeface(contactText);
        ZnmApplication.applyTypeface(acceptOrdersText);
        ZnmApplication.applyTypeface(passengerInfoText);
        ZnmApplication.applyTypeface(passengerInfoDetailsText);
        ZnmApplication.applyTypeface(telCommunicateText);
        ZnmApplication.applyTypeface(charCommunicateText);
        ZnmApplication.applyTypeface(submitOrderButton);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Only a call made while the state is LS_NONE goes on. The state is set to LS_LOADING at
        // once, so a repeated call returns before it registers with EventBus a second time or
        // sends another request.
        if (loadState != BaseProgressFragment.LOAD_STATE.LS_NONE) {
            return;
        }
        loadState = BaseProgressFragment.LOAD_STATE.LS_LOADING;

        // Needed so that onEvent(ContactUser) receives events; onDestroy undoes it.
        EventBus.getDefault().register(this);

        // The extras come from the hosting activity's intent, not from fragment arguments. A
        // missing order_id stays null, and String.format writes it into the URL as "null".
        orderId = getActivity().getIntent().getStringExtra("order_id");
        LogUtil.i("out", "订单详情ID:" + orderId);
        orderType = getActivity().getIntent().getIntExtra("order_type", 0);
        singleSuccess = getActivity().getIntent().getBooleanExtra("Single_Success", false);
        needRefresh = getActivity().getIntent().getBooleanExtra("refresh", false);

        // The listener only sets the load state: a null bean or an error both give STATE_NO_DATA.
        // bindData dereferences orderDetailProtocol.result.data, so it needs a finished, non-null
        // result.
        orderDetailProtocol = new ProtocolRequest<>(getActivity(), DesignerOrderDetailBean.class, new BaseHttpQuery.OnQueryFinishListener<DesignerOrderDetailBean>() {
            @Override
            public void onFinish(DesignerOrderDetailBean designerOrderDetailBean) {
                if (designerOrderDetailBean == null) {
                    setLoadResult(STATE_NO_DATA);
                } else {
                    setLoadResult(STATE_CONTENT);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                setLoadResult(STATE_NO_DATA);
            }

        });

        // The type parameter is fixed at 1 whatever orderType is. For order id 123 the suffix
        // becomes "designerapi/orderDetail?order_id=123&type=1".
        orderDetailProtocol.request(ServerConfig.urlWithSuffix(String.format("designerapi/orderDetail?order_id=%s&type=%s", orderId, 1)));

    }

    @Override
    protected void bindData() {
        loginToken = ZnmApplication.getLoginToken();
        orderDetail = orderDetailProtocol.result.data;
        // userId is kept in a field because acceptOrder, the chat row and the accept dialog all
        // address the customer by it.
        userId = orderDetail.user_id;

        orderNoText.setText("订单号: " + orderDetail.order_no);
        orderStateText.setText("订单状态: " + orderDetail.status_text);
        orderTimeText.setText("下单时间: " + orderDetail.update_time);
        serviceCostText.setText(FormatterUtils.formatPrice(orderDetail.total_price_text));  //服务费用
        profitCostText.setText(FormatterUtils.formatPrice(orderDetail.designer_income));    //预估收益
        destinationCityText.setText(orderDetail.destination);
        tourTimeText.setText(orderDetail.start_date + "-" + orderDetail.end_date);  //服务时间
        // The traveller-count row is hidden only when adult_num is exactly "0". Any other value,
        // an empty one included, shows the row, for example "3" becomes "3人".
        if (!TextUtils.isEmpty(orderDetail.adult_num) && "0".equals(orderDetail.adult_num)) {
            travelNumberLayout.setVisibility(View.GONE);
        } else {
            tourNumText.setText(orderDetail.adult_num + "人");  //出游人数;
            travelNumberLayout.setVisibility(View.VISIBLE);
        }
        // Name and phone are masked by EncryptUtils for display only; the unmasked order_phone in
        // orderDetail is what CallDialog gets.
        contactModeText.setText("联系人: " + EncryptUtils.encryptNickName(orderDetail.order_contact));   //联系人
        contactText.setText("联系电话: " + EncryptUtils.encryptTelNumber(orderDetail.order_phone));   //联系电话
        // The clickable span covers the whole quoted terms text and is handed the terms URL kept
        // in preferences. Without LinkMovementMethod on the TextView the span would not receive
        // taps. The pieces are appended after any text the layout already holds.
        serviceTermsText = new SpannableString("“服务条款”");
        String termUrl = PreferencesUtils.getString("key_service_uri");
        BaseNoLineClickSpan baseNoLineClickSpan = new BaseNoLineClickSpan("定制师服务条款", termUrl);
        serviceTermsText.setSpan(baseNoLineClickSpan, 0, serviceTermsText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        acceptOrdersText.append(serviceTermsText);
        acceptOrdersText.setMovementMethod(LinkMovementMethod.getInstance());
        acceptOrdersText.append("并可以在规定时间内完成路线。");
        // Both branches hide passengerCommunicationLayout; they differ only in whether the
        // phone/chat row or the accept button and terms text is shown.
        if (orderType == 1) {
            passengerCommunicationLayout.setVisibility(View.GONE);
            telChatLayout.setVisibility(View.VISIBLE);
            submitOrderButton.setVisibility(View.GONE);
            acceptOrdersText.setVisibility(View.GONE);
            if (singleSuccess) {
                // Posted on mainHandler rather than a new Handler, so onDestroy's
                // removeCallbacksAndMessages can cancel a dialog that has not yet appeared.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DesignerOrderDetailFragment.this.showAcceptDialog();
                    }
                }, 1000);
            }
        } else {
            passengerCommunicationLayout.setVisibility(View.GONE);
            telChatLayout.setVisibility(View.GONE);              //隐藏
            submitOrderButton.setVisibility(View.VISIBLE);
            acceptOrdersText.setVisibility(View.VISIBLE);    //“服务条款”激活
        }

        // The route section appears only when route_list holds at least one entry; null or empty
        // hides it.
        if (orderDetail.route_list != null && orderDetail.route_list.size() > 0) {
            routeLayout.setVisibility(View.VISIBLE);
            routeListView.setAdapter(new CommonAdapter<DesignerOrderDetailBean.OrderRouteItemBean>(getActivity(), orderDetail.route_list, R.layout.designer_order_detail_item_package) {
                @Override
                public void convert(ViewHolder holder, final DesignerOrderDetailBean.OrderRouteItemBean route) {
                    holder.setText(R.id.tv_route_title, route.title, true);   //路线名称
                    holder.setText(R.id.tv_price, FormatterUtils.formatPrice(route.price), true);   //路线价钱
                    ((NetworkImageView) holder.getView(R.id.iv_route_icon)).displayImage(route.icon, R.drawable.default_placeholder_image, R.drawable.default_placeholder_image);
                    // Delivery status maps to a label: "1" and "2" show only the label, "3" also
                    // shows the route_delivery view, and any other status or no delivery hides
                    // both. Every path sets both views explicitly, which keeps a reused row from
                    // showing stale state.
                    if (route != null && route.delivery != null) {
                        holder.getView(R.id.tv_route_has_book).setVisibility(View.VISIBLE);
                        if ("1".equals(route.delivery.status)) {
                            holder.getView(R.id.route_delivery).setVisibility(View.GONE);
                            holder.setText(R.id.tv_route_has_book, "已交付", true);
                        } else if ("2".equals(route.delivery.status)) {
                            holder.getView(R.id.route_delivery).setVisibility(View.GONE);
                            holder.setText(R.id.tv_route_has_book, "审核中", true);
                        } else if ("3".equals(route.delivery.status)) {
                            holder.getView(R.id.route_delivery).setVisibility(View.VISIBLE);
                            holder.setText(R.id.tv_route_has_book, "未通过", true);
                        } else {
                            holder.getView(R.id.route_delivery).setVisibility(View.GONE);
                            holder.getView(R.id.tv_route_has_book).setVisibility(View.GONE);
                        }
                    } else {
                        holder.getView(R.id.route_delivery).setVisibility(View.GONE);
                        holder.getView(R.id.tv_route_has_book).setVisibility(View.GONE);
                    }

                    // The label and the route_delivery view both go to openRoute, which picks
                    // between the rejection-reason dialog and the route detail screen.
                    holder.getView(R.id.route_delivery).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRoute(route);
                        }
                    });
                    holder.getView(R.id.tv_route_has_book).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openRoute(route);
                        }
                    });
                }
            });
            // A tap on the row itself always opens the route detail screen by route_hash, whatever
            // the delivery status is.
            routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.putExtra("data_id", orderDetail.route_list.get(position).route_hash);
                    intent.setClass(getActivity(), RouteDetailActivityTemp.class);
                    getActivity().startActivity(intent);
                }
            });
        } else {
            routeLayout.setVisibility(View.GONE);
        }


        if (needRefresh) {
            // orderType + "" turns the int into text, so 1 becomes "1".
            EventBus.getDefault().post(new EventBusModel.BaseEventRefreshAdapter(orderType + ""));
        }

        // The chat entry is hidden when there is no nickname to open the conversation with;
        // nothing in this class shows it again.
        if (TextUtils.isEmpty(orderDetail.nickname)) {
            charCommunicateLayout.setVisibility(View.GONE);
        }


        //显示倒计时
        if ("1".equals(orderDetail.status) || "11".equals(orderDetail.status)) {
            try {
                long systemTime = Long.parseLong(orderDetail.system_time);
                long acceptTime = Long.parseLong(orderDetail.accept_time);
                // The timer shows only when is_contact is "0" and accept_time is earlier than
                // system_time. Example: system_time 5000 and accept_time 4880 seed 120 seconds,
                // and the first tick shows 121. Equal or reversed times hide the layout.
                if ("0".equals(orderDetail.is_contact) && !TextUtils.isEmpty(orderDetail.system_time) && !TextUtils.isEmpty(orderDetail.accept_time)) {
                    countDownLayout.setVisibility(View.VISIBLE);
                    if (acceptTime < systemTime) {
                        countDownSeconds = systemTime - acceptTime;
                        countDownHandler.post(countDownRunnable);
                    } else {
                        countDownLayout.setVisibility(View.GONE);
                    }
                } else {
                    countDownLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                countDownLayout.setVisibility(View.GONE);
                e.printStackTrace(System.out);
            }
        } else {
            countDownLayout.setVisibility(View.GONE);
        }

        // Status "10" hides the contact block and its divider line; every other status shows them.
        if ("10".equals(orderDetail.status)) {
            rootView.findViewById(R.id.linear_contact).setVisibility(View.GONE);
            rootView.findViewById(R.id.tv_contect_line).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.linear_contact).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tv_contect_line).setVisibility(View.VISIBLE);
        }


    }

    /**
     * 打开路线详情
     */
    private void openRoute(DesignerOrderDetailBean.OrderRouteItemBean route) {
        // The rejection dialog needs both status "3" and a non-empty desc. Status "3" with an
        // empty desc falls through and opens the route detail screen instead.
        if (route != null && route.delivery != null &&
                "3".equals(route.delivery.status) && !TextUtils.isEmpty(route.delivery.desc)) {
            new RouteVerifyNotifyDialog(getActivity(), route.delivery.desc).show();
        } else {
            Intent intent = new Intent();
            intent.putExtra("data_id", route.route_hash);
            intent.setClass(getActivity(), RouteDetailActivityTemp.class);
            getActivity().startActivity(intent);
        }

    }

    /**
     * Sends the accept request for orderId. Success is judged by the response msg matching the
     * exact success text, not by a code. On success it posts BaseEventNewOrderClass with the field
     * orderId, not the parameter, then sends the greeting to userId and finishes the activity.
     * Otherwise it shows res_text when there is one and posts BaseEventRefreshOrder.
     */
    public void acceptOrder(String orderId, final String userId) {
        acceptOrderProtocol = new ProtocolRequest<>(getActivity(), AcceptOrderResultBean.class, new BaseHttpQuery.OnQueryFinishListener<AcceptOrderResultBean>() {
            @Override
            public void onFinish(AcceptOrderResultBean acceptOrderResultBean) {
                if (acceptOrderResultBean != null && "接单成功".equals(acceptOrderResultBean.msg)) {
                    EventBus.getDefault().post(new EventBusModel.BaseEventNewOrderClass(DesignerOrderDetailFragment.this.orderId));
                    sendChatMessage(userId, "Hi，您好~我是为您服务的旅行定制师，您对这次旅行有什么要求？现在可以发消息和我聊聊啦~");

                    getActivity().finish();

                } else {
                    if (acceptOrderResultBean != null && acceptOrderResultBean.data != null) {
                        ToastUtil.show(getActivity(), acceptOrderResultBean.data.res_text);
                    }
                    EventBus.getDefault().post(new EventBusModel.BaseEventRefreshOrder());
                }

            }

            @Override
            public void onError(int errorCode, String errorMessage) {

                ToastUtil.show(getActivity(), errorMessage);
                EventBus.getDefault().post(new EventBusModel.BaseEventRefreshOrder());
                // After a failed request the activity closes two seconds later. getActivity() is
                // checked again because the fragment may be detached by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }, 2000);
            }

        });
        acceptOrderProtocol.request(ServerConfig.urlWithSuffix(String.format("designerapi/acceptOrder?order_id=%s", orderId, loginToken)));
    }


    /**
     * 启动默认第一段信息
     */
    public void sendChatMessage(String targetId, String content) {
        // Sends a text message into a private conversation with targetId, using the RongIM client.
        // Both callbacks are empty, so whether the message arrived is never reported. Two empty
        // strings fill the extra sendMessage arguments.
        RongIMClient roClient = RongIM.getInstance().getRongIMClient();
        roClient.sendMessage(Conversation.ConversationType.PRIVATE, targetId, TextMessage.obtain(content), "", "", new RongIMClient.SendMessageCallback() {
            @Override
            public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
            }

            @Override
            public void onSuccess(Integer integer) {
            }
        });
    }

    /**
     * Builds an empty AlertDialog and shows it. It then sizes the window and puts in the inflated
     * custom layout, so the layout replaces the dialog's default content. Each of the three
     * buttons closes the dialog with cancel() after its own action.
     */
    public void showAcceptDialog() {
        final Dialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        View activity = LinearLayout.inflate(getActivity(), R.layout.acceptance_order_dialog, null);
        TextView accOrders = (TextView) activity.findViewById(R.id.tv_designer_accept_orders);
        TextView accOrdersTel = (TextView) activity.findViewById(R.id.tv_designer_accept_orders_tel);
        TextView accOrdersChat = (TextView) activity.findViewById(R.id.tv_designer_accept_orders_chat);
        ImageView close = (ImageView) activity.findViewById(R.id.tv_designer_close_dialog);

        ZnmApplication.applyTypeface(accOrders);
        ZnmApplication.applyTypeface(accOrdersTel);
        ZnmApplication.applyTypeface(accOrdersChat);

        alertDialog.show();

        // Width is the screen width minus 50dp, height is a fixed 166dp. For example, where 50dp
        // is 150px on a 1080px-wide screen, the dialog is 930px wide.
        alertDialog.getWindow().setLayout(AndroidPlatformUtil.getDeviceScreenWidth(getActivity()) - AndroidPlatformUtil.dpToPx(50, getActivity()), AndroidPlatformUtil.dpToPx(166, getActivity()));
        alertDialog.setContentView(activity);
        // Does the same as the phone row in onClick: asks to confirm, then calls the unmasked
        // order_phone.
        accOrdersTel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallDialog dialog = new CallDialog(getActivity());
                dialog.setInfo("是否拨打用户电话", orderDetail.order_phone, orderDetail.order_id);
                dialog.show();
                alertDialog.cancel();
            }
        });
        // Matches the chat case in onClick. A chat opens only with network access and an
        // initialized RongContext. The server is then told the customer was contacted; a reply
        // with code 1 posts ContactUser, which this fragment's onEvent also receives and uses to
        // hide the timer.
        accOrdersChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetUtil.detect(getActivity())) {
                    if (RongContext.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(getActivity(), userId, orderDetail.nickname);
                        if (!TextUtils.isEmpty(orderDetail.order_id)) {
                            ProtocolRequest<BaseProtocolBean> protocol = new ProtocolRequest<>(getActivity(), BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                                @Override
                                public void onFinish(BaseProtocolBean baseProtocolBean) {
                                    if (baseProtocolBean.code == 1) {
                                        EventBus.getDefault().post(new EventBusModel.ContactUser());
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String errorMessage) {

                                }

                            });
                            protocol.request(ServerConfig.urlWithSuffix(String.format("designerapi/contactUser?order_id=%s", orderDetail.order_id)));
                        }
                    }
                } else {
                    ToastUtil.show(getActivity(), "你好像真的到了喵星球\n请尽快连接地球网络");
                }
                alertDialog.cancel();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Opens a web page whose URL is read from preferences at click time, so an updated
            // value takes effect without rebinding.
            case R.id.income_layout: {
                String incomeUrl = PreferencesUtils.getString("key_income_into_url");
                WebViewActivity.enter(getActivity(), "定制师收益介绍", incomeUrl);
            }
            break;
            //乘客详情
            case R.id.tv_designer_passenger_info_details:
                TouristInfoActivity.enter(getActivity(), orderId);
                break;

            case R.id.linear_designer_tel_communicate: {
                CallDialog dialog = new CallDialog(getActivity());
                dialog.setInfo("是否拨打用户电话", orderDetail.order_phone, orderDetail.order_id);
                dialog.show();
                break;
            }

            // Without network a toast is shown. With network but a null RongContext nothing
            // happens at all: no chat and no contact report.
            case R.id.linear_designer_char_communicate:
                if (NetUtil.detect(getActivity())) {
                    if (RongContext.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(getActivity(), userId, orderDetail.nickname);
                        if (!TextUtils.isEmpty(orderDetail.order_id)) {
                            ProtocolRequest<BaseProtocolBean> protocol = new ProtocolRequest<>(getActivity(), BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                                @Override
                                public void onFinish(BaseProtocolBean baseProtocolBean) {
                                    if (baseProtocolBean.code == 1) {
                                        EventBus.getDefault().post(new EventBusModel.ContactUser());
                                    }
                                }

                                @Override
                                public void onError(int errorCode, String errorMessage) {

                                }

                            });
                            // The contact report is skipped when order_id is empty, and a failed
                            // report is ignored.
                            protocol.request(ServerConfig.urlWithSuffix(String.format("designerapi/contactUser?order_id=%s", orderDetail.order_id)));
                        }
                    }
                } else {
                    ToastUtil.show(getActivity(), "你好像真的到了喵星球\n请尽快连接地球网络");
                }
                break;

            case R.id.comit_order:
                // BaseEventRefreshOrder is posted right away, before the accept request returns; a
                // failed accept then posts another one from acceptOrder's callback.
                singleSuccess = true;
                acceptOrder(orderId, userId);
                EventBus.getDefault().post(new EventBusModel.BaseEventRefreshOrder());

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        countDownHandler.removeCallbacks(countDownRunnable);
        mainHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this by its onEvent name and ContactUser parameter type. It hides the waiting
     * timer once the customer has been contacted.
     */
    public void onEvent(EventBusModel.ContactUser contactUser) {
        countDownLayout.setVisibility(View.GONE);
    }
}
