/*
 * Shows one route order to a designer as a list item and lets the designer reach the order's user
 * by phone or in-app chat. setOrderItemBean parses the bean's status strings into fields, chooses
 * labels, colours, buttons, the progress bar and the title, date and icon source from the order
 * and child status, then calls refreshTimeExtView. refreshTimeExtView reads the parsed status and
 * time fields to show the delivery countdown or a stage message. It can be called again later to
 * update the countdown. Contact actions go through ContactUser, then startChat and
 * setcontactUserTrue, and a successful server reply posts a ContactUser event on EventBus.
 */
package com.talnono.znm.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.NetUtil;
import com.zenderix.fdtlib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.talnono.app.R;
import com.talnono.designer_app.designer_activity.DesignerReceiveCommentActivity;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.HomeOrderAllBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.rongyun.utils.RongYunManager;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;

import java.util.List;

public class DesignerRouteOrderView extends LinearLayout {
    private Context mContext;
    private TextView tv_time_ext;
    private TextView tv_time_ext2;
    private TextView tv_order_no;
    private TextView tv_order_status_text;
    private SimpleDraweeView sdw_route_icon;
    private TextView tv_route_title;
    private TextView tv_route_time;
    private TextView tv_sum_production_price;
    private TextView tv_sum_production_price_sign;
    private LinearLayout linear_route;
    private TextView tv_sum_production_price_hint;
    private Resources res;
    private LinearLayout linear_progress;
    private ProgressBar progress_bar;
    private TextView progress_bar_num;
    private LinearLayout linear_btn;
    private TextView btn_see_evaluate;
    private TextView btn_contact_user;

    /**
     * Parsed from the bean's order_status. It indexes the status-text array and selects every
     * visual branch below. It stays 0 until a bean is bound, so refreshTimeExtView takes its
     * empty-text branch before the first binding.
     */
    int orderStatusInt=0;
    /**
     * Parsed from child_status. It refines orderStatusInt inside the status switch, and only the
     * value 2 turns on the progress bar and the countdown.
     */
    int childStatusInt=0;
    /**
     * Set true when either action button is made visible. It decides whether the whole button row
     * is shown.
     */
    boolean showBtn=false;
    /**
     * Delivery deadline parsed from the bean, in the same seconds scale as system_time, which is
     * compared against it.
     */
    long last_consign_time;
    /**
     * Server time reported with the bean, in seconds, since its difference from
     * System.currentTimeMillis()/1000 is taken as an offset.
     */
    long system_time;
    /**
     * Device clock minus server clock, in seconds, captured at binding. Example: device 1000 and
     * server 990 give 10, so a later device time of 1060 maps to a server estimate of 1050.
     */
    long current_systime;
    private HomeOrderAllBean.HomeRouteOrderInfoBean orderItemBean;

    public DesignerRouteOrderView(Context context) {
        super(context);
        init(context);
    }

