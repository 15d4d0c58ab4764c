/*
 * Renders one order row in an order list and turns its buttons into order actions.
 * setOrderItemBean binds an OrderListBean.OrderItemBean: it fills the header, builds the nested
 * route list, picks which action buttons show from the order status, and registers this view as
 * the click listener. onClick then reads the bound bean, the selected route index and hash, and
 * the shared map, and hands them to OrderActionHelper or to an activity. updateButton and the
 * handler switch the buttons when a route is chosen and when a pay deadline passes.
 * setOrderItemBean clears pending handler messages and replaces the map, so it has to run before
 * any click.
 */
package com.talnono.znm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenderix.fdtlib.util.ToastUtil;
import com.zenderix.fdtlib.util.AndroidPlatformUtil;
import com.talnono.znm.util.FormatterUtils;
import com.talnono.znm.util.ConvertUtils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.talnono.app.R;
import com.talnono.znm.activity.BookActivity;
import com.talnono.znm.activity.DesignerDetailActivity;
import com.talnono.znm.activity.LoginRegActivity;
import com.talnono.znm.activity.MyAllOrdersActivity;
import com.talnono.znm.activity.OrderDetailActivity;
import com.talnono.znm.activity.RouteDetailActivity;
import com.talnono.znm.app.ZnmApplication;
import com.talnono.znm.baseclass.CommonAdapter;
import com.talnono.znm.baseclass.ListViewForScrollView;
import com.talnono.znm.baseclass.ViewHolder;
import com.talnono.znm.bean.LoginRegBean;
import com.talnono.znm.bean.OrderListBean;
import com.talnono.znm.fragment.MyZnmFragment;
import com.talnono.znm.manager.UserManager;
import com.talnono.znm.util.LogUtil;
import com.talnono.znm.util.OrderActionHelper;
import com.talnono.znm.widget.CallDialog;
import com.talnono.znm.widget.CommentDialog;

import java.util.HashMap;

/**
 * Meant to be rebound: setOrderItemBean replaces the bean, the map and the pending handler
 * messages, and each click acts on whatever bean is bound at that moment.
 */
