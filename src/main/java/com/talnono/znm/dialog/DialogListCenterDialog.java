/*
 * Shows a centered dialog that asks whether to cancel an order and offers follow-up actions, with
 * the options chosen from the order's status and type. The constructor parses order_status and
 * order_type once, initTitles fills the header strings and option rows from them, and onCreate
 * binds these into a ListView with a header view. The row click handler branches on the same two
 * values in the same order as initTitles, then starts one of three paths: cancelOrder posts a
 * cancel request, changeDesigner requests a designer change, and jumpSelectorDesignerGrade opens
 * the grade selection screen.
 */
package com.talnono.znm.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenderix.fdtlib.protocol.BaseHttpQuery;
import com.zenderix.fdtlib.util.ToastUtil;
import com.talnono.app.R;
import com.talnono.znm.activity.CancelOrderReasonActivity;
import com.talnono.znm.activity.RouteOrderDetailActivity;
import com.talnono.znm.activity.SelectCustomizeGradeActivity;
import com.talnono.znm.activity.TabMainActivity;
import com.talnono.znm.baseclass.BaseCommonAdapter;
import com.talnono.znm.baseclass.BaseViewHolder;
import com.talnono.znm.bean.BaseProtocolBean;
import com.talnono.znm.bean.DateBean;
import com.talnono.znm.bean.DestinationBean;
import com.talnono.znm.bean.EventBusModel;
import com.talnono.znm.bean.OrderDetailBean;
import com.talnono.znm.protocol.ZnmHttpQuery;
import com.talnono.znm.util.ConvertUtils;
import com.talnono.znm.util.DateTimeUtils;
import com.talnono.znm.util.PreferencesUtils;
import com.talnono.znm.util.ServerConfig;
import com.talnono.znm.widget.ProgressDialog;
import com.talnono.znm.widget.ResultDialog;

