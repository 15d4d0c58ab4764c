/*
 * Fills the rows of a list view from a list of orders and reuses rows through a ViewHolder kept in
 * each view's tag. getView picks which fields to show and how the status line looks from
 * znm_order_type, order_status and delivery_status. It also sets click handlers for the profit
 * help page, calling the user, starting a chat and opening details. The chat handler may report
 * the contact to the server and post an EventBus event if that succeeds. The details handler reads
 * and deletes locally stored push records through the DataHelper given to the second constructor.
 * refresh swaps in a new list and redraws.
 */
package com.talnono.designer_app.designer_BaseClass;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.NetUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.designer_app.designer_bean.NewestOrdersBean;
import com.talnono.designer_app.designer_bean.PushInfoBean;
import com.talnono.znm.activity.WebViewActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.protocol.ProtocolRequest;
import com.talnono.znm.rongyun.DataHelper;
import com.talnono.znm.util.DateUtilsl;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.widget.CallDialog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

    /**
     * 上下文对象
     */
    private Context context;

    /**
     * Set only by the three-argument constructor. The details click handler calls loadOrders and
     * deleteOrder on it.
     */
    private DataHelper dataHelper;

    /**
     * Set to true when a tapped order's id matches a stored push record.
     */
    private boolean isshow = false;
    /**
     * 订单列表
     */
    private List<NewestOrdersBean.NewestOrderAll> OrderList;


    public MyOrderAdapter(Context context, List<NewestOrdersBean.NewestOrderAll> mMessageList) {
        this.context = context;
        this.OrderList = mMessageList;
    }

    /**
     * Use this constructor when rows must react to the details tap, because that handler uses the
     * DataHelper.
     */
    public MyOrderAdapter(Context context, List<NewestOrdersBean.NewestOrderAll> mMessageList, DataHelper dataHelper) {
        this.context = context;
        this.OrderList = mMessageList;
        this.dataHelper = dataHelper;
    }


    @Override
    public int getCount() {
        return OrderList.size();
    }

    @Override
    public NewestOrdersBean.NewestOrderAll getItem(int position) {
        return OrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Views are looked up only when a new row is inflated. A recycled row gets its holder back
        // from the tag, so every visibility and text below must be set again for each position.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.designer_my_order_item_view, null);
            mViewHolder.designer_order_top_bg = (TextView) convertView.findViewById(R.id.designer_order_top_bg);
            mViewHolder.designer_order_id = (TextView) convertView.findViewById(R.id.designer_order_id);
            mViewHolder.designer_order_city = (TextView) convertView.findViewById(R.id.designer_order_city);
            mViewHolder.designer_order_time = (TextView) convertView.findViewById(R.id.designer_order_time);
            mViewHolder.designer_order_Profit = (TextView) convertView.findViewById(R.id.designer_order_Profit);
            mViewHolder.designer_order_money = (TextView) convertView.findViewById(R.id.designer_order_money);
            mViewHolder.designer_order_single_time = (TextView) convertView.findViewById(R.id.designer_order_single_time);
            mViewHolder.designer_chat = (TextView) convertView.findViewById(R.id.designer_chat);
            mViewHolder.designer_phone = (TextView) convertView.findViewById(R.id.designer_phone);
            mViewHolder.designer_my_profit = (LinearLayout) convertView.findViewById(R.id.designer_my_profit);
            mViewHolder.LinearLayout_designer_phone = (LinearLayout) convertView.findViewById(R.id.LinearLayout_designer_phone);
            mViewHolder.LinearLayout_designer_phone.setVisibility(View.VISIBLE);
            mViewHolder.LinearLayout_designer_chat = (LinearLayout) convertView.findViewById(R.id.LinearLayout_designer_chat);
            mViewHolder.LinearLayout_designer_chat.setVisibility(View.VISIBLE);
            mViewHolder.designer_order_details = (RelativeLayout) convertView.findViewById(R.id.designer_order_details);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        final NewestOrdersBean.NewestOrderAll orderAll = OrderList.get(position);
        // Only the first row shows the top background. Recycled rows that were once first hide it
        // again through the else branch.
        if (position == 0) {
            mViewHolder.designer_order_top_bg.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.designer_order_top_bg.setVisibility(View.GONE);
        }
        // Type "1" orders show the phone link, the trip title, the date range and a status line.
        // Every other type shows the service time and the creation time and hides the phone and
        // chat links.
        if ("1".equals(orderAll.znm_order_type)) {
            mViewHolder.LinearLayout_designer_phone.setVisibility(View.VISIBLE);
            mViewHolder.designer_order_id.setText(orderAll.status_text);
            mViewHolder.designer_order_city.setText(orderAll.order_title);
            mViewHolder.designer_order_time.setText(orderAll.start_date + "-" + orderAll.end_date);
            mViewHolder.designer_order_money.setText(FormatterUtils.formatPrice(orderAll.estimate_income));

            String raminTime;
            String raminhour;
            String raminday;
            // When order_status is "2" and delivery_status is not "0", the status line shows the
            // remaining time and turns red when it is urgent.
            if ("2".equals(orderAll.order_status)) {
                if (!"0".equals(orderAll.delivery_status)) {
	                raminTime = orderAll.raminTime;
                    raminhour = orderAll.raminhour;
                    raminday = orderAll.raminday;
                    // An empty raminTime clears the text and uses the normal colour.
                    if (!TextUtils.isEmpty(raminTime)) {
                        // Red when the text is the overdue message, or when raminhour is 10 or
                        // less and raminday is 0 or less. For example, hour "8" with day "0" is
                        // red, while hour "12" is not. Because of short-circuiting, raminday is
                        // parsed only after raminhour is non-empty and 10 or less.
                        if (raminTime.equals("已超过交付时间!")
                                || (!TextUtils.isEmpty(raminhour) && (Integer.parseInt(raminhour) <= 10
                                && Integer.parseInt(raminday) <= 0))){
                            mViewHolder.designer_order_single_time.setTextColor(context.getResources().getColor(R.color.red));
                        } else {
                            mViewHolder.designer_order_single_time.setTextColor(context.getResources().getColor(R.color.state_selectable));
                        }
                        mViewHolder.designer_order_single_time.setText(raminTime);
                    } else {
                        mViewHolder.designer_order_single_time.setTextColor(context.getResources().getColor(R.color.state_selectable));
                        mViewHolder.designer_order_single_time.setText(raminTime);
                    }
                } else {
                    // A delivery_status of "0" means the route was not approved. It gets the same
                    // red message whatever order_status is.
                    mViewHolder.designer_order_single_time.setTextColor(context.getResources().getColor(R.color.red));
                    mViewHolder.designer_order_single_time.setText("路线未审核通过");
                }
            } else {
                if (!"0".equals(orderAll.delivery_status)) {
                    mViewHolder.designer_order_single_time.setTextColor(context.getResources().getColor(R.color.state_selectable));
                    // For order statuses other than "2", the line shows the departure date instead
                    // of a countdown.
                    mViewHolder.designer_order_single_time.setText("出行时间:" + orderAll.start_date);
                } else {
                    mViewHolder.designer_order_single_time.setTextColor(context.getResources().getColor(R.color.red));
                    mViewHolder.designer_order_single_time.setText("路线未审核通过");
                }
            }

        } else {
            mViewHolder.LinearLayout_designer_phone.setVisibility(View.GONE);
            mViewHolder.LinearLayout_designer_chat.setVisibility(View.GONE);
            mViewHolder.designer_order_id.setText(orderAll.status_text);
            mViewHolder.designer_order_city.setText(orderAll.title);
            mViewHolder.designer_order_time.setText(orderAll.service_time);
            mViewHolder.designer_order_money.setText(FormatterUtils.formatPrice(orderAll.estimate_income));
            // create_time goes through DateUtilsl.DateToString, unlike type "1" orders, whose
            // dates are shown as they are.
            mViewHolder.designer_order_single_time.setText("下单时间:" + DateUtilsl.DateToString(orderAll.create_time));

        }

        ZnmApplication.styleTextView(mViewHolder.designer_order_id);
        ZnmApplication.styleTextView(mViewHolder.designer_order_city);
        ZnmApplication.styleTextView(mViewHolder.designer_order_time);
        ZnmApplication.styleTextView(mViewHolder.designer_order_Profit);
        ZnmApplication.styleTextView(mViewHolder.designer_order_money);
        ZnmApplication.styleTextView(mViewHolder.designer_order_single_time);
        ZnmApplication.styleTextView(mViewHolder.designer_chat);
        ZnmApplication.styleTextView(mViewHolder.designer_phone);
        // Opens the profit help page at a URL read from preferences under key_income_into_url.
        mViewHolder.designer_my_profit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                url = PreferencesUtils.getString("key_income_into_url");
                WebViewActivity.enter(context, "定制师收益介绍", url);
            }
        });
        mViewHolder.LinearLayout_designer_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CallDialog dialog = new CallDialog(context);
                // The dialog gets the user's mobile number and the order id for the call.
                dialog.setInfo("是否拨打用户电话", orderAll.user_mobile, orderAll.order_id);
                dialog.show();
            }
        });
        // This check runs after the type branch, so a non-"1" order with a nickname shows the chat
        // link again. Without a nickname the link is hidden for every type.
        if (!TextUtils.isEmpty(orderAll.nickname)) {
            mViewHolder.LinearLayout_designer_chat.setVisibility(View.VISIBLE);
            mViewHolder.LinearLayout_designer_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no network only a toast is shown. The chat also needs a RongContext
                    // instance, otherwise the tap does nothing.
                    if (!NetUtil.detect(context)) {
                        ToastUtil.show(context, "你好像真的到了喵星球\n请尽快连接地球网络");
                    } else if (RongContext.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(context, orderAll.user_id, orderAll.nickname);
                        // The server is told about the contact only when an order id is present.
                        // Errors are ignored, and a response code of 1 posts ContactUser so that
                        // listeners can react.
                        if (!TextUtils.isEmpty(orderAll.order_id)) {
                            new ProtocolRequest<>(context, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                                @Override
                                public void onError(int statusCode, String message) {
                                }

                                @Override
                                public void onFinish(BaseProtocolBean response) {
                                    if (response.code == 1) {
                                        EventBus.getDefault().post(new EventBusModel.ContactUser());
                                    }
                                }
                            }).request(ServerConfig.urlWithSuffix(String.format("designerapi/contactUser?order_id=%s", orderAll.order_id)));
                        }
                    }
                }
            });
        } else {
            mViewHolder.LinearLayout_designer_chat.setVisibility(View.GONE);
        }

        mViewHolder.designer_order_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans all stored push records for this order's id and then deletes that order's
                // record, whether or not a match was found.
                List<PushInfoBean> pushinfolist = dataHelper.loadOrders();
                for (int i = 0; i < pushinfolist.size(); i++) {
                    if (orderAll.order_id.equals(pushinfolist.get(i).getOrder_id())) {
                        isshow = true;
                    }
                }
                if ("1".equals(orderAll.znm_order_type)) {
                } else {
                }
                dataHelper.deleteOrder(orderAll.order_id);
            }
        });

        return convertView;
    }

    /**
     * Replaces the list reference instead of copying it, so later changes to the caller's list
     * show up after the next notify.
     */
    public void refresh(List<NewestOrdersBean.NewestOrderAll> mOrderList) {
        this.OrderList = mOrderList;
        notifyDataSetChanged();
        notifyDataSetChanged();
    }

    /**
     * Holds the row's subviews so recycled rows skip findViewById. It is stored as the row view's
     * tag.
     */
    private class ViewHolder {
        public TextView designer_order_top_bg;
        public TextView designer_order_id;
        public TextView designer_order_city;
        public TextView designer_order_time;
        public TextView designer_order_Profit;
        public TextView designer_order_money;
        public TextView designer_order_single_time;
        public TextView designer_chat;
        public TextView designer_phone;
        public LinearLayout designer_my_profit;
        public LinearLayout LinearLayout_designer_phone;
        public LinearLayout LinearLayout_designer_chat;
        public RelativeLayout designer_order_details;
    }


}