    public DesignerRouteOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Shared by both constructors. It inflates the item layout into this LinearLayout and caches
     * every child view, so all setters must run after construction.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(
                com.talnono.app.R.layout.view_designer_route_order_item, this);
        tv_time_ext = findViewById(com.talnono.app.R.id.tv_time_ext);
        tv_time_ext2 = findViewById(com.talnono.app.R.id.tv_time_ext2);
        tv_order_no = findViewById(com.talnono.app.R.id.tv_order_no);
        tv_order_status_text = findViewById(com.talnono.app.R.id.tv_order_status_text);
        sdw_route_icon = findViewById(com.talnono.app.R.id.sdw_route_icon);
        tv_route_title = findViewById(com.talnono.app.R.id.tv_route_title);
        tv_route_time = findViewById(com.talnono.app.R.id.tv_route_time);
        tv_sum_production_price_hint = findViewById(com.talnono.app.R.id.tv_sum_production_price_hint);
        tv_sum_production_price = findViewById(com.talnono.app.R.id.tv_sum_production_price);
        tv_sum_production_price_sign = findViewById(com.talnono.app.R.id.tv_sum_production_price_sign);
        linear_route = findViewById(com.talnono.app.R.id.linear_route);
        linear_btn = findViewById(com.talnono.app.R.id.linear_btn);
        btn_contact_user = findViewById(com.talnono.app.R.id.btn_contact_user);
        btn_see_evaluate = findViewById(com.talnono.app.R.id.btn_see_evaluate);
        linear_progress = findViewById(com.talnono.app.R.id.linear_progress);
        progress_bar = findViewById(com.talnono.app.R.id.progress_bar);
        progress_bar_num = findViewById(com.talnono.app.R.id.progress_bar_num);
    }

    /**
     * Sends a GET to designerapi/contactUser for the order and posts EventBusModel.ContactUser
     * only when the reply's code is 1. Errors and other codes are dropped silently, so the UI is
     * never told of a failure.
     */
    private void setcontactUserTrue(String order_id ) {
        ZnmHttpQuery<BaseProtocolBean> znmHttpQuery = new ZnmHttpQuery<>(mContext, BaseProtocolBean.class, new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
            @Override
            public void onFinish(BaseProtocolBean baseProtocolBean) {
                if (baseProtocolBean.code == 1) {
                    EventBus.getDefault().post(new EventBusModel.ContactUser());//设置联系用户
                }
            }

            @Override
            public void onError(int code, String cause) {
            }
        });
        // The order id is placed straight into the query string and then given the server prefix
        // by ServerConfig.urlWithSuffix.
        String api = String.format("designerapi/contactUser?order_id=%s", order_id);
        znmHttpQuery.doGetQuery(ServerConfig.urlWithSuffix(api));
    }

    /**
     * Opens a private chat with the order's user only when NetUtil reports a network. Otherwise it
     * shows a toast and reports nothing to the server.
     */
    private void startChat(HomeOrderAllBean.HomeRouteOrderInfoBean orderInfo) {
        if (NetUtil.detect(mContext)) {
            // When RongContext has no instance, no chat opens, but the contact is still reported
            // below.
            if (RongContext.getInstance() != null) {
                // The chat title is the encrypted nickname, or the encrypted mobile number when
                // the nickname is empty.
                if (TextUtils.isEmpty(orderInfo.nickname)) {
                    RongIM.getInstance().startPrivateChat(mContext, orderInfo.user_id, RongYunManager.encrypt(orderInfo.user_mobile));
                } else {
                    RongIM.getInstance().startPrivateChat(mContext, orderInfo.user_id, RongYunManager.encrypt(orderInfo.nickname));
                }
            }
            // Runs after the chat attempt whether or not a chat could be started.
            setcontactUserTrue(orderInfo.order_id);
        } else {
            ToastUtil.show(mContext, "你好像真的到了喵星球\n请尽快连接地球网络");
        }
    }

    /**
     * Shows a two-item choice dialog: position 0 dials the user and position 1 opens chat. The
     * listener captures orderInfo and context, so it acts on the order passed at the moment of the
     * click.
     */
    public void ContactUser(Context context, HomeOrderAllBean.HomeRouteOrderInfoBean orderInfo) {
        final CommonListDialog d = new CommonListDialog(context, new String[]{"电话咨询", "在线咨询"});
        d.show();
        d.setOnItemListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // With an empty mobile number nothing happens, and no contact is reported.
                        if (!TextUtils.isEmpty(orderInfo.user_mobile)) {
                            final Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                                    .parse("tel:" + orderInfo.user_mobile));
                            // ACTION_DIAL only opens the dialer with the number filled in. The
                            // contact is reported as soon as that activity is started.
                            context.startActivity(intent);
                            setcontactUserTrue(orderInfo.order_id);
                        }
                        break;
                    case 1:
                        // Orders with is_app_order "1" go straight to chat. Any other value, null
                        // included, takes the notice path below.
                        if ("1".equals(orderInfo.is_app_order)) {//app订单
                            startChat(orderInfo);
                        } else {
                            // The flag is kept per order id and defaults to true, so the notice
                            // appears on each attempt until the user picks the second button for
                            // that order.
                            if (PreferencesUtils.getBoolean("key_is_app_order"+orderInfo.order_id,true)){
                                final CommonDialog appOrderDialog=new CommonDialog(getContext(),null,"该订单来自其他渠道，无法接收App内消息，请电话联系用户");
                                appOrderDialog.show();
                                appOrderDialog.setOkButtonClickListener("好的", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The notice only informs the user, so the first button
                                        // still opens the chat.
                                        startChat(orderInfo);
                                    }
                                });
                                appOrderDialog.setCancelButtonClickListener("不再提示", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Stores false for this order so later attempts skip the
                                        // notice, then opens the chat all the same.
                                        PreferencesUtils.putBoolean("key_is_app_order"+orderInfo.order_id,false);
                                        startChat(orderInfo);
                                    }
                                });
                            }else{
                                startChat(orderInfo);
                            }

                        }

                        break;
                    default:
                        d.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Needs setOrderItemBean to have run, because it reads orderItemBean in the custom-stage
     * branch. Only order status 2 or 3 with child status 2 shows a stage message or a countdown.
     * Every other state hides the second label and clears the first.
     */
    public void refreshTimeExtView() {
        if ((orderStatusInt == 2 || orderStatusInt == 3)&&childStatusInt==2) {
            // A delivery_status of "0" shows the failed-review message and stops here, before any
            // time check.
            if ("0".equals(orderItemBean.delivery_status)) {
                tv_time_ext.setTextColor(Color.parseColor("#ff6060"));
                tv_time_ext.setText("行程审核未通过");
                tv_time_ext2.setVisibility(View.GONE);
                return;
            }
            // The branch compares the server time captured at binding, not the current time. A
            // refresh after the deadline passes therefore keeps this branch until the order is
            // bound again.
            if(system_time < last_consign_time) {
                tv_time_ext.setTextColor(getResources().getColor(R.color.b1));
                long now=System.currentTimeMillis()/1000;
                tv_time_ext.setText("交付行程剩余时间: ");
                tv_time_ext2.setVisibility(View.VISIBLE);
                // now minus the offset estimates current server time. Example: offset 10 and
                // device time 1060 pass 1050 along with the deadline to
                // DateTimeUtils.getSimpleRemainTime.
                tv_time_ext2.setText(DateTimeUtils.getSimpleRemainTime((now-current_systime),last_consign_time));
            } else {
                tv_time_ext.setTextColor(Color.parseColor("#ff8a12"));
                tv_time_ext.setText("已超出交付时间");
                tv_time_ext2.setVisibility(View.GONE);
            }
        } else {
            tv_time_ext2.setVisibility(View.GONE);
            tv_time_ext.setText("");
        }
    }


    /**
     * Binds one order to the view and keeps the bean for later refreshes and for the contact
     * button's listener. Each view property is set in both branches of its condition, so a reused
     * view does not keep stale state. The price label and hint are the exception: they are left
     * untouched when the price list is empty.
     */
    public void setOrderItemBean(HomeOrderAllBean.HomeRouteOrderInfoBean orderItem) {
        this.orderItemBean = orderItem;
        res =mContext.getResources();
        tv_order_no.setText("订单号 " + orderItem.order_no);
        String[] route_order_status_text = res.getStringArray(com.talnono.app.R.array.route_order_status_text);
        // All four numbers are parsed in order in one try block. If one fails to parse, the
        // remaining fields keep their earlier values, or 0 on a fresh view, and binding goes on
        // with them.
        try{
            orderStatusInt = Integer.parseInt(orderItem.order_status);
            childStatusInt=Integer.parseInt(orderItem.child_status);
            last_consign_time =Long.parseLong(orderItem.last_consign_time);
            system_time = Long.parseLong(orderItem.system_time);
            // Worked example: device time 1000 and server time 990 store 10, which
            // refreshTimeExtView subtracts from later device times.
            current_systime=System.currentTimeMillis()/1000-system_time;
        }catch(Exception e){
        }

        // The status text is picked by order status as an index into the string array, so the
        // array must have an entry for every status the server sends.
        tv_order_status_text.setText(route_order_status_text[orderStatusInt]);
        // The evaluation button appears only for order status 6 with a non-zero child status. It
        // opens DesignerReceiveCommentActivity with no order data.
        if (orderStatusInt == 6 && childStatusInt != 0) {
            btn_see_evaluate.setVisibility(VISIBLE);
            showBtn=true;
            btn_see_evaluate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DesignerReceiveCommentActivity.Companion.enter(mContext);
                }
            });
        } else {
            btn_see_evaluate.setVisibility(GONE);
        }
        // Statuses 5 and 7 grey the title and hide the contact button. All other statuses show the
        // button, wired to ContactUser for the current bean.
        if (orderStatusInt == 5 || orderStatusInt == 7) {
            tv_route_title.setTextColor(Color.parseColor("#999999"));
            btn_contact_user.setVisibility(GONE);
        } else {
            tv_route_title.setTextColor(getResources().getColor(R.color.b1));
            btn_contact_user.setVisibility(VISIBLE);
            showBtn=true;
            btn_contact_user.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContactUser(mContext, orderItemBean);
                }
            });
        }
        // The row is shown only if an earlier branch set showBtn.
        if(showBtn){
            linear_btn.setVisibility(VISIBLE);
        }else{
            linear_btn.setVisibility(GONE);
        }
        // 行程定制阶段显示定制进度
        if((orderStatusInt==2||orderStatusInt==3)&&childStatusInt==2) {
            // Same stage test as in refreshTimeExtView. The date line gives way to a progress bar,
            // which shows 0 with no route and otherwise route_completion, converted by
            // ConvertUtils.stringToInt for the bar and shown as raw text with "%".
            if (orderItem.route_list == null) {
                tv_route_time.setVisibility(GONE);
                linear_progress.setVisibility(VISIBLE);
                progress_bar.setProgress(0);
                progress_bar_num.setText("0%");
            } else {
                tv_route_time.setVisibility(GONE);
                linear_progress.setVisibility(VISIBLE);
                progress_bar.setProgress(ConvertUtils.stringToInt(orderItem.route_list.route_completion));
                progress_bar_num.setText(orderItem.route_list.route_completion + "%");
            }
        } else {
            tv_route_time.setVisibility(VISIBLE);
            linear_progress.setVisibility(GONE);
        }
        // Statuses 5, 6 and 7 draw the price in colour b1, and all others in the hex orange.
        if(orderStatusInt==5||orderStatusInt==7||orderStatusInt==6){
            tv_sum_production_price_sign.setTextColor(getResources().getColor(R.color.b1));
            tv_sum_production_price.setTextColor(getResources().getColor(R.color.b1));
        } else {
            tv_sum_production_price_sign.setTextColor(Color.parseColor("#ff8a12"));
            tv_sum_production_price.setTextColor(Color.parseColor("#ff8a12"));
        }

        // Only the last entry of designer_price_list supplies the price title and amount. With
        // three entries, index 2 is shown.
        if (orderItem.designer_price_list!=null&&orderItem.designer_price_list.size()>0) {
            tv_sum_production_price_hint.setText(orderItem.designer_price_list.get(orderItem.designer_price_list.size()-1).title + ": ");
            tv_sum_production_price.setText(orderItem.designer_price_list.get(orderItem.designer_price_list.size()-1).price);
        }
        // Chooses the title, date range and icon. While the order is still at the goods stage, or
        // has no route, it uses the first goods title, the order dates and a bundled resource
        // image. Once a route exists, it uses the route's title, dates and icon URL. Each goods
        // path reads goods_list.get(0), so the list must be non-empty there.
        switch (orderStatusInt) {
            case 0:
            case 1:
                sdw_route_icon.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/2131231059"));
                tv_route_title.setText(orderItem.goods_list.get(0).goods_title);
                tv_route_time.setText(DateTimeUtils.formatDate(orderItem.start_date, "yyyy.MM.dd") + " - " + DateTimeUtils.formatDate(orderItem.end_date, "yyyy.MM.dd"));
                break;
            case 2:
                switch (childStatusInt) {
                    case 0:
                    case 1:
                        sdw_route_icon.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/2131231059"));
                        tv_route_title.setText(orderItem.goods_list.get(0).goods_title);
                        tv_route_time.setText(DateTimeUtils.formatDate(orderItem.start_date, "yyyy.MM.dd") + " - " + DateTimeUtils.formatDate(orderItem.end_date, "yyyy.MM.dd"));
                        break;
                    case 2:
                        // In custom stage 2, a missing route falls back to the goods fields. Child
                        // 3 or 4 below leaves the views unchanged when the route is missing.
                        if (orderItem.route_list==null) {
                            sdw_route_icon.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/2131231059"));
                            tv_route_title.setText(orderItem.goods_list.get(0).goods_title);
                            tv_route_time.setText(DateTimeUtils.formatDate(orderItem.start_date, "yyyy.MM.dd") + " - " + DateTimeUtils.formatDate(orderItem.end_date, "yyyy.MM.dd"));
                        } else {
                            tv_route_title.setText(orderItem.route_list.route_title);
                            tv_route_time.setText(DateTimeUtils.formatDate(orderItem.route_list.start_date, "yyyy.MM.dd") + " - " + DateTimeUtils.formatDate(orderItem.route_list.end_date, "yyyy.MM.dd"));
                            sdw_route_icon.setImageURI(Uri.parse(orderItem.route_list.route_icon));
                        }
                        break;
                    case 3:
                    case 4:
                        if (orderItem.route_list!=null) {
                            tv_route_title.setText(orderItem.route_list.route_title);
                            tv_route_time.setText(DateTimeUtils.formatDate(orderItem.route_list.start_date, "yyyy.MM.dd") + " - " + DateTimeUtils.formatDate(orderItem.route_list.end_date, "yyyy.MM.dd"));
                            sdw_route_icon.setImageURI(Uri.parse(orderItem.route_list.route_icon));
                        }
                        break;
                    // Child status 5 takes the route title and icon but the order's own dates
                    // rather than the route's.
                    case 5:
                        if (orderItem.route_list!=null) {
                            tv_route_title.setText(orderItem.route_list.route_title);
                            tv_route_time.setText(DateTimeUtils.formatDate(orderItem.start_date, "yyyy.MM.dd") + " - " + DateTimeUtils.formatDate(orderItem.end_date, "yyyy.MM.dd"));
                            sdw_route_icon.setImageURI(Uri.parse(orderItem.route_list.route_icon));
                        } else {
                            tv_route_title.setText(orderItem.goods_list.get(0).goods_title);
                            tv_route_time.setText(DateTimeUtils.formatDate(orderItem.start_date, "yyyy.MM.dd") + " - " + DateTimeUtils.formatDate(orderItem.end_date, "yyyy.MM.dd"));
                            sdw_route_icon.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/2131231059"));
                        }
                        break;
                }
                break;
            case 3:
                switch (childStatusInt) {
                    case 0:
                    case 1:
                        sdw_route_icon.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/2131231059"));
                        tv_route_title.setText(orderItem.goods_list.get(0).goods_title);
                        tv_route_time.setText(DateTimeUtils.formatDate(orderItem.start_date, "yyyy.MM.dd") + " - " + DateTimeUtils.formatDate(orderItem.end_date, "yyyy.MM.dd"));
                        break;
                    case 2:
                        if (orderItem.route_list==null) {
                            sdw_route_icon.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/2131231059"));
                            tv_route_title.setText(orderItem.goods_list.get(0).goods_title);
                            tv_route_time.setText(DateTimeUtils.formatDate(orderItem.start_date, "yyyy.MM.dd") + " - " + DateTimeUtils.formatDate(orderItem.end_date, "yyyy.MM.dd"));
                        } else {
                        tv_route_title.setText(orderItem.route_list.route_title);
                        tv_route_time.setText(DateTimeUtils.formatDate(orderItem.route_list.start_date, "yyyy.MM.dd") + " - " + DateTimeUtils.formatDate(orderItem.route_list.end_date, "yyyy.MM.dd"));
                        sdw_route_icon.setImageURI(Uri.parse(orderItem.route_list.route_icon));
                        }
                        break;
                    case 3:
                    case 4:
                        if (orderItem.route_list!=null) {
                            tv_route_title.setText(orderItem.route_list.route_title);
                            tv_route_time.setText(DateTimeUtils.formatDate(orderItem.route_list.start_date, "yyyy.MM.dd") + " - " + DateTimeUtils.formatDate(orderItem.route_list.end_date, "yyyy.MM.dd"));
                            sdw_route_icon.setImageURI(Uri.parse(orderItem.route_list.route_icon));
                        }
                        break;

                }
                break;
            case 5:
            case 7:
                sdw_route_icon.setImageURI(Uri.parse("res://" + mContext.getPackageName() + "/2131231059"));
                // Statuses 5 and 7 always show the bundled icon, and child 0 and 1 fill in the
                // same goods fields. Other child values leave the title and time unchanged.
                switch (childStatusInt) {
                    case 0:
                        tv_route_title.setText(orderItem.goods_list.get(0).goods_title);
                        tv_route_time.setText(DateTimeUtils.formatDate(orderItem.start_date, "yyyy.MM.dd") + " - " + DateTimeUtils.formatDate(orderItem.end_date, "yyyy.MM.dd"));
                        break;
                    case 1:
                        tv_route_title.setText(orderItem.goods_list.get(0).goods_title);
                        tv_route_time.setText(DateTimeUtils.formatDate(orderItem.start_date, "yyyy.MM.dd") + " - " + DateTimeUtils.formatDate(orderItem.end_date, "yyyy.MM.dd"));
                        break;
                }
                break;
            case 6:
                switch (childStatusInt) {
                    case 0:
                    case 1:
                    case 2:
                        if (orderItem.route_list!=null) {
                            tv_route_title.setText(orderItem.route_list.route_title);
                            tv_route_time.setText(DateTimeUtils.formatDate(orderItem.route_list.start_date, "yyyy.MM.dd") + " - " + DateTimeUtils.formatDate(orderItem.route_list.end_date, "yyyy.MM.dd"));
                            // orderItemBean holds the same object as orderItem, because it was
                            // assigned at the top of this method.
                            sdw_route_icon.setImageURI(Uri.parse(orderItemBean.route_list.route_icon));
                        }
                        break;
                }
                break;
        }
        // Runs last, because it depends on the status and time fields parsed above and on the bean
        // already being stored.
        refreshTimeExtView();

    }

}