import io.rong.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DialogListCenterDialog extends AlertDialog {
    private onDialogLiener mDialogLiener;
    private final String mCommonTitle = "\u786e\u5b9a\u8981\u53d6\u6d88\u5417\uff1f";
    /**
     * mTitles holds at most two header strings (title, then subtitle) and mContents the option
     * rows; initTitles fills both, and the adapter and click handler read them.
     */
    private List<String> mTitles = new ArrayList<>();
    private List<String> mContents = new ArrayList<>();
    private OrderDetailBean.OrderDetailDataBean mOrderInfoBean;
    private Context mContext;
    /**
     * Parsed once in the constructor, these two values pick both the option list in initTitles and
     * the actions in onItemClick, so the two branch chains must stay in step.
     */
    private int orderStatus;
    private int orderType;

    /**
     * The order bean is used at once to parse status and type, so it must be non-null here even
     * though onCreate checks it again.
     */
    public DialogListCenterDialog(Context context, OrderDetailBean.OrderDetailDataBean orderInfoBean) {
        this(context, R.style.CommonAdDialog);
        mOrderInfoBean = orderInfoBean;
        orderStatus = ConvertUtils.stringToInt(orderInfoBean.order_status);
        orderType = ConvertUtils.stringToInt(orderInfoBean.order_type);
    }

    /**
     * Used alone, this constructor leaves mOrderInfoBean null, and onCreate then only sets the
     * layout without filling the list.
     */
    protected DialogListCenterDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_center_list);
        if (mOrderInfoBean != null) {
            initTitles();
            View headView = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_list_center_head_view, null);
            ListView listView = (ListView) findViewById(R.id.dialog_center_lv);
            TextView titleTv = headView.findViewById(R.id.item_dialog_list_center_title_tv);
            TextView contentTv = headView.findViewById(R.id.item_dialog_list_center_content_tv);
            // The subtitle view is hidden unless a second title exists; only the final branch of
            // initTitles adds a single title.
            contentTv.setVisibility(mTitles.size() > 1 ? View.VISIBLE : View.GONE);
            if (mTitles.size() > 0) {
                titleTv.setText(mTitles.get(0));
                if (mTitles.size() > 1) {
                    contentTv.setText(mTitles.get(1));
                }
            }
            // The header takes list position 0, so content rows follow it and header clicks reach
            // the item listener too.
            listView.addHeaderView(headView);
            listView.setAdapter(new BaseCommonAdapter<String>(mContext, mContents, R.layout.item_dialog_list_center) {
                @Override
                public void convert(BaseViewHolder holder, String item) {
                    holder.setText(R.id.item_dialog_list_center_tv, item);
                    // The last row gets a different background drawable from the rows above it, so
                    // adding or removing options moves that background to the new last row.
                    if (holder.getPosition() == mContents.size() - 1) {
                        holder.setBackgroundRes(R.id.item_dialog_list_center_tv, R.drawable.selector_e6_to_white_12dp);
                    } else {
                        holder.setBackgroundRes(R.id.item_dialog_list_center_tv, R.drawable.common_white_bg);
                    }
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                   // The ids checked here are meant to match rows in mContents: 1 is the second
                   // entry, 2 the third, and the first entry has no action. For example,
                   // orderStatus 0 and orderType 1 make id 2 open the grade selector.
                   if (orderStatus != 0){
                       // For an order whose status is not 0, id 1 opens the cancel-reason screen
                       // instead of cancelling directly; with orderType 8 initTitles adds no third
                       // row, so id 2 cannot occur.
                       if (id == 1){
                           CancelOrderReasonActivity.enter(getContext(),mOrderInfoBean.order_id);
                       } else if (id == 2){
                           changeDesigner();
                       }
                   } else if (orderType == 1){
                       if (id == 1){
                           cancelOrder();
                       } else if (id == 2){
                           jumpSelectorDesignerGrade();
                       }
                   } else if (orderType == 4){
                       if (id == 1){
                           cancelOrder();
                       } else if (id == 2){
                           changeDesigner();
                       }
                   } else {
                       if (id == 1){
                           cancelOrder();
                       }
                   }
                   // ListView reports an id of -1 for a header click, which keeps the dialog open;
                   // every other row closes it right after starting its action, so the request
                   // callbacks below work through mContext rather than this dialog.
                   if (id != -1L){
                       dismiss();
                   }
                }
            });
        }
    }

    /**
     * Entries are appended, not replaced, so each call adds more rows; onCreate is the only caller
     * shown.
     */
    public void initTitles() {
        if (orderStatus != 0){
            mTitles.add(mCommonTitle);
            mTitles.add("试试其他设计师吧");
            mContents.add("点错了");
            mContents.add("确定取消");
            // Order type 8 gets no designer-change row here, keeping the list at two entries.
            if (orderType != 8){
                mContents.add("更换设计师");
            }
        } else if (orderType == 1){
            mTitles.add(mCommonTitle);
            mTitles.add("更换更高的设计师等级，更容易被接单哦");
            mContents.add("继续等待");
            mContents.add("取消订单");
            mContents.add("更换设计师等级");
        } else if (orderType == 4){
            mTitles.add(mCommonTitle);
            mTitles.add("试试其他同级的设计师吧");
            mContents.add("继续等待");
            mContents.add("确定取消");
            mContents.add("更换同级设计师");
        }  else {
            mTitles.add(mCommonTitle);
            mContents.add("继续等待");
            mContents.add("确定取消");
        }
    }

    /**
     * Sends the cancel request and shows a progress dialog until either callback hides it; an
     * error only hides the progress, with no message shown.
     */
    private void cancelOrder() {
        ProgressDialog.show(mContext);
        ZnmHttpQuery<BaseProtocolBean> httpQuery = new ZnmHttpQuery<BaseProtocolBean>(mContext, BaseProtocolBean.class,
                new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {
                    @Override
                    public void onError(int errCode, String errInfo) {
                        ProgressDialog.hideMe();
                    }

                    @Override
                    public void onFinish(BaseProtocolBean baseProtocolBean) {
                        ProgressDialog.hideMe();
                        // Any code other than 1 counts as failure and shows the server's msg; no
                        // events are posted in that case.
                        if (baseProtocolBean.code != 1) {
                            ToastUtil.show(mContext, baseProtocolBean.msg);
                            return;
                        }
                        ToastUtil.show(mContext, "订单已取消");
                        // On success, two EventBus events carry the cancel to listeners: one for
                        // the home order list and one that names this order id.
                        EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder(1,true));
                        EventBus.getDefault().post(new EventBusModel.UpdateOrder(true,
                                mOrderInfoBean.order_id, 1));
                    }
                });
        Map<String, String> map = new HashMap<>();
        map.put("id", mOrderInfoBean.order_id);
        httpQuery.doPostQuery(ServerConfig.urlWithSuffix("tripapi/cancelOrder"), map);
    }

    /**
     * 更换设计师
     */
    private void changeDesigner() {
        // Requests a designer change by GET with the order id and current designer_type in the
        // query string, and on success leaves the current screen.
        ProgressDialog.show(mContext);
        ZnmHttpQuery<BaseProtocolBean> httpQuery = new ZnmHttpQuery<BaseProtocolBean>(getContext(), BaseProtocolBean.class,
                new BaseHttpQuery.OnQueryFinishListener<BaseProtocolBean>() {

                    @Override
                    public void onError(int i, String s) {
                        ProgressDialog.hideMe();
                    }

                    @Override
                    public void onFinish(BaseProtocolBean baseProtocolBean) {
                        ProgressDialog.hideMe();
                        // Success shows a result dialog with the server message, posts
                        // order-update events, then opens TabMainActivity with argument 1.
                        if (baseProtocolBean.code == 1) {
                            ResultDialog.showResult(getContext(), true, "已提交",
                                    baseProtocolBean.msg, null);
                            EventBus.getDefault().post(new EventBusModel.UpdateOrder(true));
                            EventBus.getDefault().post(new EventBusModel.UpdateHomeOrder(1,true));
                            TabMainActivity.enter(mContext,1);
                            // If the dialog was opened from RouteOrderDetailActivity, that
                            // activity is finished so the user does not return to the old order
                            // detail.
                            if (mContext instanceof RouteOrderDetailActivity){
                                ((RouteOrderDetailActivity)mContext).finish();
                            }
                        } else {
                            ToastUtil.show(getContext(), baseProtocolBean.msg);
                        }
                    }
                });
        //参数：订单ID、设计师等级
        httpQuery.doGetQuery(ServerConfig
                .urlWithSuffix(String.format("tripapi/changedesigner?id=%s&designer_type=%s",
                        mOrderInfoBean.order_id,mOrderInfoBean.designer_type)));
    }

    /**
     * Builds a DestinationBean from the order's dates, destinations and designer grade, marks it
     * as a designer change, and opens SelectCustomizeGradeActivity with it.
     */
    public void jumpSelectorDesignerGrade(){
        DestinationBean destinationBean = new DestinationBean();
        List<Date> dates = new ArrayList<>();
        // Both dates must be in the form "yyyy.MM.dd HH:mm:ss"; the list always holds the start
        // date first and the end date second.
        Date startDate = DateTimeUtils.parseTime(mOrderInfoBean.start_date,
                "yyyy.MM.dd HH:mm:ss");
        Date endDate = DateTimeUtils.parseTime(mOrderInfoBean.end_date,
                "yyyy.MM.dd HH:mm:ss");
        dates.add(startDate);
        dates.add(endDate);
        ArrayList<DestinationBean.DestinationItemBean> destinations = new ArrayList<>();
        // A comma-separated order_title becomes one destination per piece, so "A,B" gives two
        // items; a title with no comma becomes a single item.
        if (mOrderInfoBean.order_title.contains(",")){
            for (String str : mOrderInfoBean.order_title.split(",")) {
                DestinationBean.DestinationItemBean destinationItemBean = new DestinationBean.DestinationItemBean();
                destinationItemBean.place_name_cn = str;
                destinations.add(destinationItemBean);
            }
        } else {
            DestinationBean.DestinationItemBean destinationItemBean = new DestinationBean.DestinationItemBean();
            destinationItemBean.place_name_cn = mOrderInfoBean.order_title;
            destinations.add(destinationItemBean);
        }
        destinationBean.dateBean = new DateBean(dates);
        destinationBean.data = destinations;
        destinationBean.isChangeDesigner = true;
        // designer_type is 1-based while index is 0-based, so a designer_type of "3" gives index
        // 2.
        int index = ConvertUtils.stringToInt(mOrderInfoBean.designer_type) - 1;
        destinationBean.index = index;
        destinationBean.setCustomizeType(0);
        destinationBean.order_id = mOrderInfoBean.order_id;
        SelectCustomizeGradeActivity.Companion.enter(mContext,destinationBean);
        // A new set holding only this order id is written under "key_orders_designer_change" after
        // the screen is started.
        Set<String> set = new LinkedHashSet<>();
        set.add(mOrderInfoBean.order_id);
        PreferencesUtils.putStringSet("key_orders_designer_change",set);
    }

    private interface onDialogLiener {
        void onCancelOrderListener();

        void onChangeDesignerListener();
    }
}