public class OrderView extends LinearLayout implements View.OnClickListener
{
    /**
     * Bar holding the ten action buttons. The handler, updateButton and the status switch set its
     * visibility before they choose individual buttons.
     */
    LinearLayout linear_btns;
    Button btn_item_order_delete;
    Button btn_item_order_complain;
    Button btn_item_order_cancel;
    Button btn_item_order_change;
    Button btn_item_order_book;
    Button btn_item_order_account;
    Button btn_item_order_comment;
    Button btn_item_order_checkcomment;
    Button btn_item_order_service_finish;
    Button btn_item_order_pay;
    private RelativeLayout orderDescRl;
    private ListViewForScrollView lv_route_item;
    private LinearLayout linear_route;
    private TextView tv_order_title;
    private TextView tv_order_time;
    private TextView tv_designer_name;
    private ImageView iv_designer_icon;
    private TextView tv_order_status;
    private TextView tv_service_price;
    private TextView tv_telephone;
    /**
     * Read once from UserManager.localUserInfo in init and not refreshed when the row is rebound.
     */
    private LoginRegBean.UserInfoBean userInfo;
    Context mContext;
    /**
     * Extra parameters for OrderActionHelper. Depending on the button, the keys written are
     * to_uid, has_member, price, last_pay_time, route_hash, route_id, designer_id, designer,
     * orderStatus and dayTotal.
     */
    private HashMap<String, String> map = new HashMap<>();
    /**
     * Selected route of the bound order, where -1 and an empty hash mean none. Bind sets both to
     * the first route when routes exist. The route selection icon and the service-finish click
     * change them, and book, pay and service finish read them. When the bound order has no routes,
     * bind leaves the values from the previous order.
     */
    String current_route_hash = "";
    int current_route_index = -1;
    /**
     * Numeric form of znm_order_type. Only 1 fills the row, and it decides whether service finish
     * sends a route_hash. If znm_order_type is empty on bind, the value from the previous bind
     * stays.
     */
    private int int_order_type;
    /**
     * Bound order that every click case reads. It is set by setOrderItemBean, which is also where
     * the click listeners are attached, so clicks only arrive after a bind.
     */
    private OrderListBean.OrderItemBean orderItemBean;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the view. Message 0 is the pay deadline scheduled by updateButton. When it fires,
     * the bar is forced visible and only the rebook button stays, which is the same set
     * updateButton shows once the deadline has passed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 0 is handled, and only updateButton posts it. Messages already queued
            // are removed when the row is rebound, so a message from an earlier order cannot
            // change this row's buttons.
            if (msg.what == 0) {
                try {
                    linear_btns.setVisibility(VISIBLE);
                    btn_item_order_delete.setVisibility(GONE);
                    btn_item_order_complain.setVisibility(GONE);
                    btn_item_order_cancel.setVisibility(GONE);
                    btn_item_order_change.setVisibility(GONE);
                    btn_item_order_book.setVisibility(VISIBLE);//重新预定
                    btn_item_order_account.setVisibility(GONE);
                    btn_item_order_comment.setVisibility(GONE);
                    btn_item_order_checkcomment.setVisibility(GONE);
                    btn_item_order_service_finish.setVisibility(GONE);
                    btn_item_order_pay.setVisibility(GONE);//支付
                } catch (Exception e) {

                }
            }
        }
    };

    /**
     * Constructor for code. Both constructors share init.
     */
    public OrderView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Used when the view is inflated from XML with attributes.
     */
    public OrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates view_order_item with this view as root, so the layout's children become children of
     * this LinearLayout and the findViewById lookups below find them. Only lookups happen here;
     * content and listeners come from setOrderItemBean.
     */
    private void init(Context context) {
        mContext = context;
        userInfo = UserManager.localUserInfo;
        LayoutInflater.from(mContext).inflate(R.layout.view_order_item, this);
        tv_designer_name = (TextView) findViewById(R.id.tv_designer_name);
        iv_designer_icon = (ImageView) findViewById(R.id.iv_designer_icon);
        tv_order_status = (TextView) findViewById(R.id.tv_order_status);
        tv_telephone = (TextView) findViewById(R.id.tv_telephone);
        tv_order_title = (TextView) findViewById(R.id.tv_order_title);
        tv_order_time = (TextView) findViewById(R.id.tv_order_time);
        tv_service_price = (TextView) findViewById(R.id.tv_service_price);
        linear_route = (LinearLayout) findViewById(R.id.linear_route);
        lv_route_item = (ListViewForScrollView) findViewById(R.id.lv_route_item);
        orderDescRl = (RelativeLayout) findViewById(R.id.orderDescRl);
        linear_btns = (LinearLayout) findViewById(R.id.linear_btns);
        btn_item_order_delete = (Button) findViewById(R.id.btn_item_order_delete);//删除
        btn_item_order_complain = (Button) findViewById(R.id.btn_item_order_complain);//投诉
        btn_item_order_cancel = (Button) findViewById(R.id.btn_item_order_cancel);//取消预约
        btn_item_order_change = (Button) findViewById(R.id.btn_item_order_change);//更改预定
        btn_item_order_book = (Button) findViewById(R.id.btn_item_order_book);//重新预定
        btn_item_order_account = (Button) findViewById(R.id.btn_item_order_account);//已提交费用单
        btn_item_order_comment = (Button) findViewById(R.id.btn_item_order_comment);//点评
        btn_item_order_checkcomment = (Button) findViewById(R.id.btn_item_order_checkcomment);//查看点评
        btn_item_order_service_finish = (Button) findViewById(R.id.btn_item_order_service_finish);//服务完成
        btn_item_order_pay = (Button) findViewById(R.id.btn_item_order_pay);//支付

        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
        ZnmApplication.getInstance();
    }

    /**
     * Chooses the button set for a route from its reservation flag and the order's pay deadline.
     * Without a reservation, only service finish shows. With one, a booking_way of "2" and a
     * last_pay_time still in the future show only pay and schedule message 0 for the moment the
     * deadline passes. Every other reserved case shows only rebook. Called from the status 3
     * branch of the bind and from the route selection icon.
     */
    final void updateButton(boolean hasReserve){

        linear_btns.setVisibility(VISIBLE);
        // Local copy of the bound bean, so all reads in one call come from a single order.
        OrderListBean.OrderItemBean orderItemBean = OrderView.this.orderItemBean;
        if(hasReserve){
            if ("2".equals(orderItemBean.booking_way)) {
                if(!TextUtils.isEmpty(orderItemBean.last_pay_time)) {
                    // last_pay_time is whole seconds since the epoch, compared with the current
                    // time in seconds. A non-numeric value makes Long.parseLong throw
                    // NumberFormatException.
                    Long last_pay_time = Long.parseLong(orderItemBean.last_pay_time);
                    if (System.currentTimeMillis() / 1000 < last_pay_time) {
                        // The delay converts the remaining seconds to milliseconds. Example: now
                        // at 1,700,000,000 s and last_pay_time at 1,700,000,600 s give 600 × 1000
                        // = 600,000 ms, after which the handler swaps pay for rebook. Each call
                        // with a future deadline posts another message; they all do the same
                        // thing, and the next bind removes them.
                        handler.sendEmptyMessageDelayed(0, (last_pay_time - (System.currentTimeMillis()/1000))* 1000);
                        btn_item_order_delete.setVisibility(GONE);
                        btn_item_order_complain.setVisibility(GONE);
                        btn_item_order_cancel.setVisibility(GONE);
                        btn_item_order_change.setVisibility(GONE);
                        btn_item_order_book.setVisibility(GONE);//重新预定
                        btn_item_order_account.setVisibility(GONE);
                        btn_item_order_comment.setVisibility(GONE);
                        btn_item_order_checkcomment.setVisibility(GONE);
                        btn_item_order_service_finish.setVisibility(GONE);
                        btn_item_order_pay.setVisibility(VISIBLE);//支付
                    } else {
                        btn_item_order_delete.setVisibility(GONE);
                        btn_item_order_complain.setVisibility(GONE);
                        btn_item_order_cancel.setVisibility(GONE);
                        btn_item_order_change.setVisibility(GONE);
                        btn_item_order_book.setVisibility(VISIBLE);//重新预定
                        btn_item_order_account.setVisibility(GONE);
                        btn_item_order_comment.setVisibility(GONE);
                        btn_item_order_checkcomment.setVisibility(GONE);
                        btn_item_order_service_finish.setVisibility(GONE);
                        btn_item_order_pay.setVisibility(GONE);//支付
                    }
                }else{
                    btn_item_order_delete.setVisibility(GONE);
                    btn_item_order_complain.setVisibility(GONE);
                    btn_item_order_cancel.setVisibility(GONE);
                    btn_item_order_change.setVisibility(GONE);
                    btn_item_order_book.setVisibility(VISIBLE);//重新预定
                    btn_item_order_account.setVisibility(GONE);
                    btn_item_order_comment.setVisibility(GONE);
                    btn_item_order_checkcomment.setVisibility(GONE);
                    btn_item_order_service_finish.setVisibility(GONE);
                    btn_item_order_pay.setVisibility(GONE);//支付
                }
            } else {
                btn_item_order_delete.setVisibility(GONE);
                btn_item_order_complain.setVisibility(GONE);
                btn_item_order_cancel.setVisibility(GONE);
                btn_item_order_change.setVisibility(GONE);
                btn_item_order_book.setVisibility(VISIBLE);//重新预定
                btn_item_order_account.setVisibility(GONE);
                btn_item_order_comment.setVisibility(GONE);
                btn_item_order_checkcomment.setVisibility(GONE);
                btn_item_order_service_finish.setVisibility(GONE);
                btn_item_order_pay.setVisibility(GONE);//支付
            }
        }else {
            btn_item_order_delete.setVisibility(GONE);
            btn_item_order_complain.setVisibility(GONE);
            btn_item_order_cancel.setVisibility(GONE);
            btn_item_order_change.setVisibility(GONE);
            btn_item_order_book.setVisibility(GONE);//重新预定
            btn_item_order_account.setVisibility(GONE);
            btn_item_order_comment.setVisibility(GONE);
            btn_item_order_checkcomment.setVisibility(GONE);
            btn_item_order_service_finish.setVisibility(VISIBLE);
            btn_item_order_pay.setVisibility(GONE);//支付
        }

    }

    /**
     * Each action button first checks the user through UserManager.getInstance(...).isLogin(). When that returns
     * false, the login screen opens instead, and its result is passed on to
     * MyZnmFragment.loginListener when one is set. The shared map is replaced on each bind, so keys
     * put by earlier clicks on the same order stay in it and go out with later actions.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_designer_icon:
                // Casts mContext to Activity, so the view must have been created with an Activity
                // context or this throws ClassCastException.
                DesignerDetailActivity.Companion.enter((Activity)mContext, orderItemBean.designer_id);
                break;
            case R.id.btn_item_order_delete:
                if (UserManager.getInstance(ZnmApplication.getContext()).isLogin()) {
                    // Action 1 with the order's own znm_order_type. The map goes along unchanged.
                    OrderActionHelper.performAction(mContext, orderItemBean.znm_order_type, orderItemBean.order_id, 1 , map);
                }else {
                    LoginRegActivity.enter(mContext, new UserManager.LoginListener() {
                        @Override
                        public void onFinished(LoginRegBean.UserInfoBean userInfo) {
                            if (MyZnmFragment.loginListener != null)
                                MyZnmFragment.loginListener.onFinished(userInfo);
                        }
                    });
                }
                break;

            case R.id.btn_item_order_complain:
                if (UserManager.getInstance(ZnmApplication.getContext()).isLogin()) {
                    // to_uid carries the designer as the complaint target. The type is fixed to
                    // "1" here, while delete passes znm_order_type.
                    map.put("to_uid", orderItemBean.designer_id);
                    OrderActionHelper.performAction(mContext, "1", orderItemBean.order_id, 2 , map);
                }else {
                    LoginRegActivity.enter(mContext, new UserManager.LoginListener() {
                        @Override
                        public void onFinished(LoginRegBean.UserInfoBean userInfo) {
                            if (MyZnmFragment.loginListener != null)
                                MyZnmFragment.loginListener.onFinished(userInfo);
                        }
                    });
                }
                break;

            case R.id.btn_item_order_cancel:
                if (UserManager.getInstance(ZnmApplication.getContext()).isLogin()) {

                    // Logs the parameters, then hands cancellation to
                    // OrderActionHelper.cancelOrder with the designer id next to the map.
                    LogUtil.log("=========orderView== type=="+orderItemBean.znm_order_type
                            +" orderId=="+orderItemBean.order_id+"  map=="+map.toString());
                    OrderActionHelper.cancelOrder(mContext, orderItemBean.znm_order_type, orderItemBean.order_id,
                            orderItemBean.designer_id, map);

                }else {
                    LoginRegActivity.enter(mContext, new UserManager.LoginListener() {
                        @Override
                        public void onFinished(LoginRegBean.UserInfoBean userInfo) {
                            if (MyZnmFragment.loginListener != null)
                                MyZnmFragment.loginListener.onFinished(userInfo);
                        }
                    });
                }
                break;

            case R.id.btn_item_order_change:
                // Change booking picks the first route whose has_buy is "1" and opens BookActivity
                // for it. With no such route, or a null route list, the click does nothing. This
                // case opens BookActivity directly, without the login check the other cases make.
                int selectI = -1;
                for (int i=0; orderItemBean.route_list != null && i<orderItemBean.route_list.size(); i++) {
                    if ("1".equals(orderItemBean.route_list.get(i).has_buy)) {
                        selectI = i;
                        break;
                    }
                }
                if (selectI != -1) {
                    BookActivity.enter(mContext, orderItemBean.order_id, orderItemBean.route_list.get(selectI).route_id,
                            orderItemBean.route_list.get(selectI).route_hash, "委托待订", "2", true);
                }
                break;

            case R.id.btn_item_order_book:
                if (UserManager.getInstance(ZnmApplication.getContext()).isLogin()) {
                    // Rebooking needs a selected route. With index -1 and an empty hash, a toast
                    // is shown and the click ends.
                    if (current_route_index==-1&&TextUtils.isEmpty(current_route_hash)){
                        ToastUtil.show(mContext, "请选择路线");
                        return;
                    }
                    // has_member is "1" only when member_num is non-empty and not "0". Example:
                    // "3" gives "1", while "0" or empty gives "0".
                    if (!TextUtils.isEmpty(orderItemBean.member_num) &&
                            (TextUtils.isEmpty(orderItemBean.member_num) || !orderItemBean.member_num.equals("0"))) {
                        map.put("has_member", "1");
                    } else {
                        map.put("has_member", "0");
                    }
                    // price is the selected route's total_price passed through
                    // FormatterUtils.getFormatPrice, with an empty formatted result sent as an
                    // empty string. route_hash comes from the selection and route_id from the
                    // route at current_route_index.
                    map.put("price", TextUtils.isEmpty(FormatterUtils.getFormatPrice(orderItemBean.route_list.get(current_route_index).total_price)) ?
                            "" : FormatterUtils.getFormatPrice(orderItemBean.route_list.get(current_route_index).total_price));
                    map.put("last_pay_time", TextUtils.isEmpty(orderItemBean.last_pay_time) ? "" : orderItemBean.last_pay_time);
                    map.put("route_hash", TextUtils.isEmpty(current_route_hash) ? "" : current_route_hash);
                    map.put("route_id", TextUtils.isEmpty(orderItemBean.route_list.get(current_route_index).route_id) ? "" :
                            orderItemBean.route_list.get(current_route_index).route_id);
                    // Action 8 carries the rebooking data collected above.
                    OrderActionHelper.performAction(mContext, orderItemBean.znm_order_type, orderItemBean.order_id, 8 , map);
                } else {
                    LoginRegActivity.enter(mContext, new UserManager.LoginListener() {
                        @Override
                        public void onFinished(LoginRegBean.UserInfoBean userInfo) {
                            if (MyZnmFragment.loginListener != null)
                                MyZnmFragment.loginListener.onFinished(userInfo);
                        }
                    });
                }
                break;

            case R.id.btn_item_order_comment:
                if (UserManager.getInstance(ZnmApplication.getContext()).isLogin()) {
                    // designer_id goes both under its own key and inside designer, a Gson JSON
                    // string of CommentDialog.CommentDesignerModel built from the bean's eleven
                    // designer fields. Action 4, type "1".
                    map.put("designer_id", TextUtils.isEmpty(orderItemBean.designer_id) ? "" : orderItemBean.designer_id);
                    Gson gson = new Gson();
                    String desiString = gson.toJson(new CommentDialog.CommentDesignerModel(orderItemBean.designer_id,
                            orderItemBean.designer_alias, orderItemBean.designer_name, orderItemBean.designer_phone,
                            orderItemBean.designer_work, orderItemBean.designer_icon, orderItemBean.grade_icon,
                            orderItemBean.identity_auth, orderItemBean.certified_human,orderItemBean.star_designer,
                            orderItemBean.designer_title));
                    map.put("designer", desiString);
                    OrderActionHelper.performAction(mContext, "1", orderItemBean.order_id, 4 , map);
                }else {
                    LoginRegActivity.enter(mContext, new UserManager.LoginListener() {
                        @Override
                        public void onFinished(LoginRegBean.UserInfoBean userInfo) {
                            if (MyZnmFragment.loginListener != null)
                                MyZnmFragment.loginListener.onFinished(userInfo);
                        }
                    });
                }

                break;

            case R.id.btn_item_order_checkcomment:
                if (UserManager.getInstance(ZnmApplication.getContext()).isLogin()) {
                    // Only designer_id is added. Action 5, type "1".
                    map.put("designer_id", TextUtils.isEmpty(orderItemBean.designer_id) ? "" : orderItemBean.designer_id);
                    OrderActionHelper.performAction(mContext, "1", orderItemBean.order_id, 5 , map);
                } else {
                    LoginRegActivity.enter(mContext, new UserManager.LoginListener() {
                        @Override
                        public void onFinished(LoginRegBean.UserInfoBean userInfo) {
                            if (MyZnmFragment.loginListener != null)
                                MyZnmFragment.loginListener.onFinished(userInfo);
                        }
                    });
                }
                break;

            case R.id.btn_item_order_service_finish:
                if (UserManager.getInstance(ZnmApplication.getContext()).isLogin()) {
                    // route_hash is filled only for order type 1 with routes. If nothing is
                    // selected yet, the first route with has_buy "1" becomes the selection and is
                    // stored in the fields, so later clicks reuse it. Every other case sends an
                    // empty route_hash.
                    if (int_order_type == 1){
                        if (orderItemBean.route_list != null && orderItemBean.route_list.size() > 0) {
                            if (current_route_index==-1&&TextUtils.isEmpty(current_route_hash)){
                                for (int i = 0;i<orderItemBean.route_list.size();i++){
                                    if ("1".equals(orderItemBean.route_list.get(i).has_buy)){
                                        current_route_index = i;
                                        current_route_hash = orderItemBean.route_list.get(i).route_hash;
                                        break;
                                    }
                                }
                            }
                            map.put("route_hash", orderItemBean.route_list.get(current_route_index).route_hash);
                        }else{
                            map.put("route_hash", "");
                        }
                    }else{
                        map.put("route_hash","");
                    }
                    // The same designer key and JSON as the comment action go along with action 6,
                    // which uses the order's own type.
                    map.put("designer_id", TextUtils.isEmpty(orderItemBean.designer_id) ? "" : orderItemBean.designer_id);
                    Gson gson = new Gson();
                    String desiString = gson.toJson(new CommentDialog.CommentDesignerModel(orderItemBean.designer_id,
                            orderItemBean.designer_alias, orderItemBean.designer_name, orderItemBean.designer_phone,
                            orderItemBean.designer_work, orderItemBean.designer_icon, orderItemBean.grade_icon,
                            orderItemBean.identity_auth, orderItemBean.certified_human,orderItemBean.star_designer,
                            orderItemBean.designer_title));
                    map.put("designer", desiString);
                    OrderActionHelper.performAction(mContext, orderItemBean.znm_order_type, orderItemBean.order_id, 6 , map);
                } else {
                    LoginRegActivity.enter(mContext, new UserManager.LoginListener() {
                        @Override
                        public void onFinished(LoginRegBean.UserInfoBean userInfo) {
                            if (MyZnmFragment.loginListener != null)
                                MyZnmFragment.loginListener.onFinished(userInfo);
                        }
                    });
                }
                break;

            case R.id.btn_item_order_pay:
                if (UserManager.getInstance(ZnmApplication.getContext()).isLogin()) {
                    // route_id and route_hash come from the current selection, and only when the
                    // order has routes.
                    if (orderItemBean.route_list != null && orderItemBean.route_list.size() > 0) {
                        map.put("route_id", TextUtils.isEmpty(orderItemBean.route_list.get(current_route_index).route_id) ? "" :
                                orderItemBean.route_list.get(current_route_index).route_id);
                        map.put("route_hash", TextUtils.isEmpty(current_route_hash) ? "" : current_route_hash);
                    }
                    map.put("orderStatus", orderItemBean.order_status);
                    // Status "3" pays the selected route's total_price; any other status pays the
                    // order's total_price_text. Both pass through FormatterUtils.getFormatPrice.
                    // Example: with status "3" and the second route selected, the price is that
                    // route's total_price, not the order total.
                    if ("3".equals(orderItemBean.order_status)) {
                        map.put("price", FormatterUtils.getFormatPrice(orderItemBean.route_list.get(current_route_index).total_price));
                    } else {
                        map.put("price", FormatterUtils.getFormatPrice(orderItemBean.total_price_text));
                    }
                    // dayTotal and orderStatus are passed raw from the bean. Action 7.
                    map.put("dayTotal", orderItemBean.days_total);
                    OrderActionHelper.performAction(mContext, orderItemBean.znm_order_type, orderItemBean.order_id, 7 , map);
                } else {
                    LoginRegActivity.enter(mContext, new UserManager.LoginListener() {
                        @Override
                        public void onFinished(LoginRegBean.UserInfoBean userInfo) {
                            if (MyZnmFragment.loginListener != null)
                                MyZnmFragment.loginListener.onFinished(userInfo);
                        }
                    });
                }
                break;

            case R.id.orderDescRl:
                if (UserManager.getInstance(ZnmApplication.getContext()).isLogin()) {
                    // Opens the order detail only for order type 1; other types do nothing.
                    // Integer.parseInt throws on a non-numeric znm_order_type. The flow id passed
                    // is MyAllOrdersActivity.flowId + 1, the same value the route row click puts
                    // in its intent.
                    if (orderItemBean!=null&&!TextUtils.isEmpty(orderItemBean.znm_order_type)) {
                        int type = Integer.parseInt(orderItemBean.znm_order_type);
                        if (type == 1) {
                            OrderDetailActivity.enter(mContext, orderItemBean.order_id, MyAllOrdersActivity.flowId + 1);
                        }
                    }
                }else {
                    LoginRegActivity.enter(mContext, new UserManager.LoginListener() {
                        @Override
                        public void onFinished(LoginRegBean.UserInfoBean userInfo) {
                            if (MyZnmFragment.loginListener != null)
                                MyZnmFragment.loginListener.onFinished(userInfo);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds one order to the row, and must run before clicks because the listeners are attached at
     * its end. The first steps come in order: pending message 0 from the last bound order is
     * removed before anything new can be scheduled. The map is replaced so keys from the previous
     * order do not go out with this one's actions. The bean is also stored as the view's tag.
     */
    public void setOrderItemBean(final OrderListBean.OrderItemBean orderItemBean) {
        this.orderItemBean = orderItemBean;
        handler.removeMessages(0);
        map = new HashMap<>();
        setTag(orderItemBean);
        // When znm_order_type is empty, int_order_type keeps its previous value. A non-numeric
        // value throws NumberFormatException.
        if (!TextUtils.isEmpty(orderItemBean.znm_order_type))
            int_order_type = Integer.parseInt(orderItemBean.znm_order_type);
        // Only type 1 fills the row. For any other type the switch leaves every view as it was,
        // and only the listeners below are set.
        switch (int_order_type){
            case 1:
                // The call dialog listener is attached whenever a phone number exists. Whether the
                // phone view shows is decided again further down from the order status.
                if(!TextUtils.isEmpty(orderItemBean.designer_phone)){
                    tv_telephone.setVisibility(VISIBLE);
                    tv_telephone.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CallDialog callDialog = new CallDialog(mContext);
                            callDialog.setContent("是否拨打设计师电话", orderItemBean.designer_phone );
                            callDialog.show();
                        }
                    });
                }else{
                    tv_telephone.setVisibility(GONE);
                }

                tv_order_title.setText(orderItemBean.order_title);
                // Date range shown as start_date - end_date, exactly as the bean holds them.
                tv_order_time.setText(orderItemBean.start_date+" - "+orderItemBean.end_date);
                if(!TextUtils.isEmpty(orderItemBean.designer_icon)) {
                    iv_designer_icon.setVisibility(VISIBLE);
                    // The corner radius is half the value AndroidPlatformUtil.dpToPx returns for 30.
                    int width = AndroidPlatformUtil.dpToPx(30, mContext);
                    // Loads the avatar with the same placeholder and error image, rounds it with
                    // RoundedTransformation, and uses fit() to scale it to the ImageView's bounds.
                    Picasso.with(mContext).load(orderItemBean.designer_icon).placeholder(R.drawable.default_bg_300_300)
                            .error(R.drawable.default_bg_300_300).transform(new RoundedTransformation(width / 2, 0)).fit().into(iv_designer_icon);
                }else{
                    iv_designer_icon.setVisibility(GONE);
                }
                if(!TextUtils.isEmpty(orderItemBean.designer_name)) {
                    tv_designer_name.setVisibility(VISIBLE);
                    tv_designer_name.setText(orderItemBean.designer_name);
                }else{
                    tv_designer_name.setVisibility(GONE);
                }
                tv_order_status.setText(orderItemBean.status_text);
                // Final visibility of the phone: shown only when there is a phone number and
                // order_status is not "1".
                if(!TextUtils.isEmpty(orderItemBean.designer_phone)&&!"1".equals(orderItemBean.order_status)){
                    tv_telephone.setVisibility(VISIBLE);
                }else{
                    tv_telephone.setVisibility(GONE);
                }
                // Price line with the day count and the formatted total. Statuses 6 and 7
                // overwrite it below with the paid amount.
                tv_service_price.setText("共"+orderItemBean.days_total+"天  合计:"+ FormatterUtils.formatPrice(TextUtils.isEmpty(orderItemBean.total_price_text) ? "" : orderItemBean.total_price_text));
                if (orderItemBean.route_list != null && orderItemBean.route_list.size() > 0) {
                    // The route beans are changed in place. All flags are cleared and the first
                    // route is selected, so a selection left on these beans by an earlier bind or
                    // click does not carry over, and the index and hash match what is drawn.
                    for (OrderListBean.OrderRouteItemBean route : orderItemBean.route_list) route.isSelected = false;
                    orderItemBean.route_list.get(0).isSelected = true;
                    current_route_index=0;
                    current_route_hash = orderItemBean.route_list.get(0).route_hash;
                    linear_route.setVisibility(VISIBLE);
                    // CommonAdapter's convert fills one route row per bean. The isSelected flags
                    // set above decide which selection image each row shows.
                    lv_route_item.setAdapter(new CommonAdapter<OrderListBean.OrderRouteItemBean>(mContext, orderItemBean.route_list, R.layout.view_order_item_package) {
                        @Override
                        public void convert(ViewHolder helper, final OrderListBean.OrderRouteItemBean item) {
                            helper.setText(R.id.route_title, item.title);
                            helper.setText(R.id.route_price, FormatterUtils.formatPrice(item.total_price));
                            ImageView iv = (ImageView) helper.getView(R.id.route_icon);
                            // Route icons load without the rounding and fit used for the avatar.
                            Picasso.with(mContext).load(item.icon).placeholder(R.drawable.default_bg_300_300).error(R.drawable.default_bg_300_300).into(iv);
                            final ImageView iv_select = (ImageView) helper.getView(R.id.route_select);
                            final TextView tv_has_buy = (TextView) helper.getView(R.id.route_has_book);
                            ZnmApplication.getInstance();

                            // Statuses below 4 and status 11 hide the bought label, and the
                            // selection icon shows only for statuses below 4. Other statuses hide
                            // the icon and show the label when has_buy is "1". Example: status "2"
                            // shows the icon, "11" shows neither, and "5" shows the label on
                            // bought routes.
                            if(!TextUtils.isEmpty(orderItemBean.order_status)
                                    && (Integer.parseInt(orderItemBean.order_status)<4||Integer.parseInt(orderItemBean.order_status) == 11)) {
                                tv_has_buy.setVisibility(GONE);

                                if (Integer.parseInt(orderItemBean.order_status) != 11) {
                                    iv_select.setVisibility(VISIBLE);
                                    if (item.isSelected) {
                                        iv_select.setImageResource(R.drawable.dianji_selected);
                                    } else {
                                        iv_select.setImageResource(R.drawable.dianji_unselected);
                                    }
                                }else{
                                    iv_select.setVisibility(GONE);
                                }
                            }else{
                                iv_select.setVisibility(GONE);
                                if(item.has_buy.equals("1")){//是否下单
                                    tv_has_buy.setVisibility(VISIBLE);
                                }else{
                                    tv_has_buy.setVisibility(GONE);
                                }
                            }
                            // Tapping the icon makes this route the only selected one, stores its
                            // index and hash, recomputes the buttons from its has_reserve, and
                            // redraws the list so the icons match. Because updateButton shows the
                            // bar, this replaces whatever button set the status switch chose.
                            iv_select.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    for (int i = 0; i < orderItemBean.route_list.size(); i++) {
                                        OrderListBean.OrderRouteItemBean orderRouteItemBean = orderItemBean.route_list.get(i);
                                        if(!orderRouteItemBean.equals(item)){
                                            orderRouteItemBean.isSelected = false;
                                        }else{
                                            orderRouteItemBean.isSelected = true;
                                            current_route_index = i;
                                            current_route_hash = orderRouteItemBean.route_hash;
                                            updateButton(orderRouteItemBean.has_reserve==1);
                                        }
                                    }
                                    notifyDataSetChanged();
                                }
                            });
                        }
                    });

                    // Tapping a route row opens RouteDetailActivity for that route. The title
                    // extra depends on booking_way: "1" gets one title, and any other value gets
                    // the other title only when order_id is non-empty; otherwise no title extra is
                    // set.
                    lv_route_item.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent();
                            intent.putExtra("flowId", MyAllOrdersActivity.flowId + 1);
                            intent.putExtra("route_id", orderItemBean.route_list.get(position).route_id);
                            intent.putExtra("data_id", orderItemBean.route_list.get(position).route_hash);
                            intent.putExtra("order_id", orderItemBean.order_id);
                            intent.putExtra("booking_way", orderItemBean.booking_way);
                            if ("1".equals(orderItemBean.booking_way)) {
                                intent.putExtra("title", "自行预订");
                            } else {
                                if (!TextUtils.isEmpty(orderItemBean.order_id))
                                    intent.putExtra("title", "委托待订");
                            }
                            intent.setClass(mContext, RouteDetailActivity.class);
                            mContext.startActivity(intent);
                        }
                    });
                } else {
                    linear_route.setVisibility(GONE);
                }

                // An empty order_status leaves the bar and buttons as the previous bind set them.
                // Otherwise the bar is made visible and the status picks the buttons. Status 2
                // hides the bar. A status with no case, such as 9, leaves each button's visibility
                // from the earlier bind.
                if (!TextUtils.isEmpty(orderItemBean.order_status)) {
                    linear_btns.setVisibility(VISIBLE);
                    // Integer.parseInt throws NumberFormatException on a non-numeric order_status.
                    switch (Integer.parseInt(orderItemBean.order_status)) {
                        // Status 1 shows only cancel.
                        case 1:
                            btn_item_order_delete.setVisibility(GONE);
                            btn_item_order_complain.setVisibility(GONE);
                            btn_item_order_cancel.setVisibility(VISIBLE);
                            btn_item_order_change.setVisibility(GONE);
                            btn_item_order_book.setVisibility(GONE);
                            btn_item_order_account.setVisibility(GONE);
                            btn_item_order_comment.setVisibility(GONE);
                            btn_item_order_checkcomment.setVisibility(GONE);
                            btn_item_order_service_finish.setVisibility(GONE);
                            btn_item_order_pay.setVisibility(GONE);
                            break;
                        case 2:
                            linear_btns.setVisibility(GONE);
                            btn_item_order_delete.setVisibility(GONE);
                            btn_item_order_complain.setVisibility(GONE);
                            btn_item_order_cancel.setVisibility(GONE);
                            btn_item_order_change.setVisibility(GONE);
                            btn_item_order_book.setVisibility(GONE);
                            btn_item_order_account.setVisibility(GONE);
                            btn_item_order_comment.setVisibility(GONE);
                            btn_item_order_checkcomment.setVisibility(GONE);
                            btn_item_order_service_finish.setVisibility(GONE);
                            btn_item_order_pay.setVisibility(GONE);
                            break;
                        case 3:
                            if(!TextUtils.isEmpty(orderItemBean.total_price_text))
                                ConvertUtils.stringToDouble(orderItemBean.total_price_text);

                            // Status 3 takes its buttons from the first route's has_reserve,
                            // matching the route preselected above. An empty route list hides the
                            // button bar.
                            if (orderItemBean.route_list != null && orderItemBean.route_list.size() > 0) {
                                updateButton(orderItemBean.route_list.get(0).has_reserve == 1);
                            } else {
                                linear_btns.setVisibility(GONE);
                            }
                            break;
                        // Status 4 shows only change.
                        case 4:
                            btn_item_order_delete.setVisibility(GONE);
                            btn_item_order_complain.setVisibility(GONE);
                            btn_item_order_cancel.setVisibility(GONE);
                            btn_item_order_change.setVisibility(VISIBLE);
                            btn_item_order_book.setVisibility(GONE);
                            btn_item_order_account.setVisibility(GONE);
                            btn_item_order_comment.setVisibility(GONE);
                            btn_item_order_checkcomment.setVisibility(GONE);
                            btn_item_order_service_finish.setVisibility(GONE);
                            btn_item_order_pay.setVisibility(GONE);
                            break;
                        // Statuses 6 and 7 replace the price line with the paid amount and show
                        // only delete.
                        case 6:
                            tv_service_price.setText("实付款:" + FormatterUtils.formatPrice(TextUtils.isEmpty(orderItemBean.total_price_text) ? "" : orderItemBean.total_price_text));
                            btn_item_order_delete.setVisibility(VISIBLE);
                            btn_item_order_complain.setVisibility(GONE);
                            btn_item_order_cancel.setVisibility(GONE);
                            btn_item_order_change.setVisibility(GONE);
                            btn_item_order_book.setVisibility(GONE);
                            btn_item_order_account.setVisibility(GONE);
                            btn_item_order_comment.setVisibility(GONE);
                            btn_item_order_checkcomment.setVisibility(GONE);
                            btn_item_order_service_finish.setVisibility(GONE);
                            btn_item_order_pay.setVisibility(GONE);
                            break;
                        case 7:
                            tv_service_price.setText("实付款:" + FormatterUtils.formatPrice(TextUtils.isEmpty(orderItemBean.total_price_text) ? "" : orderItemBean.total_price_text));
                            btn_item_order_delete.setVisibility(VISIBLE);
                            btn_item_order_complain.setVisibility(GONE);
                            btn_item_order_cancel.setVisibility(GONE);
                            btn_item_order_change.setVisibility(GONE);
                            btn_item_order_book.setVisibility(GONE);
                            btn_item_order_account.setVisibility(GONE);
                            btn_item_order_comment.setVisibility(GONE);
                            btn_item_order_checkcomment.setVisibility(GONE);
                            btn_item_order_service_finish.setVisibility(GONE);
                            btn_item_order_pay.setVisibility(GONE);
                            break;
                        // Status 8 shows delete, complain and comment.
                        case 8:
                            btn_item_order_delete.setVisibility(VISIBLE);
                            btn_item_order_complain.setVisibility(VISIBLE);
                            btn_item_order_cancel.setVisibility(GONE);
                            btn_item_order_change.setVisibility(GONE);
                            btn_item_order_book.setVisibility(GONE);
                            btn_item_order_account.setVisibility(GONE);
                            btn_item_order_comment.setVisibility(VISIBLE);
                            btn_item_order_checkcomment.setVisibility(GONE);
                            btn_item_order_service_finish.setVisibility(GONE);
                            btn_item_order_pay.setVisibility(GONE);
                            break;
                        // Status 10 shows delete, complain and check comment.
                        case 10:
                            btn_item_order_delete.setVisibility(VISIBLE);
                            btn_item_order_complain.setVisibility(VISIBLE);
                            btn_item_order_cancel.setVisibility(GONE);
                            btn_item_order_change.setVisibility(GONE);
                            btn_item_order_book.setVisibility(GONE);
                            btn_item_order_account.setVisibility(GONE);
                            btn_item_order_comment.setVisibility(GONE);
                            btn_item_order_checkcomment.setVisibility(VISIBLE);
                            btn_item_order_service_finish.setVisibility(GONE);
                            btn_item_order_pay.setVisibility(GONE);
                            break;
                        // Status 11 shows cancel and pay.
                        case 11:
                            btn_item_order_delete.setVisibility(GONE);
                            btn_item_order_complain.setVisibility(GONE);
                            btn_item_order_cancel.setVisibility(VISIBLE);
                            btn_item_order_change.setVisibility(GONE);
                            btn_item_order_book.setVisibility(GONE);
                            btn_item_order_account.setVisibility(GONE);
                            btn_item_order_comment.setVisibility(GONE);
                            btn_item_order_checkcomment.setVisibility(GONE);
                            btn_item_order_service_finish.setVisibility(GONE);
                            btn_item_order_pay.setVisibility(VISIBLE);
                            break;
                        // Status 12 shows only the account button.
                        case 12:
                            btn_item_order_delete.setVisibility(GONE);
                            btn_item_order_complain.setVisibility(GONE);
                            btn_item_order_cancel.setVisibility(GONE);
                            btn_item_order_change.setVisibility(GONE);
                            btn_item_order_book.setVisibility(GONE);
                            btn_item_order_account.setVisibility(VISIBLE);
                            btn_item_order_comment.setVisibility(GONE);
                            btn_item_order_checkcomment.setVisibility(GONE);
                            btn_item_order_service_finish.setVisibility(GONE);
                            btn_item_order_pay.setVisibility(GONE);
                            break;
                        // Status 5: a booking_way of "2" shows change and service finish; any
                        // other value shows cancel and service finish.
                        case 5:
                            if ("2".equals(orderItemBean.booking_way)) { //1：自行预订，2：委托待订
                                btn_item_order_delete.setVisibility(GONE);
                                btn_item_order_complain.setVisibility(GONE);
                                btn_item_order_cancel.setVisibility(GONE);
                                btn_item_order_change.setVisibility(VISIBLE);
                                btn_item_order_book.setVisibility(GONE);
                                btn_item_order_account.setVisibility(GONE);
                                btn_item_order_comment.setVisibility(GONE);
                                btn_item_order_checkcomment.setVisibility(GONE);
                                btn_item_order_service_finish.setVisibility(VISIBLE);
                                btn_item_order_pay.setVisibility(GONE);
                            }else{
                                btn_item_order_delete.setVisibility(GONE);
                                btn_item_order_complain.setVisibility(GONE);
                                btn_item_order_cancel.setVisibility(VISIBLE);
                                btn_item_order_change.setVisibility(GONE);
                                btn_item_order_book.setVisibility(GONE);
                                btn_item_order_account.setVisibility(GONE);
                                btn_item_order_comment.setVisibility(GONE);
                                btn_item_order_checkcomment.setVisibility(GONE);
                                btn_item_order_service_finish.setVisibility(VISIBLE);
                                btn_item_order_pay.setVisibility(GONE);
                            }
                            break;
                    }
                }
                break;
        }
        // Listeners are attached on every bind. onClick reads the bean from the field, so
        // registering the same listener again makes clicks act on whatever order was bound last.
        orderDescRl.setOnClickListener(this);
        btn_item_order_delete.setOnClickListener(this);
        btn_item_order_complain.setOnClickListener(this);
        btn_item_order_cancel.setOnClickListener(this);
        btn_item_order_change.setOnClickListener(this);
        btn_item_order_book.setOnClickListener(this);
        btn_item_order_account.setOnClickListener(this);
        btn_item_order_comment.setOnClickListener(this);
        btn_item_order_checkcomment.setOnClickListener(this);
        btn_item_order_service_finish.setOnClickListener(this);
        btn_item_order_pay.setOnClickListener(this);
        iv_designer_icon.setOnClickListener(this);

    }
}
